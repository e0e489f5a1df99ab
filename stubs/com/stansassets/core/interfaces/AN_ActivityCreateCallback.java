// Stand-in for Stan's Assets' AN_ActivityCreateCallback: told when a proxy activity has started.
package com.stansassets.core.interfaces;

public interface AN_ActivityCreateCallback<T> {
    void OnCreate(T activity);
}
