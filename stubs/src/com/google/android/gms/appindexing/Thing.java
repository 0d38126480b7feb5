/*
 * Stand-in for com.google.android.gms.appindexing.Thing (Google Play services), not the real
 * library: the page an indexed action is about, by name and address.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    public static final class Builder {

        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }

    private final String name;
    private final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public Uri getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Thing)) {
            return false;
        }
        Thing other = (Thing) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (url == null ? 0 : url.hashCode());
    }
}
