// Stand-in host's mixin loading (not Forge's): sponge-mixin's logger, warnings and errors only, to stderr.
package host;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

public class HostMixinLogger extends LoggerAdapterAbstract {
    public HostMixinLogger(String name) { super(name); }

    @Override public String getType() { return "stderr"; }

    private static boolean shown(Level level) { return level.compareTo(Level.WARN) <= 0; }

    @Override
    public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }

    @Override
    public void log(Level level, String message, Object... params) {
        if (!shown(level)) return;
        FormattedMessage m = new FormattedMessage(message, params);
        System.err.println("[mixin/" + level + "] " + m.getMessage());
        if (m.hasThrowable()) m.getThrowable().printStackTrace();
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (!shown(level)) return;
        System.err.println("[mixin/" + level + "] " + message);
        if (t != null) t.printStackTrace();
    }

    /**
     * Logs at WARN and returns t, so a caller can write throw logger.throwing(e).
     */
    @Override
    public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing " + t, t); return t; }
}
