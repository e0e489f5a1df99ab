// Stand-in for Google Drive's OpenFileActivityOptions: title and filter of the Drive file picker, which answers with the picked DriveId.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Filter;

public class OpenFileActivityOptions {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";
    String title;
    Filter filter;

    public static class Builder {
        private final OpenFileActivityOptions options = new OpenFileActivityOptions();

        public Builder setSelectionFilter(Filter filter) {
            options.filter = filter;
            return this;
        }

        public Builder setActivityTitle(String title) {
            options.title = title;
            return this;
        }

        public OpenFileActivityOptions build() {
            return options;
        }
    }
}
