/*
 * A consumable heart item whose kind index (0..5) selects its config entry, name and colour. use()
 * rejects invalid users on both sides. On the server it also rejects eliminated players, then
 * applies the effects, takes one item and starts a shared cooldown. apply() heals, adds timed
 * effects, cleanses and gives particle, sound and action-bar feedback. The stack size and tooltip
 * read the config each time they are asked for.
 */
package dev.pridaza.limitedlifes.combat;

import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.item.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.registries.DeferredItem;

import org.joml.Vector3f;

public final class CombatHeartItem extends Item {
    public static final String[] NAMES = {"crimson", "azure", "emerald", "infernal", "umbral", "radiant"};
    /**
     * RGB colours indexed by kind, used for particles, message text and tooltips.
     */
    public static final int[] COLORS = {0xEF364D, 0x27DAFF, 0x43DC78, 0xFF9B26, 0x9C58E8, 0xFFEDAA};
    public final int kind;

    public CombatHeartItem(Properties properties, int kind) { super(properties); this.kind = kind; }

    /**
     * Read on every call, so a config change to maxStack applies to existing stacks.
     */
    @Override public int getMaxStackSize(ItemStack stack) { return CombatConfig.HEARTS[kind].stack().get(); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // These checks also run client-side, so a rejected use never reaches the server logic.
        if (!CombatConfig.enabled() || !player.isAlive() || player.isSpectator() || player instanceof FakePlayer || player.getCooldowns().isOnCooldown(this))
            return InteractionResultHolder.fail(stack);
        // The client skips this block and reports success without consuming anything.
        if (player instanceof ServerPlayer serverPlayer) {
            // Eliminated players cannot use hearts.
            if (LifeData.get(serverPlayer.getServer()).getOrCreate(serverPlayer).eliminated()) return InteractionResultHolder.fail(stack);
            apply(serverPlayer);
            // Instabuild (creative) players keep the item.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            // All heart kinds share one cooldown
            for (DeferredItem<?> heart : ModItems.COMBAT_HEARTS) player.getCooldowns().addCooldown(heart.get(), CombatConfig.COOLDOWN.get());
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    public void apply(ServerPlayer player) {
        var config = CombatConfig.HEARTS[kind];
        float heal = config.heal().get().floatValue();
        // Radiant with a configured heal of 0 heals by the full max health.
        if (kind == 5 && heal == 0) heal = player.getMaxHealth();
        player.heal(heal);
        // Seconds become ticks at 20 per second; a duration of 0, as for crimson's defaults, skips
        // every timed effect.
        int ticks = config.seconds().get() * 20, amplifier = config.amplifier().get();
        if (ticks > 0) {
            if (config.absorption().get() > 0) {
                float oldAbsorption = player.getAbsorptionAmount();
                float newAbsorption = config.absorption().get().floatValue();
                // The effect level is rounded up from 4 points per level, e.g. 8 absorption gives
                // ceil(2)-1 = amplifier 1 and radiant's 10 gives amplifier 2.
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, ticks, Math.max(0, (int) Math.ceil(newAbsorption / 4F) - 1)));
                // Setting the amount after the effect is added overrides what the effect granted,
                // keeping the larger of the previous and configured amounts.
                player.setAbsorptionAmount(Math.max(oldAbsorption, newAbsorption));
            }
            // The amplifier is used only for these three kind-specific effects.
            if (kind == 2) player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, ticks, amplifier));
            if (kind == 3) player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, ticks, amplifier));
            if (kind == 4) player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, ticks, amplifier));
        }
        // Cleansing removes poison for any kind with it enabled; wither is removed only for
        // umbral.
        if (config.cleanse().get()) {player.removeEffect(MobEffects.POISON); if (kind == 4) player.removeEffect(MobEffects.WITHER);}
        // Twelve dust particles are spawned around chest height.
        if (CombatConfig.PARTICLES.get()) player.serverLevel().sendParticles(dust(COLORS[kind]), player.getX(), player.getY() + 1.0, player.getZ(), 12, .35, .45, .35, 0.0);
        // Pitch rises by .08 per kind, from 1.1 for crimson to 1.5 for radiant; the null player
        // makes the sound reach nearby players, the user included.
        if (CombatConfig.SOUND.get()) player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, .5F, 1.1F + kind * .08F);
        // The true flag shows the message on the action bar, not in chat.
        player.displayClientMessage(Component.translatable("combat.limited_lifes.used", getDescription()).withColor(COLORS[kind]), true);
    }

    /**
     * Splits a packed RGB int into 0..1 floats, e.g. 0xFF9B26 gives red 1.0, green 155/255 and
     * blue 38/255, at particle scale 1.
     */
    public static DustParticleOptions dust(int color) { return new DustParticleOptions(new Vector3f((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F), 1F); }
    public static Component description(int kind, double heal, double absorb, int seconds, int amp) {
        // A radiant heart with 0 heal switches to the "_full" key; the four values are passed to
        // the translation in order.
        return Component.translatable("combat.limited_lifes.effect." + NAMES[kind] + (kind == 5 && heal == 0 ? "_full" : ""), heal, absorb, seconds, amp);
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // The amplifier is shown plus one, since amplifier 0 is level I.
        var c = CombatConfig.HEARTS[kind]; lines.add(description(kind, c.heal().get(), c.absorption().get(), c.seconds().get(), c.amplifier().get() + 1).copy().withColor(COLORS[kind]));
        // Cooldown ticks become seconds, e.g. the default 15 shows as 0.75.
        lines.add(Component.translatable("combat.limited_lifes.cooldown", CombatConfig.COOLDOWN.get() / 20.0).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("combat.limited_lifes.no_lives").withStyle(ChatFormatting.DARK_GRAY));
    }
}
