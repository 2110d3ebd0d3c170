// Stand-in for Minecraft's LivingEntity: health, absorption, attributes, timed effects, damage and death with drops.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final CombatTracker combatTracker = new CombatTracker(this);
    private float health, absorption;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (var a : List.of(Attributes.MAX_HEALTH, Attributes.KNOCKBACK_RESISTANCE, Attributes.MOVEMENT_SPEED, Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS))
            attributes.put(a.value(), new AttributeInstance(a.value()));
        type.attributes.forEach((a, base) -> attributes.computeIfAbsent(a, AttributeInstance::new).setBaseValue(base));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute.value()); }
    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.clamp(h, 0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }
    public boolean isAlive() { return health > 0; }

    /**
     * Always empty here, whatever the entity holds; Minecraft returns the item equipped in that
     * hand.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }
    public CombatTracker getCombatTracker() { return combatTracker; }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }

    public boolean addEffect(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance old = effects.get(effect);
        if (old != null && (old.getAmplifier() > instance.getAmplifier()
                || old.getAmplifier() == instance.getAmplifier() && old.getDuration() >= instance.getDuration())) return false;
        effects.put(effect, instance);
        effect.addAttributeModifiers(this, instance.getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = effects.remove(effect.value());
        if (old != null) effect.value().removeAttributeModifiers(this);
        return old != null;
    }

    public boolean removeAllEffects() {
        effects.keySet().forEach(e -> e.removeAttributeModifiers(this));
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) return false;
        var event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        combatTracker.recordDamage(source);
        // Only absorption soaks up damage here: unlike Minecraft, armour, toughness, enchantments
        // and resistance never lower the amount, and no invulnerability window after a hit blocks
        // repeated hits.
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        setHealth(health - (amount - absorbed));
        if (health <= 0) die(source);
        return true;
    }

    public void die(DamageSource source) {
        combatTracker.recordDamage(source);
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        health = 0;
        List<ItemEntity> drops = new ArrayList<>();
        // Only what dropEquipment adds is dropped; unlike Minecraft, no loot table or experience
        // drop is rolled on death.
        dropEquipment(drops);
        var event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, source.getEntity() instanceof Player));
        if (!event.isCanceled()) drops.forEach(level()::addFreshEntity);
    }

    protected void dropEquipment(List<ItemEntity> drops) {}

    @Override public void tick() {
        super.tick();
        var it = effects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance e = it.next();
            if (!e.tick()) { it.remove(); e.getEffect().value().removeAttributeModifiers(this); }
        }
    }
}
