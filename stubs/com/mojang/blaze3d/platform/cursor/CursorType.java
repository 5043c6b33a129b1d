// Stand-in (part of the plain host in stubs/): Blaze3D's CursorType, a mouse cursor shape.
package com.mojang.blaze3d.platform.cursor;

public record CursorType(String name) {
}
