// Stand-in for Minecraft's ClientLevel: the client's view of a dimension, reading the blocks and players of the server level it mirrors, with display ticks.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level mirrored;
    private final RandomSource random = RandomSource.create();

    public ClientLevel(Level mirrored) {
        super(mirrored.dimension(), true);
        this.mirrored = mirrored;
    }

    @Override public boolean hasChunkAt(BlockPos pos) { return mirrored.hasChunkAt(pos); }
    @Override public BlockState getBlockState(BlockPos pos) { return mirrored.getBlockState(pos); }
    // The players the client sees: those of the level it mirrors.
    @Override public List<? extends Player> players() { return mirrored.players(); }

    // Display ticks: 667 times, a block within 16 and one within 32 of the player, picked at random, run animateTick.
    public void animateTick(BlockPos at) {
        for (int i = 0; i < 667; i++)
            for (int r = 16; r <= 32; r += 16) {
                BlockPos pos = at.offset(random.nextInt(r) - random.nextInt(r), random.nextInt(r) - random.nextInt(r), random.nextInt(r) - random.nextInt(r));
                BlockState state = getBlockState(pos);
                state.getBlock().animateTick(state, this, pos, random);
            }
    }
}
