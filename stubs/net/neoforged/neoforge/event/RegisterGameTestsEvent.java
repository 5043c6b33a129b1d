// Stand-in (part of the plain host in stubs/): NeoForge's RegisterGameTestsEvent, posted on the mod bus by the game-test server to collect tests.
package net.neoforged.neoforge.event;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    private final Registry<TestEnvironmentDefinition<?>> environments;
    private final Registry<GameTestInstance> tests;

    public RegisterGameTestsEvent(Registry<TestEnvironmentDefinition<?>> environments, Registry<GameTestInstance> tests) {
        this.environments = environments;
        this.tests = tests;
    }

    /** An environment that sets up all the given definitions (none: the test runs as the world is). */
    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier name, TestEnvironmentDefinition<?>... definitions) {
        List<Holder<TestEnvironmentDefinition<?>>> parts = Stream.of(definitions).<Holder<TestEnvironmentDefinition<?>>>map(Holder::direct).toList();
        return environments.registerForHolder(name, new TestEnvironmentDefinition.AllOf(parts));
    }

    public void registerTest(Identifier name, GameTestInstance test) {
        tests.register(name, test);
    }
}
