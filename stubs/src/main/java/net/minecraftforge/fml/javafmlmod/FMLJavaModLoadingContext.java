// Stand-in for Forge's FMLJavaModLoadingContext, written from this project's call sites (not the real Forge).
// The host loads a mod with load(...): it makes the mod bus, constructs the @Mod class and registers
// the @Mod.EventBusSubscriber classes found next to it.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();

    private final String modId;
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(String modId, IEventBus modEventBus) {
        this.modId = modId;
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        FMLJavaModLoadingContext ctx = CURRENT.get();
        if (ctx == null) throw new IllegalStateException("no mod is being constructed");
        return ctx;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** Stand-in: the id of the mod this context belongs to. */
    public String modId() {
        return modId;
    }

    /** Stand-in: the namespace of the mod being constructed, or "minecraft" outside construction. */
    public static String activeNamespace() {
        FMLJavaModLoadingContext ctx = CURRENT.get();
        return ctx == null ? "minecraft" : ctx.modId;
    }

    /** Stand-in: runs body with this context current (the host wraps mod-bus event posts with it). */
    public void runAs(Runnable body) {
        FMLJavaModLoadingContext prev = CURRENT.get();
        CURRENT.set(this);
        try {
            body.run();
        } finally {
            if (prev == null) CURRENT.remove(); else CURRENT.set(prev);
        }
    }

    /** Stand-in: posts a mod-bus event with this mod's context current (as the loader does). */
    public boolean post(net.minecraftforge.eventbus.api.Event event) {
        boolean[] canceled = new boolean[1];
        runAs(() -> canceled[0] = modEventBus.post(event));
        return canceled[0];
    }

    /**
     * Stand-in for the loader: makes the mod bus, constructs the @Mod class with it current, then registers
     * every @Mod.EventBusSubscriber class for this mod and dist found where the mod class was loaded from.
     */
    public static FMLJavaModLoadingContext load(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass.getName() + " has no @Mod");
        FMLJavaModLoadingContext ctx = new FMLJavaModLoadingContext(mod.value(), new EventBus(mod.value()));
        ctx.runAs(() -> {
            try {
                var ctor = modClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                ctor.newInstance();
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException r) throw r;
                if (t instanceof Error err) throw err;
                throw new RuntimeException(t);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            for (Class<?> c : findSubscribers(modClass)) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                String id = sub.modid().isEmpty() ? ctx.modId : sub.modid();
                if (!id.equals(ctx.modId) || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? ctx.modEventBus : MinecraftForge.EVENT_BUS).register(c);
            }
        });
        return ctx;
    }

    /** Scans the classes stored where modClass's class file lives (a directory or a jar). */
    private static List<Class<?>> findSubscribers(Class<?> modClass) {
        List<Class<?>> out = new ArrayList<>();
        String marker = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
        ClassLoader cl = modClass.getClassLoader() != null ? modClass.getClassLoader() : ClassLoader.getSystemClassLoader();
        String self = modClass.getName().replace('.', '/') + ".class";
        URL url = cl.getResource(self);
        if (url == null) throw new IllegalStateException("cannot find " + self);
        FileSystem jar = null;
        try {
            Path base;
            if (url.getProtocol().equals("jar")) {
                String s = url.toString();
                jar = FileSystems.newFileSystem(Path.of(new URI(s.substring(4, s.indexOf("!/")))));
                base = jar.getPath("/");
            } else {
                Path p = Path.of(url.toURI());
                base = p;
                for (int i = 0; i < self.split("/").length; i++) base = base.getParent();
            }
            List<Path> classes;
            try (Stream<Path> st = Files.walk(base)) {
                classes = st.filter(p -> p.toString().endsWith(".class")).toList();
            }
            for (Path p : classes) {
                byte[] bytes;
                try (InputStream in = Files.newInputStream(p)) {
                    bytes = in.readAllBytes();
                }
                if (!new String(bytes, StandardCharsets.ISO_8859_1).contains(marker)) continue;
                String rel = base.relativize(p).toString().replace('\\', '/');
                Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, cl);
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) out.add(c);
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot scan for @Mod.EventBusSubscriber classes next to " + modClass.getName(), e);
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        return out;
    }
}
