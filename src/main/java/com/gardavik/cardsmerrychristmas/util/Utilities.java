/*
 * Converts playback times in milliseconds to a timer string, a percentage and back, and
 * Base64-encodes or decodes strings through their UTF-8 bytes.
 */
package com.gardavik.cardsmerrychristmas.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Utilities {

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // For 3,725,000 ms: hours is 1 and 125,000 ms remain, giving minutes 2 and seconds 5, so
        // the result is "1:2:05". Minutes are never zero-padded, and hours show only when above
        // zero.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }


    /**
     * Both durations are cut to whole seconds first, so 45,900 of 180,000 ms gives 45/180, which
     * is 25. A total under 1,000 ms makes the divisor zero: a zero numerator gives NaN, which
     * becomes 0, and any other gives Infinity, which becomes Integer.MAX_VALUE.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }


    /**
     * Works in whole seconds: progress 25 of 180,500 ms gives 180 s, then 45 s, returned as
     * 45,000.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Decodes with Base64.DEFAULT and builds the result with the platform default charset;
     * malformed Base64 throws IllegalArgumentException, which this method does not catch.
     */
    public static String decodeBase64(String str) {
        byte[] data = new byte[0];
        try {
            data = Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {

        }
        return new String(data);
    }

    /**
     * DEFAULT encoding wraps long output into lines and ends it with a newline.
     */
    public static String encodeBase64(String str){
        byte[] data = new byte[0];
        try {
            data = Base64.encode(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {

        }
        return new String(data);
    }
}
