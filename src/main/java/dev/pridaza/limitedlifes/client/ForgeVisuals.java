/*
 * Shared client-side drawing and data helpers for the forge screens: colours, translated text,
 * block and item lookups, tooltips, panel and status-mark painting, and compact number formatting.
 * Pieces come either from a compound tag's "pieces" list (read) or from the structure blueprint
 * (blueprint). Either source gives immutable lists of Piece records, which the other helpers and
 * StructureScene turn into icons, block states and tooltip lines. Selector strings are resolved
 * through the block registry or CostService, and anything unresolvable is shown as a barrier
 * rather than failing.
 */
package dev.pridaza.limitedlifes.client;

import dev.pridaza.limitedlifes.forge.ForgeStructure;
import dev.pridaza.limitedlifes.game.CostService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ResourceLocationException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class ForgeVisuals {
    public static final int GOLD = 0xffe5c986, CYAN = 0xff71dacc, WHITE = 0xffedf3ef, MUTED = 0xff91a5b3;

    /**
     * Every key is prefixed with "forge.limited_lifes.", so callers pass only the suffix, for
     * example "required" or "part.<key>".
     */
    public static Component text(String key, Object... args) {
        return Component.translatable("forge.limited_lifes." + key, args);
    }

    /**
     * Missing coordinate or string entries read as 0 or "", and step and state are forced into
     * 0..3 and 0..4, so a malformed tag still yields renderable pieces.
     */
    public static List<Piece> read(CompoundTag rawTag) {
        List<Piece> parts = new ArrayList<>();
        for (Tag raw : rawTag.getList("pieces", Tag.TAG_COMPOUND)) {
            CompoundTag tag = (CompoundTag) raw;
            parts.add(new Piece(new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")),
                    tag.getString("selector"), tag.getString("key"),
                    Math.clamp(tag.getInt("step"), 0, 3), Math.clamp(tag.getInt("state"), 0, 4)));
        }
        return List.copyOf(parts);
    }

    public static List<Piece> blueprint() {
        // Blueprint pieces carry status 0, because no world state has been checked for them.
        return ForgeStructure.blueprint().stream()
                .map(part -> new Piece(part.offset(), part.selector(), part.key(), part.step(), 0)).toList();
    }

    /**
     * A leading "#" names a block tag, which resolves to its first member. An empty or unknown
     * tag, an unknown id, or an id whose parsing throws ResourceLocationException all fall back to
     * a barrier.
     */
    public static BlockState block(String selector) {
        try {
            boolean tag = selector.startsWith("#");
            ResourceLocation id = ResourceLocation.parse(tag ? selector.substring(1) : selector);
            if (tag)
                return BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, id))
                        .flatMap(list -> list.stream().findFirst()).map(holder -> holder.value().defaultBlockState())
                        .orElse(Blocks.BARRIER.defaultBlockState());
            if (BuiltInRegistries.BLOCK.containsKey(id))
                return BuiltInRegistries.BLOCK.get(id).defaultBlockState();
        } catch (ResourceLocationException ignored) {}
        return Blocks.BARRIER.defaultBlockState();
    }

    public static ItemStack blockIcon(Piece piece) {
        return new ItemStack(block(piece.selector()).getBlock());
    }

    /**
     * With several alternatives the icon cycles every 1400 ms of wall-clock time, for example
     * three stacks at 4200 ms gives index 3 % 3 = 0. An empty result shows a barrier.
     */
    public static ItemStack ingredient(String selector) {
        List<ItemStack> alternatives = CostService.stacksForSelector(selector, 1);
        return alternatives.isEmpty() ? new ItemStack(Items.BARRIER)
                : alternatives.get((int) ((System.currentTimeMillis() / 1400L) % alternatives.size()));
    }

    /**
     * Statuses 0, 1 and 2 get their own colours, and every other value shares the last one.
     */
    public static int color(int status) {
        return switch (status) {
            case 0 -> 0xff68ddb0;
            case 1 -> 0xffed7d83;
            case 2 -> 0xffedc66a;
            default -> 0xff9fa7bc;
        };
    }

    /**
     * Line order is part name, required block, the optional live state, then relative position.
     * The raw selector is appended only when advanced tooltips are on.
     */
    public static List<Component> tooltip(Piece piece, boolean live) {
        List<Component> lines = new ArrayList<>();
        lines.add(text("part." + piece.key()));
        lines.add(text("required", blockIcon(piece).getHoverName()));
        if (live)
            lines.add(text("state." + piece.status()));
        lines.add(text("position", piece.offset().getX(), piece.offset().getY(), piece.offset().getZ()));
        if (Minecraft.getInstance().options.advancedItemTooltips)
            lines.add(Component.literal(piece.selector()));
        return lines;
    }

    /**
     * Draws a 1 px dark border, fills the inside with a vertical gradient, and lays a lighter 1 px
     * strip across the top edge.
     */
    public static void panel(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, 0xff080f1d);
        graphics.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, 0xff203044, 0xff101c2e);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, 0xff4b6270);
    }

    /**
     * Draws an 8 px mark at (x, y) in the status colour: three stepped 2 px blocks for status 0,
     * and otherwise a vertical bar above a separate 2 px square.
     */
    public static void stateMark(GuiGraphics graphics, int x, int y, int status) {
        int color = color(status);
        if (status == 0) {
            graphics.fill(x, y + 3, x + 2, y + 5, color);
            graphics.fill(x + 2, y + 5, x + 4, y + 7, color);
            graphics.fill(x + 4, y + 1, x + 6, y + 5, color);
        } else {
            graphics.fill(x + 2, y, x + 4, y + 4, color);
            graphics.fill(x + 2, y + 6, x + 4, y + 8, color);
        }
    }

    /**
     * Values of 1000 or more become one-decimal thousands, for example 1500 gives "1.5k" and 12345
     * gives "12.3k". Locale.ROOT keeps the dot as the decimal separator.
     */
    public static String count(int value) {
        return value < 1_000 ? Integer.toString(value)
                : String.format(Locale.ROOT, "%.1fk", value / 1_000D);
    }

    private ForgeVisuals() {}

    public record Piece(BlockPos offset, String selector, String key, int step, int status) {}
}
