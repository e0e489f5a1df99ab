// Stand-in for Stan's Assets' SA_IdFactory: unique ids for callbacks.
package com.stansassets.core.utility;

import java.util.UUID;

public class SA_IdFactory {
    public static String RandomString() {
        return UUID.randomUUID().toString();
    }
}
