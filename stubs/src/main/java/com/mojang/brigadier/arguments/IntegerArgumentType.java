// Stand-in for the host class com.mojang.brigadier.arguments.IntegerArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) { this.minimum = minimum; this.maximum = maximum; }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override
    public Integer parse(String input, String[] rest) throws CommandSyntaxException {
        // The word runs to the next space, whereas Brigadier's reader stops at the first character
        // that cannot be part of a number.
        String word = input.split(" ", 2)[0];
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(word + " is not a whole number");
        }
        if (value < minimum) throw new CommandSyntaxException(value + " is below the lowest allowed, " + minimum);
        if (value > maximum) throw new CommandSyntaxException(value + " is above the highest allowed, " + maximum);
        rest[0] = input.substring(word.length());
        return value;
    }
}
