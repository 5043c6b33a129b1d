// Stand-in (part of the plain host in stubs/): Minecraft's ProblemReporter, where reading and writing saved data report what failed.
package net.minecraft.util;

public interface ProblemReporter {
    /** Drops every report. */
    ProblemReporter DISCARDING = problem -> {};

    void report(String problem);
}
