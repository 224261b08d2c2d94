// Stand-in for Mojang's InputConstants: a key code and its kind.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
