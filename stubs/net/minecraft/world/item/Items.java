// Stand-in for Minecraft's Items: the vanilla items the mod names in code and in its default costs, registered under minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * AIR is registered as a plain BlockItem here, whereas Minecraft gives it its own AirItem
     * class.
     */
    public static final Item AIR = block(Blocks.AIR);
    public static final Item BARRIER = block(Blocks.BARRIER);
    public static final Item CRYING_OBSIDIAN = block(Blocks.CRYING_OBSIDIAN);
    public static final Item NETHERITE_BLOCK = block(Blocks.NETHERITE_BLOCK);
    public static final Item AMETHYST_BLOCK = block(Blocks.AMETHYST_BLOCK);
    public static final Item SOUL_LANTERN = block(Blocks.SOUL_LANTERN);
    // The stand-in level has no blocks for these, so they are plain items here, named by their block's key.
    public static final Item DIRT = blockless("dirt");
    public static final Item DIAMOND_BLOCK = blockless("diamond_block");
    public static final Item NOTE_BLOCK = blockless("note_block");
    public static final Item COMPARATOR = blockless("comparator");
    public static final Item PLAYER_HEAD = blockless("player_head");
    public static final Item SKELETON_SKULL = blockless("skeleton_skull");
    public static final Item BOOK = item("book");
    public static final Item COMPASS = item("compass");
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item NETHER_STAR = item("nether_star");
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND = item("diamond");
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item ECHO_SHARD = item("echo_shard");
    public static final Item END_CRYSTAL = item("end_crystal");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item MAGMA_CREAM = item("magma_cream");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item DRAGON_BREATH = item("dragon_breath");
    public static final Item SHULKER_SHELL = item("shulker_shell");

    private static Item item(String name) { return item(name, new Item.Properties()); }
    private static Item item(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
    private static Item blockless(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()) {
            @Override public String getDescriptionId() { return key("block", BuiltInRegistries.ITEM.getKey(this)); }
        });
    }
    private static Item block(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }
    private Items() {}
}
