package com.renterix.client.mobdex;

import com.renterix.GottaCatchemall;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.nbt.CompoundTag;

/**
 * Capturas automáticas de la GUI: entra al mundo "demo", abre el Mob Dex,
 * recorre cada página, guarda un PNG de cada una y cierra el juego. Arranca con
 * {@code -Drenterix.uidemo=true}.
 */
public final class MobDexDemo {

    /**
     * Read once at class load, so setting the property later has no effect.
     */
    private static final boolean ENABLED = Boolean.getBoolean("renterix.uidemo");
    /**
     * The index matches the step passed to screen.demo() and names each screenshot file.
     */
    private static final String[] NAMES = {"dex", "cloud", "teams", "activity"};
    private static int ticks;

    private MobDexDemo() {}

    /** Última pantalla vista y cuántos ticks lleva abierta. */
    private static String lastScreen = "";
    private static int idle;

    public static void preWorld(Minecraft mc) {
        // Only runs before a world is joined.
        if (!ENABLED || mc.f_91074_ != null) return;
        String name = mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getName();
        // The counter restarts on every screen change, so each screen gets its own delay.
        if (!name.equals(lastScreen)) {
            lastScreen = name;
            idle = 0;
            GottaCatchemall.LOG.info("[uidemo] pantalla: {}", name);
        }
        // En el menú principal, a los 60 ticks se carga el mundo "demo".
        if (mc.f_91080_ instanceof TitleScreen title) {
            // The equality check fires once, so the world is loaded only one time per visit to the
            // title screen.
            if (++idle == 60)
                mc.m_231466_().m_233133_(title, "demo");
            return;
        }
        // En cualquier otra pantalla, a los 40 ticks se pulsa el primer botón
        // activo que sirva para avanzar.
        if (mc.f_91080_ != null && ++idle == 40) {
            for (GuiEventListener child : mc.f_91080_.m_6702_()) {
                if (child instanceof Button b
                        && b.f_93623_
                        && b.m_6035_().getString().toLowerCase(Locale.ROOT)
                                .matches(".*(proceed|continue|yes|ok|load|cargar|continuar|s\u00ed).*")) {
                    GottaCatchemall.LOG.info("[uidemo] pulsando \u00ab{}\u00bb",
                            b.m_6035_().getString());
                    b.m_5691_();
                    return;
                }
            }
        }
    }

    public static void clientTick(Minecraft mc) {
        if (!ENABLED || mc.f_91074_ == null) return;
        // The Mob Dex opens at tick 120, and captures start at 160, which leaves 40 ticks for the
        // sync reply.
        if (++ticks == 120) { MobDexClient.open(); return; }
        if (ticks < 160 || !(mc.f_91080_ instanceof MobDexScreen screen)) {
            // If the Mob Dex screen never shows, the game quits after 600 ticks.
            if (ticks > 600) mc.m_91395_(); // red de seguridad
            return;
        }

        // Each page gets 60 ticks: switch at 0, team order at 10 (page 2 only), select at 25,
        // screenshot at 50. Four pages end at tick 400.
        int t = ticks - 160;
        int step = t / 60;
        int phase = t % 60;
        if (step >= NAMES.length) {
            GottaCatchemall.LOG.info("[uidemo] capturas hechas, cerrando");
            mc.m_91395_();
            return;
        }
        if (phase == 0) screen.demo(step);     // cambia de página
        if (phase == 25) screen.demoSelect();  // abre una ficha (si la hay)
        // En la página de equipos se pide crear un equipo antes de la captura.
        if (step == 2 && phase == 10) {
            CompoundTag order = MobDexClient.msg("team");
            order.m_128359_("Action", "create");
            order.m_128359_("Name", "Cueva");
            MobDexClient.order(order);
        }
        if (phase == 50) {
            String name = "mobdex_" + NAMES[step] + "_gui"
                    + mc.f_91066_.m_231928_().m_231551_() + ".png";
            Screenshot.m_92295_(mc.f_91069_, name, mc.m_91385_(),
                    msg -> GottaCatchemall.LOG.info("[uidemo] {}", msg.getString()));
        }
    }
}
