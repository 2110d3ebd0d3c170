// Stand-in for Minecraft's Mob: a living entity that remembers why it was spawned.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public abstract class Mob extends LivingEntity {
    private MobSpawnType spawnType;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public MobSpawnType getSpawnType() { return spawnType; }

    public void finalizeSpawn(MobSpawnType reason) {
        spawnType = reason;
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(this, reason));
    }
}
