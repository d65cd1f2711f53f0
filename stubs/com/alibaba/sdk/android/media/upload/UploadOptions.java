// Stand-in for the media SDK's upload options: the folder and the name to keep it under.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    public final String dir;
    public final String aliases;

    UploadOptions(String dir, String aliases) {
        this.dir = dir;
        this.aliases = aliases;
    }

    public static class Builder {
        private String dir = "";
        private String aliases;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(dir, aliases);
        }
    }
}
