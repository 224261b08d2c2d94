// Stand-in for Minecraft's byte, int and long array tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Byte, int and long array tags, each written as an int length followed by its elements. Unlike
 * Minecraft's public array tag classes, these are package-private, and toString gives
 * Arrays.toString text such as [1, 2], not SNBT.
 */
final class ArrayTags {
    private ArrayTags() {}

    static final class Bytes implements Tag {
        final byte[] data;
        Bytes(byte[] data) { this.data = data; }
        @Override public byte getId() { return TAG_BYTE_ARRAY; }
        @Override public Tag copy() { return new Bytes(data.clone()); }
        @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); out.write(data); }
        @Override public boolean equals(Object o) { return o instanceof Bytes b && Arrays.equals(b.data, data); }
        @Override public int hashCode() { return Arrays.hashCode(data); }
        @Override public String toString() { return Arrays.toString(data); }
    }

    static final class Ints implements Tag {
        final int[] data;
        Ints(int[] data) { this.data = data; }
        @Override public byte getId() { return TAG_INT_ARRAY; }
        @Override public Tag copy() { return new Ints(data.clone()); }
        @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); for (int v : data) out.writeInt(v); }
        @Override public boolean equals(Object o) { return o instanceof Ints b && Arrays.equals(b.data, data); }
        @Override public int hashCode() { return Arrays.hashCode(data); }
        @Override public String toString() { return Arrays.toString(data); }
    }

    static final class Longs implements Tag {
        final long[] data;
        Longs(long[] data) { this.data = data; }
        @Override public byte getId() { return TAG_LONG_ARRAY; }
        @Override public Tag copy() { return new Longs(data.clone()); }
        @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); for (long v : data) out.writeLong(v); }
        @Override public boolean equals(Object o) { return o instanceof Longs b && Arrays.equals(b.data, data); }
        @Override public int hashCode() { return Arrays.hashCode(data); }
        @Override public String toString() { return Arrays.toString(data); }
    }
}
