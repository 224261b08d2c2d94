// Stand-in for Minecraft's PlayerSkin: the two player model shapes.
package net.minecraft.client.resources;

public record PlayerSkin(Model model) {
    public enum Model { SLIM, WIDE }
}
