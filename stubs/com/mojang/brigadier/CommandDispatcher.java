// Stand-in for Brigadier's dispatcher: runs typed lines through the registered command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public final class CommandDispatcher<S> {
	private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

	public void register(ArgumentBuilder<S> command) {
		root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return root.execute(input.trim().split(" +"), 0, new CommandContext<>(source, new HashMap<>()));
	}

	/** One node of the command tree: a literal, or an argument when type is set. */
	public static final class ArgumentBuilder<S> {
		private final String name;
		private final IntegerArgumentType type;
		private final List<ArgumentBuilder<S>> children = new ArrayList<>();
		private ToIntFunction<CommandContext<S>> command;

		public ArgumentBuilder(String name, IntegerArgumentType type) {
			this.name = name;
			this.type = type;
		}

		public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
			children.add(child);
			return this;
		}

		public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
			this.command = command;
			return this;
		}

		private int execute(String[] words, int index, CommandContext<S> context) throws CommandSyntaxException {
			if (index == words.length) {
				if (command == null) {
					throw new CommandSyntaxException("Incomplete command: " + String.join(" ", words));
				}
				return command.applyAsInt(context);
			}

			// Children are tried in order, and an argument child parses the word at once, so a bad
			// word throws instead of trying later siblings; real Brigadier prefers a matching
			// literal and keeps the best of all parses.
			for (ArgumentBuilder<S> child : children) {
				if (child.type != null) {
					context.arguments().put(child.name, child.type.parse(words[index]));
				} else if (!child.name.equals(words[index])) {
					continue;
				}
				return child.execute(words, index + 1, context);
			}
			throw new CommandSyntaxException("Unknown command: " + words[index]);
		}
	}

	public record CommandContext<S>(S getSource, Map<String, Object> arguments) {
	}

	public static final class CommandSyntaxException extends Exception {
		public CommandSyntaxException(String message) {
			super(message);
		}
	}
}
