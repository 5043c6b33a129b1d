// Stand-in (part of the plain host in stubs/): Minecraft's Abilities, what a player's game mode lets them do.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
