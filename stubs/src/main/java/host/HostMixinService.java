// Stand-in host's mixin loading (not Forge's): sponge-mixin's service over host.MixinClassLoader.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public class HostMixinService extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IClassTracker {

    /** Gives sponge-mixin the side ("CLIENT"/"SERVER") chosen in MixinHost.start. */
    public static class Agent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() { }
        /**
         * Read at each call, so MixinHost.start sets side before MixinBootstrap.init.
         */
        @Override public String getSideName() { return MixinHost.side; }
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
    }

    private IConsumer<MixinEnvironment.Phase> phaseConsumer;
    private IMixinTransformer transformer;

    private static MixinClassLoader loader() {
        if (MixinHost.loader == null) throw new IllegalStateException("MixinHost.start has not made its loader yet");
        return MixinHost.loader;
    }

    @Override public String getName() { return "Host"; }
    /**
     * Becomes true once MixinHost.start has stored its loader, which it does before
     * MixinBootstrap.init; until then every loader() call throws.
     */
    @Override public boolean isValid() { return MixinHost.loader != null; }
    @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_17; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(Agent.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual("host"); }
    @Override public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }
    @Override protected ILogger createLogger(String name) { return new HostMixinLogger(name); }

    @SuppressWarnings("deprecation")
    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> consumer) {
        super.wire(phase, consumer);
        this.phaseConsumer = consumer;
    }

    /** Moves sponge-mixin's environment on to the given phase (it offers this only through wire()). */
    void gotoPhase(MixinEnvironment.Phase phase) {
        if (phaseConsumer == null) throw new IllegalStateException("mixin environment not wired");
        phaseConsumer.accept(phase);
    }

    /** The transformer, made once from the factory that sponge-mixin offered this service. */
    synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            IMixinTransformerFactory factory = getInternal(IMixinTransformerFactory.class);
            if (factory == null) throw new IllegalStateException("sponge-mixin offered no transformer factory");
            transformer = factory.createTransformer();
        }
        return transformer;
    }

    // IClassProvider
    @SuppressWarnings("deprecation")
    @Override public URL[] getClassPath() { return loader().getURLs(); }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader());
    }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }
    /**
     * Agent classes resolve through the loader that loaded this service, not through
     * MixinHost.loader.
     */
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, HostMixinService.class.getClassLoader());
    }

    // IClassBytecodeProvider: the untransformed bytes, read through the loader's resources
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }
    /**
     * Dotted and slashed names both work, as "a.b.C" and "a/b/C" both read "a/b/C.class";
     * runTransformers is not consulted, and readerFlags go straight to ClassReader.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        String path = name.replace('.', '/') + ".class";
        byte[] bytes;
        try (InputStream in = loader().getResourceAsStream(path)) {
            if (in == null) throw new ClassNotFoundException(name.replace('/', '.'));
            bytes = in.readAllBytes();
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    // IClassTracker
    @Override public void registerInvalidClass(String name) { loader().invalid.add(name.replace('/', '.')); }
    @Override public boolean isClassLoaded(String name) { return loader().isLoaded(name.replace('/', '.')); }
    /**
     * An empty string puts no restriction on the class.
     */
    @Override public String getClassRestrictions(String name) { return ""; }
}
