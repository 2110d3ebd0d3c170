// Stand-in for Minecraft's GameRules: the boolean rules the mod manages, kept per server.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_DO_IMMEDIATE_RESPAWN = new Key<>(false);
    public static final Key<BooleanValue> RULE_SHOWDEATHMESSAGES = new Key<>(true);
    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue)); }
    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T> {
        private final boolean defaultValue;

        private Key(boolean defaultValue) { this.defaultValue = defaultValue; }
    }

    public static final class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) { this.value = value; }
        public boolean get() { return value; }
        /**
         * The server argument is ignored, so unlike Minecraft no change callback runs when a rule
         * is set.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }
}
