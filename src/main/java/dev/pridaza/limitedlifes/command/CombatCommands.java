/*
 * Adds three operator-only branches under the given root. testheart applies each of the six combat
 * hearts to the calling player. reload re-reads the world config files. debug threat casts a
 * 32-block ray from the player's eyes, evaluates the first living entity hit, and reports its
 * threat figures together with the drop chance of each heart.
 */
package dev.pridaza.limitedlifes.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.pridaza.limitedlifes.combat.CombatConfig;
import dev.pridaza.limitedlifes.combat.CombatHeartItem;
import dev.pridaza.limitedlifes.combat.CombatLoot;
import dev.pridaza.limitedlifes.combat.MobThreatEvaluator;
import dev.pridaza.limitedlifes.config.WorldConfigFiles;
import dev.pridaza.limitedlifes.item.ModItems;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

/** Combat subcommands attached to the main command tree. */
public final class CombatCommands {
  /**
   * Must be called on the root builder before it is registered with the dispatcher, as
   * LifeCommands does.
   */
  public static void add(LiteralArgumentBuilder<CommandSourceStack> root) {
    var testheart=Commands.literal("testheart").requires(s->s.hasPermission(2));
    // The loop variable is copied into index so each lambda keeps its own value; literal NAMES[i]
    // applies the heart at COMBAT_HEARTS position i.
    for(int i=0;i<6;i++){int index=i; testheart.then(Commands.literal(CombatHeartItem.NAMES[i]).executes(c->{
      ModItems.COMBAT_HEARTS.get(index).get().apply(c.getSource().getPlayerOrException()); return 1;}));}
    root.then(testheart);
    root.then(Commands.literal("reload").requires(s->s.hasPermission(2)).executes(c->{
      WorldConfigFiles.reload(c.getSource().getServer());
      c.getSource().sendSuccess(()->Component.translatable("combat.limited_lifes.reloaded"),true); return 1; }));
    root.then(Commands.literal("debug").requires(s->s.hasPermission(2)).then(Commands.literal("threat").executes(c->{
      var player=c.getSource().getPlayerOrException();
      // end is the point 32 blocks ahead along the player's current view direction.
      Vec3 eye=player.getEyePosition(), end=eye.add(player.getViewVector(1).scale(32));
      // The block clip shortens the ray to the first colliding block, so entities behind walls are
      // not picked; the entity search box is swept along the ray and grown by 1, the filter
      // excludes the caller, and 32*32 is the squared range limit.
      var hit=ProjectileUtil.getEntityHitResult(player,eye,player.level().clip(new ClipContext(eye,end,
          ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,player)).getLocation(),
          player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1),
          e -> e instanceof LivingEntity && e!=player,32*32D);
      if(hit==null){c.getSource().sendFailure(Component.translatable("combat.limited_lifes.no_target"));return 0;}
      LivingEntity target=(LivingEntity)hit.getEntity(); var t=MobThreatEvaluator.evaluate(target);
      // Living entities that are not a Mob use a spawn multiplier of 0.
      double spawn = target instanceof Mob mob ? CombatLoot.spawnMultiplier(mob) : 0D;
      // When threat scaling is turned off in the config, chances are computed as for tier 0
      // (NORMAL).
      double[] chances = CombatLoot.chances(CombatConfig.THREAT.get() ? t.tier().ordinal() : 0, false, spawn);
      // Zero the chances when drops would not apply to this target.
      if (!CombatConfig.enabled() || !CombatConfig.MOB_DROPS.get()
          || (!(target instanceof Enemy) && t.tier().ordinal() < 2 && !t.boss())) Arrays.fill(chances, 0D);
      // Locale.ROOT keeps a dot as the decimal separator: a chance of 0.0125 prints as "1.250%".
      String[] rates=new String[6];
      for(int i=0;i<rates.length;i++) rates[i]=CombatHeartItem.NAMES[i]+"="+String.format(Locale.ROOT,"%.3f%%",chances[i]*100D);
      c.getSource().sendSuccess(()->Component.translatable("combat.limited_lifes.debug",t.id(),t.health(),t.armor(),
          t.toughness(),t.damage(),t.speed(),t.knockback(),t.boss(),t.reason(),
          String.format(Locale.ROOT,"%.2f",t.score()),t.tier().name(),String.join(", ",rates)),false); return 1;})));
  }
  private CombatCommands(){}
}
