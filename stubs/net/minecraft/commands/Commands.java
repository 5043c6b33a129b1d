// Stand-in (part of the plain host in stubs/): Minecraft's command dispatcher, for the few commands the mod runs (gamemode, time, weather, difficulty).
package net.minecraft.commands;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;

public final class Commands {
    /** The named times of day the time command takes. */
    private static final Map<String, Integer> TIMES = Map.of("day", 1000, "noon", 6000, "night", 13000, "midnight", 18000);

    /**
     * Runs one command line: gamemode &lt;mode&gt; @p (the nearest player's game mode), time set|add &lt;ticks|day|noon|
     * night|midnight&gt; (every level's time of day), weather clear|rain|thunder, difficulty &lt;name&gt;.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String[] words = command.strip().replaceFirst("^/", "").split(" +");
        boolean done = switch (words[0]) {
            case "gamemode" -> words.length == 3 && words[2].equals("@p") && gamemode(source, words[1]);
            case "time" -> words.length == 3 && time(source, words[1], words[2]);
            // Any words after the weather kind are ignored, so a duration has no effect here,
            // unlike the game, where it sets how long the weather lasts.
            case "weather" -> words.length >= 2 && weather(source, words[1]);
            case "difficulty" -> words.length == 2 && difficulty(source, words[1]);
            default -> false;
        };
        if (!done) {
            source.sendFailure("Unknown or incomplete command: " + command);
        }
    }

    private static boolean gamemode(CommandSourceStack source, String mode) {
        GameType type;
        try {
            type = GameType.valueOf(mode.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return false;
        }
        ServerPlayer nearest = source.server().getPlayers().stream()
                .min(Comparator.comparingDouble(player -> player.position().distanceTo(source.position()))).orElse(null);
        if (nearest == null) {
            return false;
        }
        nearest.setGameMode(type);
        return true;
    }

    private static boolean time(CommandSourceStack source, String action, String value) {
        // Only plain digit counts or the four names are taken, unlike the game, whose time
        // argument also takes d, s and t suffixes and whose time add takes no names.
        Integer ticks = TIMES.containsKey(value) ? TIMES.get(value) : value.matches("\\d{1,9}") ? Integer.valueOf(value) : null;
        if (ticks == null || !(action.equals("set") || action.equals("add"))) {
            return false;
        }
        for (ServerLevel level : source.server().getAllLevels()) {
            level.setDayTime(action.equals("set") ? ticks : level.getDayTime() + ticks);
        }
        return true;
    }

    private static boolean weather(CommandSourceStack source, String kind) {
        if (!kind.matches("clear|rain|thunder")) {
            return false;
        }
        for (ServerLevel level : source.server().getAllLevels()) {
            level.setWeather(!kind.equals("clear"), kind.equals("thunder"));
        }
        return true;
    }

    private static boolean difficulty(CommandSourceStack source, String name) {
        for (Difficulty difficulty : Difficulty.values()) {
            if (difficulty.getKey().equals(name)) {
                source.server().setDifficulty(difficulty, true);
                return true;
            }
        }
        return false;
    }
}
