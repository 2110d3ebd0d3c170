// Stand-in for Minecraft's ServerBossEvent: a server boss bar that can be shown or hidden.
package net.minecraft.server.level;

public class ServerBossEvent {
    private boolean visible = true;

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
