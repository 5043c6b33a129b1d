// Stand-in (part of the plain host in stubs/): Minecraft's registry, one id <-> value map with holders and tags.
package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Stand-in: adds an entry; an id or value given twice is refused, as the game does. */
    public T register(Identifier id, T value) {
        registerForHolder(id, value);
        return value;
    }

    /** Stand-in: adds an entry and gives back its holder (for values the game hands out as holders). */
    public Holder.Reference<T> registerForHolder(Identifier id, T value) {
        // This stub never freezes, so it accepts a registration at any time; the game's registries
        // throw once frozen.
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** The registered holder of a value, or a direct holder when it is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? Holder.direct(value) : holder;
    }

    /** The members of a tag as loaded from data; empty for a tag with no file. */
    public HolderSet<T> getTagOrEmpty(TagKey<T> tag) {
        return HolderSet.direct(tags.getOrDefault(tag, List.of()));
    }

    /** Stand-in: replaces every tag of this registry and tells each holder which tags it is in. */
    public void bindTags(Map<TagKey<T>, List<Holder.Reference<T>>> loaded) {
        tags.clear();
        Map<Holder.Reference<T>, Set<TagKey<T>>> memberOf = new HashMap<>();
        byId.values().forEach(holder -> memberOf.put(holder, new HashSet<>()));
        loaded.forEach((tag, members) -> {
            tags.put(tag, List.copyOf(members));
            members.forEach(holder -> memberOf.get(holder).add(tag));
        });
        memberOf.forEach(Holder.Reference::bindTags);
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
