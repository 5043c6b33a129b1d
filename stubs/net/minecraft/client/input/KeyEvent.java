// Stand-in (part of the plain host in stubs/): Minecraft's KeyEvent, a key press with GLFW's key code and modifier bits.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
