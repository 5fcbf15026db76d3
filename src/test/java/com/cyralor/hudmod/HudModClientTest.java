/*
 * Runs net.minecraft.Main in a child JVM for each test, inside a fresh temporary folder, types
 * commands into its standard input, and checks what it prints and the config JSON it leaves there.
 * The game echoes each input line with a "> " prefix, then prints that line's chat output and the
 * HUD frame drawn after it. play splits on that prefix, so part 0 is anything printed before the
 * first line and part i belongs to input line i. Each test gets its own folder, so the config file
 * is absent at the start unless the test writes it.
 */
package com.cyralor.hudmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudModClientTest {
	private static final String DEFAULTS = "{\n  \"enabled\": true,\n  \"mode\": \"CORE\",\n  \"x\": 6,\n  \"y\": 6\n}";

	@TempDir
	Path game;

	/** Part i is what the stand-in game, in its own process and folder, printed for line i. */
	private String[] play(String... lines) throws Exception {
		// Starts the same java executable with this JVM's class path, so the child sees the same
		// mod and game classes; orElseThrow fails the test if the command is unknown.
		Process process = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(),
				"-cp", System.getProperty("java.class.path"), "net.minecraft.Main").directory(game.toFile()).start();
		// Closing the stream ends the child's input, which ends its read loop; without it,
		// readAllBytes below would wait forever.
		try (OutputStream input = process.getOutputStream()) {
			input.write((String.join("\n", lines) + "\n").getBytes());
		}
		return new String(process.getInputStream().readAllBytes()).split("(?m)^> ");
	}

	private Path config() {
		return game.resolve("config/hudmod-client.json");
	}

	@Test
	void gameLoadsModWhichWritesDefaultConfig() throws Exception {
		assertTrue(play("/bbhud")[1].contains("text 6,6 e6ffffff XYZ: 0.0 / 64.0 / 0.0"));
		assertEquals(DEFAULTS, Files.readString(config()));
	}

	@Test
	void coreHudShowsPositionFacingChunkSpeedAndDeaths() throws Exception {
		// Part 4 is the frame after the die line. Worked values: yaw 90 gives floor(90 / 90 + 0.5)
		// & 3 = 1, which is WEST. Chunk x is floor(100.5) >> 4 = 6, and chunk z is floor(-20.3) =
		// -21 >> 4 = -2. 10.00 equals the horizontal velocity sqrt(0.3² + 0.4²) = 0.5 times 20,
		// with the vertical 0.9 left out.
		assertEquals("""
				die
				fill 3,3 159,57 66000000
				text 6,6 e6ffffff XYZ: 100.5 / 64.0 / -20.3
				text 6,16 e6ffffff Facing: WEST
				text 6,26 e6ffffff Chunk: 6 / -2
				text 6,36 e6ffffff Speed: 10.00 blocks/s
				text 6,46 e6ffffff Deaths: 1
				""", play("pos 100.5 64 -20.3", "vel 0.3 0.9 0.4", "look 90 0", "die")[4]);
	}

	@Test
	void fullHudAddsEntitiesAndMemory() throws Exception {
		String frame = play("/bbhud mode full", "spawn 0 64 5")[2];
		assertTrue(frame.matches("(?s).*Entities: 1/1\ntext 6,66 e6ffffff RAM: \\d+ MB / .*B\ntext 6,76 e6ffffff System RAM: .*B\n"), frame);
	}

	@Test
	void entitiesCountWithin48BlocksAndLookedAtWithinViewCone() throws Exception {
		// y 64.72 puts an entity's centre (0.9 up) at the eye's height (1.62 up); 0.005 ahead is too near to count as looked at.
		String frame = play("/bbhud mode full", "spawn 0 64 48", "spawn 0 64 48.1", "spawn 2 64.72 5", "spawn 3 64.72 5", "spawn 0 64.72 0.005")[6];
		// Four of the five spawns are within 48 blocks and the one at 48.1 is not; the player,
		// which is also in the world's list, is not counted.
		assertTrue(frame.contains("Entities: 2/4\n"), frame);
	}

	@Test
	void statusReportsSettings() throws Exception {
		String[] parts = play("/bbhud", "/bbhud status");
		String status = "chat: HUD Mod: on, mode=core, x=6, y=6.\n";
		assertTrue(parts[1].contains(status) && parts[2].contains(status));
	}

	@Test
	void offOrF1HidesHud() throws Exception {
		String[] parts = play("/bbhud off", "/bbhud on", "f1", "f1");
		assertEquals("/bbhud off\nchat: HUD Mod disabled.\n", parts[1]);
		assertTrue(parts[2].contains("chat: HUD Mod enabled.\nfill 3,3 "));
		// The first f1 flips the options flag and hides the HUD, so that part holds only the echo;
		// the second f1 brings the HUD back.
		assertEquals("f1\n", parts[3]);
		assertTrue(parts[4].contains("text 6,6 "));
	}

	@Test
	void modeSwitchesBetweenCoreAndFull() throws Exception {
		String[] parts = play("/bbhud mode full", "/bbhud mode core");
		assertTrue(parts[1].contains("chat: HUD Mod mode set to full.\n"));
		assertTrue(parts[2].contains("chat: HUD Mod mode set to core.\n") && !parts[2].contains("Entities"));
	}

	@Test
	void moveDrawsHudThereClampedToScreen() throws Exception {
		String[] parts = play("/bbhud move 20 30", "/bbhud move 10000 10000");
		assertTrue(parts[1].contains("chat: HUD Mod moved to 20, 30.\nfill 17,27 "));
		// The window is 854 x 480 at scale 2, which is 427 x 240, so a position of 10000 ends up
		// with its text at 417, 230.
		assertTrue(parts[2].contains("text 417,230 e6ffffff XYZ:"));
	}

	@Test
	void badCommandsAreChatErrorsThatChangeNothing() throws Exception {
		String[] parts = play("/bbhud move -1 3", "/bbhud move 3 10001", "/bbhud nope", "/bbhud mode");
		assertTrue(parts[1].contains("chat: Expected integer 0 to 10000, found -1\nfill 3,3 "));
		assertTrue(parts[2].contains("chat: Expected integer 0 to 10000, found 10001\nfill 3,3 "));
		assertTrue(parts[3].contains("chat: Unknown command: nope\n"));
		assertTrue(parts[4].contains("chat: Incomplete command: bbhud mode\n"));
	}

	@Test
	void resetRestoresDefaults() throws Exception {
		String[] parts = play("/bbhud move 50 60", "/bbhud mode full", "/bbhud off", "/bbhud reset");
		assertTrue(parts[4].contains("chat: HUD Mod reset to top-left core mode.\nfill 3,3 "));
		assertEquals(DEFAULTS, Files.readString(config()));
	}

	@Test
	void settingsSurviveRestart() throws Exception {
		// Each command saves the whole config, so each gets a game of its own.
		play("/bbhud move 40 50");
		play("/bbhud mode full");
		play("/bbhud off");
		assertTrue(play("/bbhud")[1].contains("chat: HUD Mod: off, mode=full, x=40, y=50.\n"));
	}

	@Test
	void configFileIsRepaired() throws Exception {
		Files.createDirectories(config().getParent());
		// Each pair is file contents and the expected position. An unknown mode falls back to core
		// and negative x and y to 0, while an empty or unparsable file gives the defaults.
		for (String[] fileAndStatus : new String[][] {{"{\"mode\":\"SIDEWAYS\",\"x\":-5,\"y\":-3}", "x=0, y=0."}, {"", "x=6, y=6."}, {"{broken", "x=6, y=6."}}) {
			Files.writeString(config(), fileAndStatus[0]);
			assertTrue(play("/bbhud")[1].contains("chat: HUD Mod: on, mode=core, " + fileAndStatus[1]), fileAndStatus[0]);
		}
		// The last run leaves the file rewritten with the defaults, in the same layout the game
		// writes on a first start.
		assertEquals(DEFAULTS, Files.readString(config()));
	}
}
