// Stand-in for FML's FMLPaths: the global config folder under the game folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of("run");

    public Path get() { return gameDir.resolve("config").toAbsolutePath().normalize(); }

    public static void setGameDir(Path dir) { gameDir = dir; }
}
