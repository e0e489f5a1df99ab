// Stand-in for Google Drive's query Filters: builds a query Filter.
package com.google.android.gms.drive.query;

public class Filters {
    public static Filter eq(String field, String value) {
        return new Filter(field, value);
    }
}
