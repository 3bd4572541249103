package adplay.ir.api;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in: the cipher's key is not part of this project, so this decrypts nothing. decrypt
 * passes the text through unchanged and toText gives it back as it came.
 */
public class AesCipher {
    private AesCipher() {
    }

    public static AesCipher create(String key, String salt, byte[] iv) {
        return new AesCipher();
    }

    public byte[] decrypt(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public String toText(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
