/*
 * Turns UTF-8 text into hex SHA-256 digests and raw HMAC-SHA256 bytes, for body hashes and the
 * signer's chained keys.
 */
package app.cache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** SHA-256 and HMAC-SHA256 helpers of the request signature. */
public final class SignUtils {
    private SignUtils() {
    }

    public static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(toBytes(text)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String emptyBodyHash() {
        return sha256Hex("");
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] hmac(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        // Raw bytes rather than hex are returned so one result can key the next HMAC.
        return mac.doFinal(toBytes(text));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        // Masking with 0xff makes each byte unsigned, so -1 prints as ff; each byte gives two
        // lowercase digits.
        for (byte b : bytes) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
