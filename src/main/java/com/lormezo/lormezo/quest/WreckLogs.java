/*
 * Records which wreck sectors each player has reached in the blood ocean, and builds the story
 * text for each sector. Once a second a tick handler finds a wreck near the player, from
 * WreckRegistry or by scanning blocks, and reduces it to a sector key. If the key is new, it is
 * added to the heard_logs list inside Quests.DATA, the tag is synced, and the vessel name is
 * announced. The text itself is never stored: sub and text rebuild it from a random source seeded
 * by the key, so one key always gives the same log.
 */
package com.lormezo.lormezo.quest;

import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.dimension.WreckRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Wreck logs. Coming close to a wreck records its sector's log on the player.
 * The log text is generated deterministically from the sector key.
 *
 * <p>Heard logs are kept per sector (24x24 block columns), not per wreck.</p>
 */
public final class WreckLogs {
    /**
     * Half-width of the fallback scan cube; the 16-block accept distance in onPlayerTick is set
     * separately.
     */
    private static final double RANGE = 10;

    private WreckLogs() {}

    /** Sector keys whose logs this player has heard. Longs, in a list, on the player. */
    public static final String HEARD = "heard_logs";

    /**
     * Adds only the game-bus tick listener. The heard list is kept in Quests.DATA, so that
     * attachment must also be registered through Quests.register.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(WreckLogs::onPlayerTick);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        if (!ModDimensions.isBloodOcean(player.level())) return;

        ServerLevel level = (ServerLevel) player.level();
        var wrecks = WreckRegistry.get(level);
        // Registered wrecks first; fall back to scanning the nearby blocks.
        BlockPos wreck = wrecks.nearest(player.position(), 0, null);
        // 256 is 16 squared, measured to the block's centre, so a registered wreck 20 blocks away
        // is passed over in favour of the block scan.
        if (wreck == null || wreck.distToCenterSqr(player.position()) > 256.0) {
            wreck = scanForWreck(level, player.blockPosition());
        }
        // A hit near a corner of the 21-block scan cube can lie more than 16 blocks away, so the
        // same distance test is applied again.
        if (wreck == null || wreck.distToCenterSqr(player.position()) > 256.0) return;

        // X and Z are floor-divided by 24, Y is fixed at 0, and the result is packed into a long,
        // so all wrecks in one 24 by 24 column share a key. floorDiv handles negatives: x -1 gives
        // sector -1, and x 47 gives sector 1.
        long key = BlockPos.asLong(Math.floorDiv(wreck.getX(), 24), 0, Math.floorDiv(wreck.getZ(), 24));
        CompoundTag data = player.getData(Quests.DATA);
        // A key already in the list ends the pass, so each player is told about a sector only
        // once; the list is also carried over on death with Quests.DATA.
        for (Tag t : data.getList(HEARD, Tag.TAG_LONG)) {
            if (((LongTag) t).getAsLong() == key) return;
        }

        // The list taken from the copy is put back explicitly, which also creates the key the
        // first time a log is heard.
        CompoundTag copy = data.copy();
        ListTag list = copy.getList(HEARD, Tag.TAG_LONG);
        list.add(LongTag.valueOf(key));
        copy.put(HEARD, list);
        player.setData(Quests.DATA, copy);
        // Syncs the whole quest tag, so the client's clientData gets the new key.
        Quests.sync(player);

        // The message names only the vessel; the full text comes from text with the same key.
        player.sendSystemMessage(Component.translatable("log.lormezo.found", sub(key))
                .withStyle(ChatFormatting.DARK_AQUA));
        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
                SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    private static BlockPos scanForWreck(ServerLevel level, BlockPos at) {
        // Returns nothing when the player is at or above the dimension's sea level constant.
        if (at.getY() >= ModDimensions.BLOOD_OCEAN_SEA_LEVEL) return null;
        int r = (int) RANGE;
        // Covers a 21 by 21 by 21 cube and returns the first match in iteration order, which is
        // not always the nearest one.
        for (BlockPos p : BlockPos.betweenClosed(at.offset(-r, -r, -r), at.offset(r, r, r))) {
            // Only oxidised cut copper below y 125 counts as wreck material in this scan.
            if (p.getY() < 125 && level.getBlockState(p).is(Blocks.OXIDIZED_CUT_COPPER)) {
                // betweenClosed hands out one mutable position that keeps changing as the loop
                // goes on, so the match is copied before it is returned.
                return p.immutable();
            }
        }
        return null;
    }

    // -- Generation ----------------------------------------------------------

    private static final String[] FIRST = {"Edith", "Marcus", "Ruth", "Tomas", "Ingrid", "Samuel", "Nadia", "Oskar",
            "Clara", "Felix", "Hanna", "Victor", "Lena", "Arthur", "Mira", "Jonah", "Greta", "Elias", "Ada", "Simon",
            "Iris", "Leon", "Vera", "Henrik", "Pia", "Abel", "Nora", "Caspar", "June", "Milo"};
    private static final String[] LAST = {"Vance", "Holloway", "Marsh", "Kessler", "Abernathy", "Lindqvist", "Okafor",
            "Brandt", "Reyes", "Thorne", "Castellan", "Weir", "Sato", "Novak", "Harrow", "Delacroix", "Fenn", "Morrow",
            "Quist", "Ashby", "Kowal", "Strand", "Bellamy", "Rook", "Varga", "Lowell", "Ibsen", "Carrow", "Mace", "Tully"};
    private static final String[] SUBS = {"Marrow", "Lantern", "Tallow", "Gannet", "Ninth Hour", "Cormorant",
            "Small Mercy", "Bellwether", "Ironsides", "Quiet Hope", "Penny", "Wren", "Tidewalker", "Old Faithful",
            "Saint Brendan", "Halcyon", "Grey Lady", "Second Chance", "Diver Six", "Kittiwake", "Thimble", "Last Light",
            "Copper Kettle", "Persephone", "Morning Star", "Anchorite", "Lucky Strike", "Dogfish", "Heron", "Long Way Home"};
    private static final String[] ROLES = {"Pilot", "Survey pilot", "Salvage diver", "Station medic", "Engineer",
            "Cartographer", "Sonar operator", "Relief pilot", "Second pilot", "Hull technician"};
    /**
     * Each log gets one entry after its middle line, and sometimes another after the opening line.
     */
    private static final String[] STATIC = {"[static]", "[signal lost]", "[...]", "[recording damaged]", "[hiss]", "[interference]"};

    /**
     * Per ending, three groups of lines: the opening, the middle and the last
     * words. Indexed in step with {@link #CAUSES}.
     */
    private static final String[][][] ENDINGS = {
            {   // ran into the eel
                    {   "Contact on the sonar. Big. It's circling at about thirty.",
                            "Heartbeat's loud. It's been circling us for ten minutes.",
                            "There's a red blip on the dial and it isn't moving off."
                    },
                    {   "Flashed it twice. It backed off, then came straight back.",
                            "The flash is still charging. It's coming in.",
                            "It roared. I can't see a thing out of the viewport."
                    },
                    {   "If anyone finds this: keep your flash charged. Don't wait for it to come to you.",
                            "Its teeth are on the glass. Tell the station I'm sorry about the sub.",
                            "It's got the hull. It's got the hull. It's -",
                            "It takes five flashes to drive one off. I only got three of them in.",
                            "Don't come looking for me. It knows this spot now."
                    }
            },
            {   // hull breach
                    {   "Hull's under the critical line. I hear it creaking.",
                            "Took a hit off the rocks. Hull gauge is red.",
                            "Alarm's going. Breach somewhere aft."
                    },
                    {   "Blood's coming in through the seams. It's warm.",
                            "Air's dropping. Forty percent. Thirty.",
                            "I've no iron left to patch it. Should have taken more from the store by the pool."
                    },
                    {   "Air's at nothing now. It's quieter than I thought it would be.",
                            "If you find the sub, the hull still has some good plates. Use them.",
                            "Tell my - [static]",
                            "I can hear the heartbeat. It's mine this time.",
                            "Always carry iron. Always. Write it on the terminal for me."
                    }
            },
            {   // eaten by the sickness
                    {   "Scanner said fifty-two percent before I left. It's worse now.",
                            "Cough's back. There are specks in my eyes again.",
                            "The veins have reached my hands. I can see them on the controls."
                    },
                    {   "The sonar keeps showing eels that aren't there. I flash at nothing.",
                            "My hands won't answer. A second, two seconds, then they come back.",
                            "Everything's going red at the edges. I'm out of antiseptic."
                    },
                    {   "Don't let me back on the station. Whatever comes back, it isn't me.",
                            "Tell them to shower. Every time. I stopped bothering.",
                            "If you see a diver near this wreck with my face, don't let it get close.",
                            "Ninety percent. I can see it. It's in the glass. It's smiling.",
                            "I'm going to stay down here. Better than walking back in like this."
                    }
            },
            {   // got lost
                    {   "Lost the station on the sonar. The blue mark's gone off the rim.",
                            "Lamp's failing. Everything outside is red and black.",
                            "Been following the bones for an hour. They all look the same."
                    },
                    {   "I've been circling. I've passed this fossil three times.",
                            "No heartbeat on the sonar, at least. Nothing out here at all.",
                            "Headlight's off to save power. I'm drifting."
                    },
                    {   "If you're reading this, the station is that way. Somewhere. I hope.",
                            "It's peaceful, at least. Nobody's coming. Nothing's coming.",
                            "I took pictures of everything. Check the gallery. Someone should see it.",
                            "Set it down on the floor to wait. I'll wait.", "Tell AT-5 I tried."
                    }
            }
    };
    /**
     * Suffix of the log.lormezo.end translation key for each ending, in the same order as ENDINGS;
     * one drawn index reads both arrays, so their lengths must match.
     */
    private static final String[] CAUSES = {"eel", "breach", "infection", "lost"};

    /** The sector keys for every wreck a player has logged. */
    public static long[] recovered(CompoundTag data) {
        // Keys come back in the order they were heard; with no list stored, the array is empty.
        ListTag list = data.getList(HEARD, Tag.TAG_LONG);
        long[] keys = new long[list.size()];
        for (int i = 0; i < keys.length; i++) keys[i] = ((LongTag) list.get(i)).getAsLong();
        return keys;
    }

    private static RandomSource random(long sectorKey) {
        // The same key always gives the same seed, and so the same sequence of draws.
        return RandomSource.create(sectorKey * 31 + 7);
    }

    /** The vessel a sector's log came from. Deterministic per sector. */
    public static String sub(long sectorKey) {
        RandomSource r = random(sectorKey);
        // These three discarded draws use the same bounds as the name, surname and role draws in
        // text, so the generator is in the same state when SUBS is drawn and the name matches that
        // sector's log header. Any change to the order of draws in text must be copied here.
        r.nextInt(FIRST.length);
        r.nextInt(LAST.length);
        r.nextInt(ROLES.length);
        return SUBS[r.nextInt(SUBS.length)];
    }

    /** The recorded log itself, with quote marks round the testimony lines. */
    public static Component text(long sectorKey) {
        RandomSource r = random(sectorKey);
        String who = FIRST[r.nextInt(FIRST.length)] + " " + LAST[r.nextInt(LAST.length)];
        String role = ROLES[r.nextInt(ROLES.length)];
        String sub = SUBS[r.nextInt(SUBS.length)];
        // Dive number runs from 2 to 39, and the ending index from 0 to 3 for the four endings.
        int dive = 2 + r.nextInt(38);
        int ending = r.nextInt(ENDINGS.length);
        String[][] parts = ENDINGS[ending];
        // Day runs from 3 to 62.
        int day = 3 + r.nextInt(60);

        // Header arguments in order: vessel, role, full name, day, dive.
        MutableComponent out = Component.translatable("log.lormezo.header", sub, role, who, day, dive);
        // Each section takes one line from its group in the chosen ending.
        out.append("\n\n").append(say(parts[0][r.nextInt(parts[0].length)]));
        // One log in three gets static after the opening. When this draw is skipped, every later
        // pick shifts, yet the result is still fixed for a given key.
        if (r.nextInt(3) == 0) out.append("\n").append(STATIC[r.nextInt(STATIC.length)]);
        out.append("\n").append(say(parts[1][r.nextInt(parts[1].length)]));
        out.append("\n").append(STATIC[r.nextInt(STATIC.length)]);
        out.append("\n").append(say(parts[2][r.nextInt(parts[2].length)]));
        // The closing key comes from the same ending index, so ending 1 gives
        // log.lormezo.end.breach.
        out.append("\n\n").append(Component.translatable("log.lormezo.end." + CAUSES[ending]));
        return out;
    }

    private static String say(String text) {
        // A char plus a String concatenates into a String, giving straight double quotes at both
        // ends.
        return '"' + text + '"';
    }
}
