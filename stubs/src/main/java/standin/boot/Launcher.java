// Stand-in launcher: does what Forge's loader and the game do. It loads the game and the mod through a
// class loader that passes class bytes through the Mixin runtime with the mod's mixin config, then
// plays a session (standin.Session) of actions read one a line.
//   java -cp <classpath> standin.boot.Launcher <game folder> < actions.txt
package standin.boot;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Launcher {
    private static final String[] SHARED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "io.netty.", "com.google.", "org.slf4j.", "org.junit.", "org.opentest4j.", "standin.boot."};
    private static IMixinTransformer transformer;
    static ClassLoader currentLoader;

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        run(new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out, gameDir);
    }

    /** Plays a script in the game folder and returns what the game printed. */
    public static String run(String script, Path gameDir) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            run(new StringReader(script), out, gameDir);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public static synchronized void run(Reader script, PrintStream out, Path gameDir) throws Exception {
        IMixinTransformer mixins = transformer();
        // One plain class loader reads each unshared class from the class path and runs it through
        // Mixin, whereas Forge loads mods through ModLauncher's transforming class loader.
        ClassLoader loader = new ClassLoader("game", Launcher.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c != null) return c;
                    for (String prefix : SHARED) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
                    byte[] bytes;
                    try {
                        bytes = MixinService.classBytes(name);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    if (bytes == null) return super.loadClass(name, resolve);
                    bytes = mixins.transformClassBytes(name, name, bytes);
                    return defineClass(name, bytes, 0, bytes.length);
                }
            }
        };
        currentLoader = loader;
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            loader.loadClass("standin.Session").getMethod("run", Reader.class, PrintStream.class, Path.class)
                    .invoke(null, script, out, gameDir);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            // A single fixed config name is added, whereas Forge reads each mod's mixin configs
            // from its jar manifest.
            Mixins.addConfiguration("lannono.mixins.json");
            // The side is always client here, whereas Forge sets it from the distribution it runs
            // in.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            // Moves straight to the default phase without the earlier phases Forge's loader passes
            // through.
            MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            transformer = MixinService.instance.createTransformer();
        }
        return transformer;
    }
}
