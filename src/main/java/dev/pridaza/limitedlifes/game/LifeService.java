/*
 * Turns item costs into hearts, revival sigils and revivals of eliminated players. forge and
 * revive hand the request to LifeForgeEntity.route unless the legacy forge setting is on; in that
 * case they call the complete methods directly. Both complete paths run in the same order: check
 * config toggles, reject cost selectors CostService cannot resolve, check the actor holds
 * everything, consume it, then grant the result. A revival updates LifeData for the target even
 * when offline, but the in-world effects and messages apply only to an online target.
 */
package dev.pridaza.limitedlifes.game;

import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.forge.ForgeConfig;
import dev.pridaza.limitedlifes.forge.LifeForgeEntity;
import dev.pridaza.limitedlifes.item.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.FakePlayer;

public final class LifeService {
    private LifeService(){}
    /**
     * Passes null as the target because forging has none; revive passes the target's UUID in that
     * slot.
     */
    public static boolean forge(ServerPlayer player,CostService.CostType type){return !ForgeConfig.LEGACY.get()?LifeForgeEntity.route(player,type,null):completeForge(player,type);}
    public static boolean completeForge(ServerPlayer player,CostService.CostType type){
        // REVIVE never forges here; revivals go through completeReviveId.
        if(type==CostService.CostType.REVIVE)return false;if(type==CostService.CostType.HEART&&!LifeConfig.ALLOW_HEART_FORGING.get()){player.sendSystemMessage(Component.translatable("service.limited_lifes.heart_disabled").withStyle(ChatFormatting.RED));return false;}
        if(type==CostService.CostType.SIGIL&&!LifeConfig.ALLOW_SIGIL_FORGING.get()){player.sendSystemMessage(Component.translatable("service.limited_lifes.sigil_disabled").withStyle(ChatFormatting.RED));return false;}
        // Forging prices pass 0 as the second argument to CostService.cost, whereas revivals pass
        // the target's resurrection count.
        var prices=CostService.cost(type,0);var missing=CostService.missingSelectors(prices);if(!missing.isEmpty()){player.sendSystemMessage(Component.translatable("service.limited_lifes.missing_items",String.join(", ",missing)).withStyle(ChatFormatting.RED));return false;}
        if(!CostService.hasAll(player,prices)){player.sendSystemMessage(Component.translatable("service.limited_lifes.cost",CostService.format(prices)).withStyle(ChatFormatting.YELLOW));return false;}
        // Nothing is granted if consumeAll fails. Any type other than HEART that reaches this
        // point yields a revival sigil. When the inventory has no room, the item is dropped at the
        // player.
        if(!CostService.consumeAll(player,prices))return false;ItemStack item=new ItemStack(type==CostService.CostType.HEART?ModItems.LIFE_HEART.get():ModItems.REVIVAL_SIGIL.get());if(!player.getInventory().add(item))player.drop(item,false);player.sendSystemMessage(Component.translatable(type==CostService.CostType.HEART?"service.limited_lifes.heart_forged":"service.limited_lifes.sigil_forged").withStyle(ChatFormatting.GREEN));return true;
    }
    public static boolean revive(ServerPlayer actor,ServerPlayer target){return !ForgeConfig.LEGACY.get()?LifeForgeEntity.route(actor,CostService.CostType.REVIVE,target.getUUID()):completeRevive(actor,target);}
    public static boolean completeRevive(ServerPlayer actor,ServerPlayer target){return target!=null&&completeReviveId(actor,target.getUUID());}
    /**
     * The target is looked up among online players and may be null, which means an offline
     * revival. The actor must be alive, not a spectator and not a fake player, and cannot name
     * their own UUID.
     */
    public static boolean completeReviveId(ServerPlayer actor,UUID uuid){if(uuid==null||!actor.isAlive()||actor.isSpectator()||actor instanceof FakePlayer)return false;var target=actor.getServer().getPlayerList().getPlayer(uuid);if(actor.getUUID().equals(uuid)){actor.sendSystemMessage(Component.translatable("forge.limited_lifes.problem.self").withStyle(ChatFormatting.RED));return false;}
        // Fails without a message if the target has no stored state or the actor is eliminated.
        var server=actor.getServer();if(server==null)return false;var data=LifeData.get(server);var state=data.get(uuid).orElse(null);if(state==null||data.getOrCreate(actor).eliminated())return false;
        // A target is revivable only when it is both eliminated and at zero or fewer lives.
        if(!state.eliminated()||state.lives()>0){actor.sendSystemMessage(Component.translatable("combat.limited_lifes.not_eliminated",state.lastName()).withStyle(ChatFormatting.YELLOW));return false;}
        // An online target who is still dead, for example on the death screen, must respawn first.
        if(target!=null&&!target.isAlive()){actor.sendSystemMessage(Component.translatable("forge.limited_lifes.problem.respawn").withStyle(ChatFormatting.YELLOW));return false;}
        // The sigil, when required, is listed first. The revive price scales with how many times
        // the target has already been resurrected.
        List<CostService.CostLine> costs=new ArrayList<>();if(LifeConfig.REQUIRE_REVIVAL_SIGIL.get())costs.add(new CostService.CostLine("limited_lifes:revival_sigil",1));costs.addAll(CostService.cost(CostService.CostType.REVIVE,state.resurrections()));
        var missing=CostService.missingSelectors(costs);if(!missing.isEmpty()){actor.sendSystemMessage(Component.translatable("service.limited_lifes.missing_items",String.join(", ",missing)).withStyle(ChatFormatting.RED));return false;}
        if(!CostService.hasAll(actor,costs)){actor.sendSystemMessage(Component.translatable("service.limited_lifes.cost",CostService.format(costs)).withStyle(ChatFormatting.YELLOW));return false;}
        // times is computed from the state as read before reviveOffline runs: a target with 2
        // earlier resurrections is announced with 3.
        if(!CostService.consumeAll(actor,costs))return false;int times=state.resurrections()+1;data.reviveOffline(uuid,LifeConfig.REVIVE_LIVES_GRANTED.get());
        // For an offline target the LifeData change is the whole revival here; the actor is told
        // and the call counts as a success.
        if(target==null){actor.sendSystemMessage(Component.translatable("combat.limited_lifes.offline_revived",state.lastName()));return true;}
        // The particle count is PARTICLES × 6 × (intensity ordinal + 1), capped at 192. 8
        // particles at ordinal 1 gives 96; 12 at ordinal 2 gives 216, which is cut to 192.
        // Particles go to each player within RANGE, comparing squared distances. The
        // independent-revival-sound flag picks which enable switch and volume apply. Lives are
        // re-read after the revive, so the target sees the granted count.
        RevivalSafety.restored(target);LifeDisplayService.syncPlayer(target);target.setHealth(target.getMaxHealth());target.getFoodData().setFoodLevel(20);target.clearFire();int burst=ForgeConfig.SHOW_PARTICLES.get()?Math.min(192,ForgeConfig.PARTICLES.get()*6*(ForgeConfig.INTENSITY.get().ordinal()+1)):0;if(burst>0){for(var watcher:target.serverLevel().players())if(watcher.distanceToSqr(target)<=ForgeConfig.RANGE.get()*ForgeConfig.RANGE.get())target.serverLevel().sendParticles(watcher,ParticleTypes.TOTEM_OF_UNDYING,false,target.getX(),target.getY()+1.0,target.getZ(),burst,0.8,1.1,0.8,0.15);}if((ForgeConfig.INDEPENDENT_REVIVAL_SOUND.get()?ForgeConfig.REVIVAL_SOUND.get():ForgeConfig.SOUNDS.get()))target.serverLevel().playSound(null,target.blockPosition(),SoundEvents.TOTEM_USE,SoundSource.PLAYERS,(ForgeConfig.INDEPENDENT_REVIVAL_SOUND.get()?ForgeConfig.REVIVAL_VOLUME.get():ForgeConfig.VOLUME.get()).floatValue(),ForgeConfig.PITCH.get().floatValue());int lives=data.getOrCreate(target).lives();target.sendSystemMessage(Component.translatable("service.limited_lifes.revived",lives).withStyle(ChatFormatting.LIGHT_PURPLE));actor.sendSystemMessage(Component.translatable("service.limited_lifes.reviver",target.getGameProfile().getName()).withStyle(ChatFormatting.GREEN));if(LifeConfig.ANNOUNCE_REVIVALS.get())broadcast(server,Component.translatable("service.limited_lifes.returned",target.getGameProfile().getName(),times).withStyle(ChatFormatting.LIGHT_PURPLE));return true;}
    /**
     * Sends the message to each online player. LifeEvents also uses it for death and elimination
     * announcements.
     */
    public static void broadcast(MinecraftServer server,Component message){for(var online:server.getPlayerList().getPlayers())online.sendSystemMessage(message);}
}
