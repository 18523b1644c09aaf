// Stand-in for Brigadier's Message, written from this project's call sites.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
