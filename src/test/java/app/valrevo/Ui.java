/*
 * Helpers for Swing tests. find walks a component tree depth-first, and button picks the nth
 * button with a given text. click presses a button on the event thread while a polling loop closes
 * every dialog that opens and collects the JOptionPane messages those dialogs showed. Without that
 * loop, a modal dialog opened by the click would keep doClick from returning and the test would
 * hang.
 */
package app.valrevo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Outils des tests Swing : recherche de composants, clic qui ferme les boîtes de dialogue modales ouvertes. */
public final class Ui {

    private Ui() {}

    /** Composants du type donné, dans l'ordre de l'arbre */
    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            // A matching container is added first and then searched too, so nested matches follow
            // their parent in the list.
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container container) found.addAll(find(container, type));
        }
        return found;
    }

    public static AbstractButton button(Container root, String text, int index) {
        // index counts only buttons whose text equals text exactly, in tree order. With fewer
        // matches, get throws IndexOutOfBoundsException.
        return find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).toList().get(index);
    }

    /** Clique sur le thread Swing et ferme chaque boîte de dialogue qu'il ouvre ; renvoie leurs messages */
    public static List<Object> click(AbstractButton button) throws InterruptedException {
        List<Object> messages = new CopyOnWriteArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        // A modal dialog opened by doClick runs its own event loop, which keeps serving the
        // closing tasks queued below. That lets doClick return and set done.
        SwingUtilities.invokeLater(() -> {
            button.doClick();
            done.set(true);
        });
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, before the assertion below
        // fails.
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog dialog && dialog.isShowing()) {
                        // Messages are read before dispose, in the order the dialogs were closed.
                        find(dialog, JOptionPane.class).forEach(pane -> messages.add(pane.getMessage()));
                        dialog.dispose();
                    }
                }
            });
        }
        assertTrue(done.get(), "le clic n'a pas rendu la main");
        return messages;
    }
}
