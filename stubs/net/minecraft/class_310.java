// Stand-in for the Minecraft client: one world, its player, options, a window of 854 x 480 at GUI scale 2.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_310 {
	private static class_310 instance;
	public final class_746 field_1724 = new class_746();
	public final World field_1687 = new World(new ArrayList<>());
	public final Options field_1690 = new Options();
	public final class_327 field_1772 = new class_327();
	private final Window window = new Window(854 / 2, 480 / 2);

	public class_310() {
		instance = this;
		field_1687.method_18112().add(field_1724);
	}

	public static class_310 method_1551() {
		return instance;
	}

	public Window method_22683() {
		return window;
	}

	public record World(List<class_1297> method_18112) {
	}

	public static final class Options {
		public boolean field_1842;
	}

	public record Window(int method_4486, int method_4502) {
	}
}
