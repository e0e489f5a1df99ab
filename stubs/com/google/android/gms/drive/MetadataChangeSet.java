// Stand-in for Google Drive's MetadataChangeSet: the title, MIME type and star to set on a file; what is unset stays.
package com.google.android.gms.drive;

public class MetadataChangeSet {
    String title;
    String mimeType;
    Boolean starred;

    public static class Builder {
        private final MetadataChangeSet set = new MetadataChangeSet();

        public Builder setTitle(String title) {
            set.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            set.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            set.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return set;
        }
    }
}
