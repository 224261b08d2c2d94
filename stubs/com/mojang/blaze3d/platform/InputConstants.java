// Stand-in for Mojang's InputConstants: a key code and its kind.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** A key code or mouse button, and its kind. */
    public record Key(Type type, int value) {
        public Type getType() { return type; }
        public int getValue() { return value; }
    }
}
