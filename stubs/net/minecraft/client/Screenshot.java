// Stand-in (part of the plain host in stubs/): Minecraft's Screenshot, the frame saved as a PNG under screenshots/.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {
    }

    /** Writes the target's image (made {@code downscale} times smaller) to gameDirectory/screenshots/fileName. */
    public static void grab(File gameDirectory, String fileName, RenderTarget target, int downscale, Consumer<Component> message) {
        File file = new File(new File(gameDirectory, "screenshots"), fileName);
        BufferedImage image = target.image;
        if (downscale > 1) {
            BufferedImage small = new BufferedImage(image.getWidth() / downscale, image.getHeight() / downscale, BufferedImage.TYPE_INT_RGB);
            small.createGraphics().drawImage(image.getScaledInstance(small.getWidth(), small.getHeight(), Image.SCALE_FAST), 0, 0, null);
            image = small;
        }
        // Saved at once on this thread; the game saves screenshots in the background.
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
            message.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            message.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
