// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, registered as minecraft:<name>.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only nine sounds are registered here, while vanilla's SoundEvents registers far more.
 */
public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime").value();
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate").value();
    public static final SoundEvent BEACON_AMBIENT = register("block.beacon.ambient").value();
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("block.enchantment_table.use").value();
    public static final SoundEvent END_PORTAL_SPAWN = register("block.end_portal.spawn").value();
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = register("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = register("block.note_block.bell");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup").value();
    public static final SoundEvent TOTEM_USE = register("item.totem.use").value();

    private static Holder.Reference<SoundEvent> register(String name) {
        var id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
