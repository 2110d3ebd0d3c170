// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /**
     * This is a plain Block here, whereas Minecraft makes air an AirBlock.
     */
    public static final Block AIR = register("air", Properties.of());
    public static final Block BARRIER = register("barrier", Properties.of());
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Properties.of().lightLevel(s -> 10));
    public static final Block NETHERITE_BLOCK = register("netherite_block", Properties.of());
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Properties.of());
    public static final Block SOUL_LANTERN = register("soul_lantern", Properties.of().lightLevel(s -> 10));

    private Blocks() {}

    private static Block register(String name, Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block(properties));
    }
}
