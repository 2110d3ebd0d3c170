// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tick;

    public boolean isOnCooldown(Item item) { return ends.getOrDefault(item, tick) > tick; }
    public void addCooldown(Item item, int ticks) { ends.put(item, tick + ticks); }
    public void tick() { tick++; ends.values().removeIf(end -> end <= tick); }
}
