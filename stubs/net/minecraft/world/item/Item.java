// Stand-in for Minecraft's Item: an item kind with its properties, use action and tooltip.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;

    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }
    @Override public Item asItem() { return this; }

    /**
     * Always passes here; Minecraft starts eating when the stack is food.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }

    /**
     * Always false here; Minecraft gives enchanted stacks the glint.
     */
    public boolean isFoil(ItemStack stack) { return false; }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}
    public int getMaxStackSize(ItemStack stack) { return maxStackSize; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() { return key("item", BuiltInRegistries.ITEM.getKey(this)); }
    static String key(String kind, ResourceLocation id) { return kind + "." + id.getNamespace() + "." + id.getPath().replace('/', '.'); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public Component getName(ItemStack stack) { return getDescription(); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        // Rarity only colours item names in the real game's tooltips; the stand-in's names stay plain.
        public Properties rarity(Rarity r) { return this; }
    }
}
