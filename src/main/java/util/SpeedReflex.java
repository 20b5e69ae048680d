/*
 * Looks up methods and fields by name through a class and its superclasses, whatever their
 * visibility, and caches each result in one concurrent map shared through CACHE. findExecutable
 * does the method matching and also accepts constructors; wrap lets primitive parameters take
 * their wrapper types. Two threads missing at once both search and store the same result.
 */
package util;

import java.lang.invoke.MethodType;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description:缓存反射查找到的方法和属性
 */
public class SpeedReflex {
    private static final SpeedReflex CACHE = new SpeedReflex();
    /**
     * List keys compare element-wise; method keys have three elements and field keys two, so they
     * never collide.
     */
    private final Map<List<Object>, Object> members = new ConcurrentHashMap<>();

    public static SpeedReflex getCache() {
        return CACHE;
    }

    /**
     * 查找本类或父类声明的方法，不论可见性
     */
    public Method getMethod(Class<?> clx, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // parameterTypes is wrapped in a list so the array is compared by contents.
        List<Object> key = Arrays.asList(clx, name, Arrays.asList(parameterTypes));
        Method method = (Method) members.get(key);
        // A cached hit skips the loop; otherwise it walks up from clx and caches the first match
        // under clx's key, even when it was declared in a superclass.
        for (Class<?> cls = clx; method == null && cls != null; cls = cls.getSuperclass()) {
            try {
                method = findExecutable(cls.getDeclaredMethods(), name, parameterTypes);
                members.put(key, method);
            } catch (NoSuchMethodException e) {
                // 继续查找父类
            }
        }
        if (method == null) {
            // key.get(2) is the parameter list, so the message reads like Foo.bar[int].
            throw new NoSuchMethodException(clx.getName() + "." + name + key.get(2));
        }
        return method;
    }

    /**
     * 找到能接收这些参数类型的方法或构造函数，类型相同的优先；基本类型按包装类匹配，null类型可传给对象参数
     */
    public static <T extends Executable> T findExecutable(T[] executables, String name, Class<?>... argTypes) throws NoSuchMethodException {
        T found = null;
        for (T executable : executables) {
            final Class<?>[] types = executable.getParameterTypes();
            // Null argTypes counts as no arguments.
            boolean isMatch = executable.getName().equals(name) && types.length == (argTypes == null ? 0 : argTypes.length);
            for (int i = 0; isMatch && i < types.length; i++) {
                // Example: parameter int with argument Integer compares Integer to Integer and
                // matches; CharSequence accepts String; a null argument type matches only a
                // non-primitive parameter.
                isMatch = argTypes[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isAssignableFrom(wrap(argTypes[i]));
            }
            // An exact type match replaces an earlier compatible one; among inexact matches the
            // first found is kept.
            if (isMatch && (found == null || Arrays.equals(types, argTypes))) found = executable;
        }
        if (found == null) {
            throw new NoSuchMethodException(name + Arrays.toString(argTypes));
        }
        return found;
    }

    private static Class<?> wrap(Class<?> type) {
        // Turns int into Integer; reference types pass through unchanged.
        return MethodType.methodType(type).wrap().returnType();
    }

    public Method getMethod(Object object, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        return getMethod(object.getClass(), name, parameterTypes);
    }

    public Field getField(Class<?> clx, String name) throws NoSuchFieldException {
        List<Object> key = Arrays.asList(clx, name);
        Field field = (Field) members.get(key);
        for (Class<?> cls = clx; field == null && cls != null; cls = cls.getSuperclass()) {
            try {
                field = cls.getDeclaredField(name);
                members.put(key, field);
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        if (field == null) {
            throw new NoSuchFieldException(clx.getName() + "." + name);
        }
        return field;
    }
}
