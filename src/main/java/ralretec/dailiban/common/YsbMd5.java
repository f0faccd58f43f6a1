/*
 * Hashes a byte array with MD5 and writes the 16-byte digest out as hex text.
 */
package ralretec.dailiban.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class YsbMd5 {

    /**
     * 返回32位小写十六进制的MD5值
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // Masking with 0xff turns a negative byte into 0..255 and %02x pads it to two
                // digits, so 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns null here, so callers must handle a missing result.
            return null;
        }
    }
}
