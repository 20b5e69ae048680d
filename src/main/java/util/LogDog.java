/*
 * Writes error messages, one per line, to standard error.
 */
package util;

/**
 * @Description:日志输出
 */
public class LogDog {

    public static void e(String msg) {
        System.err.println(msg);
    }
}
