// The stand-in host's driving API: boots the mod with a server and one client, starts worlds, joins players and runs commands.
package standin;

import com.mojang.authlib.GameProfile;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.loot.LootModifierManager;

public final class Host {
    private static Host instance;
    private final ModContainer mod;
    private final Minecraft client;
    private MinecraftServer server;
    private Path worldFolder;
    private LootModifierManager lootModifiers;

    private Host(ModContainer mod, Minecraft client) { this.mod = mod; this.client = client; }

    // Loads the mod once per JVM with the game folder (global config under gameDir/config); later calls return the same host.
    public static synchronized Host boot(Path gameDir) {
        if (instance == null) {
            FMLPaths.setGameDir(gameDir);
            // Minecraft's bootstrap: the vanilla content registers itself before any mod loads.
            for (Class<?> vanilla : List.of(Blocks.class, Items.class, SoundEvents.class, MobEffects.class, EntityType.class, ParticleTypes.class, Attributes.class))
                try { MethodHandles.lookup().ensureInitialized(vanilla); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
            Minecraft client = Minecraft.getInstance();
            instance = new Host(Loader.load(), client);
        }
        return instance;
    }

    public ModContainer mod() { return mod; }

    public Minecraft client() { return client; }

    // The mod list's Config button: the mod's IConfigScreenFactory builds its screen over the one open now.
    public void openModConfig() { client.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, client.screen)); }

    public MinecraftServer server() { return server; }

    public MinecraftServer startServer(Path worldFolder) {
        if (server != null) throw new IllegalStateException("A server is already running");
        this.worldFolder = worldFolder;
        server = new MinecraftServer(worldFolder);
        lootModifiers = new LootModifierManager();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        ServerLifecycleHooks.handleServerStarting(server);
        return server;
    }

    // One tick: edited config files are reloaded, then the server and the client tick.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ConfigTracker.pollChanges();
            if (server != null) server.tickServer();
            client.tick();
        }
    }

    public void save() { running().saveAll(); }

    // Players leave, the world is saved, then the server is gone.
    public void stop() {
        MinecraftServer stopping = running();
        for (ServerPlayer player : List.copyOf(stopping.getPlayerList().getPlayers())) leave(player);
        stopping.saveAll();
        server = null;
        ServerLifecycleHooks.handleServerStopped(stopping);
    }

    public MinecraftServer restart() {
        stop();
        return startServer(worldFolder);
    }

    // The player gets the offline-mode UUID of its name; when the client has no world, the player becomes the client's
    // own (and the integrated server's owner).
    public ServerPlayer join(String name, boolean operator) { return join(name, operator, true); }

    // As join; with owner false the client joins as on a dedicated server: no integrated server, no owner.
    public ServerPlayer join(String name, boolean operator, boolean owner) {
        MinecraftServer running = running();
        var profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        var player = new ServerPlayer(running, running.overworld(), profile);
        if (operator) running.getPlayerList().op(profile);
        if (client.player == null) {
            if (owner) running.setSingleplayerProfile(profile);
            client.joinWorld(player, owner);
        }
        running.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public void leave(ServerPlayer player) {
        if (client.player != null && client.player.getUUID().equals(player.getUUID())) client.leaveWorld();
        running().getPlayerList().remove(player);
    }

    // Death from a named cause (death.attack.<cause>), as /kill or the void brings it, past invulnerability: LivingDeathEvent
    // decides; with doImmediateRespawn the player respawns on the next tick. The dead die no second time.
    public void die(ServerPlayer player, String cause) { if (player.isAlive()) player.die(new DamageSource(cause, null)); }

    // Damage from a named cause, dealt by an entity or none: false when a listener cancelled it or nothing was taken.
    public static boolean hurt(LivingEntity victim, String cause, Entity by, float amount) { return victim.hurt(new DamageSource(cause, by), amount); }

    // A player's melee hit (AttackEntityEvent first).
    public static void attack(ServerPlayer player, Entity target) { player.attack(target); }

    // The death screen's respawn button; ignored while the player lives.
    public void respawn(ServerPlayer player) { running().getPlayerList().respawn(player); }

    // A game-mode switch as /gamemode makes it: false when it is no change or a listener cancelled it.
    public static boolean gameMode(ServerPlayer player, GameType mode) { return player.setGameMode(mode); }

    public ServerPlayer player(String name) { return running().getPlayerList().getPlayerByName(name); }

    public void command(ServerPlayer player, String command) { running().getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), command); }

    public void consoleCommand(String command) { running().getCommands().performPrefixedCommand(CommandSourceStack.forConsole(running()), command); }

    // Items by id into the inventory; what does not fit is dropped at the player's feet.
    public void give(ServerPlayer player, String item, int count) {
        var stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), count);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    // Right-click with the item in the main hand: the client's own player uses its synced copy first and sends the use;
    // another player's use reaches the server directly. The server handles it in the one tick that follows.
    public void use(ServerPlayer player) {
        if (client.player != null && client.player.getUUID().equals(player.getUUID())) {
            client.player.setItemInHand(InteractionHand.MAIN_HAND, player.getItemInHand(InteractionHand.MAIN_HAND).copy());
            client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
        } else running().execute(() -> player.gameMode.useItem(player, player.level(), player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND));
        tick(1);
    }

    // Right-click on a block's face with the main hand: the block's use, else the item's (a block item places its block).
    // The server handles it in the one tick that follows.
    public void useOn(ServerPlayer player, BlockPos pos, Direction face) {
        var hit = new BlockHitResult(pos.getCenter(), face, pos, false);
        running().execute(() -> player.gameMode.useItemOn(player, player.level(), player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND, hit));
        tick(1);
    }

    // Places and reads blocks of the overworld (flags 3, as /setblock does).
    public void setBlock(BlockPos pos, BlockState state) { running().overworld().setBlock(pos, state, 3); }
    public BlockState block(BlockPos pos) { return running().overworld().getBlockState(pos); }

    // A button of the client's open menu, sent to the server and handled in the one tick that follows.
    public void clickMenuButton(int id) {
        client.gameMode.handleInventoryButtonClick(client.player.containerMenu.containerId, id);
        tick(1);
    }

    // A shift-click on a slot of the client's open menu, handled by the server in the one tick that follows.
    public void shiftClickSlot(int slot) {
        client.gameMode.handleInventoryMouseClick(client.player.containerMenu.containerId, slot, 0, ClickType.QUICK_MOVE, client.player);
        tick(1);
    }

    // Spawns a mob of the type for the reason, with scoreboard tags: finalizeSpawn posts FinalizeSpawnEvent, then it joins the overworld.
    public <T extends Mob> T spawn(EntityType<T> type, MobSpawnType reason, double x, double y, double z, String... tags) {
        T mob = type.create(running().overworld());
        mob.setPos(x, y, z);
        for (String tag : tags) mob.addTag(tag);
        mob.finalizeSpawn(reason);
        mob.level().addFreshEntity(mob);
        return mob;
    }

    // The player kills the entity with one blow; returns the stacks its death dropped into the level.
    public static List<ItemStack> kill(LivingEntity victim, ServerPlayer player) {
        var before = List.copyOf(victim.level().entities);
        victim.hurt(new DamageSource("player", player), Float.MAX_VALUE);
        return victim.level().entities.stream().filter(e -> e instanceof ItemEntity && !before.contains(e)).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    // Rolls a chest loot table by id: the stand-in has no table contents, so the loot is what the global loot modifiers add.
    public List<ItemStack> rollChest(String table) {
        running();
        var context = new LootContext(ResourceLocation.parse(table), RandomSource.create(), Map.of());
        var loot = new ObjectArrayList<ItemStack>();
        for (var modifier : lootModifiers.getAllLootMods()) loot = modifier.apply(loot, context);
        return loot;
    }

    // Turns the entity's view from its eyes towards the point.
    public static void lookAt(Entity entity, Vec3 at) {
        Vec3 d = at.subtract(entity.getEyePosition());
        entity.setRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)), (float) Math.toDegrees(-Math.atan2(d.y, Math.hypot(d.x, d.z))));
    }

    public static List<String> chat(ServerPlayer player) { return text(player.chat); }

    public static List<String> actionBar(ServerPlayer player) { return text(player.actionBar); }

    public static List<String> console() { return text(CommandSourceStack.CONSOLE); }

    private static List<String> text(List<Component> lines) { return lines.stream().map(Component::getString).toList(); }

    private MinecraftServer running() {
        if (server == null) throw new IllegalStateException("No server is running");
        return server;
    }
}
