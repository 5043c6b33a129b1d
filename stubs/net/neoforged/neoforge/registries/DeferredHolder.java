// Stand-in (part of the plain host in stubs/): NeoForge's DeferredHolder, a registry entry named now and bound when RegisterEvent has run.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder.@Nullable Reference<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** The registered holder; fails while the registry does not hold the entry yet. */
    private Holder.Reference<R> delegate() {
        if (holder == null) {
            ResourceKey<? extends Registry<R>> registryKey = ResourceKey.createRegistryKey(key.registry());
            holder = BuiltInRegistries.registry(registryKey).get(key.identifier())
                    .orElseThrow(() -> new IllegalStateException("Trying to access unbound value: " + key));
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T value() {
        return (T) delegate().value();
    }

    @Override
    public T get() {
        return value();
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return delegate().is(tag);
    }

    /**
     * Matches only another DeferredHolder with an equal key, so a plain registry reference for the
     * same entry is unequal here; NeoForge's DeferredHolder also equals any reference-kind holder
     * with that key.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof DeferredHolder<?, ?> that && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
