// Stand-in (part of the plain host in stubs/): JEI's ITooltipBuilder, the lines of a tooltip being made.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component line);
}
