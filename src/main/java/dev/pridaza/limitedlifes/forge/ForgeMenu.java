/*
 * Implements the life forge container on both sides. The server copy holds the block entity; the
 * client copy is built from a buffer carrying only the block position, so its forge stays null.
 * Buttons 0–5 pick a cost type, cycle the target among eliminated players, or start or cancel a
 * ritual. Each accepted click, and a broadcast at most every 10 game ticks, calls send(). send()
 * snapshots forge state, structure results, target data and cost lines into a tag and ships it as
 * ForgePayload. The only slots are the player's 36 inventory slots.
 */
package dev.pridaza.limitedlifes.forge;

import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.game.CostService;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ForgeMenu extends AbstractContainerMenu {
    /**
     * Null on the client copy; send() dereferences it without a check, so each of its callers
     * first rejects a null forge.
     */
    private final LifeForgeEntity forge;
    private final Player player;
    private final BlockPos pos;
    /**
     * Starts as HEART with no target unless the viewer owns the forge; send() keeps both in step
     * with the forge while it is busy.
     */
    private CostService.CostType selected = CostService.CostType.HEART;
    private UUID target;
    /**
     * Long.MIN_VALUE means never; lastButton limits handled clicks to one per game tick, and
     * lastSend spaces out the periodic refresh.
     */
    private long lastSend = Long.MIN_VALUE, lastButton = Long.MIN_VALUE;
    /**
     * Starts as an empty tag; the server stores each tag it sends here, and the client replaces it
     * from ForgePayload.
     */
    public CompoundTag view = new CompoundTag();

    public BlockPos position() { return pos; }

    /**
     * Client-side constructor: the position comes from the open-menu buffer, and forge is left
     * null.
     */
    public ForgeMenu(int id, Inventory inv, RegistryFriendlyByteBuf data) {
        this(id, inv, null, data.readBlockPos());
    }

    public ForgeMenu(int id, Inventory inv, LifeForgeEntity forge) {
        this(id, inv, forge, forge.getBlockPos());
    }

    private ForgeMenu(int id, Inventory inv, LifeForgeEntity forge, BlockPos pos) {
        super(ForgeRegistry.MENU.get(), id);
        this.forge = forge; player = inv.player; this.pos = pos;
        // Only the owner inherits the forge's current mode and target, so other viewers start from
        // the defaults.
        if (forge != null && forge.ownedBy(player)) {
            selected = forge.mode();
            target = forge.target();
        }
        // Player inventory: 27 main slots first, then the 9 hotbar slots.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, 9 + row * 9 + col, 90 + col * 18, 158 + row * 18));
        // Menu slots 0–26 map to inventory indices 9–35 and slots 27–35 to the hotbar 0–8; for
        // example, row 1 col 0 is inventory index 18 at menu slot 9.
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, 90 + col * 18, 216));
    }

    @Override public boolean stillValid(Player p) {
        // Without a forge the check is purely distance, where 64 is 8 squared, i.e. within 8
        // blocks of the block centre; otherwise the forge decides.
        return forge == null ? p.distanceToSqr(pos.getCenter()) <= 64D : forge.access(p);
    }

    @Override public ItemStack quickMoveStack(Player p, int index) {
        if (!stillValid(p) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index); if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), copy = stack.copy();
        // Shift-click moves between the main area (0–26) and the hotbar (27–35); returning EMPTY
        // when nothing moved stops the caller's repeat loop.
        if (index < 27 ? !moveItemStackTo(stack, 27, 36, false)
                : !moveItemStackTo(stack, 0, 27, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(p, stack); return copy;
    }

    /**
     * Eliminated players other than the viewer, in the map's key order; cycling in clickMenuButton
     * depends on that order staying the same between calls.
     */
    private List<UUID> targets() {
        return LifeData.get(player.getServer()).eliminatedPlayers().keySet().stream()
                .filter(id -> !id.equals(player.getUUID())).toList();
    }

    @Override public boolean clickMenuButton(Player p, int id) {
        // Rejects the client copy, a menu the player no longer has open, and a player who fails
        // stillValid.
        if (!(p instanceof ServerPlayer) || forge == null || p.containerMenu != this || !stillValid(p)) return false;
        long now = p.level().getGameTime();
        // A second click within the same game tick is dropped and returns false.
        if (now == lastButton) return false;
        lastButton = now;
        // Ids 0–2 index CostType.values(), so button ids follow the enum's declaration order; mode
        // and target are locked while the forge is busy.
        if (id >= 0 && id <= 2 && !forge.busy()) selected = CostService.CostType.values()[id];
        else if (id == 3 && !forge.busy()) {
            List<UUID> list = targets();
            if (list.isEmpty()) target = null;
            else {
                // If the current target is not in the list, index stays -1 and (−1+1) % n picks
                // the first entry; with 3 targets and the current one at 2, (2+1) % 3 = 0 wraps to
                // the start.
                int index = -1;
                for (int i = 0; i < list.size(); i++) if (list.get(i).equals(target)) index = i;
                target = list.get((index + 1) % list.size());
            }
        }
        else if (id == 4) forge.start((ServerPlayer) p, selected, target);
        else if (id == 5) forge.cancel(p);
        else return false;
        // Every accepted button pushes an immediate refresh instead of waiting for the 10-tick
        // cycle.
        send(); return true;
    }

    @Override public void broadcastChanges() {
        super.broadcastChanges();
        // The first call sends at once; after that, a send at tick 100 means the next periodic one
        // comes at tick 110 or later.
        if (forge != null && (lastSend == Long.MIN_VALUE
                || player.level().getGameTime() - lastSend >= 10L)) send();
    }

    private void send() {
        if (!(player instanceof ServerPlayer sp)) return;
        // While busy, the menu mirrors the running ritual; when idle, a target no longer
        // eliminated falls back to the first remaining one, or to null.
        if (forge.busy()) {
            selected = forge.mode();
            target = forge.target();
        } else {
            List<UUID> currentTargets = targets();
            if (currentTargets.stream().noneMatch(uuid -> uuid.equals(target))) {
                target = currentTargets.isEmpty() ? null : currentTargets.getFirst();
            }
        }
        lastSend = player.level().getGameTime();
        CompoundTag tag = new CompoundTag();
        tag.putInt("mode", selected.ordinal()); tag.putBoolean("busy", forge.busy());
        tag.putBoolean("owner", forge.ownedBy(player)); tag.putInt("progress", forge.progress());
        // Shows the running ritual's length while busy, otherwise the configured length for the
        // selected mode.
        tag.putInt("duration", forge.busy() ? forge.duration() : LifeForgeEntity.ticks(selected));
        tag.putBoolean("active", forge.getBlockState().getValue(LifeForgeBlock.ACTIVE));
        var structure = ForgeStructure.validate(player.level(), pos);
        tag.putBoolean("valid", structure.valid());
        ListTag missing = new ListTag();
        // Missing entries, and cost lines below, are capped at 128 so the tag stays bounded.
        structure.missing().stream().limit(128).forEach(v -> missing.add(StringTag.valueOf(v)));
        tag.put("missing", missing);
        tag.putBoolean("structureRequired", ForgeConfig.REQUIRE_STRUCTURE.get());
        tag.putLong("origin", pos.asLong());
        tag.putString("dimension", player.level().dimension().location().toString());
        ListTag structurePieces = new ListTag();
        // Each piece sends its offset, selector, key, step and status as an ordinal, so reordering
        // the status enum changes what the client reads.
        for (var piece : ForgeStructure.inspect(player.level(), pos)) {
            CompoundTag item = new CompoundTag();
            var part = piece.part();
            item.putInt("x", part.offset().getX()); item.putInt("y", part.offset().getY());
            item.putInt("z", part.offset().getZ()); item.putString("selector", part.selector());
            item.putString("key", part.key()); item.putInt("step", part.step());
            item.putInt("state", piece.status().ordinal()); structurePieces.add(item);
        }
        tag.put("pieces", structurePieces);
        ServerPlayer onlineTarget = target == null ? null : player.getServer()
                .getPlayerList().getPlayer(target);
        // The name comes from the stored last name and is empty when there is no target or no
        // record.
        tag.putString("target", target == null ? ""
                : LifeData.get(player.getServer()).get(target)
                .map(LifeData.PlayerState::lastName).orElse(""));
        tag.putBoolean("targetOnline", onlineTarget != null);
        if (target != null) tag.putUUID("targetId", target);
        tag.putInt("targetCount", targets().size());
        // Alive and spectator flags are written only when the target is online, so the client must
        // treat their absence as unknown.
        if (onlineTarget != null) {
            tag.putUUID("targetId", onlineTarget.getUUID());
            tag.putBoolean("targetAlive", onlineTarget.isAlive());
            tag.putBoolean("targetSpectator", onlineTarget.isSpectator());
        }
        // The previous resurrection count defaults to 0; for REVIVE it also selects the
        // progression label appended to the tier.
        int previous = target == null ? 0 : LifeData.get(player.getServer()).get(target)
                .map(LifeData.PlayerState::resurrections).orElse(0);
        tag.putInt("previous", previous);
        tag.putInt("heartValue", LifeConfig.LIFE_HEART_VALUE.get());
        tag.putInt("reviveLives", LifeConfig.REVIVE_LIVES_GRANTED.get());
        tag.putString("tier", LifeConfig.DIFFICULTY_PRESET.get().name()
                + (selected == CostService.CostType.REVIVE
                ? " \u00b7 " + CostService.progressionLabel(previous) : ""));
        String problem = forge.problem(sp, selected, target);
        // Ready requires both an empty problem string and an idle forge.
        tag.putString("problem", problem); tag.putBoolean("ready", problem.isEmpty() && !forge.busy());
        ListTag costs = new ListTag();
        for (CostService.CostLine line : forge.cost(selected, target).stream().limit(128).toList()) {
            CompoundTag cost = new CompoundTag();
            cost.putString("selector", line.selector());
            cost.putInt("amount", line.amount());
            // has checks only this single line on its own; available reports the player's count
            // for the selector.
            cost.putBoolean("has", CostService.hasAll(sp, List.of(line)));
            costs.add(cost);
            cost.putInt("available", CostService.available(sp, line.selector()));
        }
        tag.put("costs", costs);
        view = tag;
        PacketDistributor.sendToPlayer(sp, new ForgePayload(containerId, tag));
    }
}
