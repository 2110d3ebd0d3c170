// Stand-in for Minecraft's Abilities: a player's invulnerability and instant-build flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, instabuild;
}
