package com.renterix.client;

import com.renterix.GottaCatchemall;
import com.renterix.config.CaptureConfig;
import com.renterix.item.CapturedMobItem;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Genera y cachea retratos del mob capturado para dibujarlos sobre el icono de los
 * {@link CapturedMobItem} en la GUI.
 *
 * <p>Las solicitudes se encolan al dibujar y se generan en lotes acotados en {@link #tick()}: el
 * modelo se renderiza en un FBO fuera de pantalla y se registra como textura dinámica. El caché se
 * desaloja por uso menos reciente y libera la memoria nativa de las texturas descartadas. Si un
 * retrato no se puede generar se reintenta unas pocas veces; mientras tanto queda el sprite normal.
 */
public final class MobIconCache {

    /** Lado en píxeles del retrato generado. */
    private static final int SIZE = 32;

    /** Lado en píxeles del retrato dibujado en la esquina superior derecha del slot de 16x16. */
    private static final int DRAW = 10;

    /** Máximas entradas en caché. Al superarlo se libera la menos usada (y su textura nativa). */
    private static final int MAX_ENTRIES = 96;

    /** Máximas solicitudes encoladas a la vez. Las demás se descartan y se vuelven a pedir al dibujar. */
    private static final int MAX_PENDING = 64;

    /** Retratos generados por tick (acotado, para que un panel lleno no trabe ningún frame). */
    private static final int PER_TICK = 2;

    /** Intentos de generación antes de dejar permanentemente el sprite. */
    private static final int MAX_ATTEMPTS = 3;

    /** Tiempo antes de volver a intentar una generación fallida. */
    private static final long RETRY_MS = 5_000L;

    /**
     * A failed entry stays cached with a null texture so its attempt count and retry time survive.
     * It still counts toward MAX_ENTRIES.
     */
    private static final class Entry {
        ResourceLocation texture; // null mientras nunca haya producido una imagen válida
        int attempts;
        long retryAt;
    }

    /**
     * Retratos por clave (UUID del mob o id de especie). {@link LinkedHashMap} con orden de acceso:
     * al superar {@code MAX_ENTRIES} se elimina la entrada menos usada y se libera su textura.
     */
    private static final Map<Object, Entry> CACHE = new LinkedHashMap<Object, Entry>(32, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, MobIconCache.Entry> eldest) {
            // This runs after every put, including the re-put in generate, so eviction can happen
            // right after a portrait is made. The texture is released here because the entry is
            // unreachable once removed.
            if (size() <= MAX_ENTRIES) {
                return false;
            }
            release(eldest.getValue());
            return true;
        }
    };

    /** Datos pendientes de generar hasta la próxima pasada de {@link #tick()}, por clave. */
    private static final Map<Object, CompoundTag> PENDING = new LinkedHashMap<>();

    /** FBO compartido, creado al primer uso y reutilizado en cada render. */
    private static TextureTarget target;

    /** Buffers reutilizados en todos los renders para evitar presión del GC. */
    private static MultiBufferSource.BufferSource buffers;

    /**
     * The counter only ever increases, so each portrait gets a fresh id and a released id is never
     * reused.
     */
    private static int counter;

    /** Stack que {@link #drawFromItem} acaba de dibujar, para que {@link #drawOverlay} lo omita. */
    private static ItemStack pendingStack;
    private static int pendingX;
    private static int pendingY;

    private MobIconCache() {
    }

    /**
     * Dibuja el retrato del mob de {@code stack} en {@code (x, y)} y recuerda el stack y la posición
     * para que {@link #drawOverlay} no lo vuelva a pintar.
     */
    public static void drawFromItem(GuiGraphics g, ItemStack stack, int x, int y) {
        if (!(stack.m_41720_() instanceof CapturedMobItem)) {
            return;
        }
        draw(g, stack, x, y);
        pendingStack = stack;
        pendingX = x;
        pendingY = y;
    }

    /**
     * Superposición del slot. Omite el stack que {@link #drawFromItem} ya dibujó en esa posición y
     * dibuja el resto.
     */
    public static void drawOverlay(GuiGraphics g, ItemStack stack, int x, int y) {
        if (!(stack.m_41720_() instanceof CapturedMobItem)) {
            return;
        }
        // This compares the stack by identity plus position. The skip happens once and clears the
        // marker, so a later overlay for the same stack draws normally.
        if (pendingStack == stack && pendingX == x && pendingY == y) {
            pendingStack = null;
            return;
        }
        draw(g, stack, x, y);
    }

    /**
     * Dibuja el retrato de una especie escalado a {@code size} px y oscurecido según
     * {@code brightness}. Comparte caché y cola con {@link #draw}. Devuelve false si aún no está
     * generado (y lo encola) para que el llamador dibuje otra cosa.
     */
    public static boolean drawSpecies(GuiGraphics g, String speciesId, int x, int y, int size, float brightness) {
        if (speciesId == null || speciesId.isEmpty()) {
            return false;
        }
        Entry entry = CACHE.get(speciesId);
        if (entry != null && entry.texture != null) {
            RenderSystem.enableBlend();
            // A brightness of 1 or more leaves the tint untouched. Below that, blue is raised 5%
            // for a slightly cool shade.
            if (brightness < 1F) {
                g.m_280246_(brightness, brightness, brightness * 1.05F, 1F);
            }
            g.m_280411_(entry.texture, x, y, size, size, 0, 0, SIZE, SIZE, SIZE, SIZE);
            if (brightness < 1F) {
                g.m_280246_(1F, 1F, 1F, 1F);
            }
            RenderSystem.disableBlend();
            return true;
        }
        // && binds tighter than ||. A key with no entry is always requested. A failed one is
        // requested only after retryAt and while attempts < 3, so after the third failure it is
        // never asked for again.
        if (entry == null || entry.attempts < MAX_ATTEMPTS && Util.m_137550_() >= entry.retryAt) {
            CompoundTag data = new CompoundTag();
            data.m_128359_("id", speciesId);
            request(speciesId, data);
        }
        return false;
    }

    private static void draw(GuiGraphics g, ItemStack stack, int x, int y) {
        if (!(stack.m_41720_() instanceof CapturedMobItem)) {
            return;
        }
        if (!CaptureConfig.get().mobIconOverlay) {
            return; // solo el sprite normal del ítem
        }
        CompoundTag data = CapturedMobItem.filledEntityData(stack);
        if (data == null) {
            return;
        }
        Object key = keyOf(data);
        Entry entry = CACHE.get(key);
        if (entry != null && entry.texture != null) {
            // Un mob debilitado se dibuja atenuado en gris.
            boolean fainted = CapturedMobItem.isFainted(stack);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 200); // por encima del sprite del ítem
            RenderSystem.enableBlend();
            if (fainted) {
                g.m_280246_(0.45F, 0.45F, 0.48F, 1F);
            }
            // x + 16 - DRAW = x + 6, which puts the 10 px portrait flush with the slot's right
            // edge.
            g.m_280411_(entry.texture, x + 16 - DRAW, y, DRAW, DRAW, 0, 0, SIZE, SIZE, SIZE, SIZE);
            if (fainted) {
                g.m_280246_(1F, 1F, 1F, 1F);
            }
            RenderSystem.disableBlend();
            g.m_280168_().m_85849_();
            return;
        }
        if (entry == null || entry.attempts < MAX_ATTEMPTS && Util.m_137550_() >= entry.retryAt) {
            request(key, data);
        }
    }

    /** Clave por UUID si los datos lo tienen; si no, por id de especie. */
    private static Object keyOf(CompoundTag data) {
        return data.m_128403_("UUID") ? data.m_128342_("UUID") : data.m_128461_("id");
    }

    /** Encola un snapshot para su generación diferida. */
    private static void request(Object key, CompoundTag data) {
        // A dropped request is not remembered. The next draw of the slot asks again, so a full
        // queue only delays a portrait.
        if (PENDING.size() >= MAX_PENDING || PENDING.containsKey(key)) {
            return; // cola llena o ya encolado
        }
        // Copia: el NBT del ítem puede cambiar antes de que se genere el retrato.
        PENDING.put(key, data.m_6426_());
    }

    /**
     * Genera unos pocos retratos pendientes por llamada, para repartir el coste entre ticks.
     * No hace nada sin mundo cargado.
     */
    public static void tick() {
        if (PENDING.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        Iterator<Map.Entry<Object, CompoundTag>> it = PENDING.entrySet().iterator();
        for (int n = 0; n < PER_TICK && it.hasNext(); n++) {
            Map.Entry<Object, CompoundTag> job = it.next();
            // The job is removed before generating so a failing one is not retried on the next
            // tick. Retries wait for retryAt. At 2 per tick a full queue of 64 drains in 32 ticks.
            it.remove();
            generate(mc, job.getKey(), job.getValue());
        }
    }

    private static void generate(Minecraft mc, Object key, CompoundTag data) {
        Entry entry = CACHE.get(key);
        if (entry == null) {
            entry = new Entry();
        }
        ResourceLocation texture = null;
        try {
            texture = renderPortrait(mc, data);
        } catch (Throwable t) {
            // Un fallo al generar no debe romper la GUI; se reintenta más tarde.
            GottaCatchemall.LOG.debug("[{}] No se pudo generar el retrato de '{}': {}", GottaCatchemall.MOD_NAME,
                    data.m_128461_("id"), t.toString());
        }
        // A success keeps the attempt count. A failure pushes the next try 5 s out.
        if (texture != null) {
            entry.texture = texture;
        } else {
            entry.attempts++;
            entry.retryAt = Util.m_137550_() + RETRY_MS;
        }
        CACHE.put(key, entry); // re-insertar → actualiza su posición en el orden de acceso
    }

    /** Renderiza el modelo con {@link MobPreview} en el FBO y lo registra como textura dinámica. */
    private static ResourceLocation renderPortrait(Minecraft mc, CompoundTag data) {
        LivingEntity entity = MobPreview.create(data);
        if (entity == null) {
            return null;
        }
        // Sin nombre personalizado en el retrato.
        entity.m_6593_(null);

        // Created once at SIZE. The transparent clear colour gives every portrait an empty
        // background.
        if (target == null) {
            target = new TextureTarget(SIZE, SIZE, true, Minecraft.f_91002_);
            // Fondo transparente.
            target.m_83931_(0F, 0F, 0F, 0F);
        }
        if (buffers == null) {
            buffers = MultiBufferSource.m_109898_(new BufferBuilder(2048));
        }

        // Guarda el framebuffer y el viewport actuales para restaurarlos al terminar.
        int prevFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);

        // The FBO is bound only after the previous framebuffer and viewport are saved. The finally
        // block restores them even if rendering throws.
        target.m_83954_(Minecraft.f_91002_);
        target.m_83947_(true); // enlaza y ajusta el viewport

        // Proyección ortográfica del tamaño del retrato y modelView desplazada en Z.
        RenderSystem.backupProjectionMatrix();
        // Near 1000 and far 21000, with the model view moved to -11000, put depth 0 in the middle
        // of the range. That leaves 10000 units on either side for the model.
        Matrix4f ortho = new Matrix4f().setOrtho(0F, SIZE, SIZE, 0F, 1000F, 21000F);
        RenderSystem.setProjectionMatrix(ortho, VertexSorting.f_276633_);
        PoseStack modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        modelView.m_166856_();
        modelView.m_252880_(0F, 0F, -11000F);
        RenderSystem.applyModelViewMatrix();

        try {
            GuiGraphics g = new GuiGraphics(mc, buffers);

            // Encuadre: escala entera que hace caber el modelo en el retrato.
            float w = Math.max(0.3F, entity.m_20205_());
            float h = Math.max(0.3F, entity.m_20206_());
            // Worked example with w = 0.6 and h = 1.8: visibleH = 0.9, fit = min(30.6, 39.9),
            // scale = 30, baseY = round(2.56 + 54) = 57. The feet fall below the 32 px frame, so a
            // tall mob shows only its upper part.
            float visibleH = Math.min(h, Math.max(w * 1.25F, 0.9F)); // limita la altura visible de mobs muy altos
            float fit = Math.min(SIZE * 0.86F / visibleH, SIZE * 0.86F / (w * 1.15F));
            // An integer scale keeps model pixels uniform. The floor of 1 makes tiny mobs still
            // render.
            int scale = Math.max(1, (int) fit);
            int baseY = Math.round(SIZE * 0.08F + h * scale);
            MobPreview.renderAt(g, entity, SIZE / 2, baseY, scale, -25F);
            g.m_280262_(); // vacía los buffers pendientes antes de leer el FBO
        } finally {
            // Reactiva las sombras de entidad.
            mc.m_91290_().m_114468_(true);
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, prevFramebuffer);
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        }

        // Copia el color del FBO a una imagen.
        NativeImage image = new NativeImage(SIZE, SIZE, false);
        RenderSystem.bindTexture(target.m_83975_());
        image.m_85045_(0, false);
        image.m_85122_();
        // Contorno oscuro alrededor de la silueta.
        outline(image);

        DynamicTexture texture = new DynamicTexture(image); // la textura se queda con la imagen
        texture.m_117960_(true, false); // filtrado lineal, sin mipmaps
        ResourceLocation id = GottaCatchemall.id("mobicon/" + (counter++));
        mc.m_91097_().m_118495_(id, texture); // registra la textura bajo id
        return id;
    }

    /**
     * Pinta un contorno oscuro de ~2 px alrededor de los píxeles opacos, mediante dos dilataciones
     * 3x3 de la máscara de opacidad.
     */
    private static void outline(NativeImage image) {
        boolean[] solid = new boolean[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // The threshold of 40 out of 255 keeps faint edge pixels out of the mask.
                solid[y * SIZE + x] = (image.m_84985_(x, y) >>> 24) > 40;
            }
        }
        // Two 3x3 dilations give a ring up to 2 px wide, diagonals included. Only pixels outside
        // the original mask are painted. The mask is built before any painting, so painted pixels
        // do not feed back into it.
        boolean[] grown = dilate(dilate(solid));
        int dark = 0xD0101214; // casi negro semitranslúcido (ABGR)
        for (int i = 0; i < solid.length; i++) {
            if (grown[i] && !solid[i]) {
                image.m_84988_(i % SIZE, i / SIZE, dark);
            }
        }
    }

    private static boolean[] dilate(boolean[] in) {
        boolean[] out = new boolean[in.length];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                boolean any = false;
                for (int dy = -1; dy <= 1 && !any; dy++) {
                    for (int dx = -1; dx <= 1 && !any; dx++) {
                        int nx = x + dx, ny = y + dy;
                        // Out-of-bounds neighbours count as empty, so the ring is clipped at the
                        // image border.
                        any = nx >= 0 && ny >= 0 && nx < SIZE && ny < SIZE && in[ny * SIZE + nx];
                    }
                }
                out[y * SIZE + x] = any;
            }
        }
        return out;
    }

    /** Libera la textura dinámica y su memoria nativa. */
    private static void release(Entry entry) {
        // Nulling the texture makes a second release a no-op. Both removeEldestEntry and clear
        // call this.
        if (entry.texture != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(entry.texture);
            entry.texture = null;
        }
    }

    /** Destruye cada textura generada y vacía caché y cola. */
    public static void clear() {
        if (CACHE.isEmpty() && PENDING.isEmpty()) {
            return;
        }
        for (Entry entry : CACHE.values()) {
            release(entry);
        }
        CACHE.clear();
        PENDING.clear();
    }
}
