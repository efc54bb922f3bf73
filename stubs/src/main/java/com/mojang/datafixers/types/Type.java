// Stand-in for the host's DataFixerUpper (not served here): a data-fixer type, which the mod leaves null.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
