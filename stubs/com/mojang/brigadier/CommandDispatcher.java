package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Brigadier's dispatcher: a typed command is parsed word by word through the literal
 * and argument nodes that the source may use, then run; the word being typed can be completed.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * A literal registered again replaces the one registered before.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = find(input.split(" "), context);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /**
     * Offers what may follow the words before the last space, for the word after it.
     */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int space = input.lastIndexOf(' ');
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = space < 0 ? root : find(input.substring(0, space).split(" "), context);
        List<String> suggestions = new ArrayList<>();
        if (node == null) {
            return new Suggestions(suggestions);
        }
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child.getRequirement().test(source)) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(space + 1));
                suggestions.addAll(child.listSuggestions(context, builder).join().getList());
            }
        }
        return new Suggestions(suggestions);
    }

    /**
     * Follows the words from the root; null where no node that the source may use takes a word.
     */
    private ArgumentBuilder<S, ?> find(String[] words, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (child.getRequirement().test(context.getSource()) && child.parse(word, context)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            node = next;
        }
        return node;
    }
}
