// Stand-in for Minecraft's ChatFormatting: the chat colours and formats the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLACK(0x000000), DARK_RED(0xAA0000), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_AQUA(0x00AAAA), GREEN(0x55FF55),
    AQUA(0x55FFFF), RED(0xFF5555), YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(-1), ITALIC(-1), RESET(-1);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public boolean isColor() {
        return color >= 0;
    }

    public Integer getColor() {
        return isColor() ? color : null;
    }
}
