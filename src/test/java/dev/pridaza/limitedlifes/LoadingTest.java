/*
 * Checks in one pass that the mod is wired up once a world is running. It covers registry entries
 * under the limited_lifes namespace, the creative tab's order and translated names, and loaded
 * config specs at their default values. It then covers the network payload ids, the per-world
 * config files, the login status line and the /limitedlifes command, and the client's config
 * screen factory, forge screen and key mappings. The whole check is one test method because later
 * steps use the world and the player that earlier steps create.
 */
package dev.pridaza.limitedlifes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pridaza.limitedlifes.client.ForgeHologram;
import dev.pridaza.limitedlifes.client.ForgeScreen;
import dev.pridaza.limitedlifes.combat.CombatHeartItem;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.forge.ForgeConfig;
import dev.pridaza.limitedlifes.forge.ForgeMenu;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;
import dev.pridaza.limitedlifes.item.ModItems;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import standin.Host;

import org.junit.jupiter.api.Test;

class LoadingTest {
    /**
     * Builds an id in the mod's namespace, for example "life_forge" gives
     * limited_lifes:life_forge; every registry and payload check goes through it.
     */
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("limited_lifes", path); }

    /**
     * Each path must be a key of the registry; the message names the registry and the missing
     * path, so a failure points at the first absent entry.
     */
    private static void has(Registry<?> registry, String... paths) {
        for (String path : paths) assertTrue(registry.containsKey(id(path)), registry.key() + " lacks " + path);
    }

    @Test
    void modLoadsWithItsRegistriesConfigsPayloadsAndHandlers() throws Exception {
        // The world must start first, so that registries, config specs and game-bus handlers are
        // live before anything is checked; the returned server is used later for the world folder.
        var server = TestHost.freshWorld();
        has(BuiltInRegistries.BLOCK, "life_forge");
        has(BuiltInRegistries.BLOCK_ENTITY_TYPE, "life_forge");
        has(BuiltInRegistries.MENU, "life_forge");
        has(BuiltInRegistries.SOUND_EVENT, "player_death");
        has(BuiltInRegistries.MOB_EFFECT, "soul_fatigue");
        has(BuiltInRegistries.CREATIVE_MODE_TAB, "main");
        // Loot modifier serializers sit in a NeoForge registry with no BuiltInRegistries field, so
        // that registry is looked up by its key.
        has(BuiltInRegistries.registry(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS), "combat_chests");
        // Expected tab contents in order: the three fixed items, then one heart per
        // CombatHeartItem.NAMES entry with "_heart" appended. The list is wrapped in an ArrayList
        // because List.of is immutable and the hearts are appended.
        List<String> tab = new ArrayList<>(List.of("life_forge", "life_heart", "revival_sigil"));
        for (String name : CombatHeartItem.NAMES) tab.add(name + "_heart");
        has(BuiltInRegistries.ITEM, tab.toArray(String[]::new));
        // The tab's display list is filled by building it, so getDisplayItems would not reflect
        // the tab until this runs.
        ModItems.TAB.get().buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        // Comparing the full id strings as ordered lists checks both that the tab holds exactly
        // these items and that they appear in the expected order.
        assertEquals(tab.stream().map(p -> id(p).toString()).toList(),
                ModItems.TAB.get().getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList());
        // Names come from the mod's lang file, not the raw keys.
        ModItems.TAB.get().getDisplayItems().forEach(s -> assertFalse(s.getHoverName().getString().contains("limited_lifes"), s.getHoverName().getString()));

        assertTrue(LifeConfig.SPEC.isLoaded() && ForgeConfig.SPEC.isLoaded());
        // Matching the default shows that nothing earlier in the JVM left a changed value behind.
        assertEquals(LifeConfig.STARTING_LIVES.getDefault(), LifeConfig.STARTING_LIVES.get());
        assertEquals(ForgeConfig.GHOSTS.getDefault(), ForgeConfig.GHOSTS.get());
        // containsAll is used so that other registered payloads do not fail the check.
        assertTrue(PayloadRegistrar.registered().containsAll(List.of(id("config_request"), id("config_snapshot"), id("forge_status"))));

        // Game-bus handlers: the world's config files (WorldConfigFiles) and the login status line (LifeEvents).
        var config = server.getWorldPath(LevelResource.ROOT).resolve("serverconfig");
        // Both TOML files are written into the fresh world's serverconfig folder, one for the life
        // settings and one for the forge settings.
        assertTrue(Files.exists(config.resolve("limited-lifes-server.toml")) && Files.exists(config.resolve("limited-lifes-forge-server.toml")));
        // Steve joins without operator rights, and the first chat line he gets must be the status
        // text rendered from the same translation key with starting lives, max lives and 0.
        var steve = TestHost.HOST.join("Steve", false);
        assertEquals(Component.translatable("service.limited_lifes.status", LifeConfig.STARTING_LIVES.get(), LifeConfig.MAX_LIVES.get(), 0).getString(), Host.chat(steve).getFirst());
        TestHost.HOST.command(steve, "/limitedlifes");
        // The command's reply is matched only on the "starting/max" fragment, so the rest of its
        // wording may change without failing this check.
        assertTrue(Host.chat(steve).getLast().contains(LifeConfig.STARTING_LIVES.get() + "/" + LifeConfig.MAX_LIVES.get()), Host.chat(steve).toString());

        // Client setup: config screen factory, forge screen and the four key mappings.
        assertTrue(ModList.get().getModContainerById(LimitedLifes.MOD_ID).orElseThrow().getCustomExtension(IConfigScreenFactory.class).isPresent());
        // ForgeMenu's client-side constructor reads a block position from the buffer, so one is
        // written before the menu is built.
        var buf = new RegistryFriendlyByteBuf();
        buf.writeBlockPos(BlockPos.ZERO);
        var menu = new ForgeMenu(1, TestHost.HOST.client().player.getInventory(), buf);
        // Asks the registered screen factory for the forge menu type and requires it to produce a
        // ForgeScreen.
        assertInstanceOf(ForgeScreen.class, RegisterMenuScreensEvent.create(ForgeRegistry.MENU.get(), menu, TestHost.HOST.client().player.getInventory(), Component.empty()));
        // KeyMapping.ALL must hold the four hologram key mappings, which shows that client setup
        // registered them.
        assertTrue(KeyMapping.ALL.containsAll(List.of(ForgeHologram.TOGGLE, ForgeHologram.NEXT, ForgeHologram.PREVIOUS, ForgeHologram.FILTER)));
    }
}
