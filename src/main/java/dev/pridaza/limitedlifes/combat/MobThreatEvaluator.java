/*
 * Scores a living entity's threat from its attributes and maps the score to one of six tiers using
 * five configured thresholds. evaluate reads clamped attribute values through attr and checks four
 * boss or elite signals: vanilla boss types, a visible server boss bar found by reflection and
 * cached per class in BARS, and configured boss and elite tags. It multiplies the attribute
 * factors into a score, then raises it to a threshold floor for boss or elite signals. The
 * returned Threat record carries the inputs, the score, the tier and a reason string.
 */
package dev.pridaza.limitedlifes.combat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;

/** Deterministic threat evaluation. Tags can promote; nothing can demote. */
public final class MobThreatEvaluator {
  /**
   * evaluate indexes values() with a number from 0 to 5, so the order of these constants is the
   * tier order.
   */
  public enum Tier { NORMAL, DANGEROUS, ELITE, MINIBOSS, BOSS, EXTREME }

  public record Threat(String id, double health, double armor, double toughness, double damage,
      double speed, double knockback, boolean boss, String reason, double score, Tier tier) {}

  /**
   * Returns the fallback when the mob has no such attribute or its value is NaN or infinite;
   * otherwise clamps to 0..1e9, so no factor in the score formula can go negative.
   */
  private static double attr(LivingEntity mob, Holder<Attribute> attribute, double fallback) {
    double value = mob.getAttribute(attribute) == null ? fallback : mob.getAttributeValue(attribute);
    return Double.isFinite(value) ? Math.clamp(value, 0D, 1_000_000_000D) : fallback;
  }

  /**
   * An entry matches only if it parses as a resource location, and then either the entity type is
   * in that entity-type tag or the entity carries the same trimmed string as a scoreboard tag;
   * entries that fail to parse are skipped for both checks.
   */
  public static boolean tagged(LivingEntity mob, String csv) {
    for (String raw : csv.split(",")) {
      String tag = raw.trim();
      ResourceLocation location = ResourceLocation.tryParse(tag);
      if (location != null && (mob.getType().is(TagKey.create(Registries.ENTITY_TYPE, location))
          || mob.getTags().contains(tag))) return true;
    }
    return false;
  }

  // Per-class cache of non-static fields holding server boss bars.
  private static final ClassValue<List<Field>> BARS = new ClassValue<>() {
    // Walks from the runtime class up to, but not including, LivingEntity, keeping instance fields
    // whose declared type is ServerBossEvent or a subtype and that could be made accessible;
    // ClassValue computes this once per class, and List.copyOf makes the cached list unmodifiable.
    @Override protected List<Field> computeValue(Class<?> type) {
      List<Field> fields = new ArrayList<>();
      for (Class<?> c = type; c != null && c != LivingEntity.class; c = c.getSuperclass())
        for (Field field : c.getDeclaredFields())
          if (!Modifier.isStatic(field.getModifiers())
              && ServerBossEvent.class.isAssignableFrom(field.getType()) && field.trySetAccessible())
            fields.add(field);
      return List.copyOf(fields);
    }
  };

  /**
   * True when any cached field currently holds a visible bar; reflective or runtime failures give
   * false instead of propagating.
   */
  private static boolean bossBar(LivingEntity mob) {
    try {
      for (Field field : BARS.get(mob.getClass()))
        if (field.get(mob) instanceof ServerBossEvent bar && bar.isVisible()) return true;
    } catch (ReflectiveOperationException | RuntimeException ignored) {}
    return false;
  }

  public static Threat evaluate(LivingEntity mob) {
    double health = attr(mob, Attributes.MAX_HEALTH, 20D), armor = attr(mob, Attributes.ARMOR, 0D),
        toughness = attr(mob, Attributes.ARMOR_TOUGHNESS, 0D), damage = attr(mob, Attributes.ATTACK_DAMAGE, 2D),
        speed = attr(mob, Attributes.MOVEMENT_SPEED, 0.23D),
        kb = attr(mob, Attributes.KNOCKBACK_RESISTANCE, 0D);
    // Worked example for the score below: 20 health, 2 armor, 0 toughness, 3 damage, 0.23 speed
    // and 0 knockback resistance give 1 × 1.1 × 1.25 × 1 × 1 = 1.375, and knockback resistance
    // above 1 adds nothing more.
    boolean vanillaBoss = mob instanceof EnderDragon || mob instanceof WitherBoss, bar = bossBar(mob),
        bossTag = tagged(mob, CombatConfig.BOSS_TAGS.get()), eliteTag = tagged(mob, CombatConfig.ELITE_TAGS.get());
    // Health scales sublinearly; speed above the default adds modestly to the score.
    double score = Math.sqrt(health / 20D) * (1 + armor / 20D + toughness / 16D) * (0.5 + damage / 4D)
        * (1 + Math.max(0, speed - 0.23D) * 2D) * (1 + Math.min(kb, 1D) * 0.25D);
    // A boss signal floors the score at THRESHOLDS[3], which the loop below turns into at least
    // BOSS; the elite floor at THRESHOLDS[1] gives at least ELITE.
    if (vanillaBoss || bossTag || bar) score = Math.max(score, CombatConfig.THRESHOLDS[3].get());
    if (eliteTag) score = Math.max(score, CombatConfig.THRESHOLDS[1].get());
    // The tier is one more than the highest index whose threshold the score meets, or 0 (NORMAL)
    // if none, so a score meeting THRESHOLDS[2] but not [3] or [4] becomes ELITE.
    int tier = 0; for (int i = 0; i < 5; i++) if (score >= CombatConfig.THRESHOLDS[i].get()) tier = i + 1;
    ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
    // The reason follows a fixed priority: vanilla boss, then boss bar, then boss tag, then elite
    // tag, then plain attributes; the boss flag is set for the first three only.
    return new Threat(type.toString(), health, armor, toughness, damage, speed, kb,
        vanillaBoss || bossTag || bar, vanillaBoss ? "vanilla_boss_bar" : bar ? "server_boss_bar"
        : bossTag ? "boss_tag" : eliteTag ? "elite_tag" : "attributes", score, Tier.values()[tier]);
  }
  private MobThreatEvaluator() {}
}
