// Stand-in (part of the plain host in stubs/): Minecraft's CameraType, where the camera sits.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT
}
