// Stand-in host (not Minecraft): keyboard, mouse and screen input on the client, and a text dump of what it shows.
package host.game;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * {@code key NAME} (press and release), {@code hold NAME}, {@code release NAME} (a key mapping by its
 * name, e.g. key.renterix.belt or just belt; only a bound one), {@code bind NAME CODE} (bind it to a key code), {@code scroll DELTA}, {@code mouse X Y}, {@code click X Y [BUTTON]} or {@code click LABEL} (the
 * middle of the widget with that label),
 * {@code shift on|off}, {@code close}, {@code screen} (dump of the open screen), {@code hud} (dump of the
 * in-game overlays), {@code png FILE} (the last painted frame), {@code invclick SLOT [shift]} (a click on
 * the player's own inventory menu, slot numbers as that menu has them: 9-35 main, 36-44 hotbar),
 * {@code type TEXT} (the characters of TEXT typed into the open screen, as key presses would send them).
 */
final class ClientInput {
    private final java.util.function.Supplier<ServerPlayer> players;
    private final Queue<Runnable> toServer;
    private final List<ResourceLocation> overlayOrder;
    private final Map<ResourceLocation, IGuiOverlay> overlays;
    private final List<KeyMapping> released = new ArrayList<>();
    private double mouseX, mouseY;
    private GuiGraphics lastFrame;

    ClientInput(java.util.function.Supplier<ServerPlayer> players, Queue<Runnable> toServer, List<ResourceLocation> overlayOrder,
                Map<ResourceLocation, IGuiOverlay> overlays) {
        this.players = players;
        this.toServer = toServer;
        this.overlayOrder = overlayOrder;
        this.overlays = overlays;
        AbstractContainerScreen.standInClickSink = (menu, slot, button, type) -> toServer.add(() -> {
            AbstractContainerMenu open = player().f_36096_;
            // The server ignores a click on a menu that is no longer valid, as the game does.
            if (open.f_38840_ == menu.f_38840_ && open.m_6875_(player())) open.m_150399_(slot, button, type, player());
        });
    }

    private ServerPlayer player() {
        return players.get();
    }

    boolean handle(String[] w) throws IOException {
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        switch (w[0]) {
            case "key" -> {
                KeyMapping k = bound(w[1]);
                if (k != null) {
                    k.setDown(true);
                    released.add(k);
                }
            }
            case "hold" -> {
                KeyMapping k = bound(w[1]);
                if (k != null) k.setDown(true);
            }
            case "bind" -> bind(key(w[1]), Integer.parseInt(w[2]));
            case "release" -> key(w[1]).setDown(false);
            case "scroll" -> scroll(Double.parseDouble(w[1]));
            case "mouse" -> {
                mouseX = Double.parseDouble(w[1]);
                mouseY = Double.parseDouble(w[2]);
                if (screen != null) screen.mouseMoved(mouseX, mouseY);
            }
            case "click" -> {
                int button = 0;
                if (w[1].matches("-?[\\d.]+")) {
                    mouseX = Double.parseDouble(w[1]);
                    mouseY = Double.parseDouble(w[2]);
                    button = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                } else if (!aimAt(screen, String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length)))) return true;
                if (screen == null) Actions.say("no screen is open");
                else {
                    screen.m_6375_(mouseX, mouseY, button);
                    screen.mouseReleased(mouseX, mouseY, button);
                }
            }
            case "type" -> {
                if (screen == null) Actions.say("no screen is open");
                else for (char c : String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length)).toCharArray())
                    screen.charTyped(c, 0);
            }
            case "shift" -> Screen.standInShift = w.length < 2 || w[1].equals("on");
            case "close" -> {
                if (screen != null) screen.m_7379_();
            }
            case "screen" -> dumpScreen(mc);
            case "hud" -> dumpHud(mc);
            case "png" -> {
                if (lastFrame == null) Actions.say("nothing painted yet (screen or hud first)");
                else {
                    Screenshot.writePng(lastFrame.standInImage(), new File(w[1]));
                    Actions.say("wrote " + w[1]);
                }
            }
            case "invclick" -> {
                int slot = Integer.parseInt(w[1]);
                ClickType type = w.length > 2 && w[2].equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP;
                toServer.add(() -> player().f_36095_.m_150399_(slot, 0, type, player()));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Points the mouse at the middle of the open screen's visible widget with this label; false (and says so) if none. */
    private boolean aimAt(Screen screen, String label) {
        for (Renderable r : screen == null ? List.<Renderable>of() : screen.standInRenderables()) {
            if (r instanceof AbstractWidget wd && wd.visible && wd.m_6035_().getString().equals(label)) {
                mouseX = wd.m_252754_() + wd.m_5711_() / 2.0;
                mouseY = wd.m_252907_() + wd.getHeight() / 2.0;
                return true;
            }
        }
        Actions.say("no widget \"" + label + "\"");
        return false;
    }

    /** A menu the server opened: the client builds its own from the menu type and shows its screen. */
    void openMenu(AbstractContainerMenu serverMenu, Component title) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        AbstractContainerMenu menu = serverMenu.m_6772_().m_39985_(serverMenu.f_38840_, local.m_150109_());
        local.f_36096_ = menu;
        if (MenuScreens.standInOpen(menu, local.m_150109_(), title) == null) Actions.say("no screen for " + title.getString());
    }

    /** The client's open menu follows the server's; a screen closed on the client closes the server's menu. */
    void syncMenu() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        AbstractContainerMenu server = player().f_36096_;
        AbstractContainerMenu client = local.f_36096_;
        if (client != local.f_36095_ && !(mc.f_91080_ instanceof AbstractContainerScreen<?>)) {
            local.f_36096_ = local.f_36095_;
            if (server != player().f_36095_) player().m_6915_();
            return;
        }
        if (server == player().f_36095_ && client != local.f_36095_) {
            // The server closed its menu (the close packet): the client closes the screen too.
            mc.m_91152_(null);
            local.f_36096_ = local.f_36095_;
            return;
        }
        if (server == player().f_36095_ || client.f_38840_ != server.f_38840_) return;
        for (int i = 0; i < server.f_38839_.size() && i < client.f_38839_.size(); i++)
            client.f_38839_.get(i).m_5852_(server.f_38839_.get(i).m_7993_().m_41777_());
        client.m_142503_(server.m_142621_().m_41777_());
    }

    /** Keys pressed with {@code key} come back up after the tick that saw them. */
    void afterTick() {
        released.forEach(k -> k.setDown(false));
        released.clear();
        // The game draws the HUD and the open screen every frame (drawing is what finds the hovered slot); here once
        // a tick.
        lastFrame = Minecraft.m_91087_().renderFrame((int) mouseX, (int) mouseY, 0.0F, this::paintHud);
    }

    private static KeyMapping key(String name) {
        for (String n : new String[] {name, "key.renterix." + name, "key." + name}) {
            KeyMapping k = KeyMapping.byName(n);
            if (k != null) return k;
        }
        throw new IllegalArgumentException("no key mapping " + name);
    }

    /** The mapping, if a key is bound to it (an unbound one can't be pressed); else null, said. */
    private static KeyMapping bound(String name) {
        KeyMapping k = key(name);
        if (k.standInKey() != -1) return k;
        Actions.say(k.getName() + " is not bound (bind " + name + " CODE)");
        return null;
    }

    private static Path options() {
        return FMLPaths.GAMEDIR.get().resolve("options.txt");
    }

    /**
     * Bindings are kept in the game dir's options.txt, one {@code key_NAME:CODE} a line, as the game keeps them; a
     * {@code guiScale:N} line sets the GUI scale.
     */
    void loadBindings() throws IOException {
        if (!Files.exists(options())) return;
        for (String line : Files.readAllLines(options())) {
            if (line.startsWith("guiScale:")) Minecraft.m_91087_().f_91066_.m_231928_().set(Integer.parseInt(line.substring(9)));
            int colon = line.lastIndexOf(':');
            KeyMapping k = line.startsWith("key_") && colon > 0 ? KeyMapping.byName(line.substring(4, colon)) : null;
            if (k != null) k.standInBind(Integer.parseInt(line.substring(colon + 1)));
        }
    }

    /** Controls: binds the mapping to a key code (GLFW, e.g. 77 for M) and saves the bindings. */
    private static void bind(KeyMapping k, int code) throws IOException {
        k.standInBind(code);
        List<String> lines = new ArrayList<>(List.of("guiScale:" + Minecraft.m_91087_().f_91066_.m_231928_().m_231551_()));
        for (KeyMapping m : KeyMapping.all().values()) lines.add("key_" + m.getName() + ":" + m.standInKey());
        Files.write(options(), lines);
        Actions.say(k.getName() + " bound to " + code);
    }

    private void scroll(double delta) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_6050_(mouseX, mouseY, delta);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, mouseX, mouseY))) return;
        int slot = Math.floorMod(player().m_150109_().f_35977_ - (int) Math.signum(delta), 9);
        toServer.add(() -> player().m_150109_().f_35977_ = slot);
        mc.f_91074_.m_150109_().f_35977_ = slot;
    }

    private void dumpScreen(Minecraft mc) {
        Screen screen = mc.f_91080_;
        if (screen == null) {
            Actions.say("no screen is open");
            return;
        }
        lastFrame = mc.renderFrame((int) mouseX, (int) mouseY, 0.0F);
        Actions.say("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        for (Renderable r : screen.standInRenderables()) {
            if (r instanceof AbstractWidget wd)
                Actions.say("  widget " + wd.getClass().getSimpleName() + " \"" + wd.m_6035_().getString() + "\" at "
                        + wd.m_252754_() + "," + wd.m_252907_() + " " + wd.m_5711_() + "x" + wd.getHeight()
                        + (wd.f_93623_ ? "" : " inactive"));
        }
        dumpDrawn(lastFrame);
    }

    private void dumpHud(Minecraft mc) {
        GuiGraphics g = new GuiGraphics(mc, null);
        g.standInClear(0xFF000000);
        paintHud(g);
        g.m_280262_();
        lastFrame = g;
        dumpDrawn(g);
    }

    /** The in-game overlays, in their registered order. */
    private void paintHud(GuiGraphics g) {
        ForgeGui gui = new ForgeGui(Minecraft.m_91087_());
        for (ResourceLocation id : overlayOrder) {
            IGuiOverlay o = overlays.get(id);
            if (o != null) o.render(gui, g, 0.0F, Minecraft.m_91087_().standInGuiWidth(), Minecraft.m_91087_().standInGuiHeight());
        }
    }

    private static void dumpDrawn(GuiGraphics g) {
        g.drawnStrings().forEach(t -> Actions.say(String.format("  text \"%s\" at %d,%d", t.text(), t.x(), t.y())));
        g.drawnItems().forEach(t -> Actions.say(String.format("  item %s x%d at %d,%d%s", t.name(), t.count(), t.x(), t.y(),
                t.bar() < 0 ? "" : " bar " + t.bar() + "/13")));
        g.drawnImages().forEach(t -> Actions.say(String.format("  image %s at %d,%d %dx%d", t.texture(), t.x(), t.y(), t.w(), t.h())));
        g.drawnEntities().forEach(t -> Actions.say(String.format("  entity %s at %d,%d scale %d", t.name(), t.x(), t.y(), t.scale())));
    }
}
