// Stand-in for DataFixerUpper's K1 (type-constructor witness), written from this project's call sites.
package com.mojang.datafixers.kinds;

public interface K1 {
}
