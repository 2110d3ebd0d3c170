/*
 * Bootstraps the mod when the loader constructs it with the mod event bus and container. Deferred
 * registries are attached to the mod bus and config files to the container, while the gameplay
 * handler instances go on NeoForge's global game bus.
 */
package dev.pridaza.limitedlifes;

import com.mojang.logging.LogUtils;

import dev.pridaza.limitedlifes.combat.CombatChestModifier;
import dev.pridaza.limitedlifes.combat.CombatLoot;
import dev.pridaza.limitedlifes.config.WorldConfigFiles;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;
import dev.pridaza.limitedlifes.game.LifeEvents;
import dev.pridaza.limitedlifes.game.RevivalSafety;
import dev.pridaza.limitedlifes.item.ModItems;
import dev.pridaza.limitedlifes.sound.ModSounds;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Mod entry point for Limited Lifes.
 *
 * <p>Registers the mod's deferred registries, config files and game event handlers.</p>
 */
@Mod(LimitedLifes.MOD_ID)
public final class LimitedLifes {
    public static final String MOD_ID = "limited_lifes";
    public static final Logger LOGGER = LogUtils.getLogger();

    public LimitedLifes(IEventBus modBus, ModContainer container) {
        // Deferred registries and config files.
        ForgeRegistry.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModItems.CREATIVE_TABS.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        WorldConfigFiles.register(container);

        // Handlers listen on the game bus, while deferred holders such as RevivalSafety.EFFECTS
        // and CombatChestModifier.REGISTRY must go on the mod bus so their entries are created
        // during registration.
        NeoForge.EVENT_BUS.register(new LifeEvents());
        NeoForge.EVENT_BUS.register(new RevivalSafety());
        RevivalSafety.EFFECTS.register(modBus);
        NeoForge.EVENT_BUS.register(new CombatLoot());
        CombatChestModifier.REGISTRY.register(modBus);
    }
}
