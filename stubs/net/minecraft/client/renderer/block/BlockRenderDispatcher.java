// Stand-in for Minecraft's BlockRenderDispatcher: records each block drawn and emits it as a shaded unit cube of its colour.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    public record Drawn(BlockState state, Matrix4f pose, RenderType type) {}

    private static final RenderType SOLID = new RenderType("solid");
    public final List<Drawn> drawn = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        renderSingleBlock(state, pose, buffers, light, overlay, ModelData.EMPTY, SOLID);
    }

    /**
     * Light, overlay and model data are ignored, and each block becomes a unit cube coloured from
     * its id; Minecraft draws the block's baked model using the given light and overlay.
     */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay, ModelData data, RenderType type) {
        Matrix4f m = new Matrix4f(pose.last().pose());
        drawn.add(new Drawn(state, m, type));
        int rgb = GuiGraphics.colorOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        VertexConsumer out = buffers.getBuffer(type);
        for (int axis = 0; axis < 3; axis++)
            for (int side = 0; side < 2; side++) {
                float shade = axis == 1 ? (side == 1 ? 1F : 0.5F) : axis == 0 ? 0.6F : 0.8F;
                for (int corner : new int[] {0, 1, 3, 2}) {
                    float[] p = new float[3];
                    p[axis] = side;
                    p[(axis + 1) % 3] = corner & 1;
                    p[(axis + 2) % 3] = corner >> 1;
                    out.addVertex(m, p[0], p[1], p[2]).setColor((int) ((rgb >> 16 & 255) * shade), (int) ((rgb >> 8 & 255) * shade), (int) ((rgb & 255) * shade), 255);
                }
            }
    }
}
