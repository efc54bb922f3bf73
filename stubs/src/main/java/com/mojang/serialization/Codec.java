// Stand-in for the host's DataFixerUpper (not served here): only the combinators the mod builds its codec with;
// the stand-in never reads advancement files, so nothing decodes through it.
package com.mojang.serialization;

import java.util.Optional;

public interface Codec<A> {
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>();
    }
}
