/*
 * Writes a small zip by hand, extracts it with ZipExtractor into a temporary folder and reads both
 * text files back as UTF-8. The check is that each entry's path is rebuilt under the target
 * folder, for a file two folders deep and for a top-level file.
 */
package editor.photo.warm.light.warmlight.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unpacksNestedEntriesIntoFolder() throws Exception {
        File zip = tmp.newFile("pack.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("pack/"));
        // The zip has no entry of its own for pack/filter/. The extractor must therefore create
        // that parent folder itself before it writes a.txt.
        out.putNextEntry(new ZipEntry("pack/filter/a.txt"));
        out.write("light".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("b.txt"));
        out.write("warm".getBytes("UTF-8"));
        out.close();
        File folder = tmp.newFolder("out");

        new ZipExtractor().extract(zip.getPath(), folder.getPath());

        assertEquals("light", new String(Files.readAllBytes(new File(folder, "pack/filter/a.txt").toPath()), "UTF-8"));
        assertEquals("warm", new String(Files.readAllBytes(new File(folder, "b.txt").toPath()), "UTF-8"));
    }
}
