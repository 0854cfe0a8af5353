/*
 * Checks FileDownload against a loopback HTTP server. A 200 response's body is saved to external
 * storage under the last path segment of the URL, without its query, and a 404 leaves no file
 * behind. The server handlers run on threads apart from the download, so the tests first wait on a
 * latch and then poll the file length.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 取説PDFのダウンロード(ループバックのHTTPサーバから外部ストレージへ)
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    private static final byte[] PDF = "%PDF-1.4 manual".getBytes();
    private HttpServer server;
    /**
     * Whichever handler serves the request counts this down, which shows the server side finished;
     * the download may still be writing.
     */
    private final CountDownLatch served = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and url() reads the actual one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/GasMonitor/GasMonitor_manual.pdf", exchange -> {
            exchange.sendResponseHeaders(200, PDF.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(PDF);
            }
            served.countDown();
        });
        server.createContext("/missing.pdf", exchange -> {
            // A length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            served.countDown();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private File waitForFile(String name) throws Exception {
        assertTrue(served.await(10, TimeUnit.SECONDS));
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Polls up to 20 times at 100 ms, about two seconds, for the file to reach the PDF length.
        // It returns the file either way, so the caller's assertion reports the result.
        for (int i = 0; i < 20 && file.length() < PDF.length; i++) {
            Thread.sleep(100);
        }
        return file;
    }

    @Test
    public void manualIsSavedUnderItsNameWithoutTheQuery() throws Exception {
        // The ?lang=ja query must not appear in the saved file name.
        new FileDownload(url("/GasMonitor/GasMonitor_manual.pdf?lang=ja")).fileDownloadStart();

        assertArrayEquals(PDF, Files.readAllBytes(waitForFile("GasMonitor_manual.pdf").toPath()));
    }

    @Test
    public void anErrorResponseSavesNothing() throws Exception {
        new FileDownload(url("/missing.pdf")).fileDownloadStart();

        // For the 404 case the poll runs its full two seconds, since the length stays 0.
        assertFalse(waitForFile("missing.pdf").exists());
    }
}
