/*
 * Pins StringUtils' availability rules: null, the empty string and the literal text null count as
 * not available, and true is a boolean string while null, empty and the text null are not.
 */
package com.miberia.max.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void nullEmptyAndNullTextAreNotAvailableAndOnlyTrueOrFalseIsBool() {
        assertTrue(StringUtils.isNotAvailable(null));
        assertTrue(StringUtils.isNotAvailable(""));
        assertTrue(StringUtils.isNotAvailable("null"));
        assertTrue(StringUtils.isAvailable("true"));
        assertTrue(StringUtils.isBoolString("true"));
        assertFalse(StringUtils.isBoolString("null"));
        assertFalse(StringUtils.isBoolString(""));
        assertFalse(StringUtils.isBoolString(null));
    }
}
