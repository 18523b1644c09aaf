// Stand-in for Brigadier's CommandExceptionType, written from this project's call sites.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
