/*
 * Handles right-click use of a consumable item that raises the user's own life count on the
 * server. The client side only acknowledges the use. The server reads the player's state from
 * LifeData, checks it against the configured cap from LifeConfig, writes the new count back
 * through LifeData.setLives, then calls LifeDisplayService.syncPlayer so the shown value matches
 * the stored one. The tooltip is built from two translation keys.
 */
package dev.pridaza.limitedlifes.item;

import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.game.LifeDisplayService;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.FakePlayer;

/** The Corazón de Vida: right-clicking restores the holder's own lives, up to the
 *  max-lives cap. Fails when the holder is already at the cap, and cannot be used
 *  by an eliminated player or one with no lives left. Enchantment glint is always on. */
public final class LifeHeartItem extends Item {

    public LifeHeartItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // These checks run before the side check, so a dead, spectating or fake player gets a
        // failed result on the client as well as on the server.
        if (!player.isAlive() || player.isSpectator() || player instanceof FakePlayer) {
            return InteractionResultHolder.fail(stack);
        }
        // The client reports success without changing anything; every life change happens in the
        // server branch below.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.pass(stack);
        }
        MinecraftServer server = sp.getServer();
        if (server == null) {
            return InteractionResultHolder.fail(stack);
        }
        // getOrCreate means a player with no stored state gets a fresh entry here rather than
        // being refused.
        LifeData data = LifeData.get(server);
        LifeData.PlayerState state = data.getOrCreate(sp);

        // This is checked before the cap, so a player at zero lives always gets the revive message
        // rather than the cap message.
        if (state.eliminated() || state.lives() <= 0) {
            sp.sendSystemMessage(Component.literal(
                    "No puedes autorrevivirte con un Corazón de Vida. Otro jugador debe resucitarte.")
                    .withStyle(ChatFormatting.RED));
            return InteractionResultHolder.fail(stack);
        }

        int max = LifeConfig.MAX_LIVES.get();
        // Refusing here returns before the shrink below, so the item is not consumed when it would
        // do nothing.
        if (state.lives() >= max) {
            sp.sendSystemMessage(Component.literal("Ya tienes el máximo de vidas: " + max + ".")
                    .withStyle(ChatFormatting.YELLOW));
            return InteractionResultHolder.fail(stack);
        }

        int restore = LifeConfig.LIFE_HEART_VALUE.get();
        // The result is clamped to the cap; e.g. max 5, lives 4 and heart value 2 give min(5, 6) =
        // 5, so any excess restore is lost.
        int newLives = Math.min(max, state.lives() + restore);
        // The value is stored first and the display sync on the next line runs afterwards, so the
        // sync sees the new count.
        data.setLives(sp.getUUID(), sp.getGameProfile().getName(), newLives, false);
        LifeDisplayService.syncPlayer(sp);

        // Players with instabuild (creative) keep the item; everyone else loses one from the held
        // stack.
        if (!sp.getAbilities().instabuild) {
            stack.shrink(1);
        }
        sp.sendSystemMessage(Component.literal("Vida recuperada. Ahora tienes " + newLives + "/" + max + " vidas.")
                .withStyle(ChatFormatting.GREEN));
        return InteractionResultHolder.success(stack);
    }

    /** Permanent enchantment glint. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.limited_lifes.life_heart.1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.limited_lifes.life_heart.2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
