/*
 * Exercises EasyCacheConsole on a fresh temporary folder per test: memory and disk round trips,
 * encryption through an IDataPolicy, removal by writing null, concurrent writers, per-key
 * isolation in RwLockFactory, lock release after a failed read, and refusal of a missing config or
 * path. A second console on the same folder sees only what reached disk, which separates disk
 * results from the first console's memory.
 */
package cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cache.joggle.IDataPolicy;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EasyCacheConsoleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File folder;

    @Before
    public void setUp() {
        // The folder is not created here; the tests that list it expect the console to have made
        // it.
        folder = new File(tmp.getRoot(), "cache");
    }

    /**
     * Each call makes an independent console over the same folder; policy may be null.
     */
    private EasyCacheConsole console(IDataPolicy policy) {
        CacheConfig config = new CacheConfig();
        config.setCachePath(folder.getPath());
        config.setDataPolicy(policy);
        return new EasyCacheConsole(config);
    }

    @Test
    public void stringIsReadFromMemoryThenFromDiskAndShorterRewriteLeavesNoOldBytes() {
        EasyCacheConsole cache = console(null);
        cache.write("name", "a long first value");
        assertEquals("a long first value", cache.readMemoryToString("name"));
        assertEquals("a long first value", console(null).readToString("name"));

        // A shorter rewrite checks that no trailing bytes of the longer value survive, in memory
        // or on disk.
        cache.write("name", "short");
        assertEquals("short", cache.readToString("name"));
        assertEquals("short", console(null).readToString("name"));
    }

    @Test
    public void serializableIsKeptOnDisk() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        console(null).write("list", list);
        List<String> read = console(null).readToEntity("list");
        assertEquals(list, read);
    }

    @Test
    public void dataPolicyEncryptsWhatIsStoredOnDisk() throws Exception {
        IDataPolicy reverse = new IDataPolicy() {
            @Override
            public byte[] onEncrypt(String data) {
                return new StringBuilder(data).reverse().toString().getBytes();
            }

            @Override
            public String onDecrypt(byte[] encrypt) {
                return new StringBuilder(new String(encrypt)).reverse().toString();
            }
        };
        console(reverse).write("secret", "abc");
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // One file for one key, holding exactly the policy's output.
        assertArrayEquals("cba".getBytes(), Files.readAllBytes(files[0].toPath()));
        assertEquals("abc", console(reverse).readToString("secret"));
    }

    @Test
    public void memoryEntriesAreNotWrittenToDisk() {
        EasyCacheConsole cache = console(null);
        cache.writeMemory("text", "in memory");
        cache.writeMemory("list", new ArrayList<>(Arrays.asList("x")));
        assertEquals("in memory", cache.readMemoryToString("text"));
        assertEquals(Arrays.asList("x"), cache.readMemoryToEntity("list"));
        // An empty folder and a null read from a new console show these memory writes left nothing
        // on disk.
        assertEquals(0, folder.listFiles().length);
        assertNull(console(null).readToString("text"));
    }

    @Test
    public void writingNullRemovesFromMemoryAndDisk() {
        EasyCacheConsole cache = console(null);
        cache.write("gone", "value");
        cache.write("gone", null);
        assertNull(cache.readToString("gone"));
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void threadsWritingTheirOwnKeysLoseNothing() throws Exception {
        final EasyCacheConsole cache = console(null);
        Thread[] threads = new Thread[8];
        for (int t = 0; t < threads.length; t++) {
            final int id = t;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 2000; i++) {
                    cache.writeMemory(id + "-" + i, "v" + i);
                }
                cache.write("disk" + id, "d" + id);
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        EasyCacheConsole second = console(null);
        for (int t = 0; t < threads.length; t++) {
            for (int i = 0; i < 2000; i++) {
                assertEquals("v" + i, cache.readMemoryToString(t + "-" + i));
            }
            assertEquals("d" + t, second.readToString("disk" + t));
        }
    }

    @Test
    public void writeLockShutsOutReadersOfItsKeyOnly() throws Exception {
        final RwLockFactory locks = new RwLockFactory();
        final AtomicBoolean readOther = new AtomicBoolean();
        final AtomicBoolean readLocked = new AtomicBoolean();
        locks.lockFileWrite("a");
        Thread reader = new Thread(() -> {
            locks.lockFileRead("b");
            readOther.set(true);
            locks.unlockFileRead("b");
            locks.lockFileRead("a");
            readLocked.set(true);
            locks.unlockFileRead("a");
        });
        reader.start();
        // Waits at most 300 ms; had the reader got the read lock on a by then, readLocked would
        // already be true.
        reader.join(300);
        assertTrue(readOther.get());
        assertFalse(readLocked.get());
        locks.unlockFileWrite("a");
        reader.join();
        assertTrue(readLocked.get());
    }

    @Test(timeout = 10000)
    public void readThatFailsReleasesItsLocks() {
        IDataPolicy strict = new IDataPolicy() {
            @Override
            public byte[] onEncrypt(String data) {
                return data.getBytes();
            }

            @Override
            public String onDecrypt(byte[] encrypt) {
                throw new IllegalArgumentException("not written by this policy");
            }
        };
        EasyCacheConsole cache = console(strict);
        EasyCacheConsole second = console(strict);
        cache.write("list", new ArrayList<>(Arrays.asList("a")));
        // Covers a console that wrote the entry and one that only has the disk copy.
        for (EasyCacheConsole console : Arrays.asList(cache, second)) {
            try {
                console.readToString("list");
                fail();
            } catch (RuntimeException expected) {
                console.write("list", "text");
            }
        }
        assertEquals("text", second.readToString("list"));
    }

    @Test(expected = NullPointerException.class)
    public void configWithoutPathIsRefused() {
        new EasyCacheConsole(new CacheConfig());
    }

    @Test(expected = NullPointerException.class)
    public void missingConfigIsRefused() {
        new EasyCacheConsole(null);
    }
}
