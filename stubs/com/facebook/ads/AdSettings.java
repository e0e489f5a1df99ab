// Stand-in for Meta Audience Network's AdSettings (a mediated ad network): keeps the data processing options (and country, state) it is told.
package com.facebook.ads;

public class AdSettings {
    public static String[] dataProcessingOptions;
    public static int[] countryState;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
        countryState = null;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        countryState = new int[] { country, state };
    }
}
