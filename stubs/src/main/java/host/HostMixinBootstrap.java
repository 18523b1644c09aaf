// Stand-in host's mixin loading (not Forge's): names the mixin service to sponge-mixin.
package host;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class HostMixinBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "Host"; }
    @Override public String getServiceClassName() { return "host.HostMixinService"; }
    @Override public void bootstrap() { }
}
