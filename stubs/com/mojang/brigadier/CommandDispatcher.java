// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        // Input is split on spaces, so each word fills exactly one node; real Brigadier reads from
        // a StringReader, where one argument, such as a quoted or greedy string, may span several
        // words.
        for (String word : input.trim().split(" +")) {
            node = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> option : options) {
                if (option instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)
                        && option.getRequirement().test(source)) {
                    node = option;
                }
            }
            for (ArgumentBuilder<S, ?> option : options) {
                if (node == null && option instanceof RequiredArgumentBuilder<?, ?> argument
                        && option.getRequirement().test(source)) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        node = option;
                    } catch (CommandSyntaxException exception) {
                        error = exception;
                    }
                }
            }
            if (node == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown command: " + word);
            }
            options = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
