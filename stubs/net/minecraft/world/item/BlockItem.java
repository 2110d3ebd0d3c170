// Stand-in for Minecraft's BlockItem: the item form of a block, which places it when used on a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; BY_BLOCK.put(block, this); }

    public Block getBlock() { return block; }

    // Places the block's default state against the clicked face (into the clicked cell when it is air); creative keeps the item.
    @Override public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos at = hit.getBlockPos(), pos = level.getBlockState(at).isAir() ? at : at.relative(hit.getDirection());
        if (!level.getBlockState(pos).isAir() || !level.setBlock(pos, block.defaultBlockState(), 11)) return InteractionResult.FAIL;
        if (!player.isCreative()) player.getItemInHand(hand).shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override public String getDescriptionId() { return key("block", BuiltInRegistries.BLOCK.getKey(block)); }
}
