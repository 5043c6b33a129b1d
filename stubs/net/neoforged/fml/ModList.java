// Stand-in (part of the plain host in stubs/): FML's ModList; optional companions count as loaded when their stand-in classes are on the class path.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /** Mods that are there without a container of their own here, and the class that shows each. */
    private static final Map<String, String> COMPANIONS = Map.of(
            "curios", "top.theillusivec4.curios.api.CuriosApi",
            "jei", "mezz.jei.api.JeiPlugin");

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** Stand-in: the host adds each mod it loads. */
    public void add(ModContainer container) {
        containers.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        if (containers.containsKey(modId) || modId.equals("minecraft") || modId.equals("neoforge")) {
            return true;
        }
        String marker = COMPANIONS.get(modId);
        if (marker == null) {
            return false;
        }
        try {
            Class.forName(marker, false, ModList.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Stand-in: the containers of the loaded mods, in load order. */
    public java.util.Collection<ModContainer> getContainers() {
        return containers.values();
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }
}
