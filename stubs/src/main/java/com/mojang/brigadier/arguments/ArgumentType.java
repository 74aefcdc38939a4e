// Stand-in for the host class com.mojang.brigadier.arguments.ArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses the start of the input; puts what is left into rest[0]. */
    T parse(String input, String[] rest) throws CommandSyntaxException;
}
