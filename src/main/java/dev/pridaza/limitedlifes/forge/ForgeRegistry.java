/*
 * Declares deferred registers under limited_lifes for the forge block, block entity type and menu
 * type; the block item goes onto ModItems.ITEMS. register() attaches the three registers and both
 * payload registration listeners to the mod event bus. Holders resolve only after registration
 * runs, which is why FORGE.get() sits inside the entity supplier rather than at class load.
 */
package dev.pridaza.limitedlifes.forge;

import dev.pridaza.limitedlifes.config.ConfigPackets;
import dev.pridaza.limitedlifes.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ForgeRegistry {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("limited_lifes");
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "limited_lifes");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "limited_lifes");

    /**
     * Light level is 5 when idle, 9 when active and 12 when active with PULSE set; hardness is 5
     * and blast resistance 1200.
     */
    public static final DeferredBlock<LifeForgeBlock> FORGE = BLOCKS.register("life_forge", () -> new LifeForgeBlock(
            BlockBehaviour.Properties.of().strength(5.0F, 1200.0F).requiresCorrectToolForDrops().noOcclusion()
            .lightLevel(s -> s.getValue(LifeForgeBlock.ACTIVE) ? (s.getValue(LifeForgeBlock.PULSE) ? 12 : 9) : 5)));
    /**
     * The item registers on ModItems.ITEMS, not on the registers attached in register().
     */
    public static final DeferredItem<BlockItem> ITEM = ModItems.ITEMS.registerSimpleBlockItem(FORGE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LifeForgeEntity>> ENTITY =
            ENTITIES.register("life_forge", () -> BlockEntityType.Builder.of(LifeForgeEntity::new, FORGE.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<ForgeMenu>> MENU =
            MENUS.register("life_forge", () -> IMenuTypeExtension.create(ForgeMenu::new));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus); ENTITIES.register(bus); MENUS.register(bus);
        bus.addListener(ForgePayload::register);
        bus.addListener(ConfigPackets::register);
    }
    private ForgeRegistry() {}
}
