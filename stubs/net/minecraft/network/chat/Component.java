// Stand-in for Minecraft's Component: chat and screen text, literal or translated through the lang
// files when it is shown.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends com.mojang.brigadier.Message, FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text as shown: translated, with its arguments and appended parts. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();
}
