/*
 * Covers FileHelper's plain and memory-mapped file I/O: folder creation, append, read, truncating
 * rewrite and deletion of a whole folder.
 */
package storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeAppendReadAndDeleteFolder() {
        // The folder does not exist yet, so the first write is expected to create it.
        String folder = tmp.getRoot() + File.separator + "new" + File.separator;
        String path = folder + "a.txt";
        assertFalse(FileHelper.isExist(path));
        FileHelper.writFile(path, "abc".getBytes());
        // The true flag appends, so the file must read back as both writes joined.
        FileHelper.writFile(path, "de".getBytes(), true);
        assertTrue(FileHelper.isExist(path));
        assertArrayEquals("abcde".getBytes(), FileHelper.readFile(path));

        // delFile is expected to remove a non-empty folder with its file.
        assertTrue(FileHelper.delFile(folder));
        assertFalse(FileHelper.isExist(folder));
    }

    @Test
    public void memMapRewriteTruncatesAndAppendAdds() {
        String folder = tmp.getRoot().getPath() + File.separator;
        assertTrue(FileHelper.writeFileMemMap(folder, "m", "longer text".getBytes()));
        // A shorter rewrite must truncate, or the tail of the longer text would be read back.
        assertTrue(FileHelper.writeFileMemMap(folder, "m", "short".getBytes()));
        assertArrayEquals("short".getBytes(), FileHelper.readFileMemMap(folder, "m"));
        assertTrue(FileHelper.writeFileMemMap(folder, "m", "+1".getBytes(), true));
        assertArrayEquals("short+1".getBytes(), FileHelper.readFileMemMap(folder, "m"));
    }
}
