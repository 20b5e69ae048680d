package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Gzip压缩工具
 */
public class GZipUtils {
    /**
     * Empty or null input gives null rather than an empty gzip stream, and any failure also
     * returns null.
     */
    public static byte[] compress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
            // 写入剩余数据和gzip尾部后再读取结果
            gzip.finish();
            return out.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] compress(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        // Encodes with the platform default charset.
        return compress(str.getBytes());
    }

    public static byte[] unCompress(byte[] data) {
        if (data == null || data.length == 0) {
            // Null or empty input is returned as is. Corrupt or non-gzip data returns null.
            return data;
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             ByteArrayInputStream in = new ByteArrayInputStream(data);
             GZIPInputStream gunzip = new GZIPInputStream(in)) {
            // 0x80000 is 524288 bytes (512 KiB) per read.
            byte[] buffer = new byte[0x80000];
            int len;
            while ((len = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String unCompress(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        // The string must carry one byte per char, as produced by new String(bytes, ISO_8859_1).
        // The result is decoded with the platform charset.
        byte[] data = unCompress(str.getBytes(StandardCharsets.ISO_8859_1));// 每个字符即一个字节
        return data != null ? new String(data) : null;
    }

    /**
     * 解压缩文件
     *
     * @param unZipFile 压缩文件
     * @param entryName 解压文件路径
     * @return 文件内容字符串
     */
    public static String unZip(String unZipFile, String entryName) {
        String inData = null;
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        File file = new File(unZipFile);
        try (ZipFile zipFile = new ZipFile(file)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            // If the entry is a directory or cannot be read, null is returned.
            if (!entry.isDirectory()) {
                inputStream = zipFile.getInputStream(entry);
                out = new ByteArrayOutputStream();
                byte[] bys = new byte[1024 * 4];
                int size;
                while ((size = inputStream.read(bys)) != -1) {
                    out.write(bys, 0, size);
                }
                // Decodes with the platform default charset.
                inData = out.toString();
            }
        } catch (Throwable ioe) {
            ioe.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return inData;
    }

}
