// Stand-in for the host class net.minecraft.nbt.IntTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag implements Tag {
    final int value;

    IntTag(int value) { this.value = value; }

    @Override public byte m_7060_() { return 3; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public String m_7916_() { return String.valueOf(value); }
}
