package util;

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
    private final Map<List<Object>, Object> members = new ConcurrentHashMap<>();

    public static SpeedReflex getCache() {
        return CACHE;
    }

    /**
     * 查找本类或父类声明的方法，不论可见性
     */
    public Method getMethod(Class<?> clx, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        List<Object> key = Arrays.asList(clx, name, Arrays.asList(parameterTypes));
        Method method = (Method) members.get(key);
        for (Class<?> cls = clx; method == null && cls != null; cls = cls.getSuperclass()) {
            try {
                method = cls.getDeclaredMethod(name, parameterTypes);
                members.put(key, method);
            } catch (NoSuchMethodException e) {
                // 继续查找父类
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(clx.getName() + "." + name + key.get(2));
        }
        return method;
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
