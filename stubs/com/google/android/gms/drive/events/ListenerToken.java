// Stand-in for Google Drive's ListenerToken: the opaque token of a change listener's subscription.
package com.google.android.gms.drive.events;

public interface ListenerToken {
}
