// Stand-in for the Realm database (whose engine is Android-native and cannot load here): where a Realm's data lives.
package io.realm;

import java.io.File;

/**
 * Names one Realm file in the app's files directory. All instances opened with configurations of
 * the same path share one store, and a different files directory (another app, another test)
 * means another store.
 */
public class RealmConfiguration {
    private static final String DEFAULT_NAME = "default.realm";

    private final String mPath;

    private RealmConfiguration(File directory, String name) {
        mPath = new File(directory, name).getAbsolutePath();
    }

    String getPath() {
        return mPath;
    }

    public static class Builder {
        private final File mDirectory;
        private String mName = DEFAULT_NAME;

        public Builder() {
            mDirectory = Realm.getApplicationContext().getFilesDir();
        }

        public Builder name(String filename) {
            mName = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mDirectory, mName);
        }
    }
}
