package com.up.ads.tool.utils;

import java.lang.reflect.Method;

/**
 * Calls a method by class and method name.
 */
public class ReflectionUtils {

    /**
     * Invokes the no-argument method (private too) on target, or statically when target is null,
     * and returns its result. Throws when the class or method is missing or the call fails.
     */
    public static Object invokeMethod(Object target, String className, String methodName) throws Exception {
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
        Method method = Class.forName(className).getDeclaredMethod(methodName);
        // Needed for private methods; without it invoke throws IllegalAccessException.
        method.setAccessible(true);
        return method.invoke(target);
    }
}
