/*
 * Describes the multiblock around the life forge controller as offsets paired with a block id or
 * #tag selector, and checks a world against it. One builder yields two layouts: a flush one with
 * four foundation blocks beside the controller one level down, and a raised one with four
 * pedestals at controller height just inside the ring. validate accepts either layout. inspect
 * reports a status for each block of whichever layout fits. Every block check goes through status.
 */
package dev.pridaza.limitedlifes.forge;

import dev.pridaza.limitedlifes.LimitedLifes;
import dev.pridaza.limitedlifes.config.LifeConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ResourceLocationException;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ForgeStructure {

    /**
     * Selectors already warned about, so each bad id or tag is logged only once; past 256 entries
     * new bad selectors still return INVALID but are not logged.
     */
    private static final Set<String> WARNED_INVALID = new HashSet<>();
    // Posiciones relativas al controlador y blueprint también relativos; valores de configuración pueden ser bloques o #tags.
    public static List<Part> layout() {
        // The public layout is always the flush variant; the raised one is reached only through
        // inspect and validate.
        return layout(false);
    }

    private static List<Part> layout(boolean raised) {

        // The ATM10 and BRUTAL presets share the ATM ring, pedestal and corner selectors, while
        // the crown selector is the same for every preset.
        boolean atm10 = LifeConfig.DIFFICULTY_PRESET.get() == LifeConfig.DifficultyPreset.ATM10
                || LifeConfig.DIFFICULTY_PRESET.get() == LifeConfig.DifficultyPreset.BRUTAL;
        String ringConfigured = atm10 ? ForgeConfig.ATM_RING.get() : ForgeConfig.RING.get();
        String pedestalConfigured = atm10 ? ForgeConfig.ATM_PEDESTAL.get() : ForgeConfig.PEDESTAL.get();
        String cornerConfigured = atm10 ? ForgeConfig.ATM_CORNER.get() : ForgeConfig.CORNER.get();

        int radius = ForgeConfig.RADIUS.get();
        // Raised pedestals sit one block inside the ring (radius 3 gives 2), but flush foundation
        // blocks stay one block from the centre whatever the radius.
        int pedestalRadius = raised ? radius - 1 : 1;

        int y = raised ? 0 : -1;
        List<Part> parts = new ArrayList<>();
        parts.add(new Part(new BlockPos(0, y, -pedestalRadius), pedestalConfigured, raised ? "Pedestal norte" : "Cimentación"));
        parts.add(new Part(new BlockPos(pedestalRadius, y, 0), pedestalConfigured, raised ? "Pedestal este" : "Cimentación"));
        parts.add(new Part(new BlockPos(0, y, pedestalRadius), pedestalConfigured, raised ? "Pedestal sur" : "Cimentación"));
        parts.add(new Part(new BlockPos(-pedestalRadius, y, 0), pedestalConfigured, raised ? "Pedestal oeste" : "Cimentación"));

        if (ForgeConfig.SIMPLE.get()) return parts;
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) {
                // Interior cells are skipped so only the square perimeter remains; radius 3 gives
                // 7*7 - 5*5 = 24 ring blocks, and the 4 corners each add a corner and a crown, so
                // 4 + 24 + 8 = 36 parts.
                if (Math.abs(x) != radius && Math.abs(z) != radius) continue;
                boolean corner = Math.abs(x) == radius && Math.abs(z) == radius;
                parts.add(new Part(new BlockPos(x, -1, z), ringConfigured, "Anillo"));
                if (corner) {
                    parts.add(new Part(new BlockPos(x, 0, z), cornerConfigured, "Esquina"));
                    parts.add(new Part(new BlockPos(x, 1, z), ForgeConfig.CROWN.get(), "Linterna"));
                }
            }
        return parts;
    }
    public static List<Part> blueprint() {

        List<Part> blueprint = new ArrayList<>();
        blueprint.add(new Part(BlockPos.ZERO, "limited_lifes:life_forge", "Centro"));
        blueprint.addAll(layout());
        return List.copyOf(blueprint);
    }

    public static Status status(Level level, BlockPos pos, String selector) {

        // Load state is checked before parsing, so a bad selector in an unloaded area shows as
        // UNLOADED rather than INVALID.
        if (!level.hasChunkAt(pos)) return Status.UNLOADED;
        try {
            boolean tag = selector.startsWith("#");
            ResourceLocation id = ResourceLocation.parse(tag ? selector.substring(1) : selector);

            if (tag) {
                var value = BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, id));
                // An unknown tag, or one bound to no blocks, counts as invalid rather than as
                // simply unmatched.
                if (value.map(named -> named.size() == 0).orElse(true)) return invalid(level, selector);
            } else if (!BuiltInRegistries.BLOCK.containsKey(id)) {
                return invalid(level, selector);
            }

            BlockState state = level.getBlockState(pos);
            boolean match = tag ? state.is(TagKey.create(Registries.BLOCK, id))
                    : state.is(BuiltInRegistries.BLOCK.get(id));
            if (match) return Status.CORRECT;
            // A non-matching position is MISSING when it is air and WRONG when another block
            // stands there.
            return state.isAir() ? Status.MISSING : Status.WRONG;
        } catch (ResourceLocationException exception) {

            return invalid(level, selector);
        }
    }

    private static Status invalid(Level level, String selector) {

        // Warnings are logged only on the server, and the size check runs before add so the set
        // stops growing at 256.
        if (!level.isClientSide && WARNED_INVALID.size() < 256 && WARNED_INVALID.add(selector))
            LimitedLifes.LOGGER.warn("Configured Limited Lifes structure block/tag unavailable: {}. Ritual remains disabled until corrected.", selector);
        return Status.INVALID;
    }

    public static List<Piece> inspect(Level level, BlockPos controller) {

        List<Part> ground = layout();
        List<Part> raised = layout(true);
        List<Part> expected = new ArrayList<>();
        expected.add(new Part(BlockPos.ZERO, "limited_lifes:life_forge", "Centro"));
        // The raised layout is shown only when it is fully built and the flush one is not; a
        // half-built site always reports against the flush layout.
        expected.addAll(complete(level, controller, ground) || !complete(level, controller, raised) ? ground : raised);
        return expected.stream().map(part -> new Piece(part, status(level, controller.offset(part.offset()), part.selector()))).toList();
    }
    private static boolean complete(Level level, BlockPos controller, List<Part> parts) {
        return parts.stream().allMatch(part -> status(level, controller.offset(part.offset()), part.selector()) == Status.CORRECT);
    }

    public static Result validate(Level level, BlockPos controller) {

        // With the structure requirement off, the ritual is always allowed and nothing is listed.
        if (!ForgeConfig.REQUIRE_STRUCTURE.get()) return new Result(true, List.of());

        List<Part> flush = layout();
        List<Part> raised = layout(true);

        if (complete(level, controller, flush) || complete(level, controller, raised)) return new Result(true, List.of());
        List<String> missing = new ArrayList<>();

        // Entries come from the flush layout only, formatted like "Anillo 3, -1, 0: selector",
        // even when the raised variant was being built.
        for (Part part : flush)
            if (status(level, controller.offset(part.offset()), part.selector()) != Status.CORRECT)
                missing.add(part.label() + " " + part.offset().toShortString() + ": " + part.selector());

        return new Result(missing.isEmpty(), List.copyOf(missing));
    }

    private ForgeStructure() {}

    public record Result(boolean valid, List<String> missing) {}

    public enum Status { CORRECT, MISSING, WRONG, UNLOADED, INVALID }
    public record Piece(Part part, Status status) {}

    public record Part(BlockPos offset, String selector, String label) {

        public String key() {
            // Maps the Spanish labels to stable keys; any label not listed, including "Linterna",
            // falls through to crown.
            return switch (label) {
                case "Centro" -> "center";
                case "Cimentación" -> "foundation";
                case "Pedestal norte" -> "north";
                case "Pedestal este" -> "east";
                case "Pedestal sur" -> "south";
                case "Pedestal oeste" -> "west";
                case "Anillo" -> "ring";
                case "Esquina" -> "corner";
                default -> "crown";
            };
        }

        public int step() {
            // Build order groups: controller, then pedestals or foundation, then ring, then
            // corners and crowns.
            return switch (key()) {
                case "center" -> 0;
                case "foundation", "north", "east", "south", "west" -> 1;
                case "ring" -> 2;
                default -> 3;
            };
        }
    }
}
