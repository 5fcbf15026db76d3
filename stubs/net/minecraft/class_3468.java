// Stand-in for Minecraft's statistics: a stat is its type's prefix and its name.
package net.minecraft;

public final class class_3468 {
	public static final Type field_15419 = new Type();
	public static final String field_15421 = "deaths";

	public static final class Type {
		public String method_14956(String name) {
			return "custom:" + name;
		}
	}
}
