/*
 * Tests ZipFileHelper extraction, including skipping an entry whose name climbs out of the target
 * folder, and GZipUtils compression and single-entry reading, against zips built on the fly.
 */
package storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.GZipUtils;

public class ZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes a zip of the given entries: name, text, name, text... A name ending in / is a folder.
     */
    private String zip(String... entries) throws Exception {
        // Each call writes the same test.zip in the temporary root, replacing an earlier one.
        File file = new File(tmp.getRoot(), "test.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zos.putNextEntry(new ZipEntry(entries[i]));
                zos.write(entries[i + 1].getBytes());
                zos.closeEntry();
            }
        }
        return file.getPath();
    }

    @Test
    public void unPackWritesEntriesUnderFolderAndSkipsThoseOutsideIt() throws Exception {
        // ../outside.txt would land in the temporary root, one level above out; the test expects
        // unPack to skip it and still return true.
        String zip = zip("top.txt", "top", "dir/", "", "dir/sub/", "", "dir/sub/n.txt", "nested",
                "../outside.txt", "escaped");
        File out = new File(tmp.getRoot(), "out");
        assertTrue(ZipFileHelper.unPack(zip, out.getPath()));
        assertArrayEquals("top".getBytes(), FileHelper.readFile(out + "/top.txt"));
        assertArrayEquals("nested".getBytes(), FileHelper.readFile(out + "/dir/sub/n.txt"));
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }

    @Test
    public void gzipRoundTripAndUnZipOfOneEntry() throws Exception {
        byte[] compressed = GZipUtils.compress("gzip text");
        assertEquals("gzip text", new String(GZipUtils.unCompress(compressed)));
        // ISO-8859-1 maps each byte to one char and back, so the String overload is given exactly
        // the compressed bytes.
        assertEquals("gzip text", GZipUtils.unCompress(new String(compressed, StandardCharsets.ISO_8859_1)));
        // unZip is expected to return the text of the named entry only, not the first.
        assertEquals("second", GZipUtils.unZip(zip("a.txt", "first", "b.txt", "second"), "b.txt"));
    }
}
