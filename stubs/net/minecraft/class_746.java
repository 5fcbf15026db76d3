// Stand-in for the local player: an entity with statistics and a chat that prints.
package net.minecraft;

import java.util.HashMap;

public final class class_746 extends class_1297 {
	private final Stats stats = new Stats();

	public class_746() {
		super(new class_243(0, 64, 0));
	}

	public Stats method_3143() {
		return stats;
	}

	public void method_7353(class_2561 message, boolean overlay) {
		System.out.println("chat: " + message.text());
	}

	public static final class Stats extends HashMap<String, Integer> {
		public int method_15025(String stat) {
			return getOrDefault(stat, 0);
		}
	}
}
