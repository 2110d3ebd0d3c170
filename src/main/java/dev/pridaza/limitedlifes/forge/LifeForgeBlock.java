/*
 * Controller block of the forge: it holds three boolean state flags, creates a LifeForgeEntity,
 * ticks it only on the server, opens its menu when a server player uses it with an empty hand, and
 * spawns idle particles on the client.
 */
package dev.pridaza.limitedlifes.forge;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class LifeForgeBlock extends BaseEntityBlock {

    /**
     * Rebuilds the block from its properties alone; BaseEntityBlock subclasses must return such a
     * codec from codec().
     */
    public static final MapCodec<LifeForgeBlock> CODEC = simpleCodec(LifeForgeBlock::new);

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final BooleanProperty PULSE = BooleanProperty.create("pulse");

    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public LifeForgeBlock(BlockBehaviour.Properties properties) {

        super(properties);
        // All three flags start false, so a newly placed forge starts idle, not pulsing and
        // unformed.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false).setValue(PULSE, false).setValue(FORMED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {

        builder.add(ACTIVE, PULSE, FORMED);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Draws the block with its baked model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LifeForgeEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {

        // No ticker is created on the client; on the server createTickerHelper returns null unless
        // the type is the registered forge entity type.
        return level.isClientSide ? null : createTickerHelper(type, ForgeRegistry.ENTITY.get(),
                (tickLevel, pos, tickState, blockEntity) -> LifeForgeEntity.tick(tickLevel, pos, tickState, blockEntity));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {

        // The menu opens only on the server and only when this position holds a LifeForgeEntity,
        // yet both sides report success.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof LifeForgeEntity forge)
            forge.open(serverPlayer);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {

        // Idle particles stop while the forge is ACTIVE, or when particles are disabled or their
        // configured count is zero.
        if (!ForgeConfig.SHOW_PARTICLES.get() || ForgeConfig.PARTICLES.get() == 0 || state.getValue(ACTIVE))
            return;

        // A formed forge emits on about one animation tick in two, an unformed one on about one in
        // four.
        if (random.nextInt(state.getValue(FORMED) ? 2 : 4) != 0) return;
        // Nothing is spawned unless some player is within the configured range.
        if (level.getNearestPlayer(pos.getX(), pos.getY(), pos.getZ(), ForgeConfig.RANGE.get(), false) == null) return;

        // Soul particles rise from a random point on the top face; formed forges add a centred
        // enchant particle a little higher.
        level.addParticle(ParticleTypes.SOUL, pos.getX() + random.nextDouble(), pos.getY() + 1, pos.getZ() + random.nextDouble(), 0, 0.025, 0);
        if (state.getValue(FORMED))
            level.addParticle(ParticleTypes.ENCHANT, pos.getX() + 0.5, pos.getY() + 1.3, pos.getZ() + 0.5, 0, 0.03, 0);
    }
}
