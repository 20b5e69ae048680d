/*
 * Extracts the entries of a zip archive under a target directory, creating directories for
 * directory entries. Each file entry is read fully into memory and passed to FileHelper.writFile,
 * which creates its parent directories.
 */
package storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileHelper {

    /**
     * 解压缩文件到指定目录
     *
     * @param zipFilePath 压缩文件
     * @param toPath      解压后路径
     * @return 是否成功
     */
    public static boolean unPack(String zipFilePath, String toPath) {
        boolean ret = false;
        if (zipFilePath == null || toPath == null) {
            return ret;
        }
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            return ret;
        }
        try (
                ZipFile archive = new ZipFile(zipFile);
        ) {
            if (archive.size() > 0) {
                File baseDir = new File(toPath).getCanonicalFile();
                Enumeration<? extends ZipEntry> entries = archive.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    // Both paths are canonical, so "." and ".." are resolved before the check.
                    // Under "/out", an entry named "../x" becomes "/x", falls outside the base and
                    // is skipped.
                    File target = new File(baseDir, entryName).getCanonicalFile();
                    if (!target.toPath().startsWith(baseDir.toPath())) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    //获取指定文件的输入流
                    InputStream inputStream = archive.getInputStream(entry);
                    //读取该条目的全部数据
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Entry data is copied in 4096-byte chunks until read returns -1 at the end of
                    // the entry.
                    byte[] chunk = new byte[4096];
                    int len;
                    while ((len = inputStream.read(chunk)) != -1) {
                        bos.write(chunk, 0, len);
                    }
                    byte[] byteValue = bos.toByteArray();
                    FileHelper.writFile(target.getPath(), byteValue);
                }
            }
            // Also true for an empty archive, and skipped entries do not change the result. Only
            // null arguments, a missing zip file or an exception give false.
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
