// Stand-in (part of the plain host in stubs/): Blaze3D's CursorTypes, the standard cursor shapes.
package com.mojang.blaze3d.platform.cursor;

public final class CursorTypes {
    public static final CursorType POINTING_HAND = new CursorType("pointing_hand");

    private CursorTypes() {
    }
}
