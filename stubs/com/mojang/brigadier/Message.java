// Stand-in for Brigadier's Message: text for feedback and errors.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
