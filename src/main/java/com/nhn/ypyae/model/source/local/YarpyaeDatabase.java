/*
 * Declares the Room database that holds the LocalData table at schema version 1 and hands out a
 * single instance, built on first use.
 */
package com.nhn.ypyae.model.source.local;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.nhn.ypyae.model.LocalData;

@Database(entities = {LocalData.class}, version = 1)
public abstract class YarpyaeDatabase extends RoomDatabase {

    private static YarpyaeDatabase INSTANCE;

    private static final Object sLock = new Object();

    private static final String DATABASE_NAME = "yarpyae_db";

    public abstract LocalDataDao localDataDao();

    // Every call takes sLock, so concurrent first calls build only one database; using the
    // application context keeps a shorter-lived caller context from being held.
    public static YarpyaeDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        YarpyaeDatabase.class, DATABASE_NAME)
                        .build();
            }
            return INSTANCE;
        }
    }
}
