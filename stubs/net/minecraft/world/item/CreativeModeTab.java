// Stand-in for Minecraft's CreativeModeTab: a tab whose generator lists items in order.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> items = new ArrayList<>();

    private CreativeModeTab(Builder b) { generator = b.generator; }

    public static Builder builder() { return new Builder(); }
    public List<ItemStack> getDisplayItems() { return items; }

    public void buildContents(ItemDisplayParameters params) {
        items.clear();
        // Every stack is appended as given; Minecraft's output throws on a stack whose count is
        // not 1 or on the same stack added twice.
        generator.accept(params, items::add);
    }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }

    public interface Output {
        void accept(ItemStack stack);
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public static final class Builder {
        private DisplayItemsGenerator generator = (p, o) -> {};

        // The stand-in draws no creative inventory, so the tab's title and icon are not kept.
        public Builder title(Component t) { return this; }
        public Builder icon(Supplier<ItemStack> i) { return this; }
        public Builder displayItems(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
