// Stand-in for Minecraft's SimpleSoundInstance: a sound with volume and pitch, as played by the client.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound, volume, pitch); }
}
