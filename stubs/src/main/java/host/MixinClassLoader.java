// Stand-in host's mixin loading (not Forge's): a child-first class loader that runs sponge-mixin's transformer.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Child-first over its URLs, except the JDK and the shared libraries, which come from the parent. */
public class MixinClassLoader extends URLClassLoader {
    static { ClassLoader.registerAsParallelCapable(); }

    private static final List<String> PARENT_FIRST = List.of(
            "java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "org.slf4j.", "com.google.", "host.");

    private final ClassLoader platform = ClassLoader.getPlatformClassLoader();
    final Set<String> invalid = ConcurrentHashMap.newKeySet();
    private volatile IMixinTransformer transformer;

    public MixinClassLoader(List<URL> urls, ClassLoader parent) {
        super(urls.toArray(new URL[0]), parent);
    }

    void setTransformer(IMixinTransformer transformer) { this.transformer = transformer; }

    /** Packages of optional mods that are not installed: not found at all, as if absent. */
    private static final Set<String> HIDDEN = ConcurrentHashMap.newKeySet();

    public static void hide(String packagePrefix) { HIDDEN.add(packagePrefix); }

    static boolean hidden(String name) {
        String dotted = name.replace('/', '.');
        for (String p : HIDDEN) if (dotted.startsWith(p)) return true;
        return false;
    }

    static boolean parentFirst(String name) {
        if (name.startsWith("host.game.")) return false; // the game side of the host runs beside the mod
        for (String p : PARENT_FIRST) if (name.startsWith(p)) return true;
        return false;
    }

    boolean isLoaded(String name) { return findLoadedClass(name) != null; }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (hidden(name)) throw new ClassNotFoundException(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            // Unlike URLClassLoader's parent-first delegation, only names in PARENT_FIRST go to
            // the parent first; any other name tries the platform loader, then these URLs, and
            // reaches the parent only when neither has it.
            if (c == null && parentFirst(name)) {
                try { c = getParent().loadClass(name); } catch (ClassNotFoundException e) { /* try ours */ }
            }
            if (c == null) {
                try { c = platform.loadClass(name); } catch (ClassNotFoundException e) { /* not the JDK's */ }
            }
            if (c == null) {
                try { c = findClass(name); } catch (ClassNotFoundException e) { c = getParent().loadClass(name); }
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (invalid.contains(name)) throw new ClassNotFoundException(name + " (invalid for mixin)");
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) throw new ClassNotFoundException(name);
        byte[] bytes;
        CodeSource source;
        try {
            URLConnection conn = url.openConnection();
            try (InputStream in = conn.getInputStream()) { bytes = in.readAllBytes(); }
            source = new CodeSource(codeBase(url, path), (Certificate[]) null);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        IMixinTransformer t = transformer;
        if (t != null) bytes = t.transformClassBytes(name, name, bytes);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            String pkg = name.substring(0, dot);
            // The package is defined with no version or sealing data and the class with no
            // signers, unlike URLClassLoader, which takes these from a jar's manifest and entries.
            if (getDefinedPackage(pkg) == null) {
                try { definePackage(pkg, null, null, null, null, null, null, null); }
                catch (IllegalArgumentException raced) { /* defined meanwhile */ }
            }
        }
        return defineClass(name, bytes, 0, bytes.length, source);
    }

    private static URL codeBase(URL url, String path) throws IOException {
        String s = url.toString();
        if (s.startsWith("jar:")) return new URL(s.substring(4, s.indexOf("!/")));
        return new URL(s.substring(0, s.length() - path.length()));
    }

    /** Resources: ours first, then the parent's. */
    @Override
    public URL getResource(String name) {
        if (hidden(name)) return null;
        URL u = findResource(name);
        return u != null ? u : super.getResource(name);
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        URL u = getResource(name);
        try { return u == null ? null : u.openStream(); } catch (IOException e) { return null; }
    }
}
