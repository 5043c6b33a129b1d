// Stand-in (part of the plain host in stubs/): Minecraft's ComponentContents, what a text component says itself.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text of the contents, translated where they are translatable. */
    String text();
}
