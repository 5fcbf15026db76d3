// Stand-in for the game with the Fabric loader: loads the client mods, plays typed lines.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandDispatcher.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public final class Main {
	public static void main(String[] args) throws Exception {
		for (JsonElement entrypoint : JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
			((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
		}

		class_310 client = new class_310();
		class_746 player = client.field_1724;
		FabricClientCommandSource source = () -> client;
		CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
		// Passes null for the registry access, where Fabric supplies a real object.
		ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);

		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null; ) {
			System.out.println("> " + line);
			String[] words = line.trim().split(" +");
			try {
				switch (words[0]) {
					case "pos" -> player.pos = vector(words);
					case "vel" -> player.velocity = vector(words);
					case "look" -> {
						player.yaw = Float.parseFloat(words[1]);
						player.pitch = Float.parseFloat(words[2]);
					}
					case "spawn" -> client.field_1687.method_18112().add(new class_1297(vector(words)));
					case "die" -> player.method_3143().merge(class_3468.field_15419.method_14956(class_3468.field_15421), 1, Integer::sum);
					case "f1" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
					default -> {
						if (line.startsWith("/")) {
							dispatcher.execute(line.substring(1), source);
						}
					}
				}
			} catch (CommandSyntaxException e) {
				player.method_7353(class_2561.method_43470(e.getMessage()), false);
			}
			// Draws one frame per input line, with the tick delta fixed at 1.0; the real game
			// renders frame after frame with a varying delta.
			HudRenderCallback.EVENT.invoker().onHudRender(new class_332(), 1.0F);
		}
	}

	private static class_243 vector(String[] words) {
		return new class_243(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
	}
}
