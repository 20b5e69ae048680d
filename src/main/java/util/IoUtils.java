/*
 * Stream helpers: write a whole array and flush, optionally closing; fill an array from a stream.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * 写入全部数据
     *
     * @param isClose 写完后是否关闭流
     */
    public static void writeToFull(OutputStream os, byte[] data, boolean isClose) throws IOException {
        try {
            os.write(data);
            os.flush();
        } finally {
            if (isClose) {
                os.close();
            }
        }
    }

    /**
     * 读满数组或读到流结束
     */
    public static void readToFull(InputStream is, byte[] data) throws IOException {
        int offset = 0;
        int len;
        // read may return fewer bytes than asked, so it loops until full or -1; on an early end
        // the tail of data keeps its old contents.
        while (offset < data.length && (len = is.read(data, offset, data.length - offset)) != -1) {
            offset += len;
        }
    }
}
