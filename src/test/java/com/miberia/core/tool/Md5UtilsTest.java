/*
 * Pins md5 output to a lowercase hexadecimal text, and to empty text for both empty and null input
 * rather than a digest or an exception.
 */
package com.miberia.core.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilsTest {

    @Test
    public void md5IsLowerHexDigestAndEmptyForEmptyInput() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", Md5Utils.md5("hello"));
        assertEquals("", Md5Utils.md5(""));
        assertEquals("", Md5Utils.md5(null));
    }
}
