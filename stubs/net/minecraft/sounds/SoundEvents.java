// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, by their ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = reg("block.anvil.land");
    public static final SoundEvent ANVIL_PLACE = reg("block.anvil.place");
    public static final SoundEvent ANVIL_USE = reg("block.anvil.use");
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = holder("item.armor.equip_netherite");
    public static final SoundEvent BEACON_ACTIVATE = reg("block.beacon.activate");
    public static final SoundEvent BEACON_AMBIENT = reg("block.beacon.ambient");
    public static final SoundEvent BLAZE_SHOOT = reg("entity.blaze.shoot");
    public static final SoundEvent BRUSH_GENERIC = reg("item.brush.brushing.generic");
    public static final SoundEvent BUCKET_EMPTY_LAVA = reg("item.bucket.empty_lava");
    public static final SoundEvent CHAIN_BREAK = reg("block.chain.break");
    public static final SoundEvent CHAIN_PLACE = reg("block.chain.place");
    public static final SoundEvent CHAIN_STEP = reg("block.chain.step");
    public static final SoundEvent CHEST_OPEN = reg("block.chest.open");
    public static final SoundEvent COPPER_BULB_TURN_OFF = reg("block.copper_bulb.turn_off");
    public static final SoundEvent COPPER_BULB_TURN_ON = reg("block.copper_bulb.turn_on");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = reg("entity.elder_guardian.curse");
    public static final SoundEvent ELDER_GUARDIAN_DEATH = reg("entity.elder_guardian.death");
    public static final SoundEvent ELDER_GUARDIAN_HURT = reg("entity.elder_guardian.hurt");
    public static final SoundEvent ENDERMAN_TELEPORT = reg("entity.enderman.teleport");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = reg("entity.experience_orb.pickup");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = reg("entity.firework_rocket.blast");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = reg("entity.firework_rocket.launch");
    public static final SoundEvent FIRE_EXTINGUISH = reg("block.fire.extinguish");
    public static final SoundEvent FLINTANDSTEEL_USE = reg("item.flintandsteel.use");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = holder("entity.generic.explode");
    public static final SoundEvent GLASS_BREAK = reg("block.glass.break");
    public static final SoundEvent GRINDSTONE_USE = reg("block.grindstone.use");
    public static final SoundEvent GUARDIAN_FLOP = reg("entity.guardian.flop");
    public static final SoundEvent GUARDIAN_HURT = reg("entity.guardian.hurt");
    public static final SoundEvent IRON_DOOR_CLOSE = reg("block.iron_door.close");
    public static final SoundEvent IRON_GOLEM_DEATH = reg("entity.iron_golem.death");
    public static final SoundEvent IRON_GOLEM_HURT = reg("entity.iron_golem.hurt");
    public static final SoundEvent IRON_GOLEM_STEP = reg("entity.iron_golem.step");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = reg("block.iron_trapdoor.close");
    public static final SoundEvent ITEM_PICKUP = reg("entity.item.pickup");
    public static final SoundEvent LEVER_CLICK = reg("block.lever.click");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = reg("entity.lightning_bolt.thunder");
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = holder("block.note_block.bass");
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = holder("block.note_block.bell");
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = holder("block.note_block.pling");
    public static final SoundEvent PISTON_EXTEND = reg("block.piston.extend");
    public static final SoundEvent PLAYER_ATTACK_CRIT = reg("entity.player.attack.crit");
    public static final SoundEvent PLAYER_LEVELUP = reg("entity.player.levelup");
    public static final SoundEvent SHIELD_BLOCK = reg("item.shield.block");
    public static final SoundEvent SMITHING_TABLE_USE = reg("block.smithing_table.use");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = holder("ui.button.click");
    public static final SoundEvent UI_CARTOGRAPHY_TABLE_TAKE_RESULT = reg("ui.cartography_table.take_result");
    public static final SoundEvent WARDEN_HEARTBEAT = reg("entity.warden.heartbeat");
    public static final SoundEvent WEATHER_RAIN_ABOVE = reg("weather.rain.above");

    private SoundEvents() {}

    /**
     * Only the sounds listed here are registered; other vanilla sound ids are absent from the
     * registry, unlike Minecraft.
     */
    private static SoundEvent reg(String id) {
        ResourceLocation loc = ResourceLocation.withDefaultNamespace(id);
        return BuiltInRegistries.SOUND_EVENT.register(loc, SoundEvent.createVariableRangeEvent(loc));
    }

    private static Holder<SoundEvent> holder(String id) {
        SoundEvent event = reg(id);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, event.getLocation()), event);
    }
}
