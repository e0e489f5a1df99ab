// Stand-in for Stan's Assets' AN_LinkedObjectResult: an error result from an exception (an ApiException's status code).
package com.stansassets.gms.common;

import com.google.android.gms.common.api.ApiException;
import com.stansassets.core.templates.SA_Result;

public class AN_LinkedObjectResult extends SA_Result {
    public AN_LinkedObjectResult(Exception e) {
        super(e instanceof ApiException ? ((ApiException) e).getStatusCode() : 1, e.getMessage());
    }
}
