/*
 * Checks that the three MD5 helpers of MD5Uitl give one known lower-case hex digest for "abc", and
 * pins their edge cases: the empty string and non-ASCII text.
 */
package com.privovo.cqsdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UitlTest {

    private static final String ABC = "900150983cd24fb0d6963f7d28e17f72";

    @Test
    public void allThreeHelpersGiveLowerCaseHex() {
        assertEquals(ABC, MD5Uitl.digest("abc"));
        assertEquals(ABC, MD5Uitl.md5("abc"));
        assertEquals(ABC, MD5Uitl.MD5Encode("abc"));
        // bytes below 0x10 keep their leading zero (…8f00b2…)
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Uitl.MD5Encode(""));
        // md5 gives "" for empty text; MD5Encode hashes the UTF-8 bytes
        assertEquals("", MD5Uitl.md5(""));
        // Non-ASCII input pins which bytes get hashed, so a change of character encoding in
        // MD5Encode would fail here.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Uitl.MD5Encode("中文"));
    }
}
