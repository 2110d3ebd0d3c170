// Stand-in for Minecraft's DamageSource: a named cause of damage and the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) { this.msgId = msgId; this.entity = entity; }

    public Entity getEntity() { return entity; }

    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String key = "death.attack." + msgId;
        // Only the plain key is used here, while vanilla may use its .player or .item variants.
        return entity == null ? Component.translatable(key, victim.getDisplayName())
                : Component.translatable(key, victim.getDisplayName(), entity.getDisplayName());
    }
}
