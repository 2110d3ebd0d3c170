package dev.pridaza.limitedlifes.sound;

import dev.pridaza.limitedlifes.config.LifeConfig;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/** Global alert played to every player when a player dies. When skip-death-screen is
 *  on, the dead player is left out of the broadcast and the sound is kept pending for
 *  them until playPendingFor is called. */
public final class DeathSoundService {

    private DeathSoundService() {}

    /**
     * Concurrent set, keyed by UUID. An entry stays until playPendingFor is called for that
     * player.
     */
    private static final Set<UUID> PENDING_SELF_PLAYBACK = ConcurrentHashMap.newKeySet();

    /** Plays the death sound to connected players. No-op if the global sound is off. */
    public static void broadcastDeath(MinecraftServer server, ServerPlayer dead) {
        if (!LifeConfig.GLOBAL_DEATH_SOUND.get()) return;
        boolean skipSelf = LifeConfig.SKIP_DEATH_SCREEN.get();
        if (skipSelf) {
            // Marked pending before the broadcast. Repeated deaths before playback leave a single
            // entry.
            PENDING_SELF_PLAYBACK.add(dead.getUUID());
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (skipSelf && player.getUUID().equals(dead.getUUID())) {
                continue;
            }
            playTo(player);
        }
    }

    /** Plays the sound the player missed while skipping the death screen (no-op if
     *  there's nothing pending, or the global sound is off). */
    public static void playPendingFor(ServerPlayer player) {
        if (!LifeConfig.GLOBAL_DEATH_SOUND.get()) {
            // The entry is cleared even when the sound is off, so turning the sound back on does
            // not replay an old death.
            PENDING_SELF_PLAYBACK.remove(player.getUUID());
            return;
        }
        // remove is true only if an entry existed, so each pending sound plays at most once.
        if (PENDING_SELF_PLAYBACK.remove(player.getUUID())) {
            playTo(player);
        }
    }

    /** Plays the sound once to every connected player and returns how many heard it;
     *  returns 0 without playing if the global sound is off. */
    public static int testAll(MinecraftServer server) {
        if (!LifeConfig.GLOBAL_DEATH_SOUND.get()) {
            return 0;
        }
        int count = 0;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            playTo(player);
            count++;
        }
        return count;
    }

    /**
     * Sent only to this player, on the MASTER channel, so only the master volume slider affects
     * it.
     */
    public static void playTo(ServerPlayer player) {
        // The config holds a Double. It is unboxed first, then narrowed to float.
        float volume = (float) (double) LifeConfig.DEATH_SOUND_VOLUME.get();
        float pitch = (float) (double) LifeConfig.DEATH_SOUND_PITCH.get();
        player.playNotifySound(ModSounds.PLAYER_DEATH.get(), SoundSource.MASTER, volume, pitch);
    }
}
