// Stand-in for Minecraft's text renderer: every character 6 pixels wide.
package net.minecraft;

public final class class_327 {
	public int method_1727(String text) {
		return text.length() * 6;
	}
}
