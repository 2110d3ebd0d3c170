// Stand-in for Minecraft's BlockBehaviour: a block's properties and its overridable behaviour hooks.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    /**
     * The codec is a unit that builds the block from fresh default properties, not from encoded
     * ones as in Minecraft.
     */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return MapCodec.unit(() -> factory.apply(Properties.of())); }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }

    public static class Properties {
        public ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() { return new Properties(); }

        // The stand-in's levels neither break nor blow up blocks nor cull their faces, so hardness, tool and occlusion are not kept.
        public Properties strength(float destroyTime, float explosionResistance) { return this; }
        public Properties requiresCorrectToolForDrops() { return this; }
        public Properties noOcclusion() { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { this.lightEmission = lightEmission; return this; }
    }
}
