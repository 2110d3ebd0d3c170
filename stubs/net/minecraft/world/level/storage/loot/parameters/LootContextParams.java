// Stand-in for Minecraft's LootContextParams: the loot parameters a chest or a kill supplies.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.block.state.BlockState;

public final class LootContextParams {
    public static final LootContextParam<DamageSource> DAMAGE_SOURCE = create("damage_source");
    public static final LootContextParam<BlockState> BLOCK_STATE = create("block_state");

    private LootContextParams() {}

    private static <T> LootContextParam<T> create(String id) { return new LootContextParam<>(ResourceLocation.withDefaultNamespace(id)); }
}
