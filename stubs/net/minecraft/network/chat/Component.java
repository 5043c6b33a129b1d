// Stand-in (part of the plain host in stubs/): Minecraft's Component, a piece of styled, possibly translated text.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    /** The whole text, translated, without styles. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((style, part) -> text.append(part));
        return text.toString();
    }

    /** Visits the text pieces in order, each with its effective style (a sibling inherits what it leaves unset). */
    default void visit(BiConsumer<Style, String> visitor) {
        visit(visitor, Style.EMPTY);
    }

    private void visit(BiConsumer<Style, String> visitor, Style parent) {
        Style style = getStyle().applyTo(parent);
        String own = getContents().text();
        if (!own.isEmpty()) visitor.accept(style, own);
        for (Component sibling : getSiblings()) sibling.visit(visitor, style);
    }

    /** A deep, mutable copy. */
    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents()).setStyle(getStyle());
        // Siblings are copied deeply here, unlike the game, whose copy shares the sibling
        // components in a new list.
        for (Component sibling : getSiblings()) copy.append(sibling.copy());
        return copy;
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(new PlainTextContents(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }
}
