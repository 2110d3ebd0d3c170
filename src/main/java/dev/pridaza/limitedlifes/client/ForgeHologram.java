/*
 * Shows a client-side ghost preview of a forge structure, kept entirely in static fields shared by
 * the event handlers. show() loads the origin, dimension and pieces from a tag and sets a
 * deadline. tick() handles the keys, drops the preview when any condition fails, and refreshes
 * each piece's status from the world every tenth tick. render() draws outlines and tinted block
 * ghosts relative to the camera. hud() finds the piece in sight and draws its panel, the layer
 * line and the key hint; a non-null origin is what marks the preview as active.
 */
package dev.pridaza.limitedlifes.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.pridaza.limitedlifes.forge.ForgeConfig;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;
import dev.pridaza.limitedlifes.forge.ForgeStructure;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.lwjgl.glfw.GLFW;

/** Client-side preview of a forge structure's parts around its origin block. */
@EventBusSubscriber(modid = "limited_lifes", value = Dist.CLIENT)
public final class ForgeHologram {

    /**
     * Default keys are H, J, K and G in one category; tick() drains their clicks even while no
     * preview is active.
     */
    public static final KeyMapping TOGGLE = new KeyMapping(
            "key.limited_lifes.hologram", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, "key.categories.limited_lifes");
    public static final KeyMapping NEXT = new KeyMapping(
            "key.limited_lifes.layer", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.limited_lifes");
    public static final KeyMapping PREVIOUS = new KeyMapping(
            "key.limited_lifes.previous_layer", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, "key.categories.limited_lifes");
    public static final KeyMapping FILTER = new KeyMapping(
            "key.limited_lifes.ghost_mode", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.limited_lifes");

    /**
     * Null means no preview; every handler checks this through active() before using the other
     * fields.
     */
    private static BlockPos origin;
    /**
     * Compared with the level's dimension id string so that the preview ends when the player
     * changes dimension.
     */
    private static String dimension = "";
    private static List<ForgeVisuals.Piece> pieces = List.of();
    /**
     * Wall-clock deadline in milliseconds, not a tick count.
     */
    private static long until;
    /**
     * Only used to space out status refreshes to every tenth client tick.
     */
    private static int tick;
    /**
     * -1 means all layers; otherwise it is an index into layers, not a Y value.
     */
    private static int layerIndex = -1;
    /**
     * Distinct piece Y offsets in ascending order, rebuilt by each show().
     */
    private static List<Integer> layers = List.of();
    private static int filter;
    private static boolean onlyMissing;

    public static boolean active() {
        return origin != null;
    }

    /**
     * Leaves dimension, layers and filter behind; they are overwritten by the next show().
     */
    public static void clear() {
        origin = null;
        pieces = List.of();
    }

    /**
     * Raise the projector from a payload; a fresh preview resets the player's filters.
     */
    public static void show(CompoundTag data, boolean forceMissing) {
        // With ghosts disabled the payload is ignored and any preview already showing stays
        // untouched.
        if (!ForgeConfig.GHOSTS.get()) return;
        origin = BlockPos.of(data.getLong("origin"));
        dimension = data.getString("dimension");
        pieces = ForgeVisuals.read(data);
        // For example, 30 preview seconds gives a deadline of now plus 30000 ms.
        until = System.currentTimeMillis() + ForgeConfig.PREVIEW_SECONDS.get() * 1000L;
        onlyMissing = forceMissing || ForgeConfig.GHOST_MISSING.get();
        layerIndex = -1;
        // Offsets with Y values -1, 0, 0 and 2 give the layers [-1, 0, 2].
        layers = pieces.stream().map(p -> p.offset().getY()).distinct().sorted().toList();
        filter = onlyMissing ? 1 : 0; // 0 all · 1 hides correct · 2 only status 2
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        while (TOGGLE.consumeClick()) clear();
        while (NEXT.consumeClick()) {
            // Cycles -1, 0 … size-1, -1. With 3 layers, -1 becomes floorMod(1,4)-1 = 0 and 2
            // becomes floorMod(4,4)-1 = -1; with no layers the result is always -1.
            layerIndex = Math.floorMod(layerIndex + 2, layers.size() + 1) - 1;
        }
        while (PREVIOUS.consumeClick()) {
            // Steps backwards through the same cycle: with 3 layers, -1 becomes floorMod(-1,4)-1 =
            // 2 and 0 becomes -1.
            layerIndex = Math.floorMod(layerIndex, layers.size() + 1) - 1;
        }
        while (FILTER.consumeClick()) filter = (filter + 1) % 3;
        if (!active()) return;
        // Any one failure ends the preview: ghosts disabled, no level or player, another
        // dimension, the deadline passed, the player beyond the configured range (compared
        // squared), the origin chunk unloaded, or the origin no longer a forge block.
        boolean expired = !ForgeConfig.GHOSTS.get() || mc.level == null || mc.player == null
                || !mc.level.dimension().location().toString().equals(dimension)
                || System.currentTimeMillis() > until
                || mc.player.distanceToSqr(origin.getCenter()) > Math.pow(ForgeConfig.PREVIEW_RANGE.get(), 2)
                || !mc.level.hasChunkAt(origin)
                || !mc.level.getBlockState(origin).is(ForgeRegistry.FORGE.get());
        if (expired) {
            clear();
            return;
        }
        // Pieces are records, so the list is rebuilt, keeping everything except the status, which
        // becomes the ordinal of the status computed at the piece's world position.
        if (++tick % 10 == 0) {
            pieces = pieces.stream()
                    .map(p -> new ForgeVisuals.Piece(p.offset(), p.selector(), p.key(), p.step(),
                            ForgeStructure.status(mc.level, origin.offset(p.offset()), p.selector()).ordinal()))
                    .toList();
        }
    }

    private static boolean visible(ForgeVisuals.Piece p) {
        // This config hides status 0 regardless of the filter the player has chosen.
        if (ForgeConfig.GHOST_MISSING.get() && p.status() == 0) return false;
        // When a single layer is selected, pieces at any other Y offset are skipped.
        if (layerIndex >= 0 && p.offset().getY() != layers.get(layerIndex)) return false;
        // Filter 2 keeps only status 2, filter 1 drops status 0, and filter 0 shows status 0 only
        // when GHOST_CORRECT is enabled.
        return filter == 2
                ? p.status() == 2
                : filter == 1
                ? p.status() != 0
                : ForgeConfig.GHOST_CORRECT.get() || p.status() != 0;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Drawing only at one stage keeps the ghosts to a single pass per frame.
        if (!active() || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.getInstance();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 cam = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();

        pose.pushPose();
        // Moves the pose to the origin relative to the camera, so piece offsets can be used
        // directly as local block coordinates.
        pose.translate(origin.getX() - cam.x, origin.getY() - cam.y, origin.getZ() - cam.z);
        for (ForgeVisuals.Piece piece : pieces) {
            if (!visible(piece)) continue;
            int rgb = ForgeVisuals.color(piece.status());
            // Unpacks 0xRRGGBB; for example 0xFF8000 gives 1.0, about 0.50 and 0.0.
            float r = ((rgb >> 16) & 0xFF) / 255f;
            float g = ((rgb >> 8) & 0xFF) / 255f;
            float b = (rgb & 0xFF) / 255f;
            // Grows the unit cell by 0.008 on each side so the outline sits just outside any block
            // occupying that cell.
            AABB box = new AABB(piece.offset()).inflate(0.008);
            // Only status 1 pieces get a translucent copy of the expected block in addition to the
            // outline.
            if (piece.status() == 1) {
                pose.pushPose();
                pose.translate(piece.offset().getX(), piece.offset().getY(), piece.offset().getZ());
                // Ignores the requested type and always hands out the translucent moving-block
                // buffer, wrapped so colours are tinted and alpha is scaled to 0.32.
                MultiBufferSource tinted = type -> new Tint(buffers.getBuffer(RenderType.translucentMovingBlock()),
                        r, g, b, 0.32f);
                mc.getBlockRenderer().renderSingleBlock(
                        ForgeVisuals.block(piece.selector()), pose, tinted,
                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ModelData.EMPTY,
                        RenderType.translucentMovingBlock());
                pose.popPose();
            }
            LevelRenderer.renderLineBox(pose, buffers.getBuffer(RenderType.lines()), box, r, g, b, 0.9f);
        }
        // Flushes both render types here so the geometry is drawn during this stage.
        buffers.endBatch(RenderType.translucentMovingBlock());
        buffers.endBatch(RenderType.lines());
        pose.popPose();
    }

    /** Panel for the part in sight, plus the layer line and the key hint. */
    @SubscribeEvent
    public static void hud(RenderGuiEvent.Post event) {
        if (!active()) return;
        Minecraft mc = Minecraft.getInstance();
        // The HUD is hidden while any screen is open.
        if (mc.player == null || mc.screen != null) return;
        GuiGraphics g = event.getGuiGraphics();
        int screenW = mc.getWindow().getGuiScaledWidth();
        Vec3 eye = mc.gameRenderer.getMainCamera().getPosition();
        // The sight ray runs 7 blocks from the camera along the view direction.
        Vec3 sight = eye.add(mc.player.getViewVector(1.0F).scale(7.0D));
        ForgeVisuals.Piece facing = null;
        double nearest = Double.MAX_VALUE;
        for (ForgeVisuals.Piece piece : pieces) {
            if (!visible(piece)) continue;
            // No pose applies here, so the box is built in world coordinates; the visible piece
            // whose hit is closest to the eye wins.
            Optional<Vec3> hit = new AABB(origin.offset(piece.offset())).clip(eye, sight);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < nearest) {
                nearest = eye.distanceToSqr(hit.get());
                facing = piece;
            }
        }
        if (facing != null) {
            // A 208×44 panel centred horizontally, 20 pixels from the top.
            ForgeVisuals.panel(g, screenW / 2 - 104, 20, 208, 44);
            g.renderItem(ForgeVisuals.blockIcon(facing), screenW / 2 - 95, 30);
            g.drawString(mc.font, ForgeVisuals.text("part." + facing.key()),
                    screenW / 2 - 73, 25, ForgeVisuals.GOLD, false);
            g.drawString(mc.font,
                    mc.font.plainSubstrByWidth(ForgeVisuals.blockIcon(facing).getHoverName().getString(), 170),
                    screenW / 2 - 73, 37, ForgeVisuals.WHITE, false);
            g.drawString(mc.font, ForgeVisuals.text("state." + facing.status()),
                    screenW / 2 - 73, 49, ForgeVisuals.color(facing.status()), false);
        }
        Component hint = Component.translatable("combat.limited_lifes.ghost_hint",
                TOGGLE.getTranslatedKeyMessage(), PREVIOUS.getTranslatedKeyMessage(),
                NEXT.getTranslatedKeyMessage(), FILTER.getTranslatedKeyMessage(),
                Component.translatable("combat.limited_lifes.ghost." + filter));
        // Shows the layer 1-based, so index 0 of 3 layers reads as layer 1 of 3.
        Component layer = layerIndex < 0
                ? Component.translatable("combat.limited_lifes.all_layers")
                : Component.translatable("combat.limited_lifes.layer", layerIndex + 1, layers.size());
        g.drawCenteredString(mc.font, layer, screenW / 2, mc.getWindow().getGuiScaledHeight() - 76, ForgeVisuals.CYAN);
        List<FormattedCharSequence> lines = mc.font.split(hint, screenW - 24);
        for (int i = 0; i < lines.size(); i++) {
            g.drawCenteredString(mc.font, lines.get(i), screenW / 2,
                    mc.getWindow().getGuiScaledHeight() - 64 + i * 10, ForgeVisuals.CYAN);
        }
    }

    /** Forwards vertices to the delegate, scaling each colour channel. */
    private record Tint(VertexConsumer delegate, float red, float green, float blue, float alpha)
            implements VertexConsumer {

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // All calls except setColor pass through unchanged and return this wrapper so chained
            // calls stay tinted.
            delegate.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Multiplies and truncates each channel; for example 255 × 0.32 gives alpha 81.
            delegate.setColor((int) (r * red), (int) (g * green), (int) (b * blue), (int) (a * alpha));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            delegate.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            delegate.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            delegate.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            delegate.setNormal(x, y, z);
            return this;
        }
    }
}
