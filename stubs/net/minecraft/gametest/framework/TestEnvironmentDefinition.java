// Stand-in (part of the plain host in stubs/): Minecraft's TestEnvironmentDefinition, what is set up in the level around a test.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

public interface TestEnvironmentDefinition<SavedDataType> {
    /** Stand-in: the environments registered through RegisterGameTestsEvent (a data registry in the game). */
    Registry<TestEnvironmentDefinition<?>> REGISTRY = new Registry<>(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("test_environment")));

    /** Prepares the level before a test runs; what it returns is handed back to teardown. */
    SavedDataType setup(ServerLevel level);

    /** Puts the level back after the test. */
    default void teardown(ServerLevel level, SavedDataType saved) {
    }

    /** Every one of the definitions, set up in order and torn down in reverse. */
    record AllOf(List<Holder<TestEnvironmentDefinition<?>>> definitions) implements TestEnvironmentDefinition<List<Runnable>> {
        @Override
        public List<Runnable> setup(ServerLevel level) {
            List<Runnable> teardowns = new ArrayList<>();
            for (Holder<TestEnvironmentDefinition<?>> definition : definitions) {
                teardowns.addFirst(setUp(definition.value(), level));
            }
            return teardowns;
        }

        @Override
        public void teardown(ServerLevel level, List<Runnable> teardowns) {
            teardowns.forEach(Runnable::run);
        }

        private static <T> Runnable setUp(TestEnvironmentDefinition<T> definition, ServerLevel level) {
            T saved = definition.setup(level);
            return () -> definition.teardown(level, saved);
        }
    }
}
