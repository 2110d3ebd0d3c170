// Stand-in for NeoForge's NeoForgeRegistries: NeoForge's own registries, listed in BuiltInRegistries.REGISTRY.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

/**
 * Only the global loot modifier serializers registry and its key exist in this stub, while
 * NeoForge's class holds several more of its own registries.
 */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<MapCodec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "global_loot_modifier_serializers"));
    }

    public static final Registry<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            BuiltInRegistries.registry(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
}
