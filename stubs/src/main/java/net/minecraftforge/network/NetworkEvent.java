// Stand-in for the host class net.minecraftforge.network.NetworkEvent: the context a message is handled in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Consumer<Runnable> side;

        /** sender: the sending player on the server, null on the client; side: that side's work queue. */
        public Context(ServerPlayer sender, Consumer<Runnable> side) { this.sender = sender; this.side = side; }

        public ServerPlayer getSender() { return sender; }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            side.accept(() -> { work.run(); done.complete(null); });
            return done;
        }

        public void setPacketHandled(boolean handled) { }
    }
}
