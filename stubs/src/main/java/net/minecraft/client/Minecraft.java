// Stand-in for Minecraft 1.20.1's Minecraft (the client), written from this project's call sites (not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

// One client with a fixed virtual window of 854x480 pixels; the GUI is that size divided by the GUI scale.
public class Minecraft {
    public static final boolean f_91002_ = false;
    public static final int STAND_IN_WIDTH = 854;
    public static final int STAND_IN_HEIGHT = 480;
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_ = new Options();
    public File f_91069_ = new File(System.getProperty("standin.gameDir", "."));
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Gui f_91065_;
    public final ParticleEngine f_91061_ = new ParticleEngine();

    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderTarget mainTarget = new MainTarget(STAND_IN_WIDTH, STAND_IN_HEIGHT);
    private ResourceManager resourceManager = ResourceManager.classpath("assets");
    private GuiGraphics lastFrame;
    private boolean running = true;
    private String requestedLevel;

    private Minecraft() {
        instance = this;
        this.entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());
        this.f_91065_ = new Gui(this);
    }

    // getInstance
    public static synchronized Minecraft m_91087_() {
        if (instance == null) new Minecraft();
        return instance;
    }

    public TextureManager m_91097_() { return textureManager; }
    public ResourceManager m_91098_() { return resourceManager; }
    public SoundManager m_91106_() { return soundManager; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public RenderTarget m_91385_() { return mainTarget; }

    // setScreen: the old screen is removed, the new one initialised at the window size.
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (old != null && old != screen) old.m_7861_();
        this.f_91080_ = screen;
        if (screen != null) screen.init(this, standInGuiWidth(), standInGuiHeight());
    }

    // Stand-in: the GUI scale in use. As the game's window, the option's value, capped where the GUI would
    // be smaller than 320x240.
    public int standInGuiScale() {
        int scale = 1, set = f_91066_.m_231928_().m_231551_();
        while (scale != set && STAND_IN_WIDTH / (scale + 1) >= 320 && STAND_IN_HEIGHT / (scale + 1) >= 240) scale++;
        return scale;
    }

    // Stand-in: the window's size in GUI pixels.
    public int standInGuiWidth() { return standInScaled(STAND_IN_WIDTH, standInGuiScale()); }
    public int standInGuiHeight() { return standInScaled(STAND_IN_HEIGHT, standInGuiScale()); }

    // Stand-in: a length in pixels as GUI pixels at a scale, rounded up as the game's window rounds it.
    public static int standInScaled(int pixels, int scale) { return -Math.floorDiv(-pixels, scale); }

    // stop
    public void m_91395_() {
        running = false;
    }

    // createWorldOpenFlows
    public WorldOpenFlows m_231466_() {
        return new WorldOpenFlows(this);
    }

    // ---- stand-in hooks for the host ----

    public boolean isRunning() { return running; }

    public void setLevel(ClientLevel level) { this.f_91073_ = level; }

    public void setPlayer(LocalPlayer player) { this.f_91074_ = player; }

    public void setResourceManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }

    public void requestLevel(String levelId) { this.requestedLevel = levelId; }

    // Name of the world a screen asked to load, or null.
    public String requestedLevel() { return requestedLevel; }

    // Ticks the open screen.
    public void tickScreen() {
        if (f_91080_ != null) f_91080_.m_86600_();
    }

    // One client tick of what the client owns: the inventory key, the screen and the particles.
    public void clientTick() {
        while (f_91066_.keyInventory.m_90859_()) {
            if (f_91080_ == null && f_91074_ != null) m_91152_(new InventoryScreen(f_91074_));
        }
        tickScreen();
        f_91061_.tick();
    }

    // Paints the open screen (and nothing else) into the main target and keeps the frame.
    public GuiGraphics renderFrame(int mouseX, int mouseY, float partialTick) {
        return renderFrame(mouseX, mouseY, partialTick, g -> { });
    }

    // Paints a frame's GUI into the main target and keeps it: the HUD (when in a world), then the open screen over it.
    public GuiGraphics renderFrame(int mouseX, int mouseY, float partialTick, Consumer<GuiGraphics> hud) {
        RenderTarget.standInBind(0);
        GuiGraphics g = new GuiGraphics(this, null);
        g.standInClear(0xFF000000);
        if (f_91073_ != null) hud.accept(g);
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280262_();
        lastFrame = g;
        return g;
    }

    // The last frame painted by renderFrame, or null.
    public GuiGraphics lastFrame() { return lastFrame; }
}
