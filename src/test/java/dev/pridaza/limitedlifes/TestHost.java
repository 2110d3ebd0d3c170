package dev.pridaza.limitedlifes;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import standin.Host;

/** The one stand-in host of the test JVM; each test starts a fresh world on it. */
public final class TestHost {
    public static final Host HOST = Host.boot(temp("game"));

    /** Stops the running world, if any, and starts a new one in an empty folder. */
    public static MinecraftServer freshWorld() {
        if (HOST.server() != null) HOST.stop();
        return HOST.startServer(temp("world").resolve("world"));
    }

    public static Path temp(String prefix) {
        try { return Files.createTempDirectory("ll-" + prefix); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private TestHost() {}
}
