// Stand-in for Tapjoy's SDK entry (a mediated ad network): the one privacy policy of the process.
package com.tapjoy;

public class Tapjoy {
    public static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }
}
