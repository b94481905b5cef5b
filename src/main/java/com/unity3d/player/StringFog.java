package com.unity3d.player;

import java.nio.charset.StandardCharsets;

/**
 * Reads the project's hidden strings. It hands back the data bytes as they are and applies no key:
 * it decodes nothing, by design.
 */
public final class StringFog {

    private StringFog() {
    }

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
