/*
 * Builds one ordered registry of the mod's config values from LifeConfig, ForgeConfig and
 * CombatConfig, and wraps each value in an Option that carries a string id and a UI category. Each
 * Option turns its value to and from text. encode joins lists with newlines, parse checks
 * untrusted text and returns an object ready for set, and parseTrusted only converts the type.
 * snapshot writes every option as a string into a CompoundTag keyed by id. revision hashes such a
 * tag in registry order, so the static block must have filled OPTIONS before either is used.
 */
package dev.pridaza.limitedlifes.config;

import dev.pridaza.limitedlifes.combat.CombatConfig;
import dev.pridaza.limitedlifes.combat.CombatHeartItem;
import dev.pridaza.limitedlifes.forge.ForgeConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ConfigCatalog {
	/**
	 * The runtime type of the spec default decides how text is parsed, so an option's default must
	 * be a Boolean, Integer, Double, Enum, List or String to be handled by its own branch.
	 */
	public record Option(String id, String category, ModConfigSpec.ConfigValue<?> value) {
		public Object defaults() { return value.getDefault(); }

		public String defaultText() { return encode(defaults()); }

		/**
		 * True for every list-valued option, since every list option is treated as a cost list.
		 */
		public boolean cost() { return defaults() instanceof List; }

		/**
		 * String options in the structure category are block selectors and are checked as such in
		 * parse.
		 */
		public boolean block() { return category.equals("structure") && defaults() instanceof String; }

		public boolean volume() { return id.endsWith("VOLUME"); }

		public boolean ticks() { return id.endsWith("_TICKS"); }

		public String path() { return String.join(".", value.getPath()); }

		/**
		 * Casts the spec range bounds to Number, so this is only meaningful for numeric options
		 * that declare a range.
		 */
		public double min() { return ((Number) value.getSpec().getRange().getMin()).doubleValue(); }

		public double max() { return ((Number) value.getSpec().getRange().getMax()).doubleValue(); }

		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void set(Object newValue) { ((ModConfigSpec.ConfigValue) value).set(newValue); }

		/**
		 * Converts without any bounds or format checks. Boolean.valueOf maps anything but "true"
		 * (any case) to false, and bad numbers throw NumberFormatException. The -1 split limit
		 * keeps trailing empty entries, so "a=1\n" becomes ["a=1", ""], while blank text becomes
		 * an empty list.
		 */
		public Object parseTrusted(String text) {
			var defaultValue = defaults();

			if (defaultValue instanceof Boolean) {
				return Boolean.valueOf(text);
			} else if (defaultValue instanceof Integer) {
				return Integer.valueOf(text);
			} else if (defaultValue instanceof Double) {
				return Double.valueOf(text);
			} else if (defaultValue instanceof Enum sample) {
				return enumValue(sample, text);
			} else if (defaultValue instanceof List) {
				return text.isBlank() ? List.of() : List.copyOf(Arrays.asList(text.split("\n", -1)));
			}

			return text;
		}

		/**
		 * A raw-typed helper that lets the unchecked Enum.valueOf call compile, and
		 * getDeclaringClass also resolves constants that have their own bodies.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		private static Object enumValue(Enum sample, String text) { return Enum.valueOf(sample.getDeclaringClass(), text); }

		/**
		 * The checking counterpart of parseTrusted. Every failure comes out as an
		 * IllegalArgumentException whose message is the option id, with the original exception as
		 * its cause; only the 16384-character cap throws "too_long" directly.
		 */
		public Object parse(String text) {
			if (text.length() > 16384) {
				throw new IllegalArgumentException("too_long");
			}

			var defaultValue = defaults();
			Object parsed;

			try {
				if (defaultValue instanceof Boolean) {
					// Only exact lowercase "true" or "false" pass, so "yes" fails instead of
					// silently becoming false.
					if (!text.equals("true") && !text.equals("false")) {
						throw new IllegalArgumentException();
					}

					parsed = Boolean.valueOf(text);
				} else if (defaultValue instanceof Integer) {
					parsed = Integer.valueOf(text);
				} else if (defaultValue instanceof Double) {
					// parseDouble accepts "NaN" and "Infinity", so the finiteness check below is
					// what rejects them.
					var number = Double.parseDouble(text);

					if (!Double.isFinite(number)) {
						throw new IllegalArgumentException();
					}

					parsed = number;
				} else if (defaultValue instanceof Enum sample) {
					parsed = Enum.valueOf(sample.getDeclaringClass(), text);
				} else if (defaultValue instanceof List) {
					// Blank text gives an empty list, and otherwise each line becomes one entry,
					// trailing empty lines included; an empty entry then fails the '=' check.
					var values = text.isBlank() ? List.<String>of() : Arrays.asList(text.split("\\n", -1));

					if (values.size() > 64) {
						throw new IllegalArgumentException();
					}

					// each entry is "selector=amount"
					for (var item : values) {
						// The last '=' splits selector from amount, so "minecraft:diamond=3" gives
						// selector "minecraft:diamond" and amount 3. A position of 0 or -1 means
						// an empty selector or no '=' at all.
						var equals = item.lastIndexOf('=');

						if (equals <= 0) {
							throw new IllegalArgumentException();
						}

						selector(item.substring(0, equals));
						var amount = Integer.parseInt(item.substring(equals + 1));

						// Amounts are limited to 1 through 1,000,000, so zero or negative costs
						// are rejected.
						if (amount < 1 || amount > 1_000_000) {
							throw new IllegalArgumentException();
						}
					}

					// The stored list is an immutable copy of the split entries.
					parsed = List.copyOf(values);
				} else {
					if (text.length() > 256) {
						throw new IllegalArgumentException();
					}

					// The final tax selector is checked like a block selector even though it lives
					// in the advanced category.
					if (block() || id.equals("L_ATM10_FINAL_TAX_SELECTOR")) {
						selector(text);
					}

					parsed = text;
				}

				// These checks run on the raw text after the type branch, whatever the option's
				// type. Each comma-separated part must be a selector, and an empty value fails
				// because splitting "" yields one empty part.
				if (id.startsWith("C_") && id.endsWith("_TAGS")) {
					for (var part : text.split(",")) {
						selector(part.trim());
					}
				}

				// Every comma-separated rule must end in "=tier" with a non-empty text before it
				// and a tier from 0 to 5, so "minecraft:chests/x=3" passes and "=3" or "x=6"
				// fails. The text before '=' is not checked here.
				if (id.equals("C_CHEST_RULES")) {
					for (var rule : text.split(",")) {
						var equals = rule.lastIndexOf('=');

						if (equals < 1) {
							throw new IllegalArgumentException();
						}

						var tier = Integer.parseInt(rule.substring(equals + 1).trim());

						if (tier < 0 || tier > 5) {
							throw new IllegalArgumentException();
						}
					}
				}

				// The spec's own validator has the final say, for example on numeric ranges, after
				// the format checks above.
				if (!value.getSpec().test(parsed)) {
					throw new IllegalArgumentException();
				}

				return parsed;
			} catch (RuntimeException exception) {
				// Catching RuntimeException also wraps the NumberFormatException and the bare
				// IllegalArgumentExceptions thrown above, so callers see one exception type tagged
				// with the id.
				throw new IllegalArgumentException(id, exception);
			}
		}
	}

	/**
	 * Insertion order fixes the order of snapshot keys and of the revision hash input.
	 */
	public static final LinkedHashMap<String, Option> OPTIONS = new LinkedHashMap<>();

	static {
		// make sure LifeConfig is initialised before its values are read
		LifeConfig.SPEC.isLoaded();
		// L_ ids come from LifeConfig and F_ ids from ForgeConfig. Moving a line here changes the
		// order, and therefore every revision hash.
		add("L_DIFFICULTY_PRESET", "general", LifeConfig.DIFFICULTY_PRESET);
		add("L_STARTING_LIVES", "lives", LifeConfig.STARTING_LIVES);
		add("L_MAX_LIVES", "lives", LifeConfig.MAX_LIVES);
		add("L_LIVES_LOST_PER_DEATH", "lives", LifeConfig.LIVES_LOST_PER_DEATH);
		add("L_LIFE_HEART_VALUE", "lives", LifeConfig.LIFE_HEART_VALUE);
		add("L_REVIVE_LIVES_GRANTED", "lives", LifeConfig.REVIVE_LIVES_GRANTED);
		add("L_SKIP_DEATH_SCREEN", "death", LifeConfig.SKIP_DEATH_SCREEN);
		add("L_ELIMINATION_MODE", "death", LifeConfig.ELIMINATION_MODE);
		add("L_ANNOUNCE_DEATHS", "death", LifeConfig.ANNOUNCE_DEATHS);
		add("L_IGNORE_CREATIVE_DEATHS", "death", LifeConfig.IGNORE_CREATIVE_DEATHS);
		add("L_SHOW_IN_TAB", "visual", LifeConfig.SHOW_IN_TAB);
		add("L_SHOW_BELOW_NAME", "visual", LifeConfig.SHOW_BELOW_NAME);
		add("L_COLOR_TAB_LIVES", "visual", LifeConfig.COLOR_TAB_LIVES);
		add("L_DEATH_PARTICLES", "visual", LifeConfig.DEATH_PARTICLES);
		add("F_SHOW_PARTICLES", "visual", ForgeConfig.SHOW_PARTICLES);
		add("F_GHOSTS", "forge", ForgeConfig.GHOSTS);
		add("F_GHOST_CORRECT", "forge", ForgeConfig.GHOST_CORRECT);
		add("F_GHOST_MISSING", "forge", ForgeConfig.GHOST_MISSING);
		add("F_REQUIRE_STRUCTURE", "forge", ForgeConfig.REQUIRE_STRUCTURE);
		add("F_CANCEL_INTERRUPTED", "forge", ForgeConfig.CANCEL_INTERRUPTED);
		add("F_HEART_TICKS", "forge", ForgeConfig.HEART_TICKS);
		add("F_SIGIL_TICKS", "forge", ForgeConfig.SIGIL_TICKS);
		add("F_REVIVE_TICKS", "forge", ForgeConfig.REVIVE_TICKS);
		add("F_INTENSITY", "visual", ForgeConfig.INTENSITY);
		add("L_GLOBAL_DEATH_SOUND", "sounds", LifeConfig.GLOBAL_DEATH_SOUND);
		add("L_DEATH_SOUND_VOLUME", "sounds", LifeConfig.DEATH_SOUND_VOLUME);
		add("F_SOUNDS", "sounds", ForgeConfig.SOUNDS);
		add("F_VOLUME", "sounds", ForgeConfig.VOLUME);
		add("F_REVIVAL_SOUND", "sounds", ForgeConfig.REVIVAL_SOUND);
		add("F_REVIVAL_VOLUME", "sounds", ForgeConfig.REVIVAL_VOLUME);
		add("L_PRICE_GROWTH", "revival", LifeConfig.PRICE_GROWTH);
		add("L_REVIVE_GROWTH_MODE", "revival", LifeConfig.REVIVE_GROWTH_MODE);
		add("L_REQUIRE_REVIVAL_SIGIL", "revival", LifeConfig.REQUIRE_REVIVAL_SIGIL);
		add("L_ATM10_HEART_COST", "atm", LifeConfig.ATM10_HEART_COST);
		add("L_ATM10_SIGIL_COST", "atm", LifeConfig.ATM10_SIGIL_COST);
		add("L_ATM10_REVIVE_ALLTHEMODIUM_COST", "atm", LifeConfig.ATM10_REVIVE_ALLTHEMODIUM_COST);
		add("L_ATM10_REVIVE_VIBRANIUM_COST", "atm", LifeConfig.ATM10_REVIVE_VIBRANIUM_COST);
		add("L_ATM10_REVIVE_UNOBTAINIUM_COST", "atm", LifeConfig.ATM10_REVIVE_UNOBTAINIUM_COST);
		add("L_ATM10_REVIVE_ALLOY_COST", "atm", LifeConfig.ATM10_REVIVE_ALLOY_COST);
		add("L_ATM10_REVIVE_STAR_COST", "atm", LifeConfig.ATM10_REVIVE_STAR_COST);
		add("L_CUSTOM_HEART_COST", "costs", LifeConfig.CUSTOM_HEART_COST);
		add("L_CUSTOM_SIGIL_COST", "costs", LifeConfig.CUSTOM_SIGIL_COST);
		add("L_CUSTOM_REVIVE_BASE_COST", "costs", LifeConfig.CUSTOM_REVIVE_BASE_COST);
		add("F_RADIUS", "structure", ForgeConfig.RADIUS);
		add("F_SIMPLE", "structure", ForgeConfig.SIMPLE);
		add("F_RING", "structure", ForgeConfig.RING);
		add("F_PEDESTAL", "structure", ForgeConfig.PEDESTAL);
		add("F_CORNER", "structure", ForgeConfig.CORNER);
		add("F_CROWN", "structure", ForgeConfig.CROWN);
		add("F_ATM_RING", "structure", ForgeConfig.ATM_RING);
		add("F_ATM_PEDESTAL", "structure", ForgeConfig.ATM_PEDESTAL);
		add("F_ATM_CORNER", "structure", ForgeConfig.ATM_CORNER);
		add("L_ANNOUNCE_ELIMINATIONS", "advanced", LifeConfig.ANNOUNCE_ELIMINATIONS);
		add("L_ANNOUNCE_REVIVALS", "advanced", LifeConfig.ANNOUNCE_REVIVALS);
		add("L_CUSTOM_DEATH_MESSAGES", "advanced", LifeConfig.CUSTOM_DEATH_MESSAGES);
		add("L_DEATH_PREFIX", "advanced", LifeConfig.DEATH_PREFIX);
		add("L_DEATH_SUFFIX", "advanced", LifeConfig.DEATH_SUFFIX);
		add("L_ELIMINATION_SUFFIX", "advanced", LifeConfig.ELIMINATION_SUFFIX);
		add("L_DEATH_SOUND_PITCH", "advanced", LifeConfig.DEATH_SOUND_PITCH);
		add("L_DEATH_PARTICLE_COUNT", "advanced", LifeConfig.DEATH_PARTICLE_COUNT);
		add("L_DISPLAY_TITLE", "advanced", LifeConfig.DISPLAY_TITLE);
		add("L_TAB_SUFFIX", "advanced", LifeConfig.TAB_SUFFIX);
		add("L_ALLOW_HEART_FORGING", "general", LifeConfig.ALLOW_HEART_FORGING);
		add("L_ALLOW_SIGIL_FORGING", "general", LifeConfig.ALLOW_SIGIL_FORGING);
		add("L_REVIVE_GROWTH", "advanced", LifeConfig.REVIVE_GROWTH);
		add("L_REVIVE_MAX_MULTIPLIER", "advanced", LifeConfig.REVIVE_MAX_MULTIPLIER);
		add("L_OVERRIDE_GROWTH", "advanced", LifeConfig.OVERRIDE_GROWTH);
		add("L_ATM10_FINAL_TAX_SELECTOR", "advanced", LifeConfig.ATM10_FINAL_TAX_SELECTOR);
		add("L_ATM10_FINAL_TAX_BASE", "advanced", LifeConfig.ATM10_FINAL_TAX_BASE);
		add("L_ATM10_FINAL_TAX_PER_EXTRA_REVIVE", "advanced", LifeConfig.ATM10_FINAL_TAX_PER_EXTRA_REVIVE);
		add("L_ATM10_FINAL_TAX_MAX", "advanced", LifeConfig.ATM10_FINAL_TAX_MAX);
		add("F_LEGACY", "advanced", ForgeConfig.LEGACY);
		add("F_PARTICLES", "advanced", ForgeConfig.PARTICLES);
		add("F_RANGE", "advanced", ForgeConfig.RANGE);
		add("F_PREVIEW_SECONDS", "advanced", ForgeConfig.PREVIEW_SECONDS);
		add("F_PREVIEW_RANGE", "advanced", ForgeConfig.PREVIEW_RANGE);
		add("F_PITCH", "advanced", ForgeConfig.PITCH);
		add("F_INDEPENDENT_REVIVAL_SOUND", "advanced", ForgeConfig.INDEPENDENT_REVIVAL_SOUND);
		// Combat options come last, prefixed C_, and their category is derived from the key.
		CombatConfig.OPTIONS.forEach((key, value) -> add("C_" + key, combatCategory(key), value));
	}

	/**
	 * On a duplicate id, put replaces the Option but keeps the id's first position in the order.
	 */
	private static void add(String id, String category, ModConfigSpec.ConfigValue<?> value) {
		OPTIONS.put(id, new Option(id, category, value));
	}

	/**
	 * The first matching rule wins. A heart-name prefix gives "heart_" plus the name, then the
	 * fixed revival set, then the advanced patterns, otherwise "combat". For example, "CHEST_LOOT"
	 * stays in combat while "CHEST_RULES" goes to advanced.
	 */
	private static String combatCategory(String id) {
		for (var name : CombatHeartItem.NAMES) {
			if (id.startsWith(name.toUpperCase(Locale.ROOT) + "_")) {
				return "heart_" + name;
			}
		}

		if (Set.of("PROTECTION", "END_ON_ATTACK", "FATIGUE", "FATIGUE_SECONDS", "LAST_LIFE").contains(id)) {
			return "revival";
		}

		// Because && binds tighter than ||, each startsWith is paired with its own exclusion
		// before the alternatives are combined.
		if (id.startsWith("MOB_") && !id.equals("MOB_DROPS") || id.startsWith("CHEST_") && !id.equals("CHEST_LOOT") || id.startsWith("THRESHOLD") || id.endsWith("_TAGS") || id.equals("DEBUG")) {
			return "advanced";
		}

		return "combat";
	}

	/**
	 * Newline joining is the inverse of the list split in parse, and other values use their
	 * toString.
	 */
	public static String encode(Object value) { return value instanceof List list ? String.join("\n", list.stream().map(Object::toString).toList()) : value.toString(); }

	/**
	 * When useDefaults is true the spec defaults are written; otherwise the current values are
	 * written.
	 */
	public static CompoundTag snapshot(boolean useDefaults) {
		var tag = new CompoundTag();
		OPTIONS.forEach((key, option) -> tag.putString(key, encode(useDefaults ? option.defaults() : option.value.get())));
		return tag;
	}

	/**
	 * Only throws and returns nothing. A leading '#' marks a tag and is stripped first. The
	 * explicit ':' check is needed because tryParse would accept a bare path such as "stone" and
	 * give it the default namespace.
	 */
	public static void selector(String text) {
		var id = text.startsWith("#") ? text.substring(1) : text;

		if (id.length() > 256 || !id.contains(":") || ResourceLocation.tryParse(id) == null) {
			throw new IllegalArgumentException("selector");
		}
	}

	/**
	 * For each id in registry order it hashes the key, a zero byte, the value and another zero
	 * byte, so "ab"+"c" and "a"+"bc" give different hashes. Keys missing from the tag hash as an
	 * empty string, and extra tag keys are ignored. The result is 64 hex characters.
	 */
	public static String revision(CompoundTag tag) {
		try {
			var digest = MessageDigest.getInstance("SHA-256");
			OPTIONS.keySet().forEach(key -> {
				digest.update(key.getBytes(StandardCharsets.UTF_8));
				digest.update((byte) 0);
				digest.update(tag.getString(key).getBytes(StandardCharsets.UTF_8));
				digest.update((byte) 0);
			});
			return HexFormat.of().formatHex(digest.digest());
		} catch (NoSuchAlgorithmException exception) {
			throw new IllegalStateException(exception);
		}
	}

	private ConfigCatalog() {}
}
