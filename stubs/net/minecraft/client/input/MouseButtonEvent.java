// Stand-in (part of the plain host in stubs/): Minecraft's MouseButtonEvent, a mouse click at a GUI position.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

/** {@code button} 0 is the left button, 1 the right; {@code modifiers} are GLFW's bits (1 is shift). */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & InputConstants.MOD_SHIFT) != 0;
    }
}
