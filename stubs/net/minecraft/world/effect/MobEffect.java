// Stand-in (part of the plain host in stubs/): Minecraft's MobEffect, a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
}
