package util;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ThreadAnnotation {
    private static JavClassLoader classLoader;
    /**
     * Defaults to true, so findClass returns null until setOsAndroid(false) is called.
     */
    private static boolean isAndroid = true;

    private ThreadAnnotation() {
    }

    public static void setOsAndroid(boolean isAndroid) {
        ThreadAnnotation.isAndroid = isAndroid;
    }

    /**
     * 读取文件转成byte数组
     *
     * @param classPath 文件路径
     * @return byte数组
     */
    public static byte[] getClassByte(String classPath) {
        byte[] data = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(classPath);
            data = new byte[inputStream.available()];
            inputStream.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 通过ClassLoader把字节编译成Class
     *
     * @param loader    ClassLoader
     * @param classByte 字节码
     * @param className 类的全限定名
     * @param <T>       Class
     * @return 字节码对应的所对象
     * @throws Exception 异常信息
     */
    public static <T extends Class> T loadClass(ClassLoader loader, byte[] classByte, String className) throws Exception {
        Class result = null;
        // Any null argument yields null rather than an exception.
        if (loader != null && classByte != null && className != null) {
            Class<?> loaderClx = loader.getClass();
            Method method;
            try {// 获取本类声明的方法
                // getDeclaredMethod sees only methods declared on the loader's own class. The
                // fallback reaches the protected ClassLoader.defineClass, which is why
                // setAccessible is needed below.
                method = loaderClx.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
            } catch (Exception e) {// 获取ClassLoader声明的方法
                method = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
            }
            if (method != null) {
                method.setAccessible(true);
                result = (Class) method.invoke(loader, className, classByte, 0, classByte.length);
            }
        }
        return (T) result;
    }

    /**
     * 从文件找到对应的类
     *
     * @param classPath 字节码文件
     * @param className 类的全限定名
     * @return 字节码所对象的类
     */
    public static Class<?> findClass(String classPath, String className) {
        byte[] classByte = getClassByte(classPath);
        // The loader is created once and kept, even if the flag is later switched back.
        if (classLoader == null && !isAndroid) classLoader = new JavClassLoader();
        if (classLoader == null) return null;
        return classLoader.newClass(className, classByte);
    }

    /**
     * 根据构造函数的参数创建对象
     *
     * @param initArgs 构造函数的参数
     * @param <T>      泛型
     * @return Object
     * @throws Exception 异常信息
     */
    public static <T> T newInstance(String classPath, String className, Object... initArgs) throws Exception {
        Object object = null;
        final Class<?>[] parameterTypes = getParameterTypes(initArgs);
        final Class<?> clx = findClass(classPath, className);
        if (clx != null) {
            // Constructors are matched by the runtime classes of initArgs. A null argument has a
            // null type.
            final Constructor<?> constructor = SpeedReflex.findExecutable(clx.getConstructors(), clx.getName(), parameterTypes);
            object = constructor.newInstance(initArgs);
        }
        return (T) object;
    }

    public static <T> T newInstance(Class<?> clx, Object... initArgs) throws Exception {
        Object object = null;
        if (clx != null) {
            final Class<?>[] parameterTypes = getParameterTypes(initArgs);
            final Constructor<?> constructor = SpeedReflex.findExecutable(clx.getConstructors(), clx.getName(), parameterTypes);
            object = constructor.newInstance(initArgs);
        }
        return (T) object;
    }

    /**
     * 执行方法
     *
     * @param methodName 方法名
     * @param initArgs   构造函数的参数
     * @param args       方法的参数
     * @return 方法的返回值
     * @throws Exception 异常信息
     */
    public static Object invoke(String classPath, String className, Object[] initArgs, String methodName, Object... args) throws Exception {
        final Class<?> clx = findClass(classPath, className);
        final Object object = newInstance(clx, initArgs);
        return invoke(clx, object, methodName, args);
    }


    public static Object invoke(Class<?> clx, Object object, String methodName, Object... args) throws Exception {
        Object result = null;
        // Returns null when either the instance or the class is null.
        if (object != null && clx != null) {
            try {// 获取本类声明的方法
                // Declared methods of clx come first, at any access level. If the lookup or the
                // call fails, the public methods, including inherited ones, are tried next.
                final Method method = SpeedReflex.findExecutable(clx.getDeclaredMethods(), methodName, getParameterTypes(args));
                method.setAccessible(true);
                try {//尝试执行
                    // Any exception from this call, including one thrown by the method body, leads
                    // to a second call with a null receiver. That second call only succeeds for
                    // static methods.
                    result = method.invoke(object, args);
                } catch (Exception e) {
                    result = method.invoke(null, args);
                }
            } catch (Exception e) {// 获取公有方法
                final Method method = SpeedReflex.findExecutable(clx.getMethods(), methodName, getParameterTypes(args));
                method.setAccessible(true);
                try {//尝试执行
                    result = method.invoke(object, args);
                } catch (Exception r) {
                    result = method.invoke(null, args);
                }
            }
        }
        return result;
    }

    private static Class<?>[] getParameterTypes(Object... initArgs) {
        Class<?>[] parameterTypes = null;
        // A null array gives null, and each null element leaves a null slot.
        if (initArgs != null) {
            parameterTypes = new Class<?>[initArgs.length];
            for (int i = 0; i < initArgs.length; i++) {
                // 获取参数所对应的类型
                parameterTypes[i] = initArgs[i] == null ? null : initArgs[i].getClass();
            }
        }
        return parameterTypes;
    }

    /**
     * 执行对象的指定方法
     *
     * @param methodName 方法名
     * @param target     目标对象
     * @param data       参数
     */
    public static void disposeMessage(String methodName, Object target, Object... data) {
        if (StringUtils.isEmpty(methodName) || target == null) return;
        try {
            final SpeedReflex reflex = SpeedReflex.getCache();
            final Class<?> targetCls = target.getClass();
            Method method;
            // data is null only when a null array is passed explicitly. A call with no extra
            // arguments arrives as an empty array and takes the else branch with zero parameter
            // types.
            if (data == null) {
                method = reflex.getMethod(targetCls, methodName, new Class<?>[0]);
                method.setAccessible(true);
                method.invoke(target);
            } else {
                Class<?>[] clss = new Class<?>[data.length];
                for (int i = 0; i < data.length; i++) {
                    // 获取参数所对应的类型
                    clss[i] = data[i] == null ? null : data[i].getClass();
                }
                method = reflex.getMethod(targetCls, methodName, clss);
                method.setAccessible(true);
                method.invoke(target, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
