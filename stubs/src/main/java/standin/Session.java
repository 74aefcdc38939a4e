// Stand-in launcher part, loaded with the game: starts the server and the client, creates the mod,
// posts the lifecycle events, logs the player in and plays the actions read one a line.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

public class Session {
    private static final String MOD_CLASS = "com.lannono.MyMod";
    private final PrintStream out;
    private final MinecraftServer server;
    private final ServerPlayer player;

    private Session(PrintStream out, Path gameDir) throws Exception {
        this.out = out;
        FMLPaths.setGameDir(gameDir);
        server = new MinecraftServer(gameDir.resolve("world").toFile(), out);
        ServerLifecycleHooks.setCurrentServer(server);
        new Minecraft();
        Class<?> modClass = Class.forName(MOD_CLASS);
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalStateException(MOD_CLASS + " is no @Mod class");
        modClass.getConstructor().newInstance();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        player = login("Steve");
    }

    public static void run(Reader script, PrintStream out, Path gameDir) throws Exception {
        Session session = new Session(out, gameDir);
        BufferedReader in = new BufferedReader(script);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            try {
                session.act(line);
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
        }
        session.server.stop();
    }

    private ServerPlayer login(String name) {
        ServerLevel level = server.m_129783_();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(level, name, uuid);
        server.m_6846_().add(p);
        level.addEntity(p);
        return p;
    }

    private void act(String line) {
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "as" -> {
                ServerPlayer other = server.m_6846_().byName(a[1]);
                server.runCommand(other != null ? other : login(a[1]), line.substring(line.indexOf('/')));
            }
            case "spawn" -> spawn(a);
            case "use" -> {
                player.closeContainer();
                if (entity(a[1]) instanceof Villager v && !v.interact(player)) out.println("nothing happens");
            }
            case "offers" -> {
                int i = 1;
                for (MerchantOffer o : ((Villager) entity(a[1])).m_6616_()) {
                    out.println("offer " + i++ + ": " + o.getCostA() + " (base " + o.m_45352_().m_41613_() + ") -> " + o.getResult());
                }
            }
            case "biome" -> server.m_129783_().setBiome(new ResourceLocation(a[1]));
            case "tp" -> player.moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
            }
            default -> {
                if (line.startsWith("/")) server.runCommand(player, line);
                else out.println("unknown action: " + line);
            }
        }
    }

    private void spawn(String[] a) {
        ServerLevel level = server.m_129783_();
        if (!a[1].equals("villager") && !a[1].equals("minecraft:villager")) throw new IllegalArgumentException("unknown entity type " + a[1]);
        VillagerProfession profession = a.length > 2 ? VillagerProfession.REGISTRY.get(a[2]) : VillagerProfession.NONE;
        if (profession == null) throw new IllegalArgumentException("unknown profession " + a[2]);
        Villager v = new Villager(level, profession, a.length > 3 ? Integer.parseInt(a[3]) : 1);
        v.moveTo(player.x() + 2, player.y(), player.z());
        level.addEntity(v);
        out.println("spawned villager " + v.getIdNumber());
    }

    private Entity entity(String id) {
        Entity e = server.m_129783_().getEntityById(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }
}
