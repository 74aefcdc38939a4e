// Stand-in for the host class net.minecraft.nbt.LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag implements Tag {
    final long value;

    LongTag(long value) { this.value = value; }

    @Override public byte m_7060_() { return 4; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public String m_7916_() { return value + "L"; }
}
