// Stand-in (part of the plain host in stubs/): Minecraft's Overlay, drawn over screens while resources load (the stand-in has none).
package net.minecraft.client.gui.screens;

/**
 * Empty here; Minecraft's Overlay declares how an overlay renders.
 */
public abstract class Overlay {
}
