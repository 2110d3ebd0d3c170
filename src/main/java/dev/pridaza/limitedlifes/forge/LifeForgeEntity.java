/*
 * Block entity for a forge that runs one timed job for one player: forging a heart, forging a
 * sigil, or reviving an eliminated player. start checks the request through problem, then records
 * the owner, mode, target, a formatted cost quote and the target's resurrection count. tick then
 * advances progress while rechecking problem and comparing the quote against the current cost.
 * When progress reaches duration, tick clears the job before handing off to LifeService. active
 * mirrors the running state into the ACTIVE and PULSE block properties, and save/load persist the
 * job only while an owner is set.
 */
package dev.pridaza.limitedlifes.forge;

import dev.pridaza.limitedlifes.combat.CombatHeartItem;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.game.CostService;
import dev.pridaza.limitedlifes.game.LifeService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;

public final class LifeForgeEntity extends BlockEntity implements MenuProvider {
	/**
	 * A non-null owner is what makes the forge busy; clear resets it to null.
	 */
	private UUID owner;
	private UUID target;
	private CostService.CostType mode = CostService.CostType.HEART;
	/**
	 * Formatted cost captured at start; tick compares it with a freshly formatted cost to detect
	 * price changes mid-run.
	 */
	private String quotedCost = "";
	private int quotedResurrections;
	private int progress;
	private int duration;
	/**
	 * Starts at Long.MIN_VALUE so the first start is never blocked; afterwards it stops a second
	 * start within the same game tick.
	 */
	private long lastStart = Long.MIN_VALUE;

	public LifeForgeEntity(BlockPos pos, BlockState state) { super(ForgeRegistry.ENTITY.get(), pos, state); }

	public boolean busy() { return owner != null; }
	public boolean ownedBy(Player player) { return player.getUUID().equals(owner); }
	public int progress() { return progress; }
	public int duration() { return duration; }
	public CostService.CostType mode() { return mode; }
	public UUID target() { return target; }
	/**
	 * 64.0 is a squared distance, so the player must be within 8 blocks of the block centre and in
	 * the same level.
	 */
	public boolean access(Player player) { return !isRemoved() && level == player.level() && player.distanceToSqr(worldPosition.getCenter()) <= 64.0; }

	public static int ticks(CostService.CostType mode) {
		return switch (mode) {
			case HEART -> ForgeConfig.HEART_TICKS.get();
			case SIGIL -> ForgeConfig.SIGIL_TICKS.get();
			case REVIVE -> ForgeConfig.REVIVE_TICKS.get();
		};
	}

	/**
	 * Cost scales with the target's resurrection count, which falls back to 0 for a null or
	 * unknown target. The list is copied into an ArrayList so the revival sigil line can be
	 * prepended when REVIVE requires it.
	 */
	public List<CostService.CostLine> cost(CostService.CostType mode, UUID target) {
		int resurrections = target == null ? 0 : LifeData.get(level.getServer()).get(target).map(LifeData.PlayerState::resurrections).orElse(0);
		List<CostService.CostLine> cost = new ArrayList<>(CostService.cost(mode, resurrections));
		if (mode == CostService.CostType.REVIVE && LifeConfig.REQUIRE_REVIVAL_SIGIL.get()) cost.addFirst(new CostService.CostLine("limited_lifes:revival_sigil", 1));
		return cost;
	}

	/**
	 * Returns the translation key of the first failing check, or an empty string when all pass.
	 * The same checks run at start and on every progress step, so any change during a run
	 * interrupts it. A revive needs an eliminated target with 0 lives; if that target is online
	 * but dead, they must respawn first.
	 */
	public String problem(ServerPlayer player, CostService.CostType mode, UUID target) {
		if (!access(player) || !player.isAlive() || player.isSpectator() || player instanceof FakePlayer || LifeData.get(player.getServer()).getOrCreate(player).eliminated()) return "forge.limited_lifes.problem.access";
		if ((mode == CostService.CostType.HEART && !LifeConfig.ALLOW_HEART_FORGING.get()) || (mode == CostService.CostType.SIGIL && !LifeConfig.ALLOW_SIGIL_FORGING.get()))
			return "forge.limited_lifes.problem.disabled";
		if (mode == CostService.CostType.REVIVE) {
			ServerPlayer live = target == null ? null : player.getServer().getPlayerList().getPlayer(target);
			if (target == null) return "forge.limited_lifes.problem.target";
			if (player.getUUID().equals(target)) return "forge.limited_lifes.problem.self";
			LifeData.PlayerState state = LifeData.get(player.getServer()).get(target).orElse(null);
			if (state == null) return "forge.limited_lifes.problem.target";
			if (!state.eliminated() || state.lives() > 0) return "forge.limited_lifes.problem.restored";
			if (live != null && !live.isAlive()) return "forge.limited_lifes.problem.respawn";
		}
		if (!ForgeStructure.validate(level, worldPosition).valid()) return "forge.limited_lifes.problem.structure";
		var cost = cost(mode, target);
		if (!CostService.missingSelectors(cost).isEmpty()) return "forge.limited_lifes.problem.items";
		if (!CostService.hasAll(player, cost)) return "forge.limited_lifes.problem.inventory";
		return "";
	}

	public boolean start(ServerPlayer player, CostService.CostType mode, UUID target) {
		// Refuses while a job is running, or when a start already happened in this same game tick.
		if (busy() || level.getGameTime() == lastStart) return false;
		String error = problem(player, mode, target);
		if (!error.isEmpty()) {
			player.displayClientMessage(Component.translatable(error), true);
			sound(SoundEvents.NOTE_BLOCK_BASS.value(), 1F);
			return false;
		}
		owner = player.getUUID();
		this.target = mode == CostService.CostType.REVIVE ? target : null;
		this.mode = mode;
		// For HEART and SIGIL, this.target is null, so the quote ignores any target the caller
		// passed.
		quotedCost = CostService.format(cost(mode, this.target));
		// For REVIVE, problem has already returned a key when the target has no state, so a state
		// is present here.
		quotedResurrections = this.target == null ? 0 : LifeData.get(player.getServer()).get(this.target).orElseThrow().resurrections();
		// duration is taken from config once, so later config edits do not change a running job.
		progress = 0; duration = ticks(mode); lastStart = level.getGameTime(); setChanged(); active(true);
		sound(SoundEvents.BEACON_ACTIVATE, 0.8F);
		return true;
	}

	public void cancel(Player player) { if (ownedBy(player)) clear(); }
	/**
	 * mode and lastStart are left as they are; only the job data is reset.
	 */
	private void clear() { owner = null; target = null; progress = duration = 0; quotedCost = ""; setChanged(); active(false); }
	private void active(boolean active) {
		if (level == null) return;
		// PULSE alternates every 20 ticks while active, for example true at game times 0–19 and
		// false at 20–39. The block is only rewritten when a property differs, with flag 3 so
		// clients see the change.
		boolean pulse = active && level.getGameTime() / 20 % 2 == 0;
		if (getBlockState().getValue(LifeForgeBlock.ACTIVE) != active || getBlockState().getValue(LifeForgeBlock.PULSE) != pulse) level.setBlock(worldPosition, getBlockState().setValue(LifeForgeBlock.ACTIVE, active).setValue(LifeForgeBlock.PULSE, pulse), 3);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, LifeForgeEntity entity) {
		// Every 40 ticks, if a player is within RANGE, the structure is revalidated and FORMED is
		// synced to the result.
		if (level.getGameTime() % 40L == 0L && level.getNearestPlayer(pos.getX(), pos.getY(), pos.getZ(), ForgeConfig.RANGE.get(), false) != null) {
			boolean formed = ForgeStructure.validate(level, pos).valid();
			if (state.getValue(LifeForgeBlock.FORMED) != formed) level.setBlock(pos, entity.getBlockState().setValue(LifeForgeBlock.FORMED, formed), 3);
		}
		if (!entity.busy()) {
			// Clears a leftover ACTIVE flag on an idle forge, such as one just loaded.
			if (state.getValue(LifeForgeBlock.ACTIVE)) entity.active(false);
			return;
		}
		// Work happens every 4th tick and progress rises by 4, so progress counts game ticks; a
		// 200-tick duration takes 50 steps.
		if (level.getGameTime() % 4L != 0L) return;
		ServerPlayer player = level.getServer().getPlayerList().getPlayer(entity.owner);
		if (player == null || !entity.problem(player, entity.mode, entity.target).isEmpty()) {
			// Depending on config, an interruption, including the owner going offline, either
			// drops the job or keeps it paused with the active look turned off.
			if (ForgeConfig.CANCEL_INTERRUPTED.get()) entity.clear(); else entity.active(false);
			return;
		}
		// Abort when the price quoted at start no longer matches the current one
		int resurrections = entity.target == null ? 0 : LifeData.get(player.getServer()).get(entity.target).map(LifeData.PlayerState::resurrections).orElse(-1);
		// A missing target state yields -1, which never equals a quoted count taken from an
		// existing state.
		if (resurrections != entity.quotedResurrections || !entity.quotedCost.equals(CostService.format(entity.cost(entity.mode, entity.target)))) {
			player.sendSystemMessage(Component.translatable("forge.limited_lifes.problem.changed")); entity.clear(); return;
		}
		entity.active(true); entity.progress = Math.min(entity.duration, entity.progress + 4); entity.setChanged();
		if (level.getGameTime() % 8L == 0L) entity.particles(false);
		if (level.getGameTime() % 80L == 0L) entity.sound(SoundEvents.BEACON_AMBIENT, 0.25F);
		if (entity.progress < entity.duration) return;
		// mode and target are copied before clear nulls target, and the forge is freed whether or
		// not completion succeeds.
		var mode = entity.mode; UUID target = entity.target; entity.clear();
		boolean success = mode == CostService.CostType.REVIVE ? LifeService.completeReviveId(player, target) : LifeService.completeForge(player, mode);
		if (success) {
			entity.particles(true);
			entity.sound(mode == CostService.CostType.REVIVE ? SoundEvents.TOTEM_USE : mode == CostService.CostType.HEART ? SoundEvents.PLAYER_LEVELUP : SoundEvents.END_PORTAL_SPAWN, 1F);
		}
	}

	private void particles(boolean success) {
		int base = ForgeConfig.SHOW_PARTICLES.get() ? ForgeConfig.PARTICLES.get() : 0;
		if (base == 0 || !(level instanceof ServerLevel server)) return;
		// Count is base × (intensity ordinal + 1), ×3 on success, capped at 64; for example, base
		// 8 at ordinal 1 gives 16, or 48 on success.
		int count = Math.min(64, base * (ForgeConfig.INTENSITY.get().ordinal() + 1) * (success ? 3 : 1));
		// The ring rotates 0.12 radians per game tick.
		double angle = level.getGameTime() * 0.12;
		int[] colors = {0xF3BD45, 0x49DE75, 0xA769ED, 0xFFD884, 0xC4FAFF};
		boolean atm10 = LifeConfig.DIFFICULTY_PRESET.get() == LifeConfig.DifficultyPreset.ATM10 || LifeConfig.DIFFICULTY_PRESET.get() == LifeConfig.DifficultyPreset.BRUTAL;
		// Under these two presets, the colour index is the quoted resurrection count clamped to
		// 0–4; other presets use one fixed colour.
		var dust = CombatHeartItem.dust(atm10 ? colors[Math.clamp(quotedResurrections, 0, 4)] : 0xEC7355);
		for (var player : server.players()) {
			// Compares squared distance against the squared RANGE.
			if (player.distanceToSqr(worldPosition.getCenter()) > ForgeConfig.RANGE.get() * ForgeConfig.RANGE.get()) continue;
			for (int i = 0; i < count; i++) {
				// Particles are spaced evenly around a ring of radius 0.8, or 1.6 on success.
				// Every third particle is ENCHANT, and heights step by 0.22 over i % 5.
				double a = angle + Math.PI * 2 * i / count, radius = success ? 1.6 : 0.8;
				server.sendParticles(player, i % 3 == 0 ? ParticleTypes.ENCHANT : dust, false, worldPosition.getX() + 0.5 + Math.cos(a) * radius, worldPosition.getY() + 1 + i % 5 * 0.22, worldPosition.getZ() + 0.5 + Math.sin(a) * radius, 1, 0, 0.04, 0, 0.02);
			}
		}
	}

	public void sound(SoundEvent event, float scale) { if (ForgeConfig.SOUNDS.get()) level.playSound(null, worldPosition, event, SoundSource.BLOCKS, ForgeConfig.VOLUME.get().floatValue() * scale, ForgeConfig.PITCH.get().floatValue()); }
	/**
	 * The block position written to the buffer lets the client-side menu locate this forge.
	 */
	public void open(ServerPlayer player) { if (!access(player)) return; player.openMenu(this, buffer -> buffer.writeBlockPos(worldPosition)); sound(SoundEvents.ENCHANTMENT_TABLE_USE, 0.6F); }
	@Override public Component getDisplayName() { return Component.translatable("block.limited_lifes.life_forge"); }
	@Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return new ForgeMenu(id, inventory, this); }

	@Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
		// Nothing is written while idle, so a reloaded idle forge has no job.
		super.saveAdditional(tag, provider); if (owner == null) return; tag.putUUID("Owner", owner); if (target != null) tag.putUUID("Target", target);
		tag.putString("Mode", mode.name()); tag.putString("Quote", quotedCost); tag.putInt("Resurrections", quotedResurrections); tag.putInt("Progress", progress); tag.putInt("Duration", duration);
	}

	@Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
		// owner and target are reset first, so a tag without Owner leaves the forge idle.
		super.loadAdditional(tag, provider); owner = null; target = null;
		if (!tag.hasUUID("Owner")) return;
		try {
			// valueOf throws IllegalArgumentException for an unknown mode name; the catch then
			// nulls owner and discards the job. Duration is clamped to 20–72000 and progress to
			// 0–duration.
			mode = CostService.CostType.valueOf(tag.getString("Mode")); owner = tag.getUUID("Owner"); target = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
			quotedCost = tag.getString("Quote"); quotedResurrections = tag.getInt("Resurrections"); duration = Math.clamp(tag.getInt("Duration"), 20, 72_000); progress = Math.clamp(tag.getInt("Progress"), 0, duration);
		} catch (IllegalArgumentException ignored) { owner = null; }
	}

	public static boolean route(ServerPlayer player, CostService.CostType mode, UUID target) {
		// Scans a 9×5×9 box around the player. The first loaded, accessible forge found gets the
		// start, and its result is returned even if it refuses; no other forge is tried.
		for (BlockPos pos : BlockPos.betweenClosed(player.blockPosition().offset(-4, -2, -4), player.blockPosition().offset(4, 2, 4))) {
			if (player.level().hasChunkAt(pos) && player.level().getBlockEntity(pos) instanceof LifeForgeEntity forge && forge.access(player)) return forge.start(player, mode, target);
		}
		player.sendSystemMessage(Component.translatable("forge.limited_lifes.problem.nearby")); return false;
	}
}
