/*
 * Carries one action byte from a client to the server and routes it to whatever the sender is
 * riding. A TRAVEL sent from a rocket becomes a launch request. Every other action needs the
 * sender to be the controlling passenger of a submarine, or the packet is dropped silently. Action
 * values outside the constants fall through the whole chain and do nothing.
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
 * Pilot inputs from the client. The server only acts on them for the
 * submarine's controlling rider, or for a rocket's rider asking to launch.
 */
public record SubmarineControlPayload(byte action) implements CustomPacketPayload {
    public static final byte TOGGLE_LIGHT = 0;
    public static final byte FLASH = 1;
    public static final byte DESCEND_START = 2;
    public static final byte DESCEND_STOP = 3;
    public static final byte TRAVEL = 4;
    public static final byte SALVAGE = 5;
    /** The overcharged flash. */
    public static final byte OVERCHARGE = 6;
    public static final byte CLAW = 7;

    public static final CustomPacketPayload.Type<SubmarineControlPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("lormezo", "submarine_control"));

    /**
     * The whole payload is one byte on the wire, mapped to the record and back through action().
     */
    public static final StreamCodec<ByteBuf, SubmarineControlPayload> STREAM_CODEC =
            ByteBufCodecs.BYTE.map(SubmarineControlPayload::new, SubmarineControlPayload::action);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(IEventBus modEventBus) {
        // Registered under protocol version "1" and only for client-to-server play traffic, so
        // handle always has the sending player in its context.
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(TYPE, STREAM_CODEC, SubmarineControlPayload::handle));
    }

    private static void handle(SubmarineControlPayload payload, IPayloadContext context) {
        // Riding a rocket, travel means launch
        if (payload.action() == TRAVEL && context.player().getVehicle() instanceof Rocket rocket) {
            // requestLaunch ignores a rocket that is not idle and reports a missing console or any
            // failed launch check to the pilot itself.
            rocket.requestLaunch(context.player());
            return;
        }
        // A rocket rider sending any action other than TRAVEL ends up here and is rejected,
        // because the vehicle is not a Submarine.
        if (!(context.player().getVehicle() instanceof Submarine sub)
                || sub.getControllingPassenger() != context.player()) {
            return;
        }
        if (payload.action() == TOGGLE_LIGHT) {
            sub.toggleLight();
        } else if (payload.action() == FLASH) {
            // false is the normal flash; OVERCHARGE below makes the same call with true.
            sub.flash(false);
        } else if (payload.action() == CLAW) {
            sub.clawAttack(context.player());
        } else if (payload.action() == OVERCHARGE) {
            sub.flash(true);
        } else if (payload.action() == DESCEND_START || payload.action() == DESCEND_STOP) {
            // Descent stays on until the stop message arrives
            sub.setDescending(payload.action() == DESCEND_START);
        } else if (payload.action() == TRAVEL) {
            sub.requestTravel(context.player());
        } else if (payload.action() == SALVAGE) {
            sub.salvage(context.player());
        }
    }
}
