// Stand-in for NeoForge's PlayerEvent and its login, logout, respawn and game-mode events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
    /**
     * getEntity returns LivingEntity here, while NeoForge's PlayerEvent returns Player.
     */
    protected PlayerEvent(Player player) { super(player); }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        private final boolean endConquered;

        public PlayerRespawnEvent(Player player, boolean endConquered) { super(player); this.endConquered = endConquered; }

        public boolean isEndConquered() { return endConquered; }
    }

    public static class PlayerChangeGameModeEvent extends PlayerEvent implements ICancellableEvent {
        private final GameType currentGameMode, newGameMode;

        public PlayerChangeGameModeEvent(Player player, GameType currentGameMode, GameType newGameMode) {
            super(player); this.currentGameMode = currentGameMode; this.newGameMode = newGameMode;
        }

        public GameType getCurrentGameMode() { return currentGameMode; }

        /**
         * This stub has no setNewGameMode, unlike NeoForge, so listeners cannot change the target
         * mode.
         */
        public GameType getNewGameMode() { return newGameMode; }
    }
}
