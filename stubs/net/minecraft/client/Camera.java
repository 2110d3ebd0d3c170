// Stand-in for Minecraft's Camera: the view position, at the eyes of the followed entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public Vec3 getPosition() { return position; }

    void setup(Entity entity) { position = entity.getEyePosition(); }
}
