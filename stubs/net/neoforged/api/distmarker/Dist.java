// Stand-in (part of the plain host in stubs/): NeoForge's Dist, the physical side a piece of code is for.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
