// Stand-in for NeoForge's FinalizeSpawnEvent: a mob is being spawned for the given reason.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

public class FinalizeSpawnEvent extends LivingEvent {
    private final MobSpawnType spawnType;

    public FinalizeSpawnEvent(Mob mob, MobSpawnType spawnType) { super(mob); this.spawnType = spawnType; }

    public MobSpawnType getSpawnType() { return spawnType; }
}
