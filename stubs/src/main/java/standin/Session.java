// Stand-in launcher part, loaded with the game: starts the server and the client, creates the mod,
// posts the lifecycle events, logs the player in and plays the actions read one a line.
package standin;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

import javax.imageio.ImageIO;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

public class Session {
    private static final String MOD_CLASS = "com.lannono.MyMod";
    private static final Map<String, Integer> KEYS = Map.of("escape", 256, "enter", 257, "tab", 258,
            "backspace", 259, "delete", 261, "right", 262, "left", 263, "down", 264, "up", 265);
    private final PrintStream out;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Minecraft mc;
    private double mouseX, mouseY;

    private Session(PrintStream out, Path gameDir) throws Exception {
        this.out = out;
        FMLPaths.setGameDir(gameDir);
        server = new MinecraftServer(gameDir.resolve("world").toFile(), out);
        ServerLifecycleHooks.setCurrentServer(server);
        mc = new Minecraft();
        // The mod class is fixed by name and only checked for @Mod, whereas Forge finds mod
        // classes by scanning for that annotation.
        Class<?> modClass = Class.forName(MOD_CLASS);
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalStateException(MOD_CLASS + " is no @Mod class");
        modClass.getConstructor().newInstance();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent());
        // Commands are registered once, before any player joins, whereas Forge posts this event
        // whenever the server builds its command set.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        player = login("Steve");
        mc.f_91073_ = new ClientLevel();
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, "Steve", player.m_20148_(), player.getIdNumber(), out);
        mc.f_91073_.addEntity(mc.f_91074_);
        mc.f_91072_ = new MultiPlayerGameMode();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public static void run(Reader script, PrintStream out, Path gameDir) throws Exception {
        Session session = new Session(out, gameDir);
        session.settle();
        BufferedReader in = new BufferedReader(script);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            try {
                session.act(line);
                session.settle();
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
        }
        session.server.stop();
    }

    /**
     * Players join with no connection or login handshake: they are loaded, put on the player list
     * and placed in the level directly.
     */
    private ServerPlayer login(String name) throws IOException {
        ServerLevel level = server.m_129783_();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(level, name, uuid);
        server.loadPlayer(p);
        server.m_6846_().add(p);
        level.addEntity(p);
        return p;
    }

    /** Runs the work the action queued on either side, then brings the client's entities up to date. */
    private void settle() {
        // Server and client share this one thread here, so their queued work is drained in turns
        // until neither has any left; the non-short-circuit | lets both sides run on every pass.
        while (server.runQueued() | mc.runQueued()) { }
        // Client entities are kept in step by copying ids and positions straight across rather
        // than through the game's network packets; a server entity that yields no mirror gets no
        // client copy.
        for (Entity e : server.m_129783_().entities()) {
            Entity copy = mc.f_91073_.getEntityById(e.getIdNumber());
            if (copy == null && (copy = e.mirror(mc.f_91073_)) != null) mc.f_91073_.addEntity(copy);
            if (copy != null) copy.moveTo(e.x(), e.y(), e.z());
        }
        // A client copy whose server entity is gone is dropped, except the local player, which is
        // never removed here.
        mc.f_91073_.entities().removeIf(c -> c != mc.f_91074_ && server.m_129783_().getEntityById(c.getIdNumber()) == null);
    }

    private void act(String line) throws Exception {
        String[] a = line.split("\\s+");
        Screen screen = mc.f_91080_;
        switch (a[0]) {
            case "as" -> {
                ServerPlayer other = server.m_6846_().byName(a[1]);
                if (other == null) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(other = login(a[1])));
                server.runCommand(other, line.substring(line.indexOf('/')));
            }
            case "spawn" -> spawn(a);
            case "use" -> {
                if (screen != null) mc.m_91152_(null);
                settle();
                // Called only after the screen is closed and both sides are settled, so the
                // targeted entity already has its client copy.
                mc.f_91072_.m_105226_(mc.f_91074_, clientEntity(a[1]), InteractionHand.MAIN_HAND);
            }
            case "offers" -> {
                int i = 1;
                for (MerchantOffer o : ((Villager) serverEntity(a[1])).m_6616_()) {
                    out.println("offer " + i++ + ": " + o.getCostA() + " (base " + o.m_45352_().m_41613_() + ") -> " + o.getResult());
                }
            }
            case "give" -> player.m_150109_().m_36054_(new ItemStack(Item.byId(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "inv" -> {
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack s = player.m_150109_().m_8020_(i);
                    if (!s.m_41619_()) out.println("slot " + i + ": " + s + (s.m_41783_() == null ? "" : " " + s.m_41783_()));
                }
                for (Entity e : server.m_129783_().entities()) if (e instanceof ItemEntity item) out.println("on the ground: " + item.stack());
            }
            case "sneak" -> {
                player.setShiftKeyDown(a[1].equals("on"));
                mc.f_91074_.setShiftKeyDown(a[1].equals("on"));
            }
            case "kill" -> {
                // The entity dies at once with the player as the damage's source; its health is
                // not lowered first, as it would be by a real attack.
                if (serverEntity(a[1]) instanceof LivingEntity living) living.die(new DamageSource(player));
            }
            case "biome" -> server.m_129783_().setBiome(new ResourceLocation(a[1]));
            case "structure" -> server.m_129783_().placeStructure(new ResourceLocation(a[1]),
                    new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])));
            case "tp" -> player.moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "key" -> {
                String name = line.substring(4).trim();
                int code = KeyMapping.keyOf(name);
                if (code < 0) code = KEYS.getOrDefault(name.toLowerCase(), -1);
                if (code < 0) code = name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : Integer.parseInt(name);
                // Only the press reaches the screen, with scancode and modifiers of 0, and no
                // release follows as it would in the game.
                if (screen != null) screen.m_7933_(code, 0, 0);
                else {
                    KeyMapping.click(code);
                    mc.tick();
                }
            }
            case "click" -> {
                if (screen == null) throw new IllegalStateException("no screen");
                render(screen); // a frame is drawn before the click, so widgets added while drawing are there
                double[] at = a.length == 3 && a[1].matches("-?\\d+") ? new double[]{Double.parseDouble(a[1]), Double.parseDouble(a[2])}
                        : find(screen, line.substring(6).trim());
                mouseX = at[0];
                mouseY = at[1];
                // the mouse moved there: the game draws a frame before the click
                render(screen);
                // Only the left-button press is sent; no mouseReleased follows, as it would after
                // a real click.
                screen.m_6375_(at[0], at[1], 0);
            }
            case "type" -> {
                if (screen == null) throw new IllegalStateException("no screen");
                // Each character goes only to charTyped, with no key press before it as the game's
                // keyboard handling sends.
                for (char c : line.substring(5).toCharArray()) screen.m_5534_(c, 0);
            }
            case "scroll" -> {
                if (screen == null) throw new IllegalStateException("no screen");
                screen.m_6050_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            }
            case "screen" -> {
                if (screen == null) {
                    out.println("no screen");
                    return;
                }
                GuiGraphics g = render(screen);
                out.println("screen " + screen.getClass().getName());
                for (GuiGraphics.DrawnText t : g.texts()) if (!t.text().isBlank()) out.println("  " + t.text());
                if (a.length > 1) ImageIO.write(g.image(), "png", new File(a[1]));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    // One tick of each side in turn on this thread, whereas the game runs the
                    // server on its own thread at twenty ticks a second.
                    server.tick();
                    settle();
                    mc.tick();
                }
            }
            default -> {
                if (line.startsWith("/")) server.runCommand(player, line);
                else out.println("unknown action: " + line);
            }
        }
    }

    private GuiGraphics render(Screen screen) {
        GuiGraphics g = new GuiGraphics(Minecraft.WIDTH, Minecraft.HEIGHT);
        screen.m_88315_(g, (int) mouseX, (int) mouseY, 0);
        return g;
    }

    /** The centre of a button with this label, else of the drawn text that starts with it. */
    private double[] find(Screen screen, String label) {
        for (Button b : screen.buttons()) if (b.label().replaceAll("\u00a7.", "").trim().equals(label)) return new double[]{b.centerX(), b.centerY()};
        for (GuiGraphics.DrawnText t : render(screen).texts()) {
            if (t.text().trim().startsWith(label)) return new double[]{t.x() + Math.min(t.width(), 6 * label.length()) / 2.0, t.y() + 4};
        }
        throw new IllegalArgumentException("nothing labelled '" + label + "' on the screen");
    }

    private void spawn(String[] a) {
        ServerLevel level = server.m_129783_();
        String type = a[1].contains(":") ? a[1] : "minecraft:" + a[1];
        if (!type.equals("minecraft:villager")) {
            Mob mob = new Mob(type, level);
            mob.moveTo(player.x() + 2, player.y(), player.z());
            level.addEntity(mob);
            out.println("spawned " + type + " " + mob.getIdNumber());
            return;
        }
        VillagerProfession profession = a.length > 2 ? VillagerProfession.REGISTRY.get(a[2]) : VillagerProfession.NONE;
        if (profession == null) throw new IllegalArgumentException("unknown profession " + a[2]);
        Villager v = new Villager(level, profession, a.length > 3 ? Integer.parseInt(a[3]) : 1);
        v.moveTo(player.x() + 2, player.y(), player.z());
        level.addEntity(v);
        out.println("spawned villager " + v.getIdNumber());
    }

    private Entity serverEntity(String id) {
        Entity e = server.m_129783_().getEntityById(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }

    private Entity clientEntity(String id) {
        Entity e = mc.f_91073_.getEntityById(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id + " on the client");
        return e;
    }
}
