// Stand-in for Minecraft's Objective: a scoreboard objective with its display name.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
    private Component displayName;

    public Objective(Component displayName) { this.displayName = displayName; }

    public Component getDisplayName() { return displayName; }
    public void setDisplayName(Component displayName) { this.displayName = displayName; }
    // Nothing draws the scoreboard in the stand-in, so the render type is not kept.
    public void setRenderType(ObjectiveCriteria.RenderType renderType) {}
}
