package com.dalvorio.sdk;

import java.lang.reflect.Method;

/**
 * 反射调用 (隐藏接口, 如 ActivityThread)
 */
class ReflectHelper {

	static Object invokeStatic(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
		return invokeMethod(className, methodName, null, paramTypes, args);
	}

	static Object invokeMethod(String className, String methodName, Object receiver, Class<?>[] paramTypes, Object[] args) {
		try {
			Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
			method.setAccessible(true);
			return method.invoke(receiver, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
