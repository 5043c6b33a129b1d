// Stand-in (part of the plain host in stubs/): Minecraft's EntityRenderState, what a renderer knows of an entity this frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    /** The glow outline's colour; 0 for none. */
    public int outlineColor;
}
