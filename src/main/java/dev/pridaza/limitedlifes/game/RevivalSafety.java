/*
 * Handles the moments after a revival: restoring the player, a short damage immunity stored in
 * persistent data, an optional slowing effect, and a last-life warning. restored writes the
 * protection end time in overworld game ticks, protectedNow compares the current time against it,
 * and clear erases it. The two event handlers cancel damage to protected players and, if
 * configured, end a player's protection once they attack. login is what LifeEvents calls on login
 * and respawn.
 */
package dev.pridaza.limitedlifes.game;

import dev.pridaza.limitedlifes.combat.CombatConfig;
import dev.pridaza.limitedlifes.combat.CombatHeartItem;
import dev.pridaza.limitedlifes.data.LifeData;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RevivalSafety {
    /**
     * Persistent-data key holding the overworld game tick at which revival protection ends.
     */
    private static final String PROTECTION="limited_lifes:protected_until";
    public static final DeferredRegister<MobEffect> EFFECTS=DeferredRegister.create(Registries.MOB_EFFECT,"limited_lifes");
    /**
     * While active, the effect lowers movement speed and attack speed by 10% each, using
     * ADD_MULTIPLIED_TOTAL modifiers.
     */
    public static final DeferredHolder<MobEffect,MobEffect> SOUL_FATIGUE=EFFECTS.register("soul_fatigue",()->new MobEffect(MobEffectCategory.HARMFUL,0x9788B0){}.addAttributeModifier(Attributes.MOVEMENT_SPEED,ResourceLocation.fromNamespaceAndPath("limited_lifes","fatigue_speed"),-0.10D,AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL).addAttributeModifier(Attributes.ATTACK_SPEED,ResourceLocation.fromNamespaceAndPath("limited_lifes","fatigue_attack"),-0.10D,AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * An absent key reads as 0, so the player is unprotected. The window counts only while its end
     * is at most 2400 ticks ahead. A player restored at tick 1000 with 30 s of protection stores
     * 1600, so tick 1500 is protected. A 150 s setting stores 3000 ticks ahead, so only its last
     * 120 s protect.
     */
    public static boolean protectedNow(ServerPlayer player){long now=player.getServer().overworld().getGameTime();long until=player.getPersistentData().getLong(PROTECTION);return until>now&&until-now<=2400L;}
    public static void clear(ServerPlayer player){player.getPersistentData().remove(PROTECTION);}
    /**
     * Game mode comes from the stored return mode: adventure if it says so, otherwise survival.
     * Protection and fatigue lengths are configured in seconds and converted at 20 ticks per
     * second. acknowledgeRevival is called only after the player has been restored.
     */
    public static void restored(ServerPlayer player){var data=LifeData.get(player.getServer());var state=data.getOrCreate(player);player.setGameMode(state.returnMode().equals("adventure")?GameType.ADVENTURE:GameType.SURVIVAL);player.setHealth(player.getMaxHealth());player.getFoodData().setFoodLevel(20);player.clearFire();player.fallDistance=0F;player.getPersistentData().putLong(PROTECTION,player.getServer().overworld().getGameTime()+CombatConfig.PROTECTION.get()*20L);if(CombatConfig.FATIGUE.get())player.addEffect(new MobEffectInstance(SOUL_FATIGUE,CombatConfig.FATIGUE_SECONDS.get()*20,0));if(CombatConfig.PROTECTION.get()>0)player.serverLevel().sendParticles(CombatHeartItem.dust(0xB3EBFF),player.getX(),player.getY()+1.0D,player.getZ(),12,.5D,.7D,.5D,0D);data.acknowledgeRevival(player);LifeDisplayService.syncPlayer(player);}
    /**
     * A pending revival is restored first; the last-life warning check runs on every call.
     */
    public static void login(ServerPlayer player){if(LifeData.get(player.getServer()).getOrCreate(player).pendingRevival())restored(player);warning(player);}
    /**
     * The data is marked dirty whenever takeLastLifeWarning returns true. The message, sound and
     * particles also need LAST_LIFE on and exactly one life.
     */
    public static void warning(ServerPlayer player){var data=LifeData.get(player.getServer());var state=data.getOrCreate(player);if(state.takeLastLifeWarning()){data.setDirty();if(CombatConfig.LAST_LIFE.get()&&state.lives()==1){player.displayClientMessage(Component.translatable("combat.limited_lifes.last_life"),true);player.serverLevel().playSound(null,player.blockPosition(),SoundEvents.NOTE_BLOCK_BELL.value(),SoundSource.PLAYERS,.4F,.8F);player.serverLevel().sendParticles(CombatHeartItem.dust(0xEF364D),player.getX(),player.getY()+1.0D,player.getZ(),5,.3D,.4D,.3D,0D);}}}
    @SubscribeEvent public void attack(AttackEntityEvent event){if(CombatConfig.END_ON_ATTACK.get()&&event.getEntity() instanceof ServerPlayer player)clear(player);}
    /**
     * The attacker's protection is cleared before the victim is checked, and a player hurting
     * themselves keeps theirs. Canceling the incoming damage is what makes the protection work.
     */
    @SubscribeEvent public void damage(LivingIncomingDamageEvent event){if(CombatConfig.END_ON_ATTACK.get()&&event.getSource().getEntity() instanceof ServerPlayer attacker&&attacker!=event.getEntity())clear(attacker);if(event.getEntity() instanceof ServerPlayer player&&protectedNow(player))event.setCanceled(true);}
}
