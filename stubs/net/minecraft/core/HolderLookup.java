// Stand-in for Minecraft's HolderLookup; SavedData receives a provider when saved or loaded.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
