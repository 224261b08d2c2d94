// Stand-in for Minecraft's SharedSuggestionProvider: completes the word being typed from a list.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(String[] options, SuggestionsBuilder builder) {
        for (String option : options)
            if (option.toLowerCase(java.util.Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(option);
        return builder.buildFuture();
    }
}
