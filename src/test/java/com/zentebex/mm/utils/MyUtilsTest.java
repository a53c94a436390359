/*
 * Checks MyUtils' helpers against fixed inputs: prices, numbers, server timestamps, masked phone
 * numbers, version strings, query URLs and regex captures, including null and unparsable input.
 */
package com.zentebex.mm.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    @Test
    public void pricesAndNumbers() {
        assertEquals("59.90", MyUtils.formatPrice("59.9"));
        assertEquals("0.00", MyUtils.formatPrice(null));
        // Expects rounding to two decimals with the half going up: 12.345 becomes 12.35.
        assertEquals(12.35, MyUtils.DecimalFormatPrice("12.345"), 0);
        // The literal text "null", not a Java null, must parse to 0.
        assertEquals(0, MyUtils.DecimalFormatPrice("null"), 0);
        assertEquals("10", MyUtils.formatnum(10));
        assertEquals("12.5", MyUtils.formatnum(12.50));
        assertEquals("99.9", MyUtils.formatnum("99.90"));
        assertEquals(39.6, MyUtils.DecimalMultiplyPrice("19.80", "2"), 0);
        assertEquals("30.50", MyUtils.formatAddPrice("20.5", "10"));
    }

    @Test
    public void serverTimesAndPhones() {
        // The T separator becomes a space and the fractional seconds are dropped.
        assertEquals("2026-10-01 08:30:05", MyUtils.formatDateTime("2026-10-01T08:30:05.123"));
        assertEquals("2026-10-01", MyUtils.formatDate1("2026-10-01T08:30:05"));
        assertEquals("", MyUtils.formatDateTime(null));
        assertEquals("138****5678", MyUtils.formatPhonenum("13812345678"));
        assertEquals("abc", MyUtils.formatPhonenum("abc"));
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        // Parts compare as numbers, not text: 10 beats 9 even though "10" sorts before "9".
        assertTrue(MyUtils.compareVersion("1.10", "1.9") > 0);
        assertTrue(MyUtils.compareVersion("1.0", "1.0.1") < 0);
        // A missing trailing part counts as zero, so 2.0 equals 2.0.0.
        assertEquals(0, MyUtils.compareVersion("2.0", "2.0.0"));
        assertTrue(MyUtils.compare("1.0", "1.0.1"));
        assertFalse(MyUtils.compare("1.2", "1.1"));
    }

    @Test
    public void urlsAndPatterns() {
        // Parameters are appended in array order after a question mark, and a non-string value
        // such as 1 becomes text.
        assertEquals("http://h/api/x?cuscode=7&page=1", MyUtils.bindUrlForGet("http://h/api/x",
                new String[]{"cuscode", "page"}, new Object[]{"7", 1}));
        assertEquals("abc", MyUtils.getRegValue2("Http:abc", "Http:(.+)"));
        // The pattern's capital H still matches lower-case input, so the match ignores case.
        assertEquals("abc", MyUtils.getRegValue2("http:abc", "Http:(.+)"));
        assertEquals("http://127.0.0.1:80/img/a.png", Constant.BindImgurl("http://127.0.0.1:80/img/a.png", null));
        assertEquals(null, MyUtils.getRegValue("type$9", "itemid\\$(\\d+)"));
        assertEquals(null, MyUtils.getRegValue(null, "prmcode=(\\d+)"));
        assertEquals("Ext1=a^SystemInfo=b", MyUtils.safeCode("Ext1=a\\^SystemInfo=b"));
    }
}
