// Stand-in for Stan's Assets' AN_HashStorage: Java objects the host hands over, kept under their hash.
package com.stansassets.core.utility;

import java.util.HashMap;

public class AN_HashStorage {
    private static final HashMap<Integer, Object> storage = new HashMap<>();

    public static int add(Object object) {
        int hash = System.identityHashCode(object);
        storage.put(hash, object);
        return hash;
    }

    public static Object get(int hash) {
        return storage.get(hash);
    }
}
