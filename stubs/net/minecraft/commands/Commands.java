// Stand-in (part of the plain host in stubs/): Minecraft's command dispatcher, for the few commands the mod runs (gamemode, time, weather, difficulty).
package net.minecraft.commands;

import java.util.Comparator;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public final class Commands {
    /**
     * Runs one command line. gamemode changes the nearest player's (@p) game mode; time, weather and difficulty
     * are accepted when well formed but change nothing, as the stand-in has no day cycle, weather or mobs.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String[] words = command.strip().replaceFirst("^/", "").split(" +");
        boolean done = switch (words[0]) {
            case "gamemode" -> words.length == 3 && words[2].equals("@p") && gamemode(source, words[1]);
            case "time" -> words.length == 3 && (words[1].equals("set") || words[1].equals("add"))
                    && (words[2].matches("\\d+") || words[2].matches("day|noon|night|midnight"));
            case "weather" -> words.length >= 2 && words[1].matches("clear|rain|thunder");
            case "difficulty" -> words.length == 2 && words[1].matches("peaceful|easy|normal|hard");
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
}
