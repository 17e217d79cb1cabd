/*
 * Unit tests of Utility's pure helpers: card checks and masks, and prices, dates and gratuity
 * text. They also cover friendly dates relative to today, house numbers and address splitting, map
 * geometry, and the number, hash and ETA converters. The default locale is pinned to Locale.UK
 * before each test and restored after. Currency symbols, day names and date patterns depend on the
 * locale.
 */
package com.ralvirex.premiumapp3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.Prefs;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UtilityTest extends AppTestBase {

    private Locale mLocale;

    @Before
    public void pinLocale() {
        mLocale = Locale.getDefault();
        Locale.setDefault(Locale.UK);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void cardChecksCodesAndMasks() {
        // Each row holds a number, the code luhnCheck returns for it and the name
        // getCustomCreditCardTypeCode gives that code. Rows that differ only in their final digit
        // differ by 256 in their code, and the name stays the same, as 513 and 257 both give VISA.
        final Object[][] cards = {
                {"4111111111111111", 513, "VISA"}, {"4000000000006", 513, "VISA"}, {"4111111111111112", 257, "VISA"},
                {"400000000000006", 1, "VISA"}, {"5555555555554444", 514, "MC"}, {"5555555555554445", 258, "MC"},
                {"510000000000003", 2, "MC"}, {"2221000000000009", 514, "MC"}, {"222100000000000", 2, "MC"},
                {"378282246310005", 516, "AMEX"}, {"378282246310006", 260, "AMEX"}, {"3700000000000007", 4, "AMEX"},
                {"3530111333300000", 520, "JCB"}, {"3530111333300001", 264, "JCB"}, {"350000000000006", 8, "JCB"},
                {"30569309025904", 528, "DC"}, {"30569309025905", 272, "DC"}, {"360000000000004", 16, "DC"},
                {"6011111111111117", 528, "DC"}, {"00000", 256, ""}, {"0000", 0, ""}, {"9", 256, ""}, {"4", 257, "VISA"},
                {"", 0, ""}};
        for (Object[] card : cards) {
            final int result = Utility.luhnCheck((String) card[0]);
            assertEquals((String) card[0], card[1], result);
            assertEquals((String) card[0], card[2], Utility.getCustomCreditCardTypeCode(result));
        }
        assertEquals("MAESTRO", Utility.getCustomCreditCardTypeCode(Utility.CUSTOM_CREDIT_CARD_TYPE_MAESTRO));
        assertEquals("", Utility.getCustomCreditCardTypeCode(3));

        assertEquals("**** 1234", Utility.getCreditCardLastFour(8, "1234"));
        // Non-digits are dropped from the last four, and type 1 gets three masked groups where
        // type 8 gets one.
        assertEquals("**** **** **** 1234", Utility.getCreditCardLastFour(1, "12-34"));
        // The end date is MMYY, so 0725 gives month 07 and year 20 + 25 = 2025.
        assertEquals("07", Utility.getMonthFromJudoEndDate("0725"));
        assertEquals("2025", Utility.getYearFromJudoEndDate("0725"));
    }

    @Test
    public void pricesDateNumbersAndGratuityText() {
        // A known currency code gives its symbol and two decimals, and the signed form adds + or
        // -. A null, empty or unknown code gives the float's plain text, signed only when
        // positive, so zero stays 0.0.
        assertEquals("£3.50", Utility.getFormattedPrice("GBP", 3.5f));
        assertEquals("+£3.50", Utility.getFormattedPrice("GBP", 3.5f, true));
        assertEquals("-£2.00", Utility.getFormattedPrice("GBP", -2f, true));
        assertEquals("3.5", Utility.getFormattedPrice(null, 3.5f));
        assertEquals("+3.5", Utility.getFormattedPrice("", 3.5f, true));
        assertEquals("0.0", Utility.getFormattedPrice("", 0f, true));
        assertEquals("1.0", Utility.getFormattedPrice("NOPE", 1f));

        final Calendar cal = Calendar.getInstance();
        // Cleared so the seconds and milliseconds are zero, matching the .000 in the string.
        cal.clear();
        cal.set(2026, Calendar.DECEMBER, 12, 10, 30, 0);
        assertEquals(cal.getTimeInMillis(), Utility.getDateAsNumber("2026-12-12 10:30:00.000"));
        // A string without milliseconds can't be parsed and gives -1.
        assertEquals(-1, Utility.getDateAsNumber("2026-12-12 10:30:00"));

        final Context context = context();
        // The NONE setting and an unknown one both give empty text.
        final String[][] tips = {{"GRATUITY_SETTING_15", "Tip 15%"}, {"GRATUITY_SETTING_10", "Tip 10%"},
                {"GRATUITY_SETTING_20", "Tip 20%"}, {"GRATUITY_SETTING_NONE", ""}, {"LOTS", ""}};
        for (String[] tip : tips) {
            context.getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(Prefs.GRATUITY_SETTING, tip[0]).commit();
            assertEquals(tip[1], Utility.getGratuityText(Prefs.getInstance(context)));
        }
    }

    @Test
    public void friendlyDates() {
        final Calendar day = Calendar.getInstance();
        // The rule compares days of the year, so the year's first and last days name no neighbours.
        assumeTrue(day.get(Calendar.DAY_OF_YEAR) > 1 && day.get(Calendar.DAY_OF_YEAR) < 355);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 5);
        final SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
        final String[] days = {"Yesterday", "Today", "Tomorrow"};
        // Trace: the loop checks yesterday, today and tomorrow and leaves day at today+2. Adding 2
        // gives today+4, shown by weekday name; adding 5 gives today+9 and subtracting 12 gives
        // today-3, both shown as dd/MM/yyyy. The dates run from today-3 to today+9.
        day.add(Calendar.DAY_OF_YEAR, -1);
        for (String name : days) {
            // Neighbouring days have no @, further days do, and every form starts with a space.
            assertEquals(" " + name + " 10:05", Utility.getFriendlyDate(server.format(day.getTime())));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        day.add(Calendar.DAY_OF_YEAR, 2);
        assertEquals(" " + day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK) + " @ 10:05",
                Utility.getFriendlyDate(server.format(day.getTime())));
        day.add(Calendar.DAY_OF_YEAR, 5);
        assertEquals(" " + new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(day.getTime()) + " @ 10:05",
                Utility.getFriendlyDate(server.format(day.getTime())));
        day.add(Calendar.DAY_OF_YEAR, -12);
        assertEquals(" " + new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(day.getTime()) + " @ 10:05",
                Utility.getFriendlyDate(server.format(day.getTime())));
    }

    @Test
    public void houseNumbersAndSingleLineAddresses() {
        // Each row holds an address, its house number, the index of the number's first character
        // and the index just past its end, letter suffix included. For Rua Sinimbu #120b the 1 is
        // at 13 and the b ends before 17. No digits, or a comma, give null and 0, 0.
        final String[][] addresses = {{"12a High Street", "12a", "0", "3"}, {"12-14 High Street", "12-14", "0", "5"},
                {"Main Road 45", "45", "10", "12"}, {"Rua Sinimbu #120b", "120b", "13", "17"},
                {"High Street", null, "0", "0"}, {"12 High Street, Town", null, "0", "0"}};
        for (String[] address : addresses) {
            assertEquals(address[0], address[1], Utility.getHouseNumber(address[0]));
            final Utility.FirstAndLastResult digits = Utility.findFirstAndLastDigit(address[0]);
            assertEquals(address[0], Integer.parseInt(address[2]), digits.firstDigitIndex);
            assertEquals(address[0], Integer.parseInt(address[3]), digits.lastDigitIndex);
        }

        final Address split = new Address(Locale.UK);
        // The line is split at its comma and both parts are trimmed; a line without a comma stays
        // one line.
        split.setAddressLine(0, "1 High St ,  Town");
        Utility.formatSingleLineAddress(split);
        assertEquals("1 High St", split.getAddressLine(0));
        assertEquals("Town", split.getAddressLine(1));
        final Address whole = new Address(Locale.UK);
        whole.setAddressLine(0, "1 High St");
        Utility.formatSingleLineAddress(whole);
        assertEquals(0, whole.getMaxAddressLineIndex());
    }

    @Test
    public void geometry() {
        final List<LatLng> square = Arrays.asList(new LatLng(0, 0), new LatLng(0, 10), new LatLng(10, 10), new LatLng(10, 0));
        assertTrue(Utility.contains(square, new LatLng(5, 5)));
        assertFalse(Utility.contains(square, new LatLng(5, 11)));
        // A null point and an empty polygon both give false.
        assertFalse(Utility.contains(square, null));
        assertFalse(Utility.contains(Arrays.<LatLng>asList(), new LatLng(5, 5)));
        // This square crosses the 180° meridian, so 175 and -175 lie inside while 160 and 0 lie
        // outside.
        final List<LatLng> dateLine = Arrays.asList(new LatLng(10, 170), new LatLng(10, -170), new LatLng(-10, -170), new LatLng(-10, 170));
        assertTrue(Utility.contains(dateLine, new LatLng(0, 175)));
        assertTrue(Utility.contains(dateLine, new LatLng(0, -175)));
        assertFalse(Utility.contains(dateLine, new LatLng(0, 160)));
        assertFalse(Utility.contains(dateLine, new LatLng(0, 0)));

        // Points 0.000009° apart on each axis count as the same; points 0.00002° apart do not.
        assertTrue(Utility.isSame(new LatLng(1, 1), new LatLng(1.000009, 0.999991)));
        assertFalse(Utility.isSame(new LatLng(1, 1), new LatLng(1.00002, 1)));
        assertFalse(Utility.isSame(new LatLng(1, 1), null));
        final Location here = new Location("test");
        final Location there = new Location("test");
        there.setLongitude(0.00002);
        assertTrue(Utility.isSame(here, here));
        assertFalse(Utility.isSame(here, there));

        // Points less than 0.5° from 0, 0 count as null island; 0.5 itself does not.
        assertTrue(Utility.isNullIsland(new LatLng(0.4, -0.4)));
        assertFalse(Utility.isNullIsland(new LatLng(0.5, 0)));
        assertFalse(Utility.isNullIsland(new LatLng(-29.1678, -51.1794)));

        final LatLng centre = new LatLng(-29.1678, -51.1794);
        // A 1000 m radius gives a box whose edges lie 1000 m from the centre, within 2 m. The
        // radius read back from the box runs from centre to corner, about 1414 m.
        final LatLngBounds bounds = Utility.convertCenterAndRadiusToBounds(centre, 1000);
        assertEquals(1000, SphericalUtil.computeDistanceBetween(centre, new LatLng(centre.latitude, bounds.northeast.longitude)), 2);
        assertEquals(1000, SphericalUtil.computeDistanceBetween(centre, new LatLng(bounds.southwest.latitude, centre.longitude)), 2);
        assertEquals(Math.sqrt(2) * 1000, Utility.getRadiusFromVisibleRegion(bounds), 2);
    }

    @Test
    public void converters() {
        // BASE_X_DIGITS has 65 digits, so 65 prints as 10 and 64 as the last digit, ~; zero and
        // negative values give empty text.
        assertEquals("10", Utility.toBaseX(65, Utility.BASE_X_DIGITS));
        assertEquals("~", Utility.toBaseX(64, Utility.BASE_X_DIGITS));
        assertEquals("ff", Utility.toBaseX(255, "0123456789abcdef"));
        assertEquals("", Utility.toBaseX(0, Utility.BASE_X_DIGITS));
        assertEquals("", Utility.toBaseX(-5, Utility.BASE_X_DIGITS));

        // Eight hex digits fill all 32 bits, so FFFF0000 reads as the signed int -65536; six
        // digits give 0xFF0000 = 16711680.
        assertEquals(-65536, Utility.getIntFromHexValue("FFFF0000"));
        assertEquals(16711680, Utility.getIntFromHexValue("FF0000"));

        // The well-known MD5 digests of the empty string and of abc, in lowercase hex.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utility.getMD5String(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.getMD5String("abc"));

        // Each row holds an hour, a minute and the expected correction for an ETA of 10. The
        // correction is 15 from 8:01 to 9:59 and from 16:01 to 17:59, and 13 at all other times,
        // including 8:00, 10:00, 16:00 and 18:00.
        final int[][] corrections = {{8, 0, 13}, {8, 1, 15}, {9, 0, 15}, {9, 59, 15}, {10, 0, 13}, {12, 0, 13},
                {16, 0, 13}, {16, 1, 15}, {17, 59, 15}, {18, 0, 13}, {7, 59, 13}};
        for (int[] correction : corrections) {
            final Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, correction[0]);
            cal.set(Calendar.MINUTE, correction[1]);
            assertEquals(correction[0] + ":" + correction[1], correction[2], Utility.getEtaCorrection(10, cal));
            // The minute is unchanged afterwards, so the call does not move the calendar it is
            // given.
            assertEquals(correction[1], cal.get(Calendar.MINUTE));
        }
    }
}
