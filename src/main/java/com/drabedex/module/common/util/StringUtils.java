/*
 * Static helpers in three groups: null-tolerant checks and number parsing; formatting of prices,
 * times and MD5 keys; and the sealing of protocol bodies. encrypt() and decrypt() share the key,
 * the IV length and the layout of the IV followed by the cipher text. normalize() prepares any
 * incoming body before decrypt() or decode() look at it.
 */
package com.drabedex.module.common.util;

import android.content.Context;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

/**
 * String checks and formatting, plus the encoding of the app's server protocol.
 *
 * Protocol: a request body is JSON, sealed by {@link #encrypt} (AES-128/CBC/PKCS5, a random
 * 16-byte IV in front of the cipher text, the whole as URL-safe Base64 without padding) and sent
 * as the "data" parameter; replies come back sealed the same way and are opened by
 * {@link #decrypt}. {@link #decode} opens replies that may come either sealed or as plain JSON.
 * Everything here except {@link #getShareChannel} is plain Java, so the stand-in server can use
 * the same methods on the JVM.
 */
public class StringUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** The protocol's shared key (16 bytes, AES-128). */
    private static final byte[] KEY = "yx-Proto-Key-267".getBytes(UTF_8);
    /**
     * One AES block. Both the random IV and the block check in decrypt() depend on this length.
     */
    private static final int IV_LENGTH = 16;
    /**
     * One shared generator gives each encrypt() call a fresh IV.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    /** The whole string as a decimal int; -1 when it is empty or not a number. */
    public static int toInt(String s) {
        // "-1" also parses to -1, so callers can't tell it from a failure. Text that is not a
        // whole number, such as "12.5", gives -1 too.
        if (s == null) {
            return -1;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The string as a double; 0 when it is empty or not a number. */
    public static double toDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A price with two decimals ("12" gives "12.00"); text that is no number stays as it is. */
    public static String formatPrice(String price) {
        // Null and blank input both give "0.00".
        if (isBlank(price)) {
            return "0.00";
        }
        try {
            // Rounds half-up on the exact decimal: "1.005" gives "1.01" and "2.5" gives "2.50".
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** Milliseconds as minutes and seconds, "mm:ss" (75000 gives "01:15"). */
    public static String formatTime(long millis) {
        // Division truncates, so 1999 ms shows as "00:01". Negative values clamp to "00:00".
        // Minutes are not capped: 6000 s gives "100:00".
        long seconds = Math.max(0, millis / 1000);
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        if (seconds >= 3600) {
            // Example: 3725000 ms is 3725 s, which gives 1 hour, 62 % 60 = 2 minutes and 5
            // seconds: "1:02:05".
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return formatTime(millis);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes (null counts as ""). */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((s == null ? "" : s).getBytes(UTF_8));
            // hex() writes two lower-case digits per byte, 32 characters for the 16-byte digest.
            return ByteString.of(hash).hex();
        } catch (Exception e) {
            // Any digest failure becomes unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /** A short stable key for a text such as an image address: its MD5. */
    public static String toKey(String s) {
        return md5(s);
    }

    /** The channel shares are tagged with: this build's channel ("" when it has none). */
    public static String getShareChannel(Context context) {
        return AppUtils.getChannel(context);
    }

    /** A reply body made ready for the JSON parser: no byte-order mark, no outer white space. */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        // A leading U+FEFF would otherwise make the parser fail on the first character.
        if (s.startsWith("\uFEFF")) {
            s = s.substring(1);
        }
        return s.trim();
    }

    /** Seals a request text for the server (see the class comment); null counts as "". */
    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A random IV means the same text seals differently on each call; the receiver reads
            // the IV from the front.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal((plain == null ? "" : plain).getBytes(UTF_8));
            // copyOf keeps the IV and grows the array to full length; the cipher text then fills
            // the rest.
            byte[] all = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, all, IV_LENGTH, body.length);
            String text = ByteString.of(all).base64Url();
            int end = text.length();
            // Strips the Base64 padding. Example: 5 bytes of text pad to one 16-byte block, which
            // makes 32 bytes with the IV and 44 Base64 characters ending in one '=', so 43 are
            // sent.
            while (end > 0 && text.charAt(end - 1) == '=') {
                end--;
            }
            return text.substring(0, end);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens a text sealed by {@link #encrypt}. Anything else (null, plain text, a damaged or
     * foreign body) gives "", which the JSON parser reads as no result.
     */
    public static String decrypt(String sealed) {
        String text = normalize(sealed);
        if (text.isEmpty()) {
            return "";
        }
        try {
            ByteString bytes = ByteString.decodeBase64(text);
            // The body needs a whole IV plus whole blocks, at least one. 32 or 48 bytes pass; 16
            // or 40 give "" without running the cipher. A null result means the text wasn't
            // Base64.
            if (bytes == null || bytes.size() <= IV_LENGTH || (bytes.size() - IV_LENGTH) % 16 != 0) {
                return "";
            }
            byte[] all = bytes.toByteArray();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new IvParameterSpec(all, 0, IV_LENGTH));
            // A wrong key or damaged bytes fail the padding check, which the catch turns into "".
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens a reply that may come sealed or as plain JSON: a body that starts as a JSON object or
     * array is taken as it is, any other is opened with {@link #decrypt}.
     */
    public static String decode(String reply) {
        String text = normalize(reply);
        // Neither '{' nor '[' is in the URL-safe Base64 alphabet, so a sealed body never takes
        // this branch.
        if (text.startsWith("{") || text.startsWith("[")) {
            return text;
        }
        return decrypt(text);
    }

    /** The same as {@link #decode}, for reply bodies handed on by {@link GoodsPurchase}. */
    public static String decodeBody(String body) {
        return decode(body);
    }
}
