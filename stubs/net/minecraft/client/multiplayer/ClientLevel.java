// Stand-in for Minecraft's ClientLevel: the client's view of a dimension, reading the blocks of the server level it mirrors.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level mirrored;

    public ClientLevel(Level mirrored) {
        super(mirrored.dimension(), true);
        this.mirrored = mirrored;
    }

    @Override public boolean hasChunkAt(BlockPos pos) { return mirrored.hasChunkAt(pos); }
    @Override public BlockState getBlockState(BlockPos pos) { return mirrored.getBlockState(pos); }
}
