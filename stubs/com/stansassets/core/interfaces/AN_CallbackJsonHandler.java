// Stand-in for Stan's Assets' AN_CallbackJsonHandler: the Unity side implements it to receive a JSON result.
package com.stansassets.core.interfaces;

public interface AN_CallbackJsonHandler {
    void OnResult(String json);
}
