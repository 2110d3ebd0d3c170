// Stand-in for Minecraft's PlayerList: the online players, operators, joining, leaving and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }
    public ServerPlayer getPlayerByName(String name) { return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null); }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.level().entities.remove(player);
        players.remove(player);
    }

    // A dead player's respawn request: the same player comes back with a fresh body (full health and food, no fire,
    // no effects), keeping its game mode and data, then PlayerRespawnEvent. Ignored for the living and those who left.
    public ServerPlayer respawn(ServerPlayer player) {
        if (player.isAlive() || !players.contains(player)) return player;
        player.setHealth(player.getMaxHealth());
        player.setAbsorptionAmount(0);
        player.getFoodData().setFoodLevel(20);
        player.clearFire();
        player.fallDistance = 0;
        player.removeAllEffects();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    public void op(GameProfile profile) { ops.add(profile.getId()); }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }
}
