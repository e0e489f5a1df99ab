// Stand-in for Google Drive's SearchableField: the metadata fields a query can filter on.
package com.google.android.gms.drive.query;

public class SearchableField {
    public static final String MIME_TYPE = "mimeType";
}
