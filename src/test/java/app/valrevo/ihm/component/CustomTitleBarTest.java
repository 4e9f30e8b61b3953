/*
 * Checks that the title bar's third button raises windowClosing on its frame, leaving the frame's
 * close operation to decide what happens next.
 */
package app.valrevo.ihm.component;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.valrevo.Ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class CustomTitleBarTest {

    @Test
    void closeButtonGoesThroughTheFrameCloseOperation() throws Exception {
        AtomicBoolean closing = new AtomicBoolean();
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); // la JVM des tests reste en vie
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closing.set(true);
            }
        });
        CustomTitleBar titleBar = new CustomTitleBar(frame);

        // Ui.click runs the press on the event thread and waits for it to return, so closing is
        // already set when the assertion runs.
        Ui.click(Ui.find(titleBar, JButton.class).get(2)); // réduire, agrandir, fermer
        assertTrue(closing.get());
        frame.dispose();
    }
}
