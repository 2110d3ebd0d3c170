/*
 * Serves the server side of an in-game settings editor. Clients send request packets that either
 * ask for the current values or submit a patch, and every answer is a snapshot packet carrying all
 * values, a revision string, whether the receiver may edit, a status and the echoed nonce. A patch
 * must pass the permission check, match the revision the client last saw, fit size limits and
 * parse option by option before anything changes. Only then are the staged values set, both config
 * specs saved, game rules and life displays refreshed, and every online player sent an "updated"
 * snapshot.
 */
package dev.pridaza.limitedlifes.config;

import dev.pridaza.limitedlifes.LimitedLifes;
import dev.pridaza.limitedlifes.forge.ForgeConfig;
import dev.pridaza.limitedlifes.game.LifeDisplayService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.network.PacketDistributor;

public final class WorldConfigService {

    /**
     * Server tick of each player's latest request, used to drop requests under 4 ticks apart; an
     * entry stays until logout removes it.
     */
    private static final Map<UUID, Long> LAST_REQUEST = new HashMap<>();

    /**
     * True only while {@link #apply} writes the new values.
     */
    public static boolean applying;

    private WorldConfigService() {}

    /**
     * Permission level 2 or higher, or the owner of a singleplayer world, may edit.
     */
    public static boolean canEdit(ServerPlayer player) {
        return player.hasPermissions(2)
                || player.getServer().isSingleplayerOwner(player.getGameProfile());
    }

    public static void open(ServerPlayer player) {
        reply(player, true, "", "");
    }

    /**
     * The tick is stored even when a request is dropped, so spacing is measured from the previous
     * request rather than the last accepted one: requests at ticks 10, 12 and 14 keep only the
     * first. Actions other than 0 and 1 are ignored.
     */
    public static void request(ServerPlayer player, ConfigPackets.Request packet) {
        long now = player.getServer().getTickCount();
        Long previous = LAST_REQUEST.put(player.getUUID(), now);
        if (previous != null && now - previous < 4) {
            // Requests arriving too quickly are dropped; an apply still gets a "busy" answer.
            if (packet.action() == 1) {
                reply(player, false, "busy", packet.nonce());
            }
            return;
        }
        if (packet.action() == 0) {
            open(player);
        } else if (packet.action() == 1) {
            reply(player, false, apply(player, packet.revision(), packet.patch()), packet.nonce());
        }
    }

    /**
     * Returns a status of "denied", "conflict", "invalid", "lives_range", "save_failed" or
     * "saved". A "conflict" means the settings changed after the client took the snapshot whose
     * revision it sent back.
     */
    public static String apply(ServerPlayer player, String revision, CompoundTag patch) {
        if (!canEdit(player)) {
            return "denied";
        }
        CompoundTag current = ConfigCatalog.snapshot(false);
        if (!ConfigCatalog.revision(current).equals(revision)) {
            return "conflict";
        }
        // A patch may hold no more keys than there are options, and its text form is capped at
        // 32768 characters.
        if (patch.size() > ConfigCatalog.OPTIONS.size() || patch.toString().length() > 32768) {
            return "invalid";
        }
        // Nothing is committed while parsing; every value is validated before any is set.
        CompoundTag merged = current.copy();
        Map<ConfigCatalog.Option, Object> staged = new LinkedHashMap<>();
        try {
            for (String key : patch.getAllKeys()) {
                ConfigCatalog.Option option = ConfigCatalog.OPTIONS.get(key);
                if (option == null || !patch.contains(key, Tag.TAG_STRING)) {
                    return "invalid";
                }
                Object value = option.parse(patch.getString(key));
                staged.put(option, value);
                merged.putString(key, ConfigCatalog.encode(value));
            }
            // Runs only when the patch touches a lives key, but compares merged values: setting
            // just L_MAX_LIVES to 3 while starting lives stay at 5 gives "lives_range".
            if (patch.contains("L_STARTING_LIVES") || patch.contains("L_MAX_LIVES")) {
                if (Integer.parseInt(merged.getString("L_STARTING_LIVES"))
                        > Integer.parseInt(merged.getString("L_MAX_LIVES"))) {
                    return "lives_range";
                }
            }
            // Thresholds must be strictly ascending.
            if (patch.getAllKeys().stream().anyMatch(key -> key.startsWith("C_THRESHOLD_"))) {
                // Compares C_THRESHOLD_0 through C_THRESHOLD_4 pairwise; 0.1, 0.2, 0.2 fails at
                // tier 2 because equal neighbours are rejected. Unparseable numbers reach the
                // catch and give "invalid".
                for (int tier = 1; tier < 5; tier++) {
                    double lower = Double.parseDouble(merged.getString("C_THRESHOLD_" + (tier - 1)));
                    double higher = Double.parseDouble(merged.getString("C_THRESHOLD_" + tier));
                    if (higher <= lower) {
                        return "invalid";
                    }
                }
            }
        } catch (RuntimeException exception) {
            return "invalid";
        }
        // An empty patch reports "saved" without refreshing or broadcasting.
        if (staged.isEmpty()) {
            return "saved";
        }
        applying = true;
        try {
            staged.forEach(ConfigCatalog.Option::set);
            LifeConfig.SPEC.save();
            ForgeConfig.SPEC.save();
        } catch (RuntimeException exception) {
            // Restore every option to the values taken before the change.
            ConfigCatalog.OPTIONS.forEach((key, option) -> option.set(option.parseTrusted(current.getString(key))));
            try {
                LifeConfig.SPEC.save();
                ForgeConfig.SPEC.save();
            } catch (RuntimeException restoreFailure) {
                exception.addSuppressed(restoreFailure);
            }
            LimitedLifes.LOGGER.error("Could not save world settings; restored previous values", exception);
            return "save_failed";
        } finally {
            applying = false;
        }
        // Runs only after a successful save. The editing player gets the broadcast "updated"
        // snapshot before request sends their own reply carrying the nonce.
        refresh(player.getServer());
        broadcast(player.getServer());
        return "saved";
    }

    /**
     * Immediate respawn follows SKIP_DEATH_SCREEN; vanilla death messages show only when deaths
     * are announced and custom messages are off. Life displays are then resynced for online
     * players.
     */
    public static void refresh(MinecraftServer server) {
        server.getGameRules().getRule(GameRules.RULE_DO_IMMEDIATE_RESPAWN)
                .set(LifeConfig.SKIP_DEATH_SCREEN.get(), server);
        server.getGameRules().getRule(GameRules.RULE_SHOWDEATHMESSAGES)
                .set(!LifeConfig.CUSTOM_DEATH_MESSAGES.get() && LifeConfig.ANNOUNCE_DEATHS.get(), server);
        LifeDisplayService.syncAllOnline(server);
    }

    public static void broadcast(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            reply(player, false, "updated", "");
        }
    }

    /**
     * Builds a fresh snapshot per call, so the revision sent is the one the client must return
     * with its next patch; edit rights are checked per recipient.
     */
    public static void reply(ServerPlayer player, boolean authoritative, String status, String nonce) {
        CompoundTag snapshot = ConfigCatalog.snapshot(false);
        PacketDistributor.sendToPlayer(player, new ConfigPackets.Snapshot(
                snapshot,
                ConfigCatalog.revision(snapshot),
                canEdit(player),
                authoritative,
                status,
                nonce));
    }

    public static void logout(UUID player) {
        LAST_REQUEST.remove(player);
    }
}
