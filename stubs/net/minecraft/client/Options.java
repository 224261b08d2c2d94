// Stand-in for Minecraft's Options: the vanilla key mappings the mod reads or the player uses, the camera type and
// whether the HUD is hidden.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Key defaults here are fixed and nothing is read from or written to options.txt, unlike
 * Minecraft, whose Options loads and saves that file.
 */
public class Options {
    public final KeyMapping keyUp = key("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyLeft = key("key.left", 65, "key.categories.movement");
    public final KeyMapping keyDown = key("key.back", 83, "key.categories.movement");
    public final KeyMapping keyRight = key("key.right", 68, "key.categories.movement");
    public final KeyMapping keyJump = key("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = key("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keySprint = key("key.sprint", 341, "key.categories.movement");
    public final KeyMapping keyAttack = mouse("key.attack", 0);
    public final KeyMapping keyUse = mouse("key.use", 1);
    public final KeyMapping keyTogglePerspective = key("key.togglePerspective", 294, "key.categories.misc");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    {
        for (int i = 0; i < 9; i++) keyHotbarSlots[i] = key("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
    }

    private static KeyMapping key(String name, int key, String category) {
        KeyMapping k = new KeyMapping(name, key, category);
        KeyMapping.register(k);
        return k;
    }

    private static KeyMapping mouse(String name, int button) {
        KeyMapping k = new KeyMapping(name, InputConstants.Type.MOUSE, button, "key.categories.gameplay");
        KeyMapping.register(k);
        return k;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        cameraType = type;
    }
}
