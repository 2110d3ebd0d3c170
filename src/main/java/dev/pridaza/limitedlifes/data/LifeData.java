/*
 * Keeps per-player life state for the world as saved data in the overworld's data storage, keyed
 * by player UUID. Game code fetches the instance with get(server), then changes a PlayerState
 * through the methods that record deaths, revive, reset or set lives, and each change calls
 * setDirty so that save writes it out. load rebuilds the map, skips entries whose key is not a
 * UUID, forces zero-life players to eliminated and marks data from older versions dirty. An
 * offline revival sets pendingRevival, which stays set until acknowledgeRevival or another
 * state-setting method clears it.
 */
package dev.pridaza.limitedlifes.data;

import dev.pridaza.limitedlifes.LimitedLifes;
import dev.pridaza.limitedlifes.config.LifeConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.saveddata.SavedData;

public final class LifeData extends SavedData {
    private static final String DATA_NAME = "modular_lives_players";
    /** Schema revision written to the saved data. */
    public static final int DATA_VERSION = 1;
    /**
     * Builds empty data when nothing is stored yet, otherwise reads it through load.
     */
    private static final Factory<LifeData> FACTORY = new Factory<>(LifeData::new, LifeData::load);

    /**
     * No method here removes entries, so every player ever recorded stays in the map.
     */
    private final Map<UUID, PlayerState> players = new HashMap<>();

    /** Eliminated players not already queued for revival, sorted by last known name. */
    public Map<UUID, PlayerState> eliminatedPlayers() {
        // The LinkedHashMap keeps the sorted order; the returned map cannot be modified, but its
        // values are the live PlayerState objects.
        Map<UUID, PlayerState> result = new LinkedHashMap<>();
        players.entrySet().stream()
                .filter(entry -> entry.getValue().eliminated && !entry.getValue().pendingRevival)
                .sorted(Comparator.comparing(entry -> entry.getValue().lastName))
                .forEach(entry -> result.put(entry.getKey(), entry.getValue()));
        return Collections.unmodifiableMap(result);
    }

    /**
     * Returns false unless the player is eliminated, has no lives and has no revival pending
     * already. Lives are clamped to 1..MAX_LIVES: 10 with MAX_LIVES 5 gives 5, and 0 gives 1.
     * pendingRevival then keeps the player out of eliminatedPlayers.
     */
    public boolean reviveOffline(UUID uuid, int lives) {
        PlayerState state = players.get(uuid);
        if (state == null || !state.eliminated || state.lives > 0 || state.pendingRevival) {
            return false;
        }
        state.lives = Math.max(1, Math.min(lives, LifeConfig.MAX_LIVES.get()));
        state.eliminated = false;
        state.pendingRevival = true;
        state.resurrections++;
        setDirty();
        return true;
    }

    /**
     * Uses getOrCreate, so a player without a record gets a fresh one.
     */
    public void acknowledgeRevival(ServerPlayer player) {
        getOrCreate(player).pendingRevival = false;
        setDirty();
    }

    /**
     * computeIfAbsent reads the stored data or creates it through FACTORY.
     */
    public static LifeData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /**
     * Refreshes the stored name, marking dirty only when it changed. A new record starts with
     * STARTING_LIVES capped at MAX_LIVES: 5 and 3 gives 3.
     */
    public PlayerState getOrCreate(ServerPlayer player) {
        PlayerState state = players.get(player.getUUID());
        if (state != null) {
            if (!Objects.equals(state.lastName, player.getGameProfile().getName())) {
                setDirty();
            }
            state.lastName = player.getGameProfile().getName();
            return state;
        }
        state = new PlayerState(player.getGameProfile().getName(), Math.min(LifeConfig.STARTING_LIVES.get(), LifeConfig.MAX_LIVES.get()), 0, false);
        players.put(player.getUUID(), state);
        setDirty();
        return state;
    }

    public Optional<PlayerState> get(UUID uuid) {
        return Optional.ofNullable(players.get(uuid));
    }

    /**
     * A missing record is created from the arguments, so its lives already equal the new count and
     * the warning below never fires for it. Negative counts are stored as 0, zero lives force
     * elimination, and any pending revival is cleared.
     */
    public void setLives(UUID uuid, String lastName, int lives, boolean eliminated) {
        PlayerState state = players.computeIfAbsent(uuid, key -> new PlayerState(lastName, lives, 0, eliminated));
        state.lastName = lastName;
        // The last-life warning is raised only when dropping from more than one life to exactly
        // one.
        if (state.lives > 1 && lives == 1) {
            state.lastLifeWarning = true;
        }
        state.lives = Math.max(0, lives);
        state.eliminated = eliminated || state.lives <= 0;
        state.pendingRevival = false;
        setDirty();
    }

    /**
     * Stores lives as the new count and always increments deaths. Elimination is set at zero lives
     * but never cleared here.
     */
    public void recordDeath(ServerPlayer player, int lives) {
        PlayerState state = getOrCreate(player);
        // Remember which game mode the player returns to; spectators keep the previous one.
        if (player.gameMode.getGameModeForPlayer() == GameType.ADVENTURE) {
            state.returnMode = "adventure";
        } else if (!player.isSpectator()) {
            state.returnMode = "survival";
        }
        state.deaths++;
        if (state.lives > 1 && lives == 1) {
            state.lastLifeWarning = true;
        }
        state.lives = Math.max(0, lives);
        if (state.lives <= 0) {
            state.eliminated = true;
        }
        state.lastName = player.getGameProfile().getName();
        setDirty();
    }

    /**
     * Clamps like reviveOffline but checks no eligibility, and clears pendingRevival instead of
     * setting it.
     */
    public void revive(ServerPlayer player, int lives) {
        PlayerState state = getOrCreate(player);
        state.lives = Math.max(1, Math.min(lives, LifeConfig.MAX_LIVES.get()));
        state.eliminated = false;
        state.resurrections++;
        state.pendingRevival = false;
        state.lastName = player.getGameProfile().getName();
        setDirty();
    }

    /**
     * Restores starting lives and clears resurrections and flags; deaths and returnMode are kept.
     */
    public void reset(ServerPlayer player) {
        PlayerState state = getOrCreate(player);
        state.lives = Math.min(LifeConfig.STARTING_LIVES.get(), LifeConfig.MAX_LIVES.get());
        state.resurrections = 0;
        state.eliminated = false;
        state.pendingRevival = false;
        state.lastLifeWarning = false;
        state.lastName = player.getGameProfile().getName();
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("dataVersion", DATA_VERSION);
        CompoundTag list = new CompoundTag();
        for (Map.Entry<UUID, PlayerState> entry : players.entrySet()) {
            PlayerState state = entry.getValue();
            CompoundTag stateTag = new CompoundTag();
            stateTag.putString("LastName", state.lastName == null ? "" : state.lastName);
            stateTag.putInt("Lives", state.lives);
            stateTag.putInt("Resurrections", state.resurrections);
            stateTag.putBoolean("Eliminated", state.eliminated);
            stateTag.putBoolean("PendingRevival", state.pendingRevival);
            stateTag.putBoolean("LastLifeWarning", state.lastLifeWarning);
            stateTag.putString("ReturnMode", state.returnMode);
            stateTag.putInt("Deaths", state.deaths);
            list.put(entry.getKey().toString(), stateTag);
        }
        tag.put("Players", list);
        return tag;
    }

    /**
     * Negative counts read as 0, and any returnMode other than "adventure" becomes "survival". A
     * key that UUID.fromString rejects throws IllegalArgumentException, and that entry is skipped.
     */
    private static LifeData load(CompoundTag tag, HolderLookup.Provider registries) {
        LifeData data = new LifeData();
        CompoundTag list = tag.getCompound("Players");
        for (String key : list.getAllKeys()) {
            try {
                UUID uuid = UUID.fromString(key);
                CompoundTag stateTag = list.getCompound(key);
                PlayerState state = new PlayerState(
                        stateTag.getString("LastName"),
                        Math.max(0, stateTag.getInt("Lives")),
                        Math.max(0, stateTag.getInt("Resurrections")),
                        stateTag.getBoolean("Eliminated"));
                if (state.lives <= 0) {
                    state.eliminated = true;
                }
                // A pending revival means lives were already granted, so it is dropped for an
                // eliminated record.
                state.pendingRevival = stateTag.getBoolean("PendingRevival") && !state.eliminated;
                state.lastLifeWarning = stateTag.getBoolean("LastLifeWarning");
                state.returnMode = stateTag.getString("ReturnMode").equals("adventure") ? "adventure" : "survival";
                state.deaths = Math.max(0, stateTag.getInt("Deaths"));
                data.players.put(uuid, state);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Data written before versioning carries no number and reads as 0; mark it dirty so the
        // current layout is saved.
        int loaded = tag.getInt("dataVersion");
        if (loaded < DATA_VERSION) {
            data.setDirty();
            LimitedLifes.LOGGER.info("Migrated Limited Lifes saved data {} -> {} ({} players preserved)",
                    loaded, DATA_VERSION, data.players.size());
        }
        return data;
    }

    /**
     * The constructor is private, so only LifeData creates these, and only LifeData changes their
     * fields.
     */
    public static final class PlayerState {
        private String lastName;
        private int lives;
        private int resurrections;
        private boolean eliminated;
        private boolean pendingRevival;
        private boolean lastLifeWarning;
        private String returnMode = "survival";
        private int deaths;

        public boolean pendingRevival() { return pendingRevival; }
        public String returnMode() { return returnMode; }
        public int deaths() { return deaths; }

        /**
         * Reports the warning once and clears it; this does not mark the data dirty, so the
         * cleared flag is written only when another change does.
         */
        public boolean takeLastLifeWarning() {
            boolean value = lastLifeWarning;
            lastLifeWarning = false;
            return value;
        }

        private PlayerState(String lastName, int lives, int resurrections, boolean eliminated) {
            this.lastName = lastName;
            this.lives = lives;
            this.resurrections = resurrections;
            this.eliminated = eliminated;
        }

        public String lastName() { return lastName; }
        public int lives() { return lives; }
        public int resurrections() { return resurrections; }
        public boolean eliminated() { return eliminated; }
    }
}
