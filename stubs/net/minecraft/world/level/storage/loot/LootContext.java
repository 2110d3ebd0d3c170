// Stand-in for Minecraft's LootContext: the table being rolled, its random source and the given parameters.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final ResourceLocation queriedLootTableId;
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;

    public LootContext(ResourceLocation queriedLootTableId, RandomSource random, Map<LootContextParam<?>, Object> params) {
        this.queriedLootTableId = queriedLootTableId; this.random = random; this.params = Map.copyOf(params);
    }

    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    public RandomSource getRandom() { return random; }
    public boolean hasParam(LootContextParam<?> param) { return params.containsKey(param); }
}
