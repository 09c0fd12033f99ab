/*
 * Runs once when the process starts, before any activity, so every Realm.getDefaultInstance() call
 * in the app uses this configuration.
 */
package com.talrofen.vademecum;

import android.app.Application;

import com.talrofen.vademecum.migration.VademecumMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Opens Realm for the whole app, on the current schema version, with the migration that brings
 * older files up to it.
 */
public class VademecumApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before building the configuration, which needs Realm already initialized.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(VademecumMigration.SCHEMA_VERSION)
                .migration(new VademecumMigration())
                .build());
    }
}
