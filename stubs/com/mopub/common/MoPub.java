// Stand-in for MoPub's SDK entry (a mediated ad network): the one personal information manager, keeping the consent it is told.
package com.mopub.common;

public class MoPub {
    public static final PersonalInfoManager manager = new PersonalInfoManager();

    public static PersonalInfoManager getPersonalInformationManager() {
        return manager;
    }

    public static class PersonalInfoManager {
        public Boolean consent;

        public void grantConsent() {
            consent = true;
        }

        public void revokeConsent() {
            consent = false;
        }
    }
}
