/*
 * Checks the global loot modifier that adds combat hearts to chest loot. It covers which tables
 * qualify, how a chest table maps to a tier row, the one-heart limit, the contexts that are
 * refused, and the switches that turn it off. Chance rows and the shared reset come from
 * CombatLootTest, and every test resets the combat options afterwards because the config values
 * are shared across the JVM.
 */
package dev.pridaza.limitedlifes.combat;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static dev.pridaza.limitedlifes.combat.CombatLootTest.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.combat.CombatConfig.Activation;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChestLootTest {
    /**
     * Combat loot is switched on explicitly, since every check here assumes it is active.
     */
    @BeforeEach void world() { TestHost.freshWorld(); CombatConfig.ENABLED.set(Activation.ENABLED); }
    @AfterEach void defaults() { reset(); }

    @Test void bastionChestGetsItsHeart() {
        // Row 3 with chance 1 on kind 3 only, so a bastion treasure roll yields exactly one kind-3
        // heart; clearing the row then yields nothing.
        row(CombatConfig.CHEST[3], 0, 0, 0, 1);
        assertEquals(hearts(3), HOST.rollChest("minecraft:chests/bastion_treasure").toString());
        row(CombatConfig.CHEST[3]);
        assertEquals(List.of(), HOST.rollChest("minecraft:chests/bastion_treasure"));
    }

    @Test void onlyChestTablesWhenEnabled() {
        // Every chest row gets chance 1 for kinds 0 and 1, yet a roll must still add only one
        // heart.
        for (var row : CombatConfig.CHEST) row(row, 1, 1);
        assertEquals(1, HOST.rollChest("minecraft:chests/simple_dungeon").size(), "at most one heart");
        // Entity and fishing tables are not chest tables, so they get nothing even with all rows
        // set.
        assertEquals(List.of(), HOST.rollChest("minecraft:entities/zombie"));
        assertEquals(List.of(), HOST.rollChest("minecraft:gameplay/fishing/treasure"));
        var modifier = new CombatChestModifier(new LootItemCondition[0]);
        var chest = ResourceLocation.parse("minecraft:chests/simple_dungeon");
        // A context carrying a damage source or a block state makes the modifier add nothing, even
        // for a chest table; fixed(0) makes every draw succeed, so the empty result comes from the
        // context alone.
        for (var param : List.of(LootContextParams.DAMAGE_SOURCE, LootContextParams.BLOCK_STATE))
            assertEquals(List.of(), modifier.apply(new ObjectArrayList<>(), new LootContext(chest, fixed(0),
                    Map.of(param, param == LootContextParams.BLOCK_STATE ? Blocks.CRYING_OBSIDIAN.defaultBlockState() : new DamageSource("generic", null)))), param.toString());
        // With neither parameter present, the same chest context gets one heart.
        assertEquals(1, modifier.apply(new ObjectArrayList<>(), new LootContext(chest, fixed(0), Map.of())).size());
        CombatConfig.CHEST_LOOT.set(false);
        // Chest loot off and combat loot disabled each stop chest hearts on their own.
        assertEquals(List.of(), HOST.rollChest("minecraft:chests/simple_dungeon"), "structure loot off");
        CombatConfig.CHEST_LOOT.set(true);
        CombatConfig.ENABLED.set(Activation.DISABLED);
        assertEquals(List.of(), HOST.rollChest("minecraft:chests/simple_dungeon"), "disabled");
    }

    @Test void chestRulesParse() {
        // Built-in tiers by table name; an unlisted village chest gets tier 0.
        assertEquals(List.of(3, 4, 3, 1, 2, 0), List.of("minecraft:chests/bastion_treasure", "minecraft:chests/end_city_treasure", "dungeons:chests/boss_bastion",
                "minecraft:chests/simple_dungeon", "minecraft:chests/ancient_city", "minecraft:chests/village/village_armorer").stream().map(CombatChestModifier::tier).toList());
        // The expected tiers show how the rule string parses: spaces trimmed, entries without a
        // name, an '=' or a number ignored, the last '=' splitting the key so "a=b" gets 2, values
        // limited to 0 to 5, and the first valid rule for a name kept.
        CombatConfig.CHEST_RULES.set(" ruin = 9 ,=4,tower,crypt=x,a=b=2,deep=-3,ruin=1,crypt=3,deep=4,tower=1");
        assertEquals(List.of(5, 1, 3, 2, 0), List.of("mod:chests/ruin", "mod:chests/tower", "mod:chests/crypt", "mod:chests/a=b", "mod:chests/deep").stream().map(CombatChestModifier::tier).toList());
        // A table given tier 5 by the rules draws from row 5 and yields its only kind, kind 5.
        row(CombatConfig.CHEST[5], 0, 0, 0, 0, 0, 1);
        assertEquals(hearts(5), HOST.rollChest("mod:chests/ruin").toString());
    }
}
