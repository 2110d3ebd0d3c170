// Stand-in for Minecraft's ObjectiveCriteria: what a scoreboard objective counts, and how it is shown.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    private ObjectiveCriteria() {}

    public enum RenderType { INTEGER, HEARTS }
}
