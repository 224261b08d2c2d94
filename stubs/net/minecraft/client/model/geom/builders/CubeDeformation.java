// Stand-in for Minecraft's CubeDeformation: how far a cube grows past its box.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0);
    final float growX, growY, growZ;

    public CubeDeformation(float x, float y, float z) {
        growX = x;
        growY = y;
        growZ = z;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation extend(float f) {
        return new CubeDeformation(growX + f, growY + f, growZ + f);
    }
}
