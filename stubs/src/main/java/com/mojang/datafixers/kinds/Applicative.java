// Stand-in for DataFixerUpper's Applicative, written from this project's call sites.
package com.mojang.datafixers.kinds;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }
}
