/*
 * Makes a Swing component accept dropped files: the constructor registers this adapter on a new
 * DropTarget, and each drop passes the dropped file list to the supplied consumer.
 */
package app.valrevo.ihm.custom.handler;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;

public class FileDropHandler extends DropTargetAdapter {

    private final Consumer<List<File>> fileConsumer;

    public FileDropHandler(JComponent target, Consumer<List<File>> fileConsumer) {
        this.fileConsumer = fileConsumer;
        // The DropTarget attaches itself to the component, so no reference is kept here; it is
        // active at once and takes copy or move gestures.
        new DropTarget(target, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null);
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        try {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            Object data = event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // A payload that is not a List skips the consumer but the drop still completes as a
            // success.
            if (data instanceof List<?> list) {
                @SuppressWarnings("unchecked") List<File> files = (List<File>) list;
                fileConsumer.accept(files);
            }
            event.dropComplete(true);
        } catch (Exception ex) {
            // Any exception, including one thrown by the consumer after the drop was accepted,
            // reports the drop as failed.
            event.dropComplete(false);
            ex.printStackTrace();
        }
    }
}
