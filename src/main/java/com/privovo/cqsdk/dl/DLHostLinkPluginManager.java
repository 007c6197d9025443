/*
 * Holds the class loader for the SDK core as a process-wide singleton and offers two helpers that
 * the proxy activity and service use. newInstance creates a core class through that loader, and
 * invoke calls a public method by name through reflection. init must run before newInstance;
 * otherwise the loader is null and creation throws, which both proxies catch.
 */
package com.privovo.cqsdk.dl;

import com.privovo.cqsdk.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * Keeps the class loader the SDK core handed over, so the host's proxy components can create the
 * core's screens and services and drive them.
 */
public class DLHostLinkPluginManager {

    /** The parameter types of a method that takes none. */
    public static final Class<?>[] NO_ARGS = new Class<?>[0];

    /**
     * Set only by init and null until then.
     */
    private DexClassLoader classLoader;

    private DLHostLinkPluginManager() {
    }

    public static DLHostLinkPluginManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance, and class initialisation
     * guarantees it is created once, even across threads.
     */
    private static class SingletonHolder {
        private static final DLHostLinkPluginManager instance = new DLHostLinkPluginManager();
    }

    public void init(DexClassLoader dexClassLoader) {
        this.classLoader = dexClassLoader;
    }

    public DexClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * A new instance of the core's class of that name, loaded through the core's class loader.
     */
    public Object newInstance(String className) throws Exception {
        // The class needs a public no-argument constructor.
        return classLoader.loadClass(className).newInstance();
    }

    /**
     * Calls a public method of a core object; a method the object does not have is skipped (null).
     */
    public static Object invoke(Object target, String name, Class<?>[] types, Object... args) {
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, and the types must
            // match the declared parameters exactly: Activity.class will not find a method
            // declared with Context.
            method = target.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            Logger.d(target.getClass().getName() + " has no " + name);
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The core's own exception is unwrapped and rethrown as the cause of an unchecked
            // exception, so callers need no checked handling.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
