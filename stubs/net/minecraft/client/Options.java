// Stand-in (part of the plain host in stubs/): Minecraft's Options, the client's settings (kept in memory).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
    public boolean hideGui;
    public boolean pauseOnLostFocus = true;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, "key.categories.inventory");
    public KeyMapping[] keyMappings = {keyInventory};
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return volumes.computeIfAbsent(source, ignored -> new OptionInstance<>(1.0));
    }

    /**
     * Ignores its argument here, whereas Minecraft's switches the camera perspective.
     */
    public void setCameraType(CameraType cameraType) {
    }
}
