/*
 * Checks StringUtils' sealing of protocol text (encrypt, decrypt, decode, decodeBody) and its
 * parsing and formatting helpers. A sealed text opens back to the exact input. Anything that fails
 * to open yields an empty string, which JsonUtils.fromJson2 turns into null, so callers end up in
 * their data-error branch instead of catching an exception.
 */
package com.drabedex.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabedex.module.common.http.JsonUtils;

import org.junit.Test;

/**
 * The protocol encoding both ways, as the remote classes and the stand-in server use it, and the
 * string rules the forms and order screens rest on.
 */
public class StringUtilsTest {

    /** The shape of the server's replies (retcode, msg), as the result beans read them. */
    static class Reply {
        String retcode;
        String msg;
    }

    private static final String REPLY = "{\"retcode\":\"0\",\"msg\":\"登录成功\"}";

    @Test
    public void sealedRequestOpensToTheSameTextAndTravelsAsAFormValue() {
        String sealed = StringUtils.encrypt(REPLY);
        assertFalse(sealed.contains("retcode"));
        assertTrue("URL-safe, no padding", sealed.matches("[A-Za-z0-9_-]+"));
        assertNotEquals("a fresh IV each time", sealed, StringUtils.encrypt(REPLY));
        assertEquals(REPLY, StringUtils.decrypt(sealed));

        // The chain a remote class would use: decrypt, then fromJson2 into a bean whose field
        // names match the reply's keys.
        Reply result = JsonUtils.fromJson2(StringUtils.decrypt(sealed), Reply.class);
        assertEquals("0", result.retcode);
        assertEquals("登录成功", result.msg);
    }

    @Test
    public void aReplyThatIsNotSealedOpensToNothingSoTheCallerTakesItsDataErrorPath() {
        // Plain JSON is not sealed, so decrypt gives "" rather than passing it through, and null
        // gives "" as well.
        assertEquals("", StringUtils.decrypt(REPLY));
        assertEquals("", StringUtils.decrypt(null));
        String sealed = StringUtils.encrypt(REPLY);
        // Cutting three characters off the end breaks the sealed text, and the failure comes back
        // as "" rather than as an exception.
        assertEquals("damaged", "", StringUtils.decrypt(sealed.substring(0, sealed.length() - 3)));
        // fromJson2 returns null for the empty string a failed decrypt yields.
        assertNull(JsonUtils.fromJson2(StringUtils.decrypt("not a reply"), Reply.class));
    }

    @Test
    public void decodeTakesPlainJsonAsItIsAndOpensASealedReply() {
        // decode strips a leading byte order mark and the surrounding whitespace, and passes text
        // that is already JSON through otherwise unchanged.
        assertEquals("[{\"catid\":1}]", StringUtils.decode("\uFEFF [{\"catid\":1}]\n"));
        assertEquals(REPLY, StringUtils.decode(StringUtils.encrypt(REPLY)));
        // decodeBody opens a sealed text the same way decode does.
        assertEquals(REPLY, StringUtils.decodeBody(StringUtils.encrypt(REPLY)));
        assertEquals("", StringUtils.decode(null));
    }

    @Test
    public void onlyATextThatParsesToZeroCountsAsStatusZero() {
        // toInt trims before parsing and maps empty, null or non-numeric text to -1, so only a
        // text that parses to 0 reads as 0.
        assertEquals(0, StringUtils.toInt("0"));
        assertEquals(12, StringUtils.toInt(" 12 "));
        assertEquals(-1, StringUtils.toInt(""));
        assertEquals(-1, StringUtils.toInt(null));
        assertEquals(-1, StringUtils.toInt("paid"));
        assertEquals(0.0, StringUtils.toDouble("x"), 0);
        assertEquals(19.9, StringUtils.toDouble("19.9"), 1e-9);
    }

    @Test
    public void emptyAndBlankChecks() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" \t"));
        assertFalse(StringUtils.isBlank(" a "));
    }

    @Test
    public void timesPricesAndDigests() {
        // formatTime gives total minutes and seconds: 3665000 ms is 3665 s, which is 61 min 5 s,
        // so no hour field is split out.
        assertEquals("01:15", StringUtils.formatTime(75000));
        assertEquals("00:00", StringUtils.formatTime(0));
        assertEquals("61:05", StringUtils.formatTime(3665000));
        // formatDuration adds an unpadded hour field once there is an hour, giving "1:01:05",
        // while 42 s stays "00:42".
        assertEquals("1:01:05", StringUtils.formatDuration(3665000));
        assertEquals("00:42", StringUtils.formatDuration(42000));
        // formatPrice pads a numeric price to two decimals and returns a non-numeric one as given.
        assertEquals("12.00", StringUtils.formatPrice("12"));
        assertEquals("free", StringUtils.formatPrice("free"));
        // md5 gives 32 lowercase hex characters. For null it still returns at least 24 characters,
        // or the substring would throw.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
        assertEquals(24, StringUtils.md5(null).substring(0, 24).length());
        // toKey maps different names to different keys.
        assertNotEquals(StringUtils.toKey("a.png"), StringUtils.toKey("b.png"));
    }
}
