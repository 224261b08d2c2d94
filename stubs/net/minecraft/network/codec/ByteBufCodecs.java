// Stand-in for Minecraft's ByteBufCodecs: the wire formats the mod's payloads use, on a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Unlike Minecraft, readVarLong accepts any number of bytes with no VarInt or VarLong length
 * limit. String length errors are IllegalArgumentException rather than netty's EncoderException or
 * DecoderException. COMPOUND_TAG has no NBT size limit and writes no root type byte.
 */
public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((b, v) -> writeVarLong(b, v & 0xFFFFFFFFL), b -> (int) readVarLong(b));
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((b, v) -> {
        writeVarLong(b, v.length);
        b.writeBytes(v);
    }, b -> {
        byte[] out = new byte[(int) readVarLong(b)];
        b.readBytes(out);
        return out;
    });
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of((b, tag) -> {
        try {
            NbtIo.write(tag, new ByteBufOutputStream(b));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }, b -> {
        try {
            return NbtIo.read(new ByteBufInputStream(b));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    });

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> {
            if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
            BYTE_ARRAY.encode(b, s.getBytes(StandardCharsets.UTF_8));
        }, b -> {
            String s = new String(BYTE_ARRAY.decode(b), StandardCharsets.UTF_8);
            if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
            return s;
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((b, list) -> {
            writeVarLong(b, list.size());
            for (V v : list) codec.encode(b, v);
        }, b -> {
            int size = (int) readVarLong(b);
            List<V> out = new ArrayList<>(size);
            for (int i = 0; i < size; i++) out.add(codec.decode(b));
            return out;
        });
    }

    /** Seven bits a byte, high bit set while more follow. */
    private static void writeVarLong(ByteBuf b, long v) {
        while ((v & ~0x7FL) != 0) {
            b.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        b.writeByte((int) v);
    }

    private static long readVarLong(ByteBuf b) {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            byte next = b.readByte();
            v |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return v;
        }
    }
}
