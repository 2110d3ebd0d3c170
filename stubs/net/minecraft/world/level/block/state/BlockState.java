// Stand-in for Minecraft's BlockState: one block with one value per property, shared and compared by identity.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block getBlock() { return block; }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isInTag(tag, block); }
    /**
     * Only Blocks.AIR counts as air in this stub, unlike Minecraft, where any block whose
     * properties mark it as air (cave air, for example) counts.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public int getLightEmission() { return block.properties().lightEmission.applyAsInt(this); }
    public RenderShape getRenderShape() { return block.getRenderShape(this); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        var changed = new HashMap<>(values);
        changed.put(property, value);
        BlockState state = block.getStateDefinition().with(changed);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        return state;
    }

    /**
     * The properties print in Map form, such as {lit=true}, in this stub, while Minecraft prints
     * them in brackets joined by commas, such as [lit=true].
     */
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}" + (values.isEmpty() ? "" : values.toString()); }
}
