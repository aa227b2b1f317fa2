// Stand-in for Minecraft's InputConstants (stubs/, not part of the mod).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {}

    public enum Type { KEYBOARD }

    public record Key(int getValue) {}
}
