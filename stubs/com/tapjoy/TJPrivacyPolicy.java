// Stand-in for Tapjoy's TJPrivacyPolicy (a mediated ad network): keeps the privacy flags it is told.
package com.tapjoy;

public class TJPrivacyPolicy {
    public Boolean subjectToGDPR, belowConsentAge;
    public String userConsent, usPrivacy;

    public void setSubjectToGDPR(boolean value) {
        subjectToGDPR = value;
    }

    public void setUserConsent(String value) {
        userConsent = value;
    }

    public void setBelowConsentAge(boolean value) {
        belowConsentAge = value;
    }

    public void setUSPrivacy(String value) {
        usPrivacy = value;
    }
}
