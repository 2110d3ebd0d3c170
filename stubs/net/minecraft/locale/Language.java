// Stand-in for Minecraft's Language: en_us translations from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarFile;

public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        try {
            for (URL root : Collections.list(Thread.currentThread().getContextClassLoader().getResources("assets"))) {
                String url = root.toString();
                if (url.startsWith("file:")) {
                    try (var dirs = Files.list(Path.of(root.toURI()))) {
                        for (Path file : dirs.map(d -> d.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList())
                            load(file.toUri());
                    }
                } else if (url.startsWith("jar:")) {
                    String jar = url.substring(4, url.indexOf("!/"));
                    try (var zip = new JarFile(Path.of(URI.create(jar)).toFile())) {
                        for (var e : zip.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).toList())
                            load(URI.create("jar:" + jar + "!/" + e.getName()));
                    }
                }
            }
        } catch (IOException e) {
            // A failed read makes getInstance throw here. Minecraft's Language logs the error and
            // carries on.
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(URI uri) throws IOException {
        try (var reader = new InputStreamReader(uri.toURL().openStream(), StandardCharsets.UTF_8)) {
            // Values are stored exactly as written here. Minecraft first rewrites placeholders in
            // the style of %d and %f to %s.
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
