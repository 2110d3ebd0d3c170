/*
 * Registers the mod's sound events under limited_lifes; PLAYER_DEATH is the event
 * DeathSoundService plays. createVariableRangeEvent gives the sound a hearing range that follows
 * its volume rather than a fixed one.
 */
package dev.pridaza.limitedlifes.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "limited_lifes");

    /** Death notification sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> PLAYER_DEATH = SOUND_EVENTS.register("player_death",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("limited_lifes", "player_death")));
}
