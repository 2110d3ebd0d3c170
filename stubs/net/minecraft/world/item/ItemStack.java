// Stand-in for Minecraft's ItemStack: a count of one item kind.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }
    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public int getMaxStackSize() { return getItem().getMaxStackSize(this); }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }
    public ItemStack split(int n) { ItemStack part = copyWithCount(Math.min(n, getCount())); shrink(part.getCount()); return part; }
    public ItemStack copyWithCount(int n) { return isEmpty() ? EMPTY : new ItemStack(item, n); }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.isInTag(tag, getItem()); }
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    /**
     * No custom name is looked up; Minecraft shows a stack's custom name first.
     */
    public Component getHoverName() { return getItem().getName(this); }
    public boolean isFoil() { return getItem().isFoil(this); }
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Only the name and the item's own hover text; Minecraft adds enchantments, attribute
        // modifiers and, with advanced tooltips, the item id.
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    @Override public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
