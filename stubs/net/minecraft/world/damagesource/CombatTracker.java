// Stand-in for Minecraft's CombatTracker: remembers the latest damage source to word the death message.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    private final LivingEntity mob;
    private DamageSource last;

    public CombatTracker(LivingEntity mob) { this.mob = mob; }

    public void recordDamage(DamageSource source) { last = source; }

    public Component getDeathMessage() {
        return last == null ? Component.translatable("death.attack.generic", mob.getDisplayName()) : last.getLocalizedDeathMessage(mob);
    }
}
