// Stand-in for Minecraft's Abilities: a player's flight, build and invulnerability flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild, mayBuild = true;
}
