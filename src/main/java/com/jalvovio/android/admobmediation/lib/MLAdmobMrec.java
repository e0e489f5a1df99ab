/*
 * Banner variant that requests the medium rectangle ad size and logs under its own class name.
 */
package com.jalvovio.android.admobmediation.lib;

import com.google.android.gms.ads.AdSize;

public class MLAdmobMrec extends AMLAdmobBanner {
    @Override
    public AdSize GetAdSize(){
        return AdSize.MEDIUM_RECTANGLE;
    }

    @Override
    protected String GetLogTag(){
        return MLAdmobMrec.class.getSimpleName();
    }
}
