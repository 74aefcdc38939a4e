package com.lannono;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.boot.Launcher;

/** Plays launcher scripts in one game folder, as a player would, and returns what the game printed. */
public class Play {
    private final Path gameDir;

    public Play() throws Exception {
        this.gameDir = Files.createTempDirectory("lannono-game");
    }

    public Path gameDir() {
        return gameDir;
    }

    public String run(String... lines) throws Exception {
        return Launcher.run(String.join("\n", lines), gameDir);
    }
}
