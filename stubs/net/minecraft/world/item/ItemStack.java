// Stand-in (part of the plain host in stubs/): Minecraft's ItemStack: an item, a count and data components, with damage,
// codecs and NeoForge's stack hooks.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.FuelValues;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import org.jspecify.annotations.Nullable;

public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** A non-empty stack: {"id": "ns:item", "count": n, "components": {"ns:type": value, "!ns:removed": {}}}. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::encode, ItemStack::decode);
    /** A non-empty stack on the wire: count, item id, then the changed components that are synced. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(ItemStack::write, ItemStack::read);

    private final @Nullable Item item;
    private int count;
    /** Changes against the item's default components; an empty Optional marks a removed component. */
    private final Map<DataComponentType<?>, Optional<Object>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        // A null item gives an empty stack here, where the game's constructor calls asItem on it
        // and so throws.
        this(item == null ? null : item.asItem(), count);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    private ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    // Basics.

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(getCount() + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    /** Uses up {@code amount}, unless the user is a player who builds without using items up. */
    public void consume(int amount, @Nullable LivingEntity user) {
        if (!(user instanceof Player player && player.getAbilities().instabuild)) {
            shrink(amount);
        }
    }

    /** Takes up to {@code amount} off this stack as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty() || count <= 0) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    /**
     * The limit here comes from the item alone, so a MAX_STACK_SIZE component set on the stack is
     * ignored; the game reads that component from the stack.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public boolean is(Holder<Item> item) {
        return getItem() == item.value();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || a.sameComponents(b);
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    private boolean sameComponents(ItemStack other) {
        for (DataComponentType<?> type : patch.keySet()) {
            if (!Objects.equals(get(type), other.get(type))) {
                return false;
            }
        }
        for (DataComponentType<?> type : other.patch.keySet()) {
            if (!Objects.equals(get(type), other.get(type))) {
                return false;
            }
        }
        return true;
    }

    // Data components.

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        // Any stack counting as empty reads no component here, even one that still holds an item
        // and changes at count 0; the game reads the stack's components without that check.
        if (isEmpty()) {
            return null;
        }
        Optional<Object> changed = patch.get(type);
        return changed != null ? (T) changed.orElse(null) : getItem().defaultComponent(type);
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a component and returns the value it had. */
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        T old = get(type);
        if (item != null) {
            if (value == null) {
                remove(type);
            } else if (Objects.equals(value, getItem().defaultComponent(type))) {
                patch.remove(type);
            } else {
                patch.put(type, Optional.of(value));
            }
        }
        return old;
    }

    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (item != null) {
            if (getItem().defaultComponent(type) == null) {
                patch.remove(type);
            } else {
                patch.put(type, Optional.empty());
            }
        }
        return old;
    }

    // Damage.

    public boolean isDamageableItem() {
        // Unlike the game, an UNBREAKABLE component does not make the stack undamageable here, and
        // the damage limit comes from the item rather than from the stack's MAX_DAMAGE component.
        return getMaxDamage() > 0 && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getMaxDamage() {
        return getItem().maxDamage();
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    /** Wears the stack in a hand; on the server, a stack worn out breaks (one item is used up). */
    public void hurtAndBreak(int amount, LivingEntity user, InteractionHand hand) {
        hurtAndBreak(amount, user, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        if (user.level().isClientSide() || !isDamageableItem()
                || user instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        // Damage is added as given: no enchantment lowers it, and nothing is told of the break,
        // both of which the game's version does.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
        }
    }

    // Hooks that pass on to the item.

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /** NeoForge: the item's turn before the clicked block's. */
    public InteractionResult onItemUseFirst(UseOnContext context) {
        return getItem().onItemUseFirst(this, context);
    }

    public @Nullable ItemStackTemplate getCraftingRemainder() {
        return getItem().getCraftingRemainder(this);
    }

    /** NeoForge: furnace burn ticks; 0 when the stack is no fuel. */
    public int getBurnTime(@Nullable RecipeType<?> recipeType, FuelValues fuelValues) {
        // No FurnaceFuelBurnTimeEvent is posted here; NeoForge's version lets that event change
        // the item's value.
        return isEmpty() ? 0 : getItem().getBurnTime(this, recipeType, fuelValues);
    }

    /** The stack's attribute modifiers, as NeoForge's ItemAttributeModifierEvent leaves them. */
    public ItemAttributeModifiers getAttributeModifiers() {
        // The event starts from no modifiers here, where NeoForge starts it from the stack's
        // ATTRIBUTE_MODIFIERS component or the item's defaults.
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, ItemAttributeModifiers.EMPTY);
        NeoForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    /** NeoForge: a capability of this stack. */
    public <T, C> @Nullable T getCapability(ItemCapability<T, C> capability, C context) {
        return capability.getCapability(this, context);
    }

    /** The name shown for the stack. */
    public Component getHoverName() {
        // A CUSTOM_NAME or ITEM_NAME component is ignored here; the game shows those before the
        // item's own name.
        return getItem().getName(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    // Codecs.

    private static DataResult<JsonElement> encode(ItemStack stack) {
        if (stack.isEmpty()) {
            return DataResult.error(() -> "Empty ItemStack not allowed");
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        json.addProperty("count", stack.getCount());
        JsonObject components = new JsonObject();
        for (Map.Entry<DataComponentType<?>, Optional<Object>> entry : stack.patch.entrySet()) {
            DataComponentType<?> type = entry.getKey();
            @SuppressWarnings("unchecked")
            Codec<Object> codec = (Codec<Object>) type.codec();
            if (codec == null) {
                continue;
            }
            String key = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            if (entry.getValue().isEmpty()) {
                components.add("!" + key, new JsonObject());
            } else {
                DataResult<JsonElement> value = codec.encodeStart(entry.getValue().get());
                if (value.isError()) {
                    return value;
                }
                components.add(key, value.getOrThrow());
            }
        }
        if (!components.isEmpty()) {
            json.add("components", components);
        }
        return DataResult.success(json);
    }

    private static DataResult<ItemStack> decode(JsonElement input) {
        if (!input.isJsonObject()) {
            return DataResult.error(() -> "Not an item stack: " + input);
        }
        JsonObject json = input.getAsJsonObject();
        DataResult<Item> item = itemById(json.get("id"));
        if (item.isError()) {
            return DataResult.error(item.error().orElseThrow().messageSupplier());
        }
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1 || count > 99) {
            return DataResult.error(() -> "Count " + count + " outside of [1:99]");
        }
        ItemStack stack = new ItemStack(item.getOrThrow(), count);
        if (json.has("components")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("components").entrySet()) {
                boolean removed = entry.getKey().startsWith("!");
                Identifier id = Identifier.tryParse(removed ? entry.getKey().substring(1) : entry.getKey());
                DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                if (type == null || type.codec() == null) {
                    return DataResult.error(() -> "Unknown or transient component " + entry.getKey());
                }
                if (removed) {
                    stack.patch.put(type, Optional.empty());
                    continue;
                }
                DataResult<?> value = type.codec().parse(entry.getValue());
                if (value.isError()) {
                    return DataResult.error(() -> entry.getKey() + ": " + value.error().orElseThrow().message());
                }
                stack.patch.put(type, Optional.of(value.getOrThrow()));
            }
        }
        return DataResult.success(stack);
    }

    static DataResult<Item> itemById(@Nullable JsonElement id) {
        if (id == null || !id.isJsonPrimitive()) {
            return DataResult.error(() -> "No item id");
        }
        Identifier parsed = Identifier.tryParse(id.getAsString());
        Item item = parsed == null ? null : BuiltInRegistries.ITEM.getValue(parsed);
        if (item == null || item == Items.AIR) {
            return DataResult.error(() -> "Unknown item " + id.getAsString());
        }
        return DataResult.success(item);
    }

    @SuppressWarnings("unchecked")
    private static void write(RegistryFriendlyByteBuf buffer, ItemStack stack) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("Empty ItemStack not allowed");
        }
        // The item and the component types travel as identifiers here; the game sends registry ids
        // and lists added and removed components as two counted groups.
        FriendlyByteBuf.writeVarInt(buffer, stack.getCount());
        Identifier.STREAM_CODEC.encode(buffer, BuiltInRegistries.ITEM.getKey(stack.getItem()));
        Map<DataComponentType<?>, Optional<Object>> sent = new LinkedHashMap<>();
        stack.patch.forEach((type, value) -> {
            if (type.streamCodec() != null) {
                sent.put(type, value);
            }
        });
        FriendlyByteBuf.writeVarInt(buffer, sent.size());
        sent.forEach((type, value) -> {
            Identifier.STREAM_CODEC.encode(buffer, BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(v -> ((StreamCodec<RegistryFriendlyByteBuf, Object>) type.streamCodec()).encode(buffer, v));
        });
    }

    private static ItemStack read(RegistryFriendlyByteBuf buffer) {
        int count = FriendlyByteBuf.readVarInt(buffer);
        if (count <= 0) {
            throw new IllegalArgumentException("Empty ItemStack not allowed");
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.STREAM_CODEC.decode(buffer)), count);
        int components = FriendlyByteBuf.readVarInt(buffer);
        for (int i = 0; i < components; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.STREAM_CODEC.decode(buffer));
            boolean present = buffer.readBoolean();
            stack.patch.put(type, present ? Optional.of(type.streamCodec().decode(buffer)) : Optional.empty());
        }
        return stack;
    }
}
