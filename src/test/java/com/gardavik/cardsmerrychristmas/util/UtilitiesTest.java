/*
 * Checks the media timer and progress arithmetic of Utilities and its Base64 helpers.
 */
package com.gardavik.cardsmerrychristmas.util;

import static org.junit.Assert.assertEquals;

import com.gardavik.cardsmerrychristmas.AppTest;

import org.junit.Test;

public class UtilitiesTest extends AppTest {
    private final Utilities utilities = new Utilities();

    @Test
    public void timerShowsHoursOnlyWhenThereAreAny() {
        // 4530000 ms is 1 h 15 min 30 s; under an hour the hour field is dropped.
        assertEquals("1:15:30", utilities.milliSecondsToTimer(4530000));
        // 123999 ms truncates to 123 s, shown as 2:03.
        assertEquals("2:03", utilities.milliSecondsToTimer(123999));
        assertEquals("0:05", utilities.milliSecondsToTimer(5000));
    }

    @Test
    public void progressIsReckonedInWholeSeconds() {
        // 30500 of 120900 ms counts as 30 of 120 whole seconds, which is 25.
        assertEquals(25, utilities.getProgressPercentage(30500, 120900));
        assertEquals(0, utilities.getProgressPercentage(0, 900));
        // 900 ms is 0 whole seconds, so this gives Integer.MAX_VALUE rather than an exception.
        assertEquals(Integer.MAX_VALUE, utilities.getProgressPercentage(1500, 900));
        assertEquals(30000, utilities.progressToTimer(25, 120900));
    }

    @Test
    public void base64RoundTrip() {
        String encoded = Utilities.encodeBase64("Merry Christmas ❄");
        // The encoding ends with a newline.
        assertEquals("TWVycnkgQ2hyaXN0bWFzIOKdhA==\n", encoded);
        assertEquals("Merry Christmas ❄", Utilities.decodeBase64(encoded));
    }
}
