// Stand-in for NeoForge's LootModifierManager: the global loot modifiers read from the data files on the class path.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LootModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);
    private final List<IGlobalLootModifier> modifiers = new ArrayList<>();

    // Each data/neoforge/loot_modifiers/global_loot_modifiers.json lists modifier ids in order ("replace" drops those listed
    // before); each id names data/<ns>/loot_modifiers/<path>.json, decoded by the codec its "type" names in the registry;
    // like NeoForge, a modifier that fails to load is logged and left out.
    public LootModifierManager() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader.getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json"))) {
                JsonObject list = read(url);
                if (list.has("replace") && list.get("replace").getAsBoolean()) ids.clear();
                list.getAsJsonArray("entries").forEach(e -> ids.add(ResourceLocation.parse(e.getAsString())));
            }
            for (ResourceLocation id : ids) {
                URL url = loader.getResource("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
                try {
                    if (url == null) throw new JsonParseException("missing file");
                    JsonObject json = read(url);
                    var codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(json.get("type").getAsString()));
                    if (codec == null) throw new JsonParseException("unknown type " + json.get("type"));
                    modifiers.add(codec.decode(json));
                } catch (RuntimeException e) {
                    LOGGER.error("Could not load loot modifier {}: {}", id, e.toString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject read(URL url) throws IOException {
        try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { return JsonParser.parseReader(reader).getAsJsonObject(); }
    }

    public Collection<IGlobalLootModifier> getAllLootMods() { return Collections.unmodifiableList(modifiers); }
}
