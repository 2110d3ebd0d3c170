// Stand-in for Minecraft's ServerPlayerGameMode: a server player's current game mode, its item use and right-clicks on blocks.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private GameType mode = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() { return mode; }
    void set(GameType next) { mode = next; }

    // A right-click with an item: spectators and items on cooldown pass; the resulting stack replaces the one in hand.
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (mode == GameType.SPECTATOR || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        var result = stack.use(level, player, hand);
        if (result.getObject() != stack || result.getObject().isEmpty()) player.setItemInHand(hand, result.getObject().isEmpty() ? ItemStack.EMPTY : result.getObject());
        return result.getResult();
    }

    // A right-click on a block: the block's own use (main hand) first, then the item's use on it.
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (mode == GameType.SPECTATOR) return InteractionResult.PASS;
        if (hand == InteractionHand.MAIN_HAND) {
            var result = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
            if (result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME) return result;
        }
        return stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem()) ? InteractionResult.PASS : stack.getItem().useOn(level, player, hand, hit);
    }
}
