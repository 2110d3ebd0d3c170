// Stand-in for Minecraft's Objective: a named scoreboard objective with display name and render type.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
    private final String name;
    private Component displayName;
    private ObjectiveCriteria.RenderType renderType;

    public Objective(String name, Component displayName, ObjectiveCriteria.RenderType renderType) {
        this.name = name; this.displayName = displayName; this.renderType = renderType;
    }

    public String getName() { return name; }
    public Component getDisplayName() { return displayName; }
    public void setDisplayName(Component displayName) { this.displayName = displayName; }
    public ObjectiveCriteria.RenderType getRenderType() { return renderType; }
    public void setRenderType(ObjectiveCriteria.RenderType renderType) { this.renderType = renderType; }
}
