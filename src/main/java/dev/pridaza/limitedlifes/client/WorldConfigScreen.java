/*
 * Lets the player edit the world's shared settings as a tag of string values, kept as a local
 * draft beside the last baseline the server sent. The constructor fills both from the local
 * catalog snapshot, and init asks the server once for its snapshot. receive merges each snapshot
 * that arrives. Every edit goes through put, and rebuild recreates all widgets from the current
 * category, search query and page. save sends only the changed keys with the known revision and a
 * fresh nonce, and blocks further edits until receive sees a snapshot carrying that nonce.
 */
package dev.pridaza.limitedlifes.client;

import dev.pridaza.limitedlifes.combat.CombatHeartItem;
import dev.pridaza.limitedlifes.config.ConfigCatalog;
import dev.pridaza.limitedlifes.config.ConfigPackets;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;
import dev.pridaza.limitedlifes.item.ModItems;
import dev.pridaza.limitedlifes.sound.ModSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public final class WorldConfigScreen extends Screen {
	/**
	 * Every key is prefixed, so tr("save") resolves config.limited_lifes.save.
	 */
	public static Component tr(String key, Object... args) {
		return Component.translatable("config.limited_lifes." + key, args);
	}

	final Screen parent;
	/**
	 * Every value is stored as a string, including numbers and booleans.
	 */
	public CompoundTag draft;
	/**
	 * Last values accepted from the server; dirty() and save() compare the draft against it.
	 */
	public CompoundTag baseline;
	public boolean editable;
	/**
	 * True from save() until receive() gets the snapshot with the matching nonce; edits, reset and
	 * closing are refused meanwhile.
	 */
	public boolean waiting;
	/**
	 * Keeps init, which runs again on every resize, from sending more than one initial request.
	 */
	private boolean requested;
	/**
	 * Server revision of the baseline, sent with a save and compared in receive() to detect
	 * conflicts.
	 */
	private String revision = "";
	/**
	 * Identifies the pending save; empty when none is pending.
	 */
	private String nonce = "";
	/**
	 * Suffix of a status.* translation key, such as conflict or saved; empty shows nothing or
	 * unsaved.
	 */
	private String status = "";
	/**
	 * Besides catalog categories this also takes structure, costs and heart_<name>, which the side
	 * buttons switch to.
	 */
	private String category = "general";
	private String query = "";
	/**
	 * Staged preset; it can differ from the draft's L_DIFFICULTY_PRESET until the apply button
	 * writes it.
	 */
	private String preset = "";
	private int page;
	private int left;
	private int top;
	private int panelWidth;
	private int panelHeight;
	private int rows;
	private EditBox search;
	private RitualButton saveButton;
	/**
	 * Rows of the current page, which render uses for label text and hover areas; y is relative to
	 * top.
	 */
	private final List<Label> labels = new ArrayList<>();

	private record Label(ConfigCatalog.Option option, int y) {
	}

	public WorldConfigScreen(Screen parent) {
		super(Component.literal("Limited Lifes"));
		this.parent = parent;
		// The argument tells the catalog whether LifeConfig's spec is not yet loaded.
		draft = ConfigCatalog.snapshot(!LifeConfig.SPEC.isLoaded());
		// The baseline is a copy, so dirty() starts false and later draft edits do not touch it.
		baseline = draft.copy();
		preset = draft.getString("L_DIFFICULTY_PRESET");
	}

	public String get(String key) {
		return draft.getString(key);
	}

	/**
	 * Single write path for edits. It updates the save button in place instead of rebuilding, so
	 * an EditBox calling this on each keystroke keeps its focus.
	 */
	public void put(String key, String value) {
		if (!editable || waiting)
			return;
		draft.putString(key, value);
		status = "";
		if (saveButton != null) {
			saveButton.active = editable && !waiting && dirty();
			saveButton.pulse = saveButton.active;
		}
		// Choosing a growth mode by hand overrides the preset's growth
		if (key.equals("L_REVIVE_GROWTH_MODE")) {
			draft.putString("L_OVERRIDE_GROWTH", "true");
		}
		// Editing the revival sound detaches it from the shared sound, keeping the other half as shown
		if ((key.equals("F_REVIVAL_SOUND") || key.equals("F_REVIVAL_VOLUME"))
				&& !Boolean.parseBoolean(get("F_INDEPENDENT_REVIVAL_SOUND"))) {
			// Example: editing F_REVIVAL_VOLUME while the sound is shared copies F_SOUNDS into
			// F_REVIVAL_SOUND, keeps the new volume and marks the sound independent.
			if (!key.equals("F_REVIVAL_SOUND")) {
				draft.putString("F_REVIVAL_SOUND", get("F_SOUNDS"));
			}
			if (!key.equals("F_REVIVAL_VOLUME")) {
				draft.putString("F_REVIVAL_VOLUME", get("F_VOLUME"));
			}
			draft.putString("F_INDEPENDENT_REVIVAL_SOUND", "true");
		}
	}

	/**
	 * Any key whose value differs from the baseline, or that is missing from one side, counts as
	 * unsaved.
	 */
	public boolean dirty() {
		return !draft.equals(baseline);
	}

	/**
	 * Replaces the draft with server values when the snapshot is an open, the draft has no edits,
	 * or this client's own save succeeded. Otherwise local edits are kept, and conflict is raised
	 * only if the server revision moved on.
	 */
	public void receive(ConfigPackets.Snapshot snapshot) {
		editable = snapshot.editable();
		// An empty nonce never matches, so snapshots that arrive while no save is pending are
		// never taken as this client's reply.
		boolean mine = !nonce.isEmpty() && nonce.equals(snapshot.nonce());
		if (snapshot.open() || !dirty() || (mine && snapshot.status().equals("saved"))) {
			baseline = snapshot.values().copy();
			draft = baseline.copy();
			revision = snapshot.revision();
			preset = get("L_DIFFICULTY_PRESET");
			if (status.equals("conflict"))
				status = "";
		} else if (!snapshot.revision().equals(revision)) {
			status = "conflict";
		}
		// The reply to this client's save overrides any conflict set above with the server's own
		// status.
		if (mine) {
			waiting = false;
			status = snapshot.status();
			nonce = "";
		}
		// Widgets are rebuilt only while this screen is shown; otherwise init rebuilds them when
		// it is shown again.
		if (minecraft != null && minecraft.screen == this)
			rebuild();
	}

	@Override
	protected void init() {
		// Panel is at most 410 by 300 with a 4-pixel margin; at height 300, rows = (300 - 110) /
		// 22 = 8, and never fewer than 3.
		panelWidth = Math.min(width - 8, 410);
		panelHeight = Math.min(height - 8, 300);
		left = (width - panelWidth) / 2;
		top = (height - panelHeight) / 2;
		rows = Math.max(3, (panelHeight - 110) / 22);
		rebuild();
		if (!requested && minecraft.player != null) {
			requested = true;
			// Request type 0 with an empty revision, nonce and change set asks for the current
			// snapshot.
			PacketDistributor.sendToServer(new ConfigPackets.Request(0, "", "", new CompoundTag()));
		}
	}

	/**
	 * x and y are relative to the panel corner; every such button is 18 high.
	 */
	private RitualButton button(int x, int y, int width, Component text, ItemStack stack, Runnable action) {
		return addRenderableWidget(
				new RitualButton(left + x, top + y, width, 18, text, stack, () -> false, button -> action.run()));
	}

	/**
	 * Discards and recreates every widget, so widget state lives only in the fields above and the
	 * draft.
	 */
	public void rebuild() {
		clearWidgets();
		labels.clear();
		search = new EditBox(font, left + panelWidth - 157, top + 25, 148, 18, tr("search"));
		search.setHint(tr("search"));
		search.setValue(query);
		// rebuild replaces the search box, so focus and cursor are moved to the new box to let
		// typing continue.
		search.setResponder(value -> {
			query = value;
			page = 0;
			rebuild();
			setFocused(search);
			search.setCursorPosition(value.length());
		});
		addRenderableWidget(search);
		String[] categories = { "general", "lives", "death", "forge", "revival", "visual", "sounds", "atm", "combat",
				"advanced" };
		// Index-aligned with categories; both arrays hold ten entries.
		Item[] icons = { Items.COMPASS, ModItems.LIFE_HEART.get(), Items.SKELETON_SKULL,
				ForgeRegistry.ITEM.get(),
				Items.TOTEM_OF_UNDYING, Items.ENDER_EYE, Items.NOTE_BLOCK, Items.NETHER_STAR,
				ModItems.COMBAT_HEARTS.get(0).get(), Items.COMPARATOR };
		for (int i = 0; i < categories.length; i++) {
			String name = categories[i];
			addRenderableWidget(
					new RitualButton(left + 7, top + 54 + i * 14, 82, 15, tr("category." + name),
							new ItemStack(icons[i]),
							() -> category.equals(name) && query.isBlank(), button -> {
								category = name;
								query = "";
								page = 0;
								rebuild();
							}));
		}
		List<ConfigCatalog.Option> options = options();
		// Ceiling division: 17 options with 8 rows gives (17 + 7) / 8 = 3 pages, and an empty list
		// still gives 1. The clamp repairs page after the list shrinks or after scrolling past
		// either end.
		int pages = Math.max(1, (options.size() + rows - 1) / rows);
		page = Math.clamp(page, 0, pages - 1);
		for (int i = 0; i < Math.min(rows, options.size() - page * rows); i++) {
			// Death rows start 11 pixels lower to leave room for the two-line preview drawn in
			// render.
			row(options.get(page * rows + i), (category.equals("death") && query.isBlank() ? 76 : 65) + i * 22);
		}
		if (pages > 1) {
			button(95, panelHeight - 45, 27, Component.literal("‹"), ItemStack.EMPTY, () -> {
				page--;
				rebuild();
			});
			button(126, panelHeight - 45, 27, Component.literal("›"), ItemStack.EMPTY, () -> {
				page++;
				rebuild();
			});
		}
		if (query.isBlank()) {
			if (category.equals("general")) {
				// Writes the staged preset, then clears the growth override so the preset's own
				// growth mode is shown again.
				button(panelWidth - 135, panelHeight - 45, 126, tr("apply_preset"), ItemStack.EMPTY, () -> {
					put("L_DIFFICULTY_PRESET", preset);
					put("L_OVERRIDE_GROWTH", "false");
					rebuild();
				}).active = editable
						&& !waiting;
			}
			if (category.equals("forge")) {
				button(panelWidth - 135, panelHeight - 45, 126, tr("edit_structure"), ItemStack.EMPTY, () -> {
					category = "structure";
					page = 0;
					rebuild();
				});
			}
			// The choice callback only sets category and page and does not call rebuild itself.
			if (category.equals("combat") || category.startsWith("heart_")) {
				button(panelWidth - 135, panelHeight - 45, 126, tr("combat_effects"), ItemStack.EMPTY,
						() -> minecraft.setScreen(new ChoiceScreen(this, tr("combat_effects"),
								Arrays.stream(CombatHeartItem.NAMES)
										.map(name -> name.toUpperCase(Locale.ROOT)).toList(),
								name -> {
									category = "heart_" + name.toLowerCase(Locale.ROOT);
									page = 0;
								})));
			}
			if (category.equals("revival")) {
				button(panelWidth - 135, panelHeight - 45, 126, tr("edit_costs"), ItemStack.EMPTY, () -> {
					category = "costs";
					page = 0;
					rebuild();
				});
			}
			if (category.equals("sounds")) {
				// Plays the death sound with the draft's pitch and volume, so unsaved values can
				// be heard.
				button(panelWidth - 135, panelHeight - 45, 126, tr("test_sound"),
						new ItemStack(Items.NOTE_BLOCK), () -> minecraft.getSoundManager()
								.play(SimpleSoundInstance.forUI(ModSounds.PLAYER_DEATH.get(),
										Float.parseFloat(get("L_DEATH_SOUND_PITCH")),
										Float.parseFloat(get("L_DEATH_SOUND_VOLUME")))));
			}
		}
		button(8, panelHeight - 24, 82, tr("reset"), ItemStack.EMPTY,
				() -> minecraft.setScreen(new ResetScreen(this))).active = editable && !waiting;
		button(panelWidth - 173, panelHeight - 24, 78, tr("cancel"), ItemStack.EMPTY, this::onClose).active = !waiting;
		// Reads saving while a save is pending.
		saveButton = button(panelWidth - 89, panelHeight - 24, 81, tr(waiting ? "saving" : "save"), ItemStack.EMPTY,
				this::save);
		saveButton.active = editable && !waiting && dirty();
		saveButton.pulse = saveButton.active;
		// Offered only on conflict; after confirmation the screen comes back and asks for a fresh
		// snapshot, which receive() then merges.
		if (status.equals("conflict"))
			button(95, panelHeight - 45, 95, tr("reload"), ItemStack.EMPTY, () -> minecraft
					.setScreen(new ConfirmScreen(confirmed -> {
						minecraft.setScreen(this);
						if (confirmed)
							PacketDistributor.sendToServer(new ConfigPackets.Request(0, "", "", new CompoundTag()));
					}, tr("reload_confirm"), Component.empty())));
	}

	/**
	 * A search matches the translated option label case-insensitively across all categories.
	 * F_GHOSTS and F_INTENSITY are also listed under visual and forge. The sort is stable, so in
	 * atm the two cost options move last and the rest keep catalog order.
	 */
	private List<ConfigCatalog.Option> options() {
		return ConfigCatalog.OPTIONS.values().stream().filter(option -> {
					if (!query.isBlank()) {
						return tr("option." + option.id()).getString().toLowerCase(Locale.ROOT)
								.contains(query.toLowerCase(Locale.ROOT));
					}
					if (category.equals("visual") && option.id().equals("F_GHOSTS")) {
						return true;
					}
					if (category.equals("forge") && option.id().equals("F_INTENSITY")) {
						return true;
					}
					return option.category().equals(category);
				}).sorted(Comparator.comparingInt(
						option -> category.equals("atm") && (option.id().equals("L_ATM10_HEART_COST") || option
								.id().equals("L_ATM10_SIGIL_COST")) ? 1 : 0))
				.toList();
	}

	/**
	 * Shown value can differ from the stored one: a shared revival sound mirrors F_SOUNDS and
	 * F_VOLUME, and growth shows ATM_TIERS under the ATM10 preset unless overridden.
	 */
	private String shown(ConfigCatalog.Option option) {
		if (option.id().equals("F_REVIVAL_SOUND")
				&& !Boolean.parseBoolean(get("F_INDEPENDENT_REVIVAL_SOUND"))) {
			return get("F_SOUNDS");
		}
		if (option.id().equals("F_REVIVAL_VOLUME")
				&& !Boolean.parseBoolean(get("F_INDEPENDENT_REVIVAL_SOUND"))) {
			return get("F_VOLUME");
		}
		if (option.id().equals("L_REVIVE_GROWTH_MODE")
				&& !Boolean.parseBoolean(get("L_OVERRIDE_GROWTH"))
				&& get("L_DIFFICULTY_PRESET").equals("ATM10")) {
			return "ATM_TIERS";
		}
		return get(option.id());
	}

	/**
	 * Picks the widget from the option's flags and the type of its default value; y is relative to
	 * top, as in Label.
	 */
	private void row(ConfigCatalog.Option option, int y) {
		labels.add(new Label(option, y));
		int x = panelWidth - 116;
		int width = 107;
		Object defaults = option.defaults();
		String current = shown(option);
		if (option.cost() || option.block()
				|| option.id().equals("L_ATM10_FINAL_TAX_SELECTOR")) {
			// Cost values are newline-separated key=amount lines; the icon comes from the first
			// key, so "minecraft:diamond=3" shows a diamond.
			String visual = option.cost()
					? (current.isBlank() ? "" : current.split("\\n")[0].split("=")[0])
					: current;
			ItemStack stack = visual.isBlank() ? ItemStack.EMPTY : ForgeVisuals.ingredient(visual);
			// This editor button is disabled only while waiting, not when the screen is read-only.
			button(x, y, width, tr("edit"), stack, () -> minecraft.setScreen(new CostEditorScreen(this, option)))
					.active = !waiting;
		} else if (defaults instanceof Boolean) {
			button(x, y, width, tr(Boolean.parseBoolean(current) ? "on" : "off"), ItemStack.EMPTY, () -> {
				// Toggles from the shown value, so a mirrored setting flips what the user actually
				// sees.
				put(option.id(), Boolean.toString(!Boolean.parseBoolean(shown(option))));
				rebuild();
			}).active = editable && !waiting;
		} else if (defaults instanceof Enum) {
			if (option.id().equals("L_DIFFICULTY_PRESET")) {
				// Shows the staged preset rather than the applied one.
				button(x, y, width, enumText(preset), ItemStack.EMPTY,
						() -> choose(
								option)).active = editable
										&& !waiting;
			} else {
				button(x, y, width, enumText(current), ItemStack.EMPTY, () -> choose(option)).active = editable
						&& !waiting;
			}
		} else if (defaults instanceof Number) {
			if (option.volume()) {
				// Slider position is the value as a fraction of max: 0.5 with max 2 gives 0.25,
				// labelled 50%.
				AbstractSliderButton slider = new AbstractSliderButton(left + x, top + y, width, 18, Component.empty(),
						Double.parseDouble(current) / option.max()) {
					@Override
					protected void updateMessage() {
						setMessage(Component.literal(Math.round(value * option.max() * 100) + "%"));
					}

					@Override
					protected void applyValue() {
						// Stores the value rounded to two decimals, so position 0.25 with max 2
						// stores 0.5.
						put(option.id(),
								Double.toString(Math.round(value * option.max() * 100) / 100.0));
					}
				};
				slider.setMessage(
						Component.literal(Math.round(Double.parseDouble(current) * 100) + "%"));
				slider.active = editable && !waiting;
				addRenderableWidget(slider);
			} else {
				// Captured at rebuild time; each click writes through number(), which clamps the
				// value and rebuilds.
				double value = Double.parseDouble(current);
				// Tick values step by one second
				double step = option.ticks() ? 20
						: defaults instanceof Double ? .1 : 1;
				button(x, y, 23, Component.literal("−"), ItemStack.EMPTY,
						() -> number(
								option,
								value - step)).active = editable && !waiting && value > option.min();
				button(panelWidth - 32, y, 23, Component.literal("+"), ItemStack.EMPTY, () -> number(option, value + step))
						.active = editable
								&& !waiting
								&& value < option.max();
				// Tick options are shown in seconds: 50 ticks shows 2.50s.
				button(x + 25, y, 57,
						Component.literal(option.ticks() ? String.format(Locale.ROOT, "%.2fs", value / 20)
								: current),
						ItemStack.EMPTY, () -> minecraft.setScreen(new NumberSettingScreen(this, option))).active = editable
								&& !waiting;
			}
		} else {
			EditBox box = new EditBox(font, left + x, top + y, width, 18, tr("option." + option.id()));
			box.setMaxLength(256);
			box.setValue(current);
			box.setEditable(editable && !waiting);
			// Every keystroke goes through put(), which does not rebuild, so the box keeps its
			// focus.
			box.setResponder(value -> put(option.id(), value));
			addRenderableWidget(box);
		}
	}

	/**
	 * Clamps to the option's range, then writes integers truncated and others with two decimals,
	 * so 1.2999 becomes 1.30.
	 */
	private void number(ConfigCatalog.Option option, double target) {
		double value = Math.clamp(target, option.min(), option.max());
		put(option.id(),
				option.defaults() instanceof Integer ? Integer.toString((int) value)
						: String.format(Locale.ROOT, "%.2f", value));
		rebuild();
	}

	private void choose(ConfigCatalog.Option option) {
		// Choices are the names of the default enum's constants, replaced by fixed lists for the
		// preset and the growth mode.
		List<String> values = Arrays.stream(((Enum<?>) option.defaults()).getDeclaringClass()
				.getEnumConstants()).map(Enum::name).toList();
		if (option.id().equals("L_DIFFICULTY_PRESET")) {
			values = List.of("VANILLA", "ATM10", "BRUTAL", "CUSTOM", "EASY", "STANDARD");
		}
		if (option.id().equals("L_REVIVE_GROWTH_MODE")) {
			values = List.of("FIXED", "LINEAR", "EXPONENTIAL", "ATM_TIERS");
		}
		minecraft.setScreen(
				new ChoiceScreen(this, tr("option." + option.id()), values,
						value -> {
							// The preset is only staged here and applied with the apply button
							if (option.id().equals("L_DIFFICULTY_PRESET"))
								preset = value;
							else
								put(option.id(),
										value);
						}));
	}

	static Component enumText(String value) {
		return tr("value." + value);
	}

	/**
	 * Resets either everything or the current category. Each value passes through put(), with its
	 * side effects, and is ignored while read-only or waiting.
	 */
	public void reset(boolean everything) {
		ConfigCatalog.OPTIONS.values().stream()
				.filter(option -> everything || option.category().equals(category))
				.forEach(option -> put(option.id(), option.defaultText()));
		// Keeps the staged preset in step with the reset draft.
		preset = get("L_DIFFICULTY_PRESET");
		rebuild();
	}

	/**
	 * Sends only the keys whose draft value differs from the baseline, as request type 1 with the
	 * revision and a new nonce that receive() matches against the reply.
	 */
	public void save() {
		if (!editable || waiting || minecraft.player == null)
			return;
		CompoundTag changes = new CompoundTag();
		ConfigCatalog.OPTIONS.keySet().forEach(key -> {
			if (!get(key).equals(baseline.getString(key)))
				changes.putString(key, get(key));
		});
		nonce = UUID.randomUUID().toString();
		waiting = true;
		status = "";
		PacketDistributor.sendToServer(new ConfigPackets.Request(1, revision, nonce, changes));
		rebuild();
	}

	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// render draws its own full-screen translucent fill, which is why renderBackground above
		// is empty.
		graphics.fill(0, 0, width, height, 0xD9091020);
		ForgeVisuals.panel(graphics, left, top, panelWidth, panelHeight);
		graphics.drawString(font, title, left + 9, top + 8, ForgeVisuals.GOLD, false);
		graphics.drawString(font, tr("world"), left + 9, top + 24, ForgeVisuals.WHITE, false);
		graphics.drawString(font, tr("preset", enumText(get("L_DIFFICULTY_PRESET"))), left + 9, top + 39,
				ForgeVisuals.CYAN, false);
		Component heading = tr("category." + category);
		if (category.equals("lives")) {
			// Example: 3 starting lives of 5 shows "♥♥♥♡♡  3/5"; hearts are capped at ten.
			int current = Integer.parseInt(get("L_STARTING_LIVES"));
			int maximum = Integer.parseInt(get("L_MAX_LIVES"));
			heading = Component.literal("♥".repeat(Math.min(current, 10))
					+ "♡".repeat(Math.max(0, Math.min(maximum, 10) - Math.min(current, 10))) + "  " + current
					+ "/" + maximum);
		}
		if (category.equals("death")) {
			// Preview of a death message with sample values
			heading = Component
					.literal(get("L_DEATH_PREFIX"))
					.append(Component.translatable("death.fell.accident.generic", Component.literal("Player")))
					.append(get("L_DEATH_SUFFIX")
							.replace("{lives}", "2")
							.replace("{max}", get("L_MAX_LIVES")));
		}
		if (category.equals("general")) {
			heading = tr("preset_desc." + preset);
		}
		if (category.equals("advanced")) {
			heading = tr("advanced_warning");
		}
		// The death preview wraps to at most two lines; under ATM tiers, revival shows the five
		// tier cost icons joined by arrows; anything else is one truncated line.
		if (category.equals("death") && query.isBlank()) {
			List<FormattedCharSequence> lines = font.split(heading, panelWidth - 106);
			for (int i = 0; i < Math.min(2, lines.size()); i++) {
				graphics.drawString(font, lines.get(i), left + 97, top + 49 + i * 9, ForgeVisuals.MUTED, false);
			}
		} else if (category.equals("revival")
				&& shown(ConfigCatalog.OPTIONS.get("L_REVIVE_GROWTH_MODE")).equals("ATM_TIERS")) {
			String[] tiers = { "ALLTHEMODIUM", "VIBRANIUM", "UNOBTAINIUM", "ALLOY", "STAR" };
			for (int i = 0; i < 5; i++) {
				String entry = get("L_ATM10_REVIVE_" + tiers[i] + "_COST");
				if (!entry.isBlank())
					graphics.renderItem(ForgeVisuals.ingredient(entry.split("\\n")[0].split("=")[0]),
							left + 100 + i * 35, top + 46);
				if (i < 4)
					graphics.drawString(font, "→", left + 120 + i * 35, top + 51, ForgeVisuals.MUTED, false);
			}
		} else
			graphics.drawString(font, font.plainSubstrByWidth(heading.getString(), panelWidth - 106), left + 97,
					top + 52, ForgeVisuals.MUTED, false);
		// Row backgrounds and labels are drawn before super.render so the widgets appear on top of
		// them.
		for (Label label : labels) {
			ConfigCatalog.Option option = label.option;
			int y = label.y;
			int rowBackground = 0x55101A29;
			graphics.fill(left + 95, top + y - 2, left + panelWidth - 7, top + y + 20, rowBackground);
			List<FormattedCharSequence> lines = font.split(tr("option." + option.id()), panelWidth - 216);
			for (int i = 0; i < Math.min(2, lines.size()); i++)
				graphics.drawString(font, lines.get(i), left + 99, top + y + (lines.size() > 1 ? 1 : 5) + i * 9,
						ForgeVisuals.WHITE, false);
		}
		super.render(graphics, mouseX, mouseY, partialTick);
		int pages = Math.max(1, (options().size() + rows - 1) / rows);
		if (pages > 1)
			graphics.drawString(font, (page + 1) + "/" + pages, left + 157, top + panelHeight - 39, ForgeVisuals.MUTED,
					false);
		// Hover area matches the edit button's x range and height; it shows the first ingredient
		// of the stored value.
		for (Label label : labels) {
			if ((label.option.cost() || label.option.block()) && mouseX >= left + panelWidth - 116
					&& mouseX < left + panelWidth - 9
					&& mouseY >= top + label.y && mouseY < top + label.y + 18) {
				String value = get(label.option.id());
				if (!value.isBlank()) {
					graphics.renderTooltip(font,
							ForgeVisuals.ingredient(value.split("\\n")[0].split("=")[0]), mouseX, mouseY);
				}
			}
		}
		// Hint tooltip for the first row whose label area is under the mouse.
		for (Label label : labels) {
			if (mouseX < left + 97 || mouseX >= left + panelWidth - 119 || mouseY < top + label.y
					|| mouseY >= top + label.y + 20)
				continue;
			List<Component> lines = new ArrayList<>();
			lines.add(tr("option." + label.option.id()));
			lines.add(tr("hint." + label.option.id()));
			// The config path is added in the advanced category or when advanced item tooltips are
			// on.
			if (category.equals("advanced") || minecraft.options.advancedItemTooltips)
				lines.add(Component.literal(label.option.path()));
			ArrayList<FormattedCharSequence> wrapped = new ArrayList<>();
			for (Component line : lines)
				wrapped.addAll(font.split(line, Math.min(260, width - 24)));
			graphics.renderTooltip(font, wrapped, mouseX, mouseY);
			break;
		}
		// Precedence: no player, then read-only, then an explicit status, then unsaved edits.
		String line = minecraft.player == null ? "join_world"
				: !editable ? "readonly" : !status.isEmpty() ? status : dirty() ? "unsaved" : "";
		if (!line.isEmpty())
			graphics.drawString(font, font.plainSubstrByWidth(tr("status." + line).getString(), panelWidth - 108),
					left + 97, top + panelHeight - 58, status.equals("saved") ? ForgeVisuals.color(0) : ForgeVisuals.GOLD,
					false);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Scrolling right of the category column pages the options, downward going forward;
		// rebuild clamps the upper end.
		if (mouseX > left + 92) {
			page = Math.max(0, page + (verticalAmount < 0 ? 1 : -1));
			rebuild();
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public void onClose() {
		// Closing is refused while a save is pending, so the reply still finds this screen.
		if (waiting)
			return;
		ConfigClient.active = null;
		minecraft.setScreen(parent);
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while this screen is open.
		return false;
	}
}
