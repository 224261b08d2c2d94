// Stand-in for Minecraft's EntitySelector: @a, @p, @r, @s or a player name.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
        return switch (text) {
            case "@a" -> all;
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition()))).stream().toList();
            case "@r" -> all.isEmpty() ? List.of() : List.of(all.get(source.getLevel().random.nextInt(all.size())));
            // Names match with exact case, unlike Minecraft, which finds players by name ignoring
            // case.
            default -> all.stream().filter(p -> p.getScoreboardName().equals(text)).toList();
        };
    }
}
