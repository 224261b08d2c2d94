// Stand-in for Minecraft's Style: colour and boldness of a piece of text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(Integer rgb) { return new Style(rgb, bold, italic); }
    public Style withColor(ChatFormatting f) { return withColor(f.getColor()); }
    /**
     * null becomes false; Minecraft keeps it unset.
     */
    public Style withBold(Boolean b) { return new Style(color, b != null && b, italic); }
    public Style withItalic(Boolean b) { return new Style(color, bold, b != null && b); }
    public Integer getColor() { return color; }
    public boolean isBold() { return bold; }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }
}
