// Stand-in for the host class net.minecraftforge.network.simple.SimpleChannel: messages are encoded to
// bytes with their id, decoded by id on the other side and handed to their handler there. A message to a
// player with no client here is encoded and decoded all the same, then dropped with a log line.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id)) throw new IllegalArgumentException("Message id " + id + " is taken on " + name);
        Message<M> m = new Message<>(id, type, encoder, decoder, handler);
        byType.put(type, m);
        byId.put(id, m);
    }

    /**
     * Unlike Forge, no packet is sent: the message is encoded, decoded and its handler runs at
     * once, with the integrated server's player as sender and work queued on that server.
     */
    public void sendToServer(Object message) {
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(mc.f_91074_.m_20148_());
        deliver(message, new NetworkEvent.Context(sender, ServerLifecycleHooks.getCurrentServer()::execute));
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer to = target.player();
        // Only the local player's own messages reach a handler; Forge would send to any connected
        // player.
        if (mc == null || mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(to.m_20148_())) {
            roundTrip(message);
            System.err.println("[net] " + message.getClass().getSimpleName() + " to " + to.getPlainName() + " dropped: no client here");
            return;
        }
        deliver(message, new NetworkEvent.Context(null, mc::execute));
    }

    @SuppressWarnings("unchecked")
    private <M> Object[] roundTrip(M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.id());
        m.encoder().accept(message, buf);
        Message<Object> received = (Message<Object>) byId.get((int) buf.readByte());
        Object decoded = received.decoder().apply(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after " + received.type().getSimpleName());
        return new Object[]{received, decoded};
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object message, NetworkEvent.Context context) {
        Object[] r = roundTrip(message);
        ((Message<Object>) r[0]).handler().accept(r[1], () -> context);
    }
}
