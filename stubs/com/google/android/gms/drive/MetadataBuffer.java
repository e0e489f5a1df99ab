// Stand-in for Google Drive's MetadataBuffer: the Metadata of a listing, empty once released.
package com.google.android.gms.drive;

import java.util.Collections;
import java.util.List;

public class MetadataBuffer {
    private List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int i) {
        return items.get(i);
    }

    public void release() {
        items = Collections.emptyList();
    }
}
