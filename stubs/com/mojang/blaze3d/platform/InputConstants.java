// Stand-in (part of the plain host in stubs/): Blaze3D's InputConstants, key codes (GLFW's numbers) and keys.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_E = 69;
    public static final int KEY_G = 71;
    public static final int MOD_SHIFT = 1;

    private InputConstants() {
    }

    /** A key of the keyboard by its code. */
    public record Key(int value) {
    }
}
