// Stand-in for Minecraft's FormattedCharSequence: one laid-out line.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
