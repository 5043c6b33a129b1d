// Stand-in (part of the plain host in stubs/): Blaze3D's RenderTarget, the frame: an image, and the texts and items drawn on it.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class RenderTarget {
    public final BufferedImage image;
    private final List<String> texts = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();

    public RenderTarget(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    /** Stand-in: a new frame starts; what was drawn is forgotten. */
    public void clear() {
        texts.clear();
        items.clear();
    }

    /** Stand-in: every text drawn in this frame, as plain strings, in drawing order. */
    public List<String> texts() {
        return texts;
    }

    /** Stand-in: every item drawn in this frame, in drawing order. */
    public List<ItemStack> items() {
        return items;
    }
}
