/*
 * Rolls combat hearts from mob kills and holds the shared roll used for chest loot. spawned()
 * flags mobs from artificial spawn types. drops() evaluates the killed mob's threat and rolls a
 * heart with a spawn multiplier that lowers the odds for flagged or tagged mobs. chances() builds
 * the scaled per-heart probabilities, and roll() turns one random number into at most one heart.
 */
package dev.pridaza.limitedlifes.combat;

import dev.pridaza.limitedlifes.LimitedLifes;
import dev.pridaza.limitedlifes.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public final class CombatLoot {
    /**
     * The flag goes into the entity's persistent data, so a spawner-made mob keeps reduced odds
     * after a save and reload.
     */
    @SubscribeEvent public void spawned(FinalizeSpawnEvent event) { if (reduced(event.getSpawnType().name())) event.getEntity().getPersistentData().putBoolean("limited_lifes:artificial_spawn", true); }

    private static boolean reduced(String type) {
        // The substring test covers every spawn type name containing SPAWNER; the other types must
        // match exactly.
        return type.contains("SPAWNER") || type.equals("SPAWN_EGG") || type.equals("DISPENSER") || type.equals("COMMAND") || type.equals("MOB_SUMMONED");
    }

    public static double spawnMultiplier(Mob mob) {
        // Mobs in an artificial tag never drop hearts.
        if (MobThreatEvaluator.tagged(mob, CombatConfig.ARTIFICIAL_TAGS.get())) return 0.0;
        String type = mob.getSpawnType() == null ? "" : mob.getSpawnType().name();
        // Flagged mobs or reduced spawn types use spawnerDropMultiplier (0.10 by default).
        return mob.getPersistentData().getBoolean("limited_lifes:artificial_spawn") || reduced(type) ? CombatConfig.SPAWNER.get() : 1.0;
    }

    public static double[] chances(int tier, boolean chest, double multiplier) {
        double[] out = new double[6]; double sum = 0;
        // Out-of-range tiers are clamped, so any int picks a valid row.
        for (int i = 0; i < 6; i++) {out[i] = (chest ? CombatConfig.CHEST : CombatConfig.MOB)[Math.clamp(tier, 0, 5)][i].get(); sum += out[i];}
        // Normalise only when the configured chances add up to more than 1
        for (int i = 0; i < 6; i++) out[i] = out[i] / Math.max(1, sum) * Math.clamp(multiplier * CombatConfig.multiplier(), 0.0, 1.0);
        return out;
    }

    public static ItemStack roll(RandomSource random, int tier, boolean chest, double multiplier) {
        // A single draw is walked through the cumulative chances: with only crimson at .015, a
        // draw of .01 gives crimson, and any draw at or above the total gives nothing.
        double value = random.nextDouble();
        double[] chances = chances(tier, chest, multiplier);
        for (int i = 0; i < 6; i++) {
            value -= chances[i];
            if (value < 0) return new ItemStack(ModItems.COMBAT_HEARTS.get(i).get());
        }
        return ItemStack.EMPTY;
    }

    /**
     * Lowest priority makes this run after other drop handlers at higher priorities.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void drops(LivingDropsEvent event) {
        // Only kills by real server players outside creative and spectator mode count.
        if (!CombatConfig.enabled() || !CombatConfig.MOB_DROPS.get() || !(event.getEntity() instanceof Mob mob) || mob.level().isClientSide
                || !(event.getSource().getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer || player.isCreative() || player.isSpectator()) return;
        var threat = MobThreatEvaluator.evaluate(mob);
        // Mobs that are not enemies drop only at threat tier ordinal 2 or higher, or when marked
        // as a boss.
        if (!(mob instanceof Enemy) && threat.tier().ordinal() < 2 && !threat.boss()) return;
        // With threat scaling off, every kill uses the tier-0 mob row.
        int tier = CombatConfig.THREAT.get() ? threat.tier().ordinal() : 0;
        var stack = roll(mob.getRandom(), tier, false, spawnMultiplier(mob));
        if (!stack.isEmpty()) event.getDrops().add(new ItemEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(), stack));
        if (CombatConfig.DEBUG.get()) LimitedLifes.LOGGER.info("Combat loot {} score={} tier={} drop={}", threat.id(), threat.score(), threat.tier(), stack);
    }
}
