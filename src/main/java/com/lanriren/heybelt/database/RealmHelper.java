package com.lanriren.heybelt.database;

import com.lanriren.heybelt.ApplicationContext;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up the app's Realm: one file, "heybelt.realm", in the app's files directory.
 */
public class RealmHelper {
    private static final String REALM_NAME = "heybelt.realm";

    /**
     * Makes the app's Realm the default configuration of this process and returns an instance of
     * it. Called at application start (main and :run processes) and after login.
     */
    public static Realm getRealm() {
        Realm.init(ApplicationContext.getInstance());
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .name(REALM_NAME)
                .build();
        Realm.setDefaultConfiguration(configuration);
        return Realm.getDefaultInstance();
    }
}
