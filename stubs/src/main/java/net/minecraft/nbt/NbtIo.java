// Stand-in for the host class net.minecraft.nbt.NbtIo: a compound tag to and from a file.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NbtIo {
    /**
     * No leading type byte or empty root name is written, though the host's file format has both.
     */
    public static void m_128955_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            tag.m_6434_(out);
        }
    }

    public static CompoundTag m_128953_(File file) throws IOException {
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return CompoundTag.read(in);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException { tag.m_6434_(out); }

    public static CompoundTag read(DataInput in) throws IOException { return CompoundTag.read(in); }
}
