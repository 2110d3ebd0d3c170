// The README's example on the stand-in host: a world, a player joining and typing /limitedlifes.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;

public final class Example {
    public static void main(String[] args) throws Exception {
        Path game = Files.createTempDirectory("limited_lifes");
        Host host = Host.boot(game);
        host.startServer(game.resolve("world"));
        var steve = host.join("Steve", false);
        host.command(steve, "/limitedlifes");
        Host.chat(steve).forEach(System.out::println);
        host.stop();
    }
}
