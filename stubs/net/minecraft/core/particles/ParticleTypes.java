// Stand-in for Minecraft's ParticleTypes: the particle types the mod spawns, registered as minecraft:<name>.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    /**
     * Unlike vanilla, where ParticleType is abstract and carries codecs, these types hold no data.
     */
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());
    public static final SimpleParticleType ENCHANT = register("enchant", new SimpleParticleType());
    public static final SimpleParticleType SOUL = register("soul", new SimpleParticleType());
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType());
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying", new SimpleParticleType());

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }
}
