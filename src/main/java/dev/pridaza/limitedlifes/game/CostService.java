package dev.pridaza.limitedlifes.game;

import dev.pridaza.limitedlifes.LimitedLifes;
import dev.pridaza.limitedlifes.config.LifeConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

/**
 * Costes de los rituales (corazon, sigilo y resurreccion) segun el preset de
 * dificultad.
 *
 * Los costes de resurreccion se multiplican por el crecimiento configurado
 * ({@link #resurrectionMultiplier(LifeConfig.DifficultyPreset, int)}); en
 * ATM10 (o con el modo {@code ATM_TIERS}) avanzan por tiers. En
 * {@link LifeConfig.DifficultyPreset#CUSTOM} los componentes salen de las
 * listas libres del config.
 */
public final class CostService {

    private CostService() {
    }

    public enum CostType {
        HEART,
        SIGIL,
        REVIVE
    }

    public enum Atm10Tier {
        ALLTHEMODIUM("Tier 1 · Allthemodium"),
        VIBRANIUM("Tier 2 · Vibranium"),
        UNOBTAINIUM("Tier 3 · Unobtainium"),
        ALLOYS("Tier 4 · ATM Alloys / Piglich"),
        STAR("Tier 5 · ATM Star");

        private final String display;

        Atm10Tier(String display) {
            this.display = display;
        }

        public String display() {
            return display;
        }
    }

    /**
     * Una linea de coste: un selector de item y la cantidad requerida.
     *
     * @param selector id de item ({@code "modid:item"}) o tag ({@code "#ns:tag"})
     * @param amount   unidades requeridas (siempre ≥ 1)
     */
    public record CostLine(String selector, int amount) {
        /**
         * Copia desacoplada de este requisito con la cantidad multiplicada
         * por {@code multiplier} (redondeo hacia arriba, nunca por debajo de
         * 1 unidad).
         */
        public CostLine scaled(double multiplier) {
            // Computed in long so a large product cannot wrap before clamping. The result is kept
            // between 1 and Integer.MAX_VALUE. For example, 3 units × 1.5 = 4.5 rounds up to 5,
            // and a multiplier of 0 still requires 1.
            long scaled = (long) Math.ceil(amount * multiplier);
            return new CostLine(selector, (int) Math.min(Integer.MAX_VALUE, Math.max(1L, scaled)));
        }

        /** Descripcion legible ({@code "2x minecraft:nether_star"}). */
        public String display() {
            return amount + "x " + selector;
        }
    }

    /**
     * Costes del preset activo para el conteo de resurrecciones dado.
     */
    public static List<CostLine> cost(CostType type, int reviveCount) {
        return costForPreset(LifeConfig.DIFFICULTY_PRESET.get(), type, reviveCount);
    }

    /**
     * Costes para un preset especifico. Las resurrecciones escalan con el
     * multiplicador de crecimiento; ATM10 usa el tier progresivo salvo que el
     * override de crecimiento este activo.
     */
    public static List<CostLine> costForPreset(
            LifeConfig.DifficultyPreset preset,
            CostType type,
            int reviveCount
    ) {
        // With price growth disabled the count is treated as 0, so the tier-based costs stay at
        // the first tier.
        int growthCount = LifeConfig.PRICE_GROWTH.get() ? reviveCount : 0;
        boolean override = LifeConfig.OVERRIDE_GROWTH.get();

        // The tier mode applies to the revive cost of every preset, not only ATM10. No multiplier
        // is applied here, because the tier mode always yields 1.0 there.
        if (type == CostType.REVIVE
                && override
                && LifeConfig.REVIVE_GROWTH_MODE.get() == LifeConfig.GrowthMode.ATM_TIERS) {
            return atm10(type, growthCount);
        }
        if (preset == LifeConfig.DifficultyPreset.ATM10) {
            // With the override on, the ATM10 tier is pinned at the first tier and growth comes
            // only from the multiplier instead.
            List<CostLine> lines = atm10(type, override ? 0 : growthCount);
            if (type == CostType.REVIVE && override) {
                // The raw count is passed on purpose, because resurrectionMultiplier checks
                // PRICE_GROWTH itself.
                double multiplier = resurrectionMultiplier(preset, reviveCount);
                return lines.stream().map(line -> line.scaled(multiplier)).toList();
            }
            return lines;
        }

        List<CostLine> lines = switch (preset) {
            case EASY -> easy(type);
            case VANILLA -> vanilla(type);
            case STANDARD -> standard(type);
            case BRUTAL -> brutal(type);
            case CUSTOM -> custom(type);
            // ATM10 has already returned; this branch exists only because the switch expression
            // must cover every constant.
            case ATM10 -> throw new IllegalStateException("ATM10 handled above");
        };
        // Heart and sigil costs never scale with revives.
        if (type != CostType.REVIVE) {
            return lines;
        }
        double multiplier = resurrectionMultiplier(preset, reviveCount);
        List<CostLine> scaled = new ArrayList<>(lines.size());
        for (CostLine line : lines) {
            scaled.add(line.scaled(multiplier));
        }
        return scaled;
    }

    /**
     * 0 or less maps to ALLTHEMODIUM, 1 to VIBRANIUM, 2 to UNOBTAINIUM, 3 to ALLOYS, and 4 or more
     * to STAR.
     */
    public static Atm10Tier atm10Tier(int reviveCount) {
        if (reviveCount <= 0) {
            return Atm10Tier.ALLTHEMODIUM;
        }
        if (reviveCount == 1) {
            return Atm10Tier.VIBRANIUM;
        }
        if (reviveCount == 2) {
            return Atm10Tier.UNOBTAINIUM;
        }
        if (reviveCount == 3) {
            return Atm10Tier.ALLOYS;
        }
        return Atm10Tier.STAR;
    }

    public static String progressionLabel(int resurrectionCount) {
        // The tier is named where costForPreset charges by tier: the ATM_TIERS mode under the
        // override, or ATM10 without it; without price growth it stays at the first tier.
        if (LifeConfig.OVERRIDE_GROWTH.get() ? LifeConfig.REVIVE_GROWTH_MODE.get() == LifeConfig.GrowthMode.ATM_TIERS
                : LifeConfig.DIFFICULTY_PRESET.get() == LifeConfig.DifficultyPreset.ATM10) {
            return atm10Tier(LifeConfig.PRICE_GROWTH.get() ? resurrectionCount : 0).display();
        }
        // Locale.ROOT keeps a dot as the decimal separator, e.g. "x1.50".
        return "x" + String.format(Locale.ROOT, "%.2f", resurrectionMultiplier(resurrectionCount));
    }

    public static double resurrectionMultiplier(int resurrectionCount) {
        return resurrectionMultiplier(LifeConfig.DIFFICULTY_PRESET.get(), resurrectionCount);
    }

    public static double resurrectionMultiplier(
            LifeConfig.DifficultyPreset preset,
            int resurrectionCount
    ) {
        // Without growth, or on ATM10 without override, the tiers replace the multiplier, so it
        // stays at 1.0.
        if (!LifeConfig.PRICE_GROWTH.get()
                || (preset == LifeConfig.DifficultyPreset.ATM10
                && !LifeConfig.OVERRIDE_GROWTH.get())) {
            return 1.0;
        }
        if (resurrectionCount <= 0) {
            return 1.0;
        }

        double base = LifeConfig.REVIVE_GROWTH.get();
        // LINEAR with base 0.5 after 2 revives gives 1 + 2 × 0.5 = 2.0. EXPONENTIAL with base 2
        // after 3 revives gives 8.0. Both are then capped by REVIVE_MAX_MULTIPLIER.
        double multiplier = switch (LifeConfig.REVIVE_GROWTH_MODE.get()) {
            case FIXED, ATM_TIERS -> 1.0;
            case LINEAR -> 1.0 + resurrectionCount * base;
            case EXPONENTIAL -> Math.pow(base, resurrectionCount);
        };
        return Math.min(multiplier, LifeConfig.REVIVE_MAX_MULTIPLIER.get());
    }

    /** {@code true} si el jugador tiene TODOS los componentes del coste. */
    public static boolean hasAll(ServerPlayer player, List<CostLine> costs) {
        // Works on copies, so the shrinking done by consumeFrom leaves the real inventory
        // untouched. Only stacks in inventory.items are counted.
        List<ItemStack> pool = new ArrayList<>();
        for (var stack : player.getInventory().items) {
            pool.add(stack.copy());
        }
        return consumeFrom(pool, costs);
    }

    /**
     * Unidades que el jugador posee del selector dado ({@code #tag} o
     * {@code item}).
     */
    public static int available(ServerPlayer player, String selector) {
        // Counts every matching unit. Units that another cost line would also claim are not
        // subtracted.
        return player.getInventory().items.stream()
                .filter(stack -> !stack.isEmpty() && matches(stack, selector))
                .mapToInt(ItemStack::getCount)
                .sum();
    }

    /**
     * Consume del inventario los componentes del coste (todos-o-nada). En
     * creativo no consume nada y devuelve {@code true}. Si falta algo, no
     * toca el inventario y devuelve {@code false}.
     */
    public static boolean consumeAll(ServerPlayer player, List<CostLine> costs) {
        if (player.getAbilities().instabuild) {
            return true;
        }
        // consumeFrom is not all-or-nothing on its own: it shrinks stacks line by line and can
        // stop halfway. The dry run on copies must pass first, so a failing cost never leaves the
        // inventory partly consumed.
        if (!hasAll(player, costs)) {
            return false;
        }
        return consumeFrom(player.getInventory().items, costs);
    }

    /**
     * Resuelve el coste de forma voraz contra las pilas dadas (copias en
     * {@link #hasAll}, el inventario real en {@link #consumeAll}). Dos
     * selectores que solapan items (p. ej. un item y su tag) compiten por las
     * mismas unidades en ambos pases.
     */
    private static boolean consumeFrom(List<ItemStack> pool, List<CostLine> costs) {
        for (CostLine line : costs) {
            int remaining = line.amount();
            // Greedy, in slot order. Stacks emptied by an earlier line are skipped by later ones.
            for (ItemStack stack : pool) {
                if (remaining <= 0) {
                    break;
                }
                if (!stack.isEmpty() && matches(stack, line.selector())) {
                    int taken = Math.min(remaining, stack.getCount());
                    stack.shrink(taken);
                    remaining -= taken;
                }
            }
            // Units already taken for earlier lines stay taken in the pool.
            if (remaining > 0) {
                return false;
            }
        }
        return true;
    }

    /** {@code true} si el selector resuelve a un item registrado o a un tag no vacio. */
    public static boolean selectorExists(String selector) {
        // A leading '#' marks a tag; it is stripped before parsing the id.
        String sel = selector.startsWith("#") ? selector.substring(1) : selector;
        ResourceLocation id;
        try {
            // An unparsable id counts as missing rather than raising an error.
            id = ResourceLocation.parse(sel);
        } catch (Exception exception) {
            return false;
        }
        if (selector.startsWith("#")) {
            // A tag that exists but has no members is treated as missing.
            return BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, id))
                    .map(tag -> tag.size() > 0).orElse(false);
        }
        return BuiltInRegistries.ITEM.containsKey(id);
    }

    private static final Set<String> WARNED_MISSING = new HashSet<>();

    /**
     * Selectores de un coste que NO resuelven a ningun item del juego. Cada
     * selector malo se avisa una vez en el log.
     */
    public static List<String> missingSelectors(List<CostLine> costs) {
        List<String> missing = new ArrayList<>();
        for (CostLine line : costs) {
            if (!selectorExists(line.selector())) {
                missing.add(line.selector());
                // Each bad selector is logged once. The set is capped at 2048 entries, and past
                // that new selectors are still reported as missing but no longer logged.
                if (WARNED_MISSING.size() < 2048 && WARNED_MISSING.add(line.selector())) {
                    LimitedLifes.LOGGER.warn(
                            "Configured Limited Lifes ingredient unavailable: {}. Ritual disabled to preserve its cost; select a valid preset or replacement.",
                            line.selector());
                }
            }
        }
        return missing;
    }

    /**
     * Expande un selector a las pilas que lo cumplen, con las unidades
     * pedidas. Un selector {@code #tag} devuelve UNA pila por miembro de la
     * etiqueta; un selector de item devuelve una sola pila.
     */
    public static List<ItemStack> stacksForSelector(String selector, int amount) {
        List<ItemStack> out = new ArrayList<>();
        try {
            // Every tag member gets the full amount; it is not split between them. An unknown tag
            // gives an empty list.
            if (selector.startsWith("#")) {
                ResourceLocation id = ResourceLocation.parse(selector.substring(1));
                BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, id))
                        .ifPresent(tag -> tag.forEach(holder ->
                                out.add(new ItemStack(holder, Math.max(1, amount)))));
                return out;
            }
            ResourceLocation id = ResourceLocation.parse(selector);
            // An unregistered item id gives an empty list.
            if (!BuiltInRegistries.ITEM.containsKey(id)) {
                return out;
            }
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));
            // Amounts below 1 are raised to 1.
            stack.setCount(Math.max(1, amount));
            out.add(stack);
        } catch (Exception ignored) {
            // selector mal formado: se devuelve lo reunido hasta el momento
        }
        return out;
    }

    /** Formatea una lista de costes para mostrar ("2x nether_star, 1x totem"). */
    public static String format(List<CostLine> costs) {
        if (costs.isEmpty()) {
            return "sin materiales";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < costs.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(costs.get(i).display());
        }
        return builder.toString();
    }

    private static boolean matches(ItemStack stack, String selector) {
        try {
            if (selector.startsWith("#")) {
                ResourceLocation id = ResourceLocation.parse(selector.substring(1));
                return stack.is(TagKey.create(Registries.ITEM, id));
            }
            ResourceLocation id = ResourceLocation.parse(selector);
            return stack.is(BuiltInRegistries.ITEM.get(id));
        } catch (Exception exception) {
            return false; // selector mal formado: nunca cuenta como posesion
        }
    }

    // ── tablas de costes por preset ─────────────────────────────────────

    private static List<CostLine> easy(CostType type) {
        return switch (type) {
            case HEART -> parse(List.of("minecraft:diamond=8", "minecraft:golden_apple=4"));
            case SIGIL -> parse(List.of("minecraft:nether_star=1", "minecraft:totem_of_undying=1"));
            case REVIVE -> parse(List.of("minecraft:diamond_block=2", "minecraft:nether_star=1"));
        };
    }

    private static List<CostLine> vanilla(CostType type) {
        return switch (type) {
            case HEART -> parse(List.of("minecraft:nether_star=1", "minecraft:totem_of_undying=1",
                    "minecraft:golden_apple=4", "minecraft:amethyst_shard=16"));
            case SIGIL -> parse(List.of("minecraft:echo_shard=4", "minecraft:end_crystal=2",
                    "minecraft:blaze_rod=8", "minecraft:ghast_tear=2"));
            case REVIVE -> parse(List.of("minecraft:netherite_ingot=2", "minecraft:nether_star=1",
                    "minecraft:enchanted_golden_apple=1", "minecraft:totem_of_undying=1",
                    "minecraft:dragon_breath=4"));
        };
    }

    private static List<CostLine> standard(CostType type) {
        return switch (type) {
            case HEART -> parse(List.of("minecraft:nether_star=1", "minecraft:diamond_block=4",
                    "minecraft:totem_of_undying=1"));
            case SIGIL -> parse(List.of("minecraft:nether_star=2", "minecraft:netherite_ingot=4",
                    "minecraft:totem_of_undying=2"));
            case REVIVE -> parse(List.of("minecraft:nether_star=2", "minecraft:netherite_block=1",
                    "minecraft:enchanted_golden_apple=1"));
        };
    }

    /**
     * Costes ATM10 desde las listas del config; revive avanza por tier segun
     * el numero de revivios recibido.
     */
    private static List<CostLine> atm10(CostType type, int reviveCount) {
        return switch (type) {
            case HEART -> parse(LifeConfig.ATM10_HEART_COST.get());
            case SIGIL -> parse(LifeConfig.ATM10_SIGIL_COST.get());
            case REVIVE -> atm10Revive(reviveCount);
        };
    }

    private static List<CostLine> atm10Revive(int reviveCount) {
        Atm10Tier tier = atm10Tier(reviveCount);
        // Copied into a mutable list because the STAR tier may append a tax line.
        List<CostLine> costs = new ArrayList<>(parse(switch (tier) {
            case ALLTHEMODIUM -> LifeConfig.ATM10_REVIVE_ALLTHEMODIUM_COST.get();
            case VIBRANIUM -> LifeConfig.ATM10_REVIVE_VIBRANIUM_COST.get();
            case UNOBTAINIUM -> LifeConfig.ATM10_REVIVE_UNOBTAINIUM_COST.get();
            case ALLOYS -> LifeConfig.ATM10_REVIVE_ALLOY_COST.get();
            case STAR -> LifeConfig.ATM10_REVIVE_STAR_COST.get();
        }));
        if (tier == Atm10Tier.STAR) {
            // STAR starts at 4 revives, so the extra count runs from there. With base 2, 1 per
            // extra, and 6 revives, the tax is 2 + 2 × 1 = 4. It is summed in long and clamped to
            // the range 0 to ATM10_FINAL_TAX_MAX.
            int extraReviveCount = Math.max(0, reviveCount - 4);
            long taxAmount = LifeConfig.ATM10_FINAL_TAX_BASE.get()
                    + (long) extraReviveCount * LifeConfig.ATM10_FINAL_TAX_PER_EXTRA_REVIVE.get();
            int capped = (int) Math.min(LifeConfig.ATM10_FINAL_TAX_MAX.get(), Math.max(0L, taxAmount));
            // Normalised the same way as parse(). A blank selector or a zero tax adds no line.
            String taxSelector = LifeConfig.ATM10_FINAL_TAX_SELECTOR.get().trim().toLowerCase(Locale.ROOT);
            if (capped > 0 && !taxSelector.isEmpty()) {
                costs.add(new CostLine(taxSelector, capped));
            }
        }
        return costs;
    }

    private static List<CostLine> brutal(CostType type) {
        return switch (type) {
            case HEART -> parse(List.of("allthemodium:vibranium_ingot=2",
                    "allthemodium:allthemodium_ingot=4", "minecraft:nether_star=4"));
            case SIGIL -> parse(List.of("allthemodium:unobtainium_ingot=2",
                    "allthemodium:vibranium_ingot=4", "minecraft:nether_star=8",
                    "minecraft:enchanted_golden_apple=2"));
            case REVIVE -> parse(List.of("allthemodium:unobtainium_ingot=4", "minecraft:nether_star=16",
                    "minecraft:enchanted_golden_apple=4", "minecraft:totem_of_undying=8"));
        };
    }

    private static List<CostLine> custom(CostType type) {
        List<? extends String> entries = switch (type) {
            case HEART -> LifeConfig.CUSTOM_HEART_COST.get();
            case SIGIL -> LifeConfig.CUSTOM_SIGIL_COST.get();
            // Only the base list is read here; the caller applies the revive multiplier.
            case REVIVE -> LifeConfig.CUSTOM_REVIVE_BASE_COST.get();
        };
        return parse(entries);
    }

    /** Parsea entradas {@code "selector=cantidad"} del config; ignora las invalidas. */
    private static List<CostLine> parse(List<? extends String> entries) {
        List<CostLine> lines = new ArrayList<>();
        for (String entry : entries) {
            // Splits at the last '=', so "minecraft:diamond=8" gives ("minecraft:diamond", 8). A
            // missing '=' or an empty selector is skipped.
            int separator = entry.lastIndexOf('=');
            if (separator <= 0) {
                continue;
            }
            String selector = entry.substring(0, separator).trim().toLowerCase(Locale.ROOT);
            try {
                // Zero, negative, non-numeric or out-of-int-range amounts drop the entry.
                int amount = Integer.parseInt(entry.substring(separator + 1).trim());
                if (amount > 0) {
                    lines.add(new CostLine(selector, amount));
                }
            } catch (NumberFormatException ignored) {
                // linea ignorada
            }
        }
        return lines;
    }
}
