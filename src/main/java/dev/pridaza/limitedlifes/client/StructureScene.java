/*
 * Renders a list of structure pieces as a rotatable, isometric block model inside a GUI rectangle
 * and reports which piece is under the mouse. Callers set yaw, step and layerOnly before calling
 * draw. After each draw they can read hovered, which draw clears first. One projection is built
 * twice: as a JOML matrix for mouse picking and for placing the marker, and on the pose stack for
 * block rendering. Any change to one must be made to the other.
 */
package dev.pridaza.limitedlifes.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Small interactive isometric block viewer for GUI screens. */
public final class StructureScene {
    public float yaw = 35F;
    /**
     * Values 0..3 select a layer, matching the clamp applied in ForgeVisuals.read, and 4 shows
     * everything.
     */
    public int step = 4;
    public boolean layerOnly;
    public ForgeVisuals.Piece hovered;

    public void draw(
            GuiGraphics graphics, List<ForgeVisuals.Piece> pieces, int x, int y, int w, int h, double mouseX,
            double mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        hovered = null;
        // The radius is the largest horizontal distance of any piece from the origin, or 3 for an
        // empty list, and it sizes the model to fit. For example, radius 3 in a 200x150 area gives
        // min(200/13, 150/7.9) ≈ 15.4 px per block.
        int radius = pieces.stream()
                .mapToInt(piece -> Math.max(Math.abs(piece.offset().getX()), Math.abs(piece.offset().getZ())))
                .max()
                .orElse(3);
        float scale = Math.min(w / (radius * 3F + 4F), h / (radius * 1.3F + 4F));
        float centerX = x + w / 2F, centerY = y + h * 0.57F;
        Matrix4f matrix = new Matrix4f()
                .translation(centerX, centerY, 0)
                .scale(scale, -scale, scale)
                .rotateX((float) Math.toRadians(28D))
                .rotateY((float) Math.toRadians(yaw));

        // step 4 shows every piece; otherwise only the selected layer or all layers up to it
        List<ForgeVisuals.Piece> visible = pieces.stream()
                .filter(piece -> step == 4
                        || (layerOnly ? piece.step() == step : piece.step() <= step))
                .toList();
        double bestDistance = Double.MAX_VALUE;
        // Two screen points at the mouse, at depths +10000 and -10000, are unprojected into model
        // space to form a picking ray through the scene.
        Matrix4f inverse = new Matrix4f(matrix).invert();
        Vector3f nearPoint = inverse.transformPosition(new Vector3f((float) mouseX, (float) mouseY, 10_000));
        Vector3f farPoint = inverse.transformPosition(new Vector3f((float) mouseX, (float) mouseY, -10_000));
        Vec3 rayStart = new Vec3(nearPoint.x, nearPoint.y, nearPoint.z);
        Vec3 rayEnd = new Vec3(farPoint.x, farPoint.y, farPoint.z);
        // Only pieces that are currently visible can be hovered, and only while the mouse is
        // inside the viewport.
        if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h)
            for (ForgeVisuals.Piece piece : visible) {
                // The box is shifted by -0.5 to match the -0.5 translation used when rendering
                // each block. The hit nearest the +10000 end of the ray wins.
                Optional<Vec3> hit = new AABB(piece.offset()).move(-0.5, -0.5, -0.5).clip(rayStart, rayEnd);
                if (hit.isPresent() && rayStart.distanceToSqr(hit.get()) < bestDistance) {
                    bestDistance = rayStart.distanceToSqr(hit.get());
                    hovered = piece;
                }
            }

        // Flushing first keeps earlier queued GUI drawing out of the scissor region.
        graphics.flush();
        // The viewport corners go through the current pose, so the scissor still matches when the
        // caller has transformed the pose stack.
        Vector3f first = graphics.pose().last().pose().transformPosition(new Vector3f(x, y, 0));
        Vector3f second = graphics.pose().last().pose().transformPosition(new Vector3f(x + w, y + h, 0));
        graphics.enableScissor(
                (int) Math.floor(Math.min(first.x, second.x)),
                (int) Math.floor(Math.min(first.y, second.y)),
                (int) Math.ceil(Math.max(first.x, second.x)),
                (int) Math.ceil(Math.max(first.y, second.y)));
        graphics.pose().pushPose();
        // The z offset of 150 lifts the model in front of the panel, while x, y, scale and
        // rotations repeat the picking matrix.
        graphics.pose().translate(centerX, centerY, 150);
        graphics.pose().scale(scale, -scale, scale);
        graphics.pose().mulPose(Axis.XP.rotationDegrees(28F));
        graphics.pose().mulPose(Axis.YP.rotationDegrees(yaw));
        Lighting.setupFor3DItems();
        for (ForgeVisuals.Piece piece : visible) {
            graphics.pose().pushPose();
            graphics.pose()
                    .translate(piece.offset().getX() - 0.5, piece.offset().getY() - 0.5, piece.offset().getZ()
                            - 0.5);
            minecraft
                    .getBlockRenderer()
                    .renderSingleBlock(
                            ForgeVisuals.block(piece.selector()), graphics.pose(), graphics.bufferSource(),
                            LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            graphics.pose().popPose();
        }
        // Flushes while the scissor is still enabled, so the buffered blocks are clipped to the
        // viewport before it is disabled.
        graphics.flush();
        graphics.pose().popPose();
        graphics.disableScissor();
        Lighting.setupFor3DItems();
        if (hovered != null) {
            // Projects a point 0.6 above the hovered block's centre to place a small gold marker
            // there, drawn after the scissor is removed so it is not clipped.
            Vector3f marker = matrix.transformPosition(
                    new Vector3f(hovered.offset().getX(), hovered.offset().getY() + 0.6F, hovered.offset().getZ()));
            int markerX = (int) marker.x, markerY = (int) marker.y;
            graphics.fill(markerX - 3, markerY - 3, markerX + 4, markerY - 1, ForgeVisuals.GOLD);
            graphics.fill(markerX - 1, markerY - 5, markerX + 1, markerY + 1, ForgeVisuals.GOLD);
        }
    }
}
