/*
 * Binds Ctrl+V to this action while the given component has focus. On each press it reads the
 * system clipboard as text, splits it into lines and hands the trimmed, non-blank lines to the
 * consumer in their original order. Any failure during this is shown to the user in an error
 * dialog.
 */
package app.valrevo.ihm.custom.handler;

import app.valrevo.ihm.util.I18n;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * CTRL+V sur le composant : transmet les lignes non vides du presse-papier, sans espaces autour.
 */
public class ClipboardPasteHandler extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final JComponent target;
    private final Consumer<List<String>> linesConsumer;

    public ClipboardPasteHandler(JComponent target, Consumer<List<String>> linesConsumer) {
        this.target = target;
        this.linesConsumer = linesConsumer;
        // Creating the handler is enough to install it. An entry in the component's own
        // WHEN_FOCUSED map takes precedence over the look-and-feel's shared map, so this overrides
        // a text component's default paste.
        target.getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke("ctrl V"), "pasteFromClipboard");
        target.getActionMap().put("pasteFromClipboard", this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            String data = (String) Toolkit.getDefaultToolkit()
                    .getSystemClipboard()
                    .getData(DataFlavor.stringFlavor);

            if (data != null && !data.isBlank()) {
                // \R matches any line break, so "a\r\n  b \n\n" yields [a, b]. Blank lines are
                // dropped first and the remaining lines are then trimmed.
                linesConsumer.accept(Arrays.stream(data.split("\\R"))
                        .filter(line -> !line.isBlank())
                        .map(String::trim)
                        .toList());
            }

        } catch (Exception ex) {
            // Catches non-text clipboard content (UnsupportedFlavorException), a clipboard that is
            // unavailable, and any exception thrown by the consumer itself.
            JOptionPane.showMessageDialog(
                    target,
                    I18n.t("msg.erreur.collage") + ex.getMessage(),
                    "Erreur",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
