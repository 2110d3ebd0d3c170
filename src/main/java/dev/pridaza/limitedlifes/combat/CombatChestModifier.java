/*
 * Adds at most one combat heart to chest loot tables. The codec is registered as combat_chests
 * through the deferred register, and the modifier it decodes only carries its loot conditions.
 * During a roll, doApply filters the loot context and maps the table id to a tier with tier(). It
 * then draws from the chest probability row for that tier through CombatLoot.roll.
 */
package dev.pridaza.limitedlifes.combat;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class CombatChestModifier extends LootModifier {
    public static final MapCodec<CombatChestModifier> CODEC = RecordCodecBuilder.mapCodec(i -> codecStart(i).apply(i, CombatChestModifier::new));
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> REGISTRY = DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "limited_lifes");

    static {
        // Runs once when the class is initialised, so the entry joins the register before that
        // register is attached to an event bus; the supplier hands back the shared CODEC instance.
        REGISTRY.register("combat_chests", () -> CODEC);
    }

    public CombatChestModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    /**
     * Entries are checked in config order, and the first whose fragment (text before the last '=')
     * occurs anywhere in id wins, clamped to 0..5. For example,
     * "minecraft:chests/bastion_treasure" skips ancient_city, matches bastion and gives 3. Entries
     * with no '=' or a leading '=' are skipped, a bad number falls through to the next entry, and
     * a fragment that trims to empty matches every id.
     */
    public static int tier(String id) {
        for (String entry : CombatConfig.CHEST_RULES.get().split(",")) {
            int separator = entry.lastIndexOf('=');
            if (separator <= 0) continue;
            try {
                if (id.contains(entry.substring(0, separator).trim()))
                    return Math.clamp(Integer.parseInt(entry.substring(separator + 1).trim()), 0, 5);
            } catch (NumberFormatException ignored) {
            }
        }
        // No match gives tier 0, whose default chest row still has a small crimson chance.
        return 0;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // Contexts carrying a damage source or block state are left untouched, which keeps mob
        // kills and block breaks out of this path.
        if (!CombatConfig.enabled() || !CombatConfig.CHEST_LOOT.get() || context.hasParam(LootContextParams.DAMAGE_SOURCE) || context.hasParam(LootContextParams.BLOCK_STATE))
            return loot;
        ResourceLocation table = context.getQueriedLootTableId();
        // Only tables whose path contains "chests/" qualify, e.g. "chests/simple_dungeon"; a
        // context with no table id is skipped.
        if (table == null || !table.getPath().contains("chests/")) return loot;
        // The full id, namespace included, is matched against the rules; the fixed 1.0 multiplier
        // leaves only the Brutal preset factor to scale the odds.
        var heart = CombatLoot.roll(context.getRandom(), tier(table.toString()), true, 1.0);
        if (!heart.isEmpty()) loot.add(heart);
        return loot;
    }
}
