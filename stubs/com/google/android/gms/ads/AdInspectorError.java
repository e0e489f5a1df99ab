// Stand-in for Google Mobile Ads' AdInspectorError (an ad service): why the ad inspector did not open.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message, String domain) {
        super(code, message, domain);
    }

    @Override
    public String toString() {
        // Gives only the message here; in Google Mobile Ads an error's text holds its code,
        // message and domain.
        return getMessage();
    }
}
