/*
 * Checks that Main.isInternetAvailable follows the HTTP status of the fake /check route. Also
 * checks that AdsPanel shows the downloaded page and downloads it again when loadUrl is called.
 */
package app.valrevo.ihm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.valrevo.FakeApi;
import app.valrevo.Ui;
import app.valrevo.ihm.panel.AdsPanel;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void startRequiresTheConnectionCheckToAnswer() {
        // The handler reads status on each request, so setting it to 503 makes the same route fail
        // without registering it again.
        AtomicInteger status = new AtomicInteger(200);
        FakeApi.route("/check", request -> new FakeApi.Reply(status.get(), "ok"));

        assertTrue(Main.isInternetAvailable());
        status.set(503);
        assertFalse(Main.isInternetAvailable());
    }

    @Test
    void adsPanelShowsThePageAndFetchesItAgainOnReload() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        // Each download increments the counter, so "Annonce 2" can only appear after a second
        // fetch.
        FakeApi.route("/ads", request -> FakeApi.ok("<html><body>Annonce " + loads.incrementAndGet() + "</body></html>"));
        String url = "http://localhost:28765/ads";

        AdsPanel panel = new AdsPanel(url);
        JEditorPane page = Ui.find(panel, JEditorPane.class).get(0);
        waitFor(page, "Annonce 1");
        panel.loadUrl(url);
        waitFor(page, "Annonce 2");
    }

    private static void waitFor(JEditorPane page, String text) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, because the page is fetched
        // asynchronously and set through invokeLater. On failure the message is the current page
        // text.
        for (int i = 0; i < 100 && !page.getText().contains(text); i++) {
            Thread.sleep(50);
        }
        assertTrue(page.getText().contains(text), page.getText());
    }
}
