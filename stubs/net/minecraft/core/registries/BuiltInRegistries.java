// Stand-in for Minecraft's BuiltInRegistries: the game registries, themselves listed in REGISTRY in load order.
package net.minecraft.core.registries;

import java.util.Objects;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, null);
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, null);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, "air");
    /**
     * No default id is given here, so unknown ids yield null; Minecraft's entity type registry
     * falls back to minecraft:pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, null);
    public static final Registry<Item> ITEM = make(Registries.ITEM, "air");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU, null);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null);

    static {
        make(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, null);
    }

    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key, String defaultId) {
        return Registry.register(REGISTRY, key.location(),
                new MappedRegistry<>(key, defaultId == null ? null : ResourceLocation.withDefaultNamespace(defaultId)));
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<?>> key) {
        return (Registry<T>) Objects.requireNonNull(REGISTRY.get(key.location()), "no registry " + key.location());
    }
}
