// Stand-in (part of the plain host in stubs/): Minecraft's LevelSettings, what a new world is created with.
package net.minecraft.world.level;

public record LevelSettings(String levelName, GameType gameType, DifficultySettings difficultySettings, boolean allowCommands,
        WorldDataConfiguration dataConfiguration) {

    public record DifficultySettings(boolean hardcore, boolean locked) {
        public static final DifficultySettings DEFAULT = new DifficultySettings(false, false);
    }
}
