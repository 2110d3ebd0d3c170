// Stand-in for Minecraft's ServerPlayer: a joined player with game mode, permissions, received messages and sounds, and its open menu.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public final List<Component> chat = new ArrayList<>(), actionBar = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); this.server = server; }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public boolean hasPermissions(int level) { return server.getProfilePermissions(getGameProfile()) >= level; }

    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    public boolean setGameMode(GameType mode) {
        GameType current = gameMode.getGameModeForPlayer();
        if (current == mode || NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, current, mode)).isCanceled()) return false;
        gameMode.set(mode);
        // Only invulnerable and instabuild follow the new mode here, while vanilla also updates
        // mayfly, flying and mayBuild and tells the client.
        Abilities a = getAbilities();
        a.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.instabuild = mode == GameType.CREATIVE;
        return true;
    }

    /**
     * Messages only collect in the chat list, where vanilla sends them to the player's client.
     */
    public void sendSystemMessage(Component message) { chat.add(message); }
    public void displayClientMessage(Component message, boolean actionBarLine) { (actionBarLine ? actionBar : chat).add(message); }
    /**
     * Only the sound is recorded here, and source, volume and pitch are ignored, while vanilla
     * sends a sound packet to the player.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        var data = new RegistryFriendlyByteBuf();
        extraData.accept(data);
        // A null menu is stored as is and an id is still returned, where vanilla returns
        // OptionalInt.empty() instead.
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        Minecraft mc = Minecraft.getInstance();
        if (isClientOwn(mc)) openOnClient(mc, containerMenu.getType(), provider.getDisplayName(), data);
        return OptionalInt.of(containerCounter);
    }

    // The open-screen packet: the client builds its side of the menu from the extra data through the menu type's factory.
    private <T extends AbstractContainerMenu> void openOnClient(Minecraft mc, MenuType<T> type, Component title, RegistryFriendlyByteBuf data) {
        mc.openMenu(type, type.create(containerCounter, mc.player.getInventory(), data), title);
    }

    private boolean isClientOwn(Minecraft mc) { return mc.player != null && mc.player.getUUID().equals(getUUID()); }

    // Closing on the server also closes the client's screen, as the close packet does.
    @Override public void closeContainer() {
        boolean open = containerMenu != inventoryMenu;
        doCloseContainer();
        Minecraft mc = Minecraft.getInstance();
        if (open && isClientOwn(mc)) { mc.player.containerMenu = mc.player.inventoryMenu; mc.setScreen(null); }
    }

    // The server's side of a close the client asked for.
    public void doCloseContainer() { super.closeContainer(); }

    @Override public void die(DamageSource source) {
        super.die(source);
        if (!isAlive() && server.getGameRules().getBoolean(GameRules.RULE_SHOWDEATHMESSAGES))
            for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(getCombatTracker().getDeathMessage());
        // With doImmediateRespawn the client skips the death screen and sends its respawn request, handled on the next tick.
        if (!isAlive() && server.getGameRules().getBoolean(GameRules.RULE_DO_IMMEDIATE_RESPAWN)) server.execute(() -> server.getPlayerList().respawn(this));
    }

    @Override public void tick() {
        super.tick();
        if (!containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
        // The slot packets: the client's copy of the inventory follows the server's.
        Minecraft mc = Minecraft.getInstance();
        if (isClientOwn(mc)) for (int i = 0; i < getInventory().getContainerSize(); i++) mc.player.getInventory().setItem(i, getInventory().getItem(i).copy());
    }
}
