/*
 * Drives the editor's filter list against a local HTTP server to check that a downloadable filter
 * group is fetched as a zip, unpacked into the app's files folder and then opened, while a
 * truncated download leaves neither the archive nor a downloaded mark. The test points the static
 * FILTERS[1] group at the server by rewriting its description, taps its row, and polls through
 * awaitDownload until the downloader is idle and the archive is gone. The After method puts the
 * description back, clears the static editor session and stops the server, so later tests see the
 * group as it was.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.b.a.DownloadManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.effect.EffectGroup;
import editor.photo.warm.light.warmlight.effect.PresetCatalog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {

    /**
     * Bound to a free loopback port when the test runs, and stopped in stop().
     */
    private HttpServer server;
    /**
     * The static group the test rewires, and its original url kept in url so stop() can restore
     * it.
     */
    private EffectGroup prime;
    private String url;

    @After
    public void stop() {
        // FILTERS is static: the group gets its own url back.
        prime.description = url;
        // openEditor leaves its session in this static field, which would otherwise carry over
        // into the next test.
        BaseActivity.editorSession = null;
        // A delay of 0 closes the listener at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void packDownloadsUnzipsAndOpensAndAFailedOneLeavesNoFile() throws Exception {
        EditActivity editor = TestDevice.openEditor();
        prime = EditActivity.FILTERS[1];
        url = prime.description;
        File lookup = TestDevice.writePicture("lookup.png", 8, 8);
        // A one-entry zip built in memory; its entry path is the file checked for after unpacking,
        // and a real 8x8 picture makes the entry a valid image.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("prime/prime_frost_lookup.png"));
            out.write(Files.readAllBytes(lookup.toPath()));
        }
        final byte[] pack = zip.toByteArray();
        // Port 0 lets the system pick a free port, read back through getAddress when host is
        // built; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Any path holding "broken" gets the cut-short body; the good url ends in
                // prime.zip and gets the whole pack.
                boolean broken = exchange.getRequestURI().getPath().contains("broken");
                // A broken pack announces its whole length and stops after a part of it.
                exchange.sendResponseHeaders(200, pack.length);
                OutputStream body = exchange.getResponseBody();
                // For example, a 1000-byte pack sends 500 bytes after promising 1000, so the
                // client sees the stream end early.
                body.write(pack, 0, broken ? pack.length / 2 : pack.length);
                body.flush();
                exchange.close();
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The archive's expected place, named after the group; both rounds require it to be gone
        // once the download has settled.
        File archive = new File(editor.getFilesDir(), "PRIME.zip");

        editor.findViewById(R.id.ll_filter).performClick();
        RecyclerView groups = (RecyclerView) editor.findViewById(R.id.rcv_category);
        // The description is rewritten before each tap, because the test relies on the tap reading
        // it as the download url.
        prime.description = host + "/broken.zip";
        TestDevice.tapRow(groups, 1);
        awaitDownload(prime.description, archive);
        // A failed download must delete its partial archive and must not mark the group as
        // downloaded.
        assertFalse(archive.exists());
        assertFalse(editor.isDownloaded(prime));

        prime.description = host + "/prime.zip";
        TestDevice.tapRow(groups, 1);
        awaitDownload(prime.description, archive);
        // On success the archive is removed as well, leaving only the unpacked entry under the
        // files folder.
        assertFalse(archive.exists());
        assertTrue(new File(editor.getFilesDir(), "prime/prime_frost_lookup.png").isFile());
        assertTrue(editor.isDownloaded(prime));

        // With the group now downloaded, the same tap opens it, filling rcv_sub_category with one
        // row per prime preset.
        TestDevice.tapRow(groups, 1);
        RecyclerView items = (RecyclerView) editor.findViewById(R.id.rcv_sub_category);
        assertEquals(PresetCatalog.primePresets.length, items.getAdapter().getItemCount());
    }

    /**
     * Waits, running the callbacks the downloader posts, until it has finished with the url and
     * the archive is gone (unpacked or removed).
     */
    private static void awaitDownload(String url, File archive) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds; the loop also continues while the
        // archive exists, because unpacking and deleting it happen in callbacks posted to the main
        // looper, which idle() runs.
        for (int i = 0; i < 500 && (DownloadManager.getInstance().isRunning(url) || archive.exists()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
