// Stand-in for Brigadier's integer argument: parses a word as an int within its bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.CommandDispatcher.CommandContext;
import com.mojang.brigadier.CommandDispatcher.CommandSyntaxException;

public record IntegerArgumentType(int minimum, int maximum) {
	public static IntegerArgumentType integer(int min, int max) {
		return new IntegerArgumentType(min, max);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return (Integer) context.arguments().get(name);
	}

	public Integer parse(String word) throws CommandSyntaxException {
		try {
			int value = Integer.parseInt(word);
			if (value >= minimum && value <= maximum) {
				return value;
			}
		} catch (NumberFormatException ignored) {
		}
		// Bad and out-of-range words share one message here; real Brigadier reports them
		// separately.
		throw new CommandSyntaxException("Expected integer " + minimum + " to " + maximum + ", found " + word);
	}
}
