// Stand-in for Minecraft's ComponentUtils.
package net.minecraft.network.chat;

import java.util.Collection;

public final class ComponentUtils {
    private ComponentUtils() {}

    public static MutableComponent formatList(Collection<? extends Component> parts, Component separator) {
        MutableComponent out = Component.empty();
        boolean first = true;
        for (Component c : parts) {
            if (!first) out.append(separator);
            out.append(c);
            first = false;
        }
        return out;
    }
}
