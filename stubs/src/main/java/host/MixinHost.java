// Stand-in host's mixin loading (not Forge's): starts sponge-mixin and returns the transforming loader.
package host;

import java.net.URL;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class MixinHost {
    static volatile MixinClassLoader loader;
    static volatile String side = "CLIENT";

    private MixinHost() { }

    /**
     * Builds the loader over {@code classpath}, boots sponge-mixin on it, adds {@code mixinConfigs}
     * (resource names such as "renterix.mixins.json") and moves to the DEFAULT phase.
     * Classes loaded through the returned loader get the mixins applied. Once per JVM.
     *
     * @param side "CLIENT" or "SERVER": which of a config's "client"/"server" lists apply
     */
    public static synchronized MixinClassLoader start(List<URL> classpath, List<String> mixinConfigs, String side) {
        if (loader != null) throw new IllegalStateException("MixinHost already started");
        if (!"CLIENT".equals(side) && !"SERVER".equals(side)) throw new IllegalArgumentException("side: " + side);
        MixinHost.side = side;
        MixinClassLoader l = new MixinClassLoader(classpath, MixinHost.class.getClassLoader());
        loader = l;
        MixinBootstrap.init();
        if (!(MixinService.getService() instanceof HostMixinService service))
            throw new IllegalStateException("sponge-mixin picked service " + MixinService.getService().getName());
        l.setTransformer(service.transformer());
        for (String config : mixinConfigs) Mixins.addConfiguration(config);
        service.gotoPhase(MixinEnvironment.Phase.INIT);
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        return l;
    }
}
