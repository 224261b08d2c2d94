// Stand-in for Minecraft's GameRenderer: holds the lightmap.
package net.minecraft.client.renderer;

public class GameRenderer {
    private final LightTexture lightTexture = new LightTexture();

    public LightTexture lightTexture() {
        return lightTexture;
    }
}
