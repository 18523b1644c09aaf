// Stand-in for DataFixerUpper's App, written from this project's call sites.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
