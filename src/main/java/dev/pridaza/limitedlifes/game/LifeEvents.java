/*
 * Server-side event handlers that charge lives on death, announce deaths and eliminations, and
 * keep eliminated players in spectator mode. A death runs through onPlayerDeath, which records the
 * reduced count in LifeData and then fires sound, particle and chat effects. Login and respawn
 * both call RevivalSafety.login before enforceElimination, so a pending revival is applied before
 * the spectator check runs. Server start copies config flags into two game rules so vanilla
 * respawn and death messages follow the mod's settings.
 */
package dev.pridaza.limitedlifes.game;

import dev.pridaza.limitedlifes.command.LifeCommands;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.config.WorldConfigService;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.sound.DeathSoundService;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public final class LifeEvents {
    /**
     * Blocks leaving spectator for a player that LifeData marks eliminated, but only in spectator
     * elimination mode. A player with no stored state counts as not eliminated, so the change goes
     * through.
     */
    @SubscribeEvent public void gameMode(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)||player instanceof FakePlayer)return;
        if(LifeConfig.ELIMINATION_MODE.get()==LifeConfig.EliminationMode.SPECTATOR&&
            event.getNewGameMode()!=GameType.SPECTATOR&&LifeData.get(player.getServer()).get(player.getUUID()).map(LifeData.PlayerState::eliminated).orElse(false))
            event.setCanceled(true);
    }
    @SubscribeEvent public void configLogout(PlayerEvent.PlayerLoggedOutEvent event){WorldConfigService.logout(event.getEntity().getUUID());}
    /**
     * Vanilla death messages are on only when custom messages are off and deaths are announced.
     * With custom messages on, chat never shows both the vanilla line and the one built in
     * broadcastDeathCause.
     */
    @SubscribeEvent public void onServerStarting(ServerStartingEvent event){var server=event.getServer();server.getGameRules().getRule(GameRules.RULE_DO_IMMEDIATE_RESPAWN).set(LifeConfig.SKIP_DEATH_SCREEN.get(),server);
        server.getGameRules().getRule(GameRules.RULE_SHOWDEATHMESSAGES).set(!LifeConfig.CUSTOM_DEATH_MESSAGES.get()&&LifeConfig.ANNOUNCE_DEATHS.get(),server);LifeDisplayService.initialize(server);}
    /**
     * Runs at lowest priority and skips canceled events, so a death another handler prevents costs
     * no life. A creative death is free only when IGNORE_CREATIVE_DEATHS is set, and then
     * remaining stays at the current count. The count is clamped at zero: 3 lives minus 2 per
     * death gives 1, and 1 minus 2 gives 0, not -1.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public void onPlayerDeath(LivingDeathEvent event){if(event.isCanceled()||!(event.getEntity() instanceof ServerPlayer player)||player instanceof FakePlayer)return;var server=player.getServer();if(server==null)return;var data=LifeData.get(server);var state=data.getOrCreate(player);if(state.eliminated()||player.isSpectator())return;boolean charges=!LifeConfig.IGNORE_CREATIVE_DEATHS.get()||!player.isCreative();int remaining=charges?Math.max(0,state.lives()-LifeConfig.LIVES_LOST_PER_DEATH.get()):state.lives();if(charges){data.recordDeath(player,remaining);LifeDisplayService.syncPlayer(player);}
        DeathSoundService.broadcastDeath(server,player);
        spawnDeathAnimation(player);
        // Custom messages appear only when ANNOUNCE_DEATHS is also on. The plain elimination
        // broadcast is used only when custom messages are off. The private "lost" line goes only
        // to charged players who still have lives left.
        if(LifeConfig.CUSTOM_DEATH_MESSAGES.get()&&LifeConfig.ANNOUNCE_DEATHS.get())broadcastDeathCause(server,player,remaining);else if(!LifeConfig.CUSTOM_DEATH_MESSAGES.get()&&remaining<=0&&LifeConfig.ANNOUNCE_ELIMINATIONS.get())LifeService.broadcast(server,Component.translatable("service.limited_lifes.eliminated",player.getGameProfile().getName()).withStyle(ChatFormatting.DARK_RED));if(charges&&remaining>0)player.sendSystemMessage(Component.translatable("service.limited_lifes.lost",remaining,LifeConfig.MAX_LIVES.get()).withStyle(LifeDisplayService.colorForLives(remaining,LifeConfig.MAX_LIVES.get())));}
    /**
     * Joins a dark-red prefix, the vanilla combat-tracker cause in gray, and a suffix with its
     * {lives} and {max} tokens replaced. With 2 of 5 lives left, a suffix "{lives}/{max}" reads
     * "2/5". The bold elimination suffix is added only at zero lives.
     */
    private static void broadcastDeathCause(MinecraftServer server,ServerPlayer player,int remaining){var cause=player.getCombatTracker().getDeathMessage();var message=Component.literal(LifeConfig.DEATH_PREFIX.get()).withStyle(ChatFormatting.DARK_RED).append(cause.copy().withStyle(ChatFormatting.GRAY)).append(Component.literal(LifeConfig.DEATH_SUFFIX.get().replace("{lives}",Integer.toString(remaining)).replace("{max}",Integer.toString(LifeConfig.MAX_LIVES.get()))).withStyle(LifeDisplayService.colorForLives(remaining,LifeConfig.MAX_LIVES.get())));if(remaining<=0&&LifeConfig.ANNOUNCE_ELIMINATIONS.get())message.append(Component.literal(LifeConfig.ELIMINATION_SUFFIX.get()).withStyle(ChatFormatting.DARK_RED,ChatFormatting.BOLD));LifeService.broadcast(server,message);}
    /**
     * Sends two bursts at the death spot: the configured count of soul-fire flames, then half as
     * many souls but never fewer than 6. A count of 20 gives 20 flames and 10 souls; a count of 4
     * gives 4 and 6.
     */
    private static void spawnDeathAnimation(ServerPlayer player){if(!LifeConfig.DEATH_PARTICLES.get())return;var level=player.serverLevel();int count=LifeConfig.DEATH_PARTICLE_COUNT.get();if(count<=0)return;level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,player.getX(),player.getY()+1.0D,player.getZ(),count,0.65D,0.85D,0.65D,0.04D);level.sendParticles(ParticleTypes.SOUL,player.getX(),player.getY()+0.9D,player.getZ(),Math.max(6,count/2),0.9D,1.0D,0.9D,0.08D);}
    /**
     * The order matters. RevivalSafety.login may restore a pending revival before
     * enforceElimination reads the state; only then is the display synced and any death sounds
     * queued for this player played.
     */
    @SubscribeEvent public void onRespawn(PlayerEvent.PlayerRespawnEvent event){if(!(event.getEntity() instanceof ServerPlayer player))return;RevivalSafety.login(player);enforceElimination(player);LifeDisplayService.syncPlayer(player);DeathSoundService.playPendingFor(player);}
    /**
     * The world-config reply is sent before the fake-player check, so fake players get it too.
     * getOrCreate gives a first-time player state before the status line shows lives, maximum and
     * resurrections. The display of every online player is resynced.
     */
    @SubscribeEvent public void onLogin(PlayerEvent.PlayerLoggedInEvent event){if(!(event.getEntity() instanceof ServerPlayer player))return;WorldConfigService.reply(player,false,"updated","");if(player instanceof FakePlayer)return;var server=player.getServer();if(server==null)return;var state=LifeData.get(server).getOrCreate(player);RevivalSafety.login(player);enforceElimination(player);LifeDisplayService.syncAllOnline(server);player.sendSystemMessage(Component.translatable("service.limited_lifes.status",state.lives(),LifeConfig.MAX_LIVES.get(),state.resurrections()).withStyle(ChatFormatting.AQUA));}
    /**
     * Moves a player with the eliminated flag or zero lives into spectator, but only in spectator
     * elimination mode. Other modes leave the game mode alone.
     */
    private void enforceElimination(ServerPlayer player){if(player instanceof FakePlayer)return;var server=player.getServer();if(server==null)return;var state=LifeData.get(server).getOrCreate(player);if((state.eliminated()||state.lives()<=0)&&LifeConfig.ELIMINATION_MODE.get()==LifeConfig.EliminationMode.SPECTATOR){player.setGameMode(GameType.SPECTATOR);player.sendSystemMessage(Component.translatable("service.limited_lifes.rescue").withStyle(ChatFormatting.DARK_RED));}}
    @SubscribeEvent public void onRegisterCommands(RegisterCommandsEvent event) {LifeCommands.register(event.getDispatcher());}
}
