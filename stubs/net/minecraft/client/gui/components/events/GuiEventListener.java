// Stand-in for Minecraft's GuiEventListener: mouse and key input for a screen element.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double x, double y, int button) { return false; }
    default boolean mouseReleased(double x, double y, int button) { return false; }
    default boolean mouseDragged(double x, double y, int button, double dx, double dy) { return false; }
    default boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { return false; }
    default boolean keyPressed(int key, int scan, int modifiers) { return false; }
    default boolean charTyped(char c, int modifiers) { return false; }
    /**
     * Here both focus methods have bodies and keep no state. In Minecraft's GuiEventListener both
     * are abstract.
     */
    default void setFocused(boolean focused) {}
    default boolean isFocused() { return false; }
}
