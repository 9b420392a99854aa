package com.jph.takephoto.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for TakePhoto's InvokeParam (camera and gallery, not served by the registry): a
 * TakePhoto call held back until a permission is granted.
 */
public class InvokeParam {
	private final Object target;
	private final Method method;
	private final Object[] args;

	public InvokeParam(Object target, Method method, Object[] args) {
		this.target = target;
		this.method = method;
		this.args = args;
	}

	public Method getMethod() {
		return method;
	}

	public void invoke() {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
