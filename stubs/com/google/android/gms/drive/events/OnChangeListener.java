// Stand-in for Google Drive's OnChangeListener: told of changes to a watched Drive file.
package com.google.android.gms.drive.events;

public interface OnChangeListener {
    void onChange(ChangeEvent event);
}
