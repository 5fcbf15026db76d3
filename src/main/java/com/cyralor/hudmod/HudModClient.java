/*
 * Draws a small text panel of player figures on the HUD each frame and lets the player control it
 * with a client-side bbhud chat command. onInitializeClient loads the JSON config before it
 * registers the render callback and the command tree, so both read loaded settings. renderHud gets
 * its rows from buildHudLines: five core rows always, plus entity, heap and, when available,
 * system-memory rows in FULL mode. Each command handler changes the one shared HudConfig, writes
 * it to disk at once and echoes a chat message, so settings persist across restarts.
 */
package com.cyralor.hudmod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3468;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class HudModClient implements ClientModInitializer {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("hudmod-client.json");
	private static final int DEFAULT_X = 6;
	private static final int DEFAULT_Y = 6;
	private static final int LINE_HEIGHT = 10;
	/**
	 * Entity counting radius in blocks; countEntities compares against its square.
	 */
	private static final double ENTITY_RANGE = 48.0;
	private static final double LOOKING_DOT_LIMIT = 0.88;

	/**
	 * loadConfig replaces this object; command handlers mutate it in place, and renderHud reads it
	 * every frame.
	 */
	private HudConfig config = new HudConfig();

	@Override
	public void onInitializeClient() {
		loadConfig();

		HudRenderCallback.EVENT.register((drawContext, tickDelta) -> renderHud(drawContext));
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(ClientCommandManager.literal("bbhud")
				.executes(context -> sendStatus(context.getSource().getClient()))
				.then(ClientCommandManager.literal("on").executes(context -> setEnabled(context.getSource().getClient(), true)))
				.then(ClientCommandManager.literal("off").executes(context -> setEnabled(context.getSource().getClient(), false)))
				.then(ClientCommandManager.literal("mode")
						.then(ClientCommandManager.literal("core").executes(context -> setMode(context.getSource().getClient(), HudMode.CORE)))
						.then(ClientCommandManager.literal("full").executes(context -> setMode(context.getSource().getClient(), HudMode.FULL))))
				.then(ClientCommandManager.literal("move")
						.then(ClientCommandManager.argument("x", IntegerArgumentType.integer(0, 10_000))
								.then(ClientCommandManager.argument("y", IntegerArgumentType.integer(0, 10_000))
										.executes(context -> moveHud(
												context.getSource().getClient(),
												IntegerArgumentType.getInteger(context, "x"),
												IntegerArgumentType.getInteger(context, "y"))))))
				.then(ClientCommandManager.literal("reset").executes(context -> resetHud(context.getSource().getClient())))
				.then(ClientCommandManager.literal("status").executes(context -> sendStatus(context.getSource().getClient())))));
	}

	private void renderHud(class_332 drawContext) {
		class_310 client = class_310.method_1551();
		class_746 player = client.field_1724;
		// Nothing is drawn when the HUD is disabled, field_1687 or the player is null, or
		// field_1690.field_1842 is set.
		if (!config.enabled || client.field_1687 == null || player == null || client.field_1690.field_1842) {
			return;
		}

		List<String> lines = buildHudLines(client, player);
		if (lines.isEmpty()) {
			return;
		}

		class_327 textRenderer = client.field_1772;
		// The stored position is bounded at draw time only, so the saved config keeps the user's
		// value. The Math.max stops the upper bound from going negative when the measured size is
		// under 10.
		int x = class_3532.method_15340(config.x, 0, Math.max(0, client.method_22683().method_4486() - 10));
		int y = class_3532.method_15340(config.y, 0, Math.max(0, client.method_22683().method_4502() - 10));
		// The backdrop width comes from the widest row, so every row fits inside it.
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, textRenderer.method_1727(line));
		}

		// Each row takes LINE_HEIGHT plus 4 pixels spare. With five rows the height is 54, and the
		// backdrop spans y-3 to y+51, with 3 pixels of padding on the left, right and top.
		int height = lines.size() * LINE_HEIGHT + 4;
		drawContext.method_25294(x - 3, y - 3, x + width + 3, y + height - 3, 0x66000000);
		for (String line : lines) {
			drawContext.method_51433(textRenderer, line, x, y, 0xE6FFFFFF, true);
			y += LINE_HEIGHT;
		}
	}

	private List<String> buildHudLines(class_310 client, class_746 player) {
		List<String> lines = new ArrayList<>();
		class_243 velocity = player.method_18798();
		class_1923 chunkPos = player.method_31476();
		// Only the field_1352 and field_1350 components count, and the result is scaled by 20 for
		// the per-second label. For example, 0.3 and 0.4 give 0.5 × 20 = 10.00.
		double horizontalSpeed = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350) * 20.0;

		lines.add(String.format(Locale.ROOT, "XYZ: %.1f / %.1f / %.1f", player.method_23317(), player.method_23318(), player.method_23321()));
		lines.add("Facing: " + player.method_5735().method_10151().toUpperCase(Locale.ROOT));
		lines.add("Chunk: " + chunkPos.field_9181 + " / " + chunkPos.field_9180);
		lines.add(String.format(Locale.ROOT, "Speed: %.2f blocks/s", horizontalSpeed));
		lines.add("Deaths: " + getDeaths(player));

		// FULL mode adds two or three rows: the system row drops out when systemMemoryLine returns
		// empty.
		if (config.mode == HudMode.FULL) {
			EntityCounts entityCounts = countEntities(client, player);
			lines.add("Entities: " + entityCounts.looking + "/" + entityCounts.total);
			lines.add(memoryLine());
			systemMemoryLine().ifPresent(lines::add);
		}

		return lines;
	}

	private int getDeaths(class_746 player) {
		return player.method_3143().method_15025(class_3468.field_15419.method_14956(class_3468.field_15421));
	}

	private EntityCounts countEntities(class_310 client, class_746 player) {
		int total = 0;
		int looking = 0;
		// Comparing squared distances (48² = 2304) avoids a square root per entity.
		double maxDistanceSquared = ENTITY_RANGE * ENTITY_RANGE;
		class_243 eyePos = player.method_33571();
		class_243 lookVector = player.method_5828(1.0F).method_1029();

		for (class_1297 entity : client.field_1687.method_18112()) {
			if (entity == player || !entity.method_5805()) {
				continue;
			}

			double distanceSquared = entity.method_5858(player);
			if (distanceSquared > maxDistanceSquared) {
				continue;
			}

			// total is counted before the direction check, so an entity at the eye position counts
			// toward total but never as looked at.
			total++;
			class_243 directionToEntity = entity.method_5829().method_1005().method_1020(eyePos);
			// A near-zero direction is skipped so that it is never normalized.
			if (directionToEntity.method_1027() <= 0.0001) {
				continue;
			}

			// An entity counts as looked at when it lies within a narrow cone around the view direction
			double dot = lookVector.method_1026(directionToEntity.method_1029());
			// Read as a cosine, 0.88 gives a half-angle of roughly 28 degrees.
			if (dot >= LOOKING_DOT_LIMIT) {
				looking++;
			}
		}

		return new EntityCounts(looking, total);
	}

	private String memoryLine() {
		Runtime runtime = Runtime.getRuntime();
		// Used heap is allocated minus free; the maximum is the heap cap, not the current
		// allocation.
		long used = runtime.totalMemory() - runtime.freeMemory();
		long max = runtime.maxMemory();
		return "RAM: " + formatBytes(used) + " / " + formatBytes(max);
	}

	private Optional<String> systemMemoryLine() {
		OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
		// Only the com.sun subinterface exposes physical memory sizes; without it the system row
		// is left out.
		if (!(osBean instanceof com.sun.management.OperatingSystemMXBean sunOsBean)) {
			return Optional.empty();
		}

		long total = sunOsBean.getTotalMemorySize();
		long free = sunOsBean.getFreeMemorySize();
		// Non-positive totals or negative free values are treated as unavailable rather than
		// shown.
		if (total <= 0 || free < 0) {
			return Optional.empty();
		}

		return Optional.of("System RAM: " + formatBytes(total - free) + " / " + formatBytes(total));
	}

	private String formatBytes(long bytes) {
		// Values below 1024 MiB are shown as whole MB, for example 536870912 bytes as 512 MB;
		// larger values are shown with one decimal in GB, for example 3221225472 bytes as 3.0 GB.
		double mib = bytes / 1024.0 / 1024.0;
		if (mib < 1024.0) {
			return String.format(Locale.ROOT, "%.0f MB", mib);
		}

		return String.format(Locale.ROOT, "%.1f GB", mib / 1024.0);
	}

	/**
	 * Each handler returns 1 as Brigadier's success count and saves before replying, so the change
	 * is on disk even when no message can be shown.
	 */
	private int setEnabled(class_310 client, boolean enabled) {
		config.enabled = enabled;
		saveConfig();
		sendClientMessage(client, enabled ? "HUD Mod enabled." : "HUD Mod disabled.");
		return 1;
	}

	private int setMode(class_310 client, HudMode mode) {
		config.mode = mode;
		saveConfig();
		sendClientMessage(client, "HUD Mod mode set to " + mode.id + ".");
		return 1;
	}

	private int moveHud(class_310 client, int x, int y) {
		config.x = x;
		config.y = y;
		saveConfig();
		sendClientMessage(client, "HUD Mod moved to " + x + ", " + y + ".");
		return 1;
	}

	private int resetHud(class_310 client) {
		config.x = DEFAULT_X;
		config.y = DEFAULT_Y;
		// Reset restores all four fields to the same defaults as a new HudConfig.
		config.enabled = true;
		config.mode = HudMode.CORE;
		saveConfig();
		sendClientMessage(client, "HUD Mod reset to top-left core mode.");
		return 1;
	}

	private int sendStatus(class_310 client) {
		sendClientMessage(client, "HUD Mod: " + (config.enabled ? "on" : "off") + ", mode=" + config.mode.id + ", x=" + config.x + ", y=" + config.y + ".");
		return 1;
	}

	private void sendClientMessage(class_310 client, String message) {
		// With no field_1724 the message is silently dropped.
		if (client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470(message), false);
		}
	}

	private void loadConfig() {
		// A missing file is created at once with defaults.
		if (!Files.exists(CONFIG_PATH)) {
			config = new HudConfig();
			saveConfig();
			return;
		}

		try {
			HudConfig loaded = GSON.fromJson(Files.readString(CONFIG_PATH), HudConfig.class);
			// A null result from Gson falls back to defaults but is not written back.
			config = loaded == null ? new HudConfig() : loaded.normalized();
		} catch (IOException | RuntimeException ignored) {
			// An unreadable or unparsable file is overwritten with defaults.
			config = new HudConfig();
			saveConfig();
		}
	}

	private void saveConfig() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			// normalized mutates and returns the live config, so saving also repairs the in-memory
			// settings.
			Files.writeString(CONFIG_PATH, GSON.toJson(config.normalized()));
		} catch (IOException ignored) {
		}
	}

	/**
	 * Gson stores the constant name, such as CORE, in the file; id is used only in chat text.
	 */
	private enum HudMode {
		CORE("core"),
		FULL("full");

		private final String id;

		HudMode(String id) {
			this.id = id;
		}

	}

	private static final class HudConfig {
		private boolean enabled = true;
		private HudMode mode = HudMode.CORE;
		private int x = DEFAULT_X;
		private int y = DEFAULT_Y;

		/**
		 * Repairs a missing or unrecognised mode and negative coordinates left by hand-edited
		 * JSON.
		 */
		private HudConfig normalized() {
			if (mode == null) {
				mode = HudMode.CORE;
			}

			x = Math.max(0, x);
			y = Math.max(0, y);
			return this;
		}

	}

	private record EntityCounts(int looking, int total) {
	}
}
