/*
 * Static helpers that read, write and delete files for the disk cache and the zip extractor. One
 * set of helpers uses streams (writFile, readFile); the other uses FileChannel (readFileMemMap,
 * writeFileMemMap) and takes an exclusive file lock first. Two-part path overloads either build a
 * File from parent and child or join the two strings directly, so callers of the joined form must
 * end the parent with a separator. I/O exceptions inside the read and write helpers are caught and
 * printed rather than thrown.
 */
package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import util.IoUtils;

/**
 * @Description:文件读写；
 */
public class FileHelper {

    /**
     * 判断文件是否存在
     */
    public static boolean isExist(String filePath) {
        boolean ret = false;
        if (filePath == null || filePath.length() == 0) {
            return ret;
        }
        try {
            File dir = new File(filePath);
            ret = dir.exists();
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean delFile(String pathFile) {
        boolean ret = false;
        if (pathFile == null) {
            return ret;
        }
        File dir = new File(pathFile);
        if (dir.exists()) {
            if (dir.isDirectory()) {//如果是目录，先处理目录下的文件
                // Only the direct children are deleted. A child directory that is not empty fails
                // to delete, so the parent delete then fails and false is returned.
                File[] files = dir.listFiles();
                for (File subFile : files) {
                    subFile.delete();
                }
                ret = dir.delete();
            } else {
                ret = dir.delete();
            }
        }
        return ret;
    }

    /**
     * use File to write byte
     */
    public static void writFile(String path, byte[] data) {
        writFile(path, data, false);
    }

    public static void writFile(File file, byte[] data) {
        writFile(file, data, false);
    }

    public static void writFile(File file, byte[] data, boolean isAppend) {
        // Unlike the path overload, this one does not create missing parent directories, so a
        // missing parent makes the stream open fail and the exception is printed.
        if (file == null || data == null) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(file, isAppend)) {
            IoUtils.writeToFull(fos, data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writFile(String path, byte[] data, boolean isAppend) {
        if (path == null || data == null) {
            return;
        }
        File file = new File(path);
        File parentFile = file.getParentFile();
        // Parent directories are created first. If mkdirs fails, nothing is written and no error
        // is reported.
        boolean isMk = parentFile.exists();
        if (!isMk) {
            isMk = parentFile.mkdirs();
        }
        if (isMk) {
            writ(file, data, isAppend);
        }
    }

    public static void writFile(String parentPath, String path, byte[] data) {
        writFile(parentPath, path, data, false);
    }

    public static void writFile(String parentPath, String path, byte[] data, boolean isAppend) {
        if (parentPath == null || path == null || data == null) {
            return;
        }
        File parentFile = new File(parentPath);
        boolean isMk = parentFile.exists();
        if (!isMk) {
            isMk = parentFile.mkdirs();
        }
        if (isMk) {
            File file = new File(parentFile, path);
            writ(file, data, isAppend);
        }
    }

    private static void writ(File file, byte[] data, boolean isAppend) {
        try (FileOutputStream fos = new FileOutputStream(file, isAppend)) {
            IoUtils.writeToFull(fos, data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] readFile(String parentPath, String path) {
        if (parentPath == null || path == null) {
            return null;
        }
        // Plain concatenation, so parentPath must end with a separator, as CacheDisk's path does.
        return readFile(parentPath + path);
    }

    public static byte[] readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return read(file);
    }

    private static byte[] read(File file) {
        byte[] data = null;
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            // The buffer is sized from available() and assigned before reading, so a read that
            // fails partway still returns the partly filled array.
            data = new byte[fis.available()];
            IoUtils.readToFull(fis, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static byte[] readFileMemMap(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return readFileMemMap(file);
    }

    public static byte[] readFileMemMap(String parentPath, String path) {
        if (parentPath == null || path == null) {
            return null;
        }
        return readFileMemMap(parentPath + path);
    }

    /**
     * 内存映射加快读取速度
     */
    public static byte[] readFileMemMap(File file) {
        byte[] ret = null;
        if (!file.exists()) {
            return ret;
        }
        // The file is opened read-write because tryLock takes an exclusive lock, which needs a
        // writable channel.
        try (
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                FileChannel fileChannel = raf.getChannel();
                FileLock fileLock = fileChannel.tryLock();
        ) {
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
            // An empty file maps to a zero-length buffer, and the method then returns null, not an
            // empty array.
            if (mappedByteBuffer.limit() > 0) {
                ret = new byte[mappedByteBuffer.limit()];
                mappedByteBuffer.get(ret);
            }
            fileLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean writeFileMemMap(String parentPath, String path, byte[] data) {
        return writeFileMemMap(parentPath, path, data, false);
    }


    public static boolean writeFileMemMap(String parentPath, String path, byte[] data, boolean isAppend) {
        if (parentPath == null || path == null || data == null) {
            return false;
        }
        // Unlike the two-string readers, this overload builds the path with new File(parent,
        // child), so no trailing separator is needed.
        File parentFile = new File(parentPath);
        boolean isMk = parentFile.exists();
        if (!isMk) {
            isMk = parentFile.mkdirs();
        }
        if (isMk) {
            File file = new File(parentFile, path);
            return writeFileMemMap(file, data, isAppend);
        }
        return false;
    }

    /**
     * 加文件锁后通过FileChannel写入，非追加时截掉多余的旧数据
     *
     * @param file 路径文件
     * @param data 待存数据
     */
    public static boolean writeFileMemMap(File file, byte[] data, boolean isAppend) {
        boolean ret = false;
        if (file == null || data == null) {
            return ret;
        }
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try (
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                FileChannel fileChannel = raf.getChannel();
                FileLock fileLock = fileChannel.tryLock()
        ) {
            // tryLock returns null when another program holds an overlapping lock. The write is
            // then skipped and false is returned.
            if (fileLock != null) {
                if (isAppend) {
                    fileChannel.position(fileChannel.size());//追加
                } else {//如果当前数据长度小于文件大小，则进行截取
                    // Overwriting starts at position 0, so old bytes past the new length must be
                    // cut. A 10-byte file rewritten with 4 bytes is truncated to 4 first;
                    // otherwise bytes 4 to 9 of the old data would remain.
                    if (data.length < fileChannel.size()) {
                        fileChannel.truncate(data.length);//清除多余数据
                    }
                }
                ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                // FileChannel.write may write only part of the buffer, so this loops until nothing
                // remains. ret reflects the last write.
                while (byteBuffer.hasRemaining()) {
                    ret = fileChannel.write(byteBuffer) >= 0;
                }
                byteBuffer.clear();
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }
}
