package com.hikvision.sso.client;

import com.hikvision.sso.client.config.util.ConfigUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

/**
 * The library loaded afresh over settings of a test's own, as a new web application loads it, so
 * that the static state of ConfigUtils, ReadConfigUtils, CasWebMultiLineHandler and
 * DevelopmentStateHandler starts empty and the order of the tests does not matter. Its folder is
 * both the class path root that holds cas-client.properties and the component root.
 */
public final class FreshLibrary extends URLClassLoader {

    public final Path root;

    private FreshLibrary(Path root) throws IOException {
        super(new URL[] {root.toUri().toURL(), ConfigUtils.class.getProtectionDomain().getCodeSource().getLocation()},
                FreshLibrary.class.getClassLoader());
        this.root = root;
    }

    /** A library whose cas-client.properties holds these lines, after component.base.path=its folder. */
    public static FreshLibrary with(String casClientProperties) throws IOException {
        FreshLibrary library = new FreshLibrary(Files.createTempDirectory("component"));
        return library.write("cas-client.properties", "component.base.path=" + library.root + "\n" + casClientProperties);
    }

    /** Writes a file under the folder, e.g. conf/config.properties. */
    public FreshLibrary write(String file, String text) throws IOException {
        Path path = root.resolve(file);
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.ISO_8859_1));
        return this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && name.startsWith("com.hikvision.")) {
                try {
                    loaded = findClass(name);
                } catch (ClassNotFoundException e) {
                    // a test class: the parent's
                }
            }
            return loaded != null ? loaded : super.loadClass(name, resolve);
        }
    }

    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }

    public Object create(Class<?> type) throws Exception {
        return loadClass(type.getName()).getConstructor().newInstance();
    }

    /** Calls the public static method of that name on this library's copy of the type. */
    public Object call(Class<?> type, String method, Object... args) throws Exception {
        return invoke(loadClass(type.getName()), null, method, args);
    }

    /** Calls the public method of that name on an object that this library created. */
    public Object callOn(Object target, String method, Object... args) throws Exception {
        return invoke(target.getClass(), target, method, args);
    }

    /** The error code of the BicRuntimeException that the call throws. */
    public static String errorCodeOf(Callable<?> call) throws Exception {
        try {
            call.call();
        } catch (RuntimeException e) {
            return (String) e.getClass().getMethod("getErrorCode").invoke(e);
        }
        throw new AssertionError("no exception");
    }

    private static Object invoke(Class<?> type, Object target, String name, Object... args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
