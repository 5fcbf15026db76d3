// Stand-in for Minecraft's chunk position.
package net.minecraft;

public final class class_1923 {
	public final int field_9181;
	public final int field_9180;

	public class_1923(int x, int z) {
		field_9181 = x;
		field_9180 = z;
	}
}
