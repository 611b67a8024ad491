/*
 * A working replacement of the speech SDK's Base64 coder (one of its obfuscated internals, outside
 * code that can't be had here), written from its callers: standard Base64 (the RFC 4648 alphabet,
 * with padding). Flag 0, the only flag the SDK passes, writes one line with no line breaks;
 * decoding skips line breaks and spaces and throws IllegalArgumentException on anything else that
 * is not Base64 (the callers catch it).
 */
package cn.gardario.proguard;

import java.util.Base64;

public class Base64Coder {

    public static String encode(byte[] data, int flags) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.getDecoder().decode(text.replaceAll("[\\s]", ""));
    }
}
