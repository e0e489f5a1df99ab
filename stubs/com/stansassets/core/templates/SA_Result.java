// Stand-in for Stan's Assets' SA_Result: a result sent to Unity, a success or an error code and message.
package com.stansassets.core.templates;

public class SA_Result {
    public boolean isSucceeded;
    public int errorCode;
    public String errorMessage;

    public SA_Result() {
        isSucceeded = true;
    }

    public SA_Result(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }
}
