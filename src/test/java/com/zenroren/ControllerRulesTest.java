/*
 * Checks three helpers the screens depend on, under Robolectric: reading code, message and data
 * from a JSON answer, deciding whether text counts as empty, and turning a timestamp into month,
 * ordinal day and weekday. The date test sets the default locale to US and restores it in a
 * finally block, so month and weekday names are predictable and the change does not leak into
 * other tests.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenroren.controller.API;
import com.zenroren.controller.Utils;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the screens rest on: API answer reading, empty text, announcement dates. */
@RunWith(RobolectricTestRunner.class)
public class ControllerRulesTest {

    @Test
    public void apiReadsCodeMessageAndData() throws Exception {
        // Code 1 counts as success whether it is sent as a number or a string; "0", 2, a
        // non-numeric string and a missing key all fail.
        assertTrue(API.success(new JSONObject("{\"code\":1}")));
        assertTrue(API.success(new JSONObject("{\"code\":\"1\"}")));
        assertFalse(API.success(new JSONObject("{\"code\":\"0\"}")));
        assertFalse(API.success(new JSONObject("{\"code\":2}")));
        assertFalse(API.success(new JSONObject("{\"code\":\"one\"}")));
        assertFalse(API.success(new JSONObject("{}")));

        JSONObject answer = new JSONObject("{\"code\":\"1\",\"message\":\"Done\",\"data\":[1,2]}");
        assertEquals("Done", API.rMessage(answer));
        // Data comes back as its JSON text, so an array yields its compact form.
        assertEquals("[1,2]", API.getData(answer));
        // A missing message or data key yields an empty string, not null, so callers can compare
        // text without a null check.
        assertEquals("", API.rMessage(new JSONObject("{\"code\":\"1\"}")));
        assertEquals("", API.getData(new JSONObject("{\"code\":\"1\"}")));
    }

    @Test
    public void emptyStringMeansNullBlankOrTheWordNull() {
        // Text that is blank after trimming, or is the word null with or without surrounding
        // spaces, counts as empty; the bracketed input in the message names the failing case.
        for (String empty : new String[] {null, "", "  ", "null", " null "}) {
            assertTrue("[" + empty + "]", Utils.isEmptyString(empty));
        }
        assertFalse(Utils.isEmptyString("x"));
        // Only the whole word matches: text that merely starts with null is not empty.
        assertFalse(Utils.isEmptyString("nullable"));
    }

    @Test
    public void dateGetsTheOrdinalSuffixOfItsDay() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // Days paired with their expected zero-padded ordinals; 11, 12 and 13 take th, while
            // 21, 22, 23 and 31 take st, nd, rd and st.
            Object[][] days = {{1, "01st"}, {2, "02nd"}, {3, "03rd"}, {4, "04th"}, {11, "11th"}, {12, "12th"},
                    {13, "13th"}, {21, "21st"}, {22, "22nd"}, {23, "23rd"}, {31, "31st"}};
            for (Object[] day : days) {
                LocalDate date = LocalDate.of(2026, 12, (Integer) day[0]);
                // The expected weekday is computed from the date itself in the US locale, so no
                // fixed calendar table is needed.
                assertEquals("December " + day[1] + ", " + date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
                        Utils.parseDateToddMMyyyy(date + " 10:30:00"));
            }
            assertEquals("December 18th, Friday", Utils.parseDateToddMMyyyy("2026-12-18 23:59:59"));
            // Input must carry a time part; a bare date or free text yields null.
            assertNull(Utils.parseDateToddMMyyyy("2026-12-18"));
            assertNull(Utils.parseDateToddMMyyyy("next friday"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
