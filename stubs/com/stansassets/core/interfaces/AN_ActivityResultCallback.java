// Stand-in for Stan's Assets' AN_ActivityResultCallback: receives an activity result.
package com.stansassets.core.interfaces;

import android.content.Intent;

public interface AN_ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
