/*
 * Defines classes from bytes in this loader; a name already defined here returns the existing
 * class and ignores the new bytes.
 */
package util;

/**
 * @Description:把字节码定义成类，同名的类只定义一次
 */
public class JavClassLoader extends ClassLoader {

    public synchronized Class<?> newClass(String className, byte[] classByte) {
        Class<?> clx = findLoadedClass(className);
        if (clx == null) {
            clx = defineClass(className, classByte, 0, classByte.length);
        }
        return clx;
    }
}
