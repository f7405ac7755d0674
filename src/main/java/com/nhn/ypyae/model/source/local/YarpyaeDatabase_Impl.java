/*
 * Room-backed storage for a single LocalData table. createOpenHelper wraps a RoomOpenHelper
 * delegate in an open helper built by the factory from the configuration. The delegate creates or
 * drops the table, writes a schema identity hash, passes create and open events on to registered
 * callbacks, and after a migration checks the table's actual layout against the expected one.
 * clearAllTables empties the table inside a transaction, and the DAO is built only on first
 * request and then reused.
 */
package com.nhn.ypyae.model.source.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class YarpyaeDatabase_Impl extends YarpyaeDatabase {
  /**
   * volatile so the double-checked creation in localDataDao shows other threads a fully built DAO.
   */
  private volatile LocalDataDao _localDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 1, and the hash string given here matches the one
    // written into room_master_table, so the helper can compare the stored identity with the
    // expected one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the text primary key and every column is NOT NULL, so a row with any null field is
        // rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalData` (`id` TEXT NOT NULL, `dtId` INTEGER NOT NULL, `lnk` TEXT NOT NULL, `content` TEXT NOT NULL, `teacher` TEXT NOT NULL, `percentage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A fixed id with INSERT OR REPLACE keeps a single identity row even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e907575213b041e390f7a1ef6a0e43f2\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only LocalData is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `LocalData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is set up and before user
        // callbacks run, so both can use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout: six columns, with id at primary-key position 1 and the rest at 0 (not
        // in the key), and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsLocalData = new HashMap<String, TableInfo.Column>(6);
        _columnsLocalData.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsLocalData.put("dtId", new TableInfo.Column("dtId", "INTEGER", true, 0));
        _columnsLocalData.put("lnk", new TableInfo.Column("lnk", "TEXT", true, 0));
        _columnsLocalData.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsLocalData.put("teacher", new TableInfo.Column("teacher", "TEXT", true, 0));
        _columnsLocalData.put("percentage", new TableInfo.Column("percentage", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalData = new TableInfo("LocalData", _columnsLocalData, _foreignKeysLocalData, _indicesLocalData);
        // Any difference in column name, type, nullability or key position throws, so a migration
        // that leaves the table in the wrong shape fails at open time.
        final TableInfo _existingLocalData = TableInfo.read(_db, "LocalData");
        if (! _infoLocalData.equals(_existingLocalData)) {
          throw new IllegalStateException("Migration didn't properly handle LocalData(com.nhn.ypyae.model.LocalData).\n"
                  + " Expected:\n" + _infoLocalData + "\n"
                  + " Found:\n" + _existingLocalData);
        }
      }
    }, "e907575213b041e390f7a1ef6a0e43f2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; endTransaction in finally closes it even if the delete
      // throws, and the change is committed only after setTransactionSuccessful.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocalData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only LocalData is tracked, as it is the one table observers can be told about.
    return new InvalidationTracker(this, "LocalData");
  }

  @Override
  public LocalDataDao localDataDao() {
    // Double-checked locking: the lock is taken only while the DAO is still unset.
    if (_localDataDao != null) {
      return _localDataDao;
    } else {
      synchronized(this) {
        if(_localDataDao == null) {
          _localDataDao = new LocalDataDao_Impl(this);
        }
        return _localDataDao;
      }
    }
  }
}
