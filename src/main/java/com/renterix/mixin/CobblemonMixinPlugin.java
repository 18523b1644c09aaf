/*
 * Decides whether the mixins of its configuration are applied by checking whether the probe
 * class's bytecode can be found. onLoad runs that check once and stores the result, which
 * shouldApplyMixin returns for every target and mixin alike.
 */
package com.renterix.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Cobblemon es OPCIONAL. Este plugin detecta en runtime si Cobblemon está
 * instalado y, si no lo está, desactiva los mixins de esta configuración.
 */
public class CobblemonMixinPlugin implements IMixinConfigPlugin {

    /**
     * Looked up by name only; finding this class stands for the whole optional mod being
     * installed.
     */
    private static final String PROBE = "com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity";

    private boolean cobblemonPresent;

    @Override
    public void onLoad(String mixinPackage) {
        // shouldApplyMixin only reads this stored flag and never repeats the lookup.
        cobblemonPresent = detect();
        if (cobblemonPresent)
            System.out.println("[GottaCatchemall] Cobblemon detectado: Mixin de captura activado.");
        else
            System.out.println("[GottaCatchemall] Cobblemon no detectado: modo standalone, sus Mixins quedan desactivados.");
    }

    private static boolean detect() {
        try {
            // Consulta el bytecode de la clase sin cargarla.
            MixinService.getService().getBytecodeProvider().getClassNode(PROBE);
            return true;
        } catch (Throwable ignored) {
            // Any failure of the lookup, checked or unchecked, counts as absent, so the mixins are
            // turned off instead of the game failing to start.
            return false;
        }
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return cobblemonPresent;
    }

    @Override public String getRefMapperConfig() { return null; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
