// Stand-in (part of the plain host in stubs/): Minecraft's GameTestAssertException, a failed check that fails the test with its message.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
