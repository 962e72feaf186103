/*
 * Looks up classes by name and calls methods reflectively. Any failure, including an unknown class
 * or a null clazz, is logged through LogUtils and returns null.
 */
package app.util;

import java.lang.reflect.Method;

public class ReflectUtils {

    public static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object obj, String className, String methodName, Class[] parameterTypes, Object[] parameters) {
        try {
            Class<?> clazz = forName(className);
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // exactly match parameterTypes.
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, parameters);
        } catch (Exception e) {
            LogUtils.e("invokeMethod error =========== " + e);
            return null;
        }
    }

}
