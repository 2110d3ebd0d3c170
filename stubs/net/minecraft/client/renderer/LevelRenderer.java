// Stand-in for Minecraft's LevelRenderer: the line-box helper, emitting the twelve edges of a box as line vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;
import org.joml.Matrix4f;

public final class LevelRenderer {
    private LevelRenderer() {}

    public static void renderLineBox(PoseStack pose, VertexConsumer out, AABB box, float r, float g, float b, float a) {
        Matrix4f m = pose.last().pose();
        for (int corner = 0; corner < 8; corner++)
            for (int axis = 0; axis < 3; axis++) {
                if ((corner >> axis & 1) != 0) continue;
                for (int end : new int[] {corner, corner | 1 << axis}) {
                    float x = (float) ((end & 1) == 0 ? box.minX : box.maxX);
                    float y = (float) ((end & 2) == 0 ? box.minY : box.maxY);
                    float z = (float) ((end & 4) == 0 ? box.minZ : box.maxZ);
                    // Normals go out raw, unlike vanilla, which passes them through the pose's
                    // normal matrix.
                    out.addVertex(m, x, y, z).setColor(r, g, b, a).setNormal(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
                }
            }
    }
}
