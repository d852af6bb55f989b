/*
 * Turns Base64 text back into the UTF-8 string it encodes, passing null through unchanged.
 */
package in.rennetia.mobile.indicator;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Decodes text stored Base64-encoded (such as the saved login details) back to its UTF-8 string. */
public final class TextDecoder {

    private TextDecoder() {
    }

    /**
     * Returns the UTF-8 text that encoded holds in Base64; line breaks in the input, as written by
     * android.util.Base64.DEFAULT, are allowed. Null gives null.
     *
     * @throws IllegalArgumentException when encoded is not Base64
     */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        // DEFAULT decoding skips line breaks, and malformed input makes Base64.decode throw
        // IllegalArgumentException, which reaches the caller.
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
