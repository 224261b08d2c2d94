// Stand-in for Minecraft's MapColor.
package net.minecraft.world.level.material;

/**
 * Keeps only the colour; Minecraft's MapColor also carries an id.
 */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);
    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
