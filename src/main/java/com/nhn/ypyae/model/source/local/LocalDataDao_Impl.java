/*
 * Implements LocalDataDao directly against a RoomDatabase. The constructor prepares an insertion
 * adapter, an update adapter and a shared delete statement, each holding its SQL and the binding
 * of LocalData fields to positional parameters. Writes run inside a database transaction that
 * commits only once setTransactionSuccessful is reached, so an exception rolls them back. Reads
 * acquire a RoomSQLiteQuery, walk the Cursor by column index and build LocalData objects, closing
 * the cursor and releasing the query in finally.
 */
package com.nhn.ypyae.model.source.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.nhn.ypyae.model.LocalData;

import java.util.ArrayList;
import java.util.List;

public class LocalDataDao_Impl implements LocalDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfLocalData;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteDataById;
    public LocalDataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means a row clashing on a unique or primary key is deleted and
        // replaced instead of the insert failing.
        this.__insertionAdapterOfLocalData = new EntityInsertionAdapter<LocalData>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LocalData`(`id`,`dtId`,`lnk`,`content`,`teacher`,`percentage`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalData value) {
                // Nullable String fields bind SQL NULL when absent, while dtId and percentage are
                // ints and are always bound as numbers. Parameter indexes are 1-based and follow
                // the column order in the query text.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getDtId());
                if (value.getLnk() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLnk());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContent());
                }
                if (value.getTeacher() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTeacher());
                }
                stmt.bindLong(6, value.getPercentage());
            }
        };
        // Update matches rows on `id`, not on dtId as the delete and select queries do, and OR
        // ABORT makes a constraint conflict fail the statement.
        this.__updateAdapterOfLocalData = new EntityDeletionOrUpdateAdapter<LocalData>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `LocalData` SET `id` = ?,`dtId` = ?,`lnk` = ?,`content` = ?,`teacher` = ?,`percentage` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getDtId());
                if (value.getLnk() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLnk());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContent());
                }
                if (value.getTeacher() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTeacher());
                }
                stmt.bindLong(6, value.getPercentage());
                // Parameter 7 fills the WHERE `id` from the same getId value as parameter 1, so
                // the row is found by its id and keeps it; a null id matches no row, because NULL
                // never equals NULL in SQL.
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getId());
                }
            }
        };
        // A SharedSQLiteStatement compiles the delete once and lends it out through acquire and
        // release.
        this.__preparedStmtOfDeleteDataById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM LocalData WHERE dtId = ?";
            }
        };
    }

    @Override
    public void insertData(LocalData data) {
        // beginTransaction must come before the insert, and endTransaction must always run, which
        // the finally block ensures even when insert throws.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLocalData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateData(LocalData localData) {
        // handle returns how many rows the UPDATE changed, so the result is 0 when no row has this
        // id.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfLocalData.handle(localData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _total;
    }

    @Override
    public int deleteDataById(int dtId) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is handed back even on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, dtId);
            // executeUpdateDelete reports the number of deleted rows: for example, three rows
            // sharing dtId 5 give 3, and no matching rows give 0.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDataById.release(_stmt);
        }
    }

    @Override
    public List<LocalData> getData() {
        final String _sql = "SELECT * FROM LocalData";
        // The second argument is the number of bind parameters, which is zero because this query
        // has none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each column's position is looked up once, before the loop, and getColumnIndexOrThrow
            // throws if the column is absent from the result.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDtId = _cursor.getColumnIndexOrThrow("dtId");
            final int _cursorIndexOfLnk = _cursor.getColumnIndexOrThrow("lnk");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfTeacher = _cursor.getColumnIndexOrThrow("teacher");
            final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
            // Sized from the row count up front; with no rows the method returns an empty list,
            // never null.
            final List<LocalData> _result = new ArrayList<LocalData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LocalData _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpDtId;
                _tmpDtId = _cursor.getInt(_cursorIndexOfDtId);
                final String _tmpLnk;
                _tmpLnk = _cursor.getString(_cursorIndexOfLnk);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpTeacher;
                _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
                final int _tmpPercentage;
                _tmpPercentage = _cursor.getInt(_cursorIndexOfPercentage);
                _item = new LocalData(_tmpId,_tmpDtId,_tmpLnk,_tmpContent,_tmpTeacher,_tmpPercentage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LocalData getLocalDataById(int dtId) {
        final String _sql = "SELECT * FROM LocalData WHERE dtId = ?";
        // One bind parameter, filled with dtId at index 1 before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, dtId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDtId = _cursor.getColumnIndexOrThrow("dtId");
            final int _cursorIndexOfLnk = _cursor.getColumnIndexOrThrow("lnk");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfTeacher = _cursor.getColumnIndexOrThrow("teacher");
            final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
            final LocalData _result;
            // Only the first matching row is read: if several rows share this dtId the rest are
            // ignored, and with no rows the result is null.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpDtId;
                _tmpDtId = _cursor.getInt(_cursorIndexOfDtId);
                final String _tmpLnk;
                _tmpLnk = _cursor.getString(_cursorIndexOfLnk);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpTeacher;
                _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
                final int _tmpPercentage;
                _tmpPercentage = _cursor.getInt(_cursorIndexOfPercentage);
                _result = new LocalData(_tmpId,_tmpDtId,_tmpLnk,_tmpContent,_tmpTeacher,_tmpPercentage);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
