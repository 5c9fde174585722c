/*
 * Unpacks a zip file in one pass. Directory entries become folders, and each file entry is
 * streamed through one shared buffer into a file under the target folder. The archive and each
 * output file are closed even when an IOException stops the work and reaches the caller.
 */
package editor.photo.warm.light.warmlight.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder, keeping the entries' relative paths.
 */
public class ZipExtractor {

    public void extract(String zipFile, String folder) throws IOException {
        byte[] buffer = new byte[8192];
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list a file without listing
                // its folder first.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies one file.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
