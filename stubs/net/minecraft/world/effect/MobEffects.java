// Stand-in for Minecraft's MobEffects: the vanilla effects the mod applies, registered under minecraft:<name>.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class MobEffects {
    /**
     * These carry no per-tick behaviour here, unlike vanilla regeneration, poison and wither,
     * which heal or hurt at intervals.
     */
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363));
    public static final Holder<MobEffect> WITHER = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x736156));
    // Absorption grants 4 points per level when it starts and takes what is left when it ends.
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5) {
        @Override public void addAttributeModifiers(LivingEntity e, int amplifier) { e.setAbsorptionAmount(Math.max(e.getAbsorptionAmount(), 4 * (amplifier + 1))); }
        @Override public void removeAttributeModifiers(LivingEntity e) { e.setAbsorptionAmount(0); }
    });

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(Registry.register(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect));
    }
    private MobEffects() {}
}
