// Stand-in for the host class net.minecraft.nbt.Tag: a typed value that writes itself as bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    void m_6434_(DataOutput out) throws IOException;

    String m_7916_();

    static Tag read(byte type, DataInput in) throws IOException {
        // The host also reads short, float, double and array tags; here those types throw.
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: return ListTag.read(in);
            case 10: return CompoundTag.read(in);
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
