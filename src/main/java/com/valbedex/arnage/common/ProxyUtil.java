/*
 * Wraps any object in a dynamic proxy for given interfaces, forwarding each call to the target's
 * public method with the same name and parameter types, whether or not the target implements the
 * interface. Results whose declared return type is an interface are wrapped again, and
 * getProxified unwraps a proxy back to its target.
 */
package com.valbedex.arnage.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyUtil {
    public interface ProxyObject {
        Object getProxified();
    }

    protected static Method getProxifiedMethod() throws NoSuchMethodException {
        if(mProxifiedMethod == null)
            mProxifiedMethod = ProxyObject.class.getMethod("getProxified");
        return mProxifiedMethod;
    }
    protected static Method mProxifiedMethod;

    public static Object newInstance(ClassLoader cl, final Object o, Class<?> interfaces[]) {
        if (o == null)
            return null;

        return Proxy.newProxyInstance(cl, interfaces, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.equals(getProxifiedMethod()))
                    return o;
                // Object methods such as toString are forwarded the same way; a target with no
                // matching public method makes the call fail.
                Object result = o.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(o, args);
                Class<?> itfClass = m.getReturnType();
                if (itfClass != null && itfClass.isInterface())
                    result = newInstance(result, itfClass);
                return result;
            }
        });
    }

    public static Object newInstance(Object o, Class<?> interfaces[]) {
        return newInstance(ProxyUtil.class.getClassLoader(), o, interfaces);
    }

    public static <A> A newInstance(Object o, Class<A> itfClass) {
        return (A)newInstance(ProxyUtil.class.getClassLoader(), o, new Class<?>[] {itfClass, ProxyObject.class});
    }

    public static Object getProxified(Object proxy) {
        if (proxy == null)
            return null;
        // Only proxies that include ProxyObject, as the single-interface overload adds, can be
        // unwrapped; others fail the cast.
        return ((ProxyObject) proxy).getProxified();
    }
}
