// Stand-in for the host class net.minecraft.client.multiplayer.ClientLevel: the client's copy of the
// level; its entities are the client's own objects mirroring the server's.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }
}
