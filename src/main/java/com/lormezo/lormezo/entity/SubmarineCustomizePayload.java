/*
 * Sends a submarine's new paint, lamp and name from the customize screen to the server, naming the
 * submarine by its entity id. The handler looks the id up in the sender's level. It checks
 * distance and a held paint kit, then passes the three values unchanged to Submarine.customize.
 */
package com.lormezo.lormezo.entity;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The paint, lamp and name chosen on the customize screen. The server applies
 * them only for a player within 10 blocks of the submarine who holds a paint kit.
 */
public record SubmarineCustomizePayload(int sub, int paint, int lamp, String name)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SubmarineCustomizePayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("lormezo", "submarine_customize"));

    /**
     * On the wire, sub is a VarInt, paint and lamp are fixed four-byte ints, and the name is UTF-8
     * limited to 32 characters. A longer name makes encoding or decoding fail rather than being
     * cut short.
     */
    public static final StreamCodec<ByteBuf, SubmarineCustomizePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SubmarineCustomizePayload::sub,
                    ByteBufCodecs.INT, SubmarineCustomizePayload::paint,
                    ByteBufCodecs.INT, SubmarineCustomizePayload::lamp,
                    ByteBufCodecs.stringUtf8(32), SubmarineCustomizePayload::name,
                    SubmarineCustomizePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(TYPE, STREAM_CODEC, SubmarineCustomizePayload::handle));
    }

    private static void handle(SubmarineCustomizePayload payload, IPayloadContext context) {
        net.minecraft.world.entity.player.Player player = context.player();
        // An id that is unknown or belongs to another entity type ends the handler. Because the
        // lookup uses the sender's own level, a submarine in another dimension is never found.
        if (!(player.level().getEntity(payload.sub()) instanceof Submarine sub)) {
            return;
        }
        // The sender must be close to the submarine
        if (sub.distanceTo(player) > 10) {
            return;
        }
        // A paint kit must be held in either hand
        if (!player.getMainHandItem().is(com.lormezo.lormezo.item.SubmarineUpgrades.PAINT_KIT.get())
                && !player.getOffhandItem().is(com.lormezo.lormezo.item.SubmarineUpgrades.PAINT_KIT.get())) {
            return;
        }
        sub.customize(payload.paint(), payload.lamp(), payload.name());
    }
}
