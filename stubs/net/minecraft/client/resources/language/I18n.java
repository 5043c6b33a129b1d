// Stand-in (part of the plain host in stubs/): Minecraft's I18n, the client's texts in the current language (English, from the lang files).
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }
}
