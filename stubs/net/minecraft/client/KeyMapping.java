// Stand-in for Minecraft's KeyMapping: a named key with its click count and held state. The
// registered mappings are kept by name; the start presses one with `key <name> [ticks]`.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final String category;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    public KeyMapping(String name, int key, String category) {
        this(name, InputConstants.Type.KEYSYM, key, category);
    }

    public static void register(KeyMapping key) {
        ALL.put(key.name, key);
    }

    public static Map<String, KeyMapping> all() {
        return ALL;
    }

    /** The mapping named so, or whose name ends with "." and the given word. */
    public static KeyMapping byName(String name) {
        for (KeyMapping k : ALL.values()) if (k.name.equals(name) || k.name.endsWith("." + name)) return k;
        return null;
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return new InputConstants.Key(type, key); }
    public String getCategory() { return category; }
    public boolean isDown() { return down; }

    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keysym, int scancode) {
        return type == InputConstants.Type.KEYSYM && key == keysym;
    }

    public boolean matchesMouse(int button) {
        return type == InputConstants.Type.MOUSE && key == button;
    }

    /** The key's name as the controls screen shows it. */
    public Component getTranslatedKeyMessage() {
        if (type == InputConstants.Type.MOUSE) return Component.literal(key == 0 ? "Left Button" : key == 1 ? "Right Button" : "Button " + (key + 1));
        return Component.literal(switch (key) {
            case 32 -> "Space";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 256 -> "Escape";
            default -> key > 32 && key < 97 ? String.valueOf((char) key) : "Key " + key;
        });
    }
}
