/*
 * Room query interface for the LocalData table: insert replaces conflicting rows, update and
 * delete return the number of affected rows, and both lookups and the delete select rows by dtId.
 */
package com.nhn.ypyae.model.source.local;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.nhn.ypyae.model.LocalData;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface LocalDataDao {

    @Insert(onConflict = REPLACE)
    void insertData(LocalData localData);

    @Update
    int updateData(LocalData localData);

    @Query("DELETE FROM LocalData WHERE dtId = :dtId")
    int deleteDataById(int dtId);

    @Query("SELECT * FROM LocalData")
    List<LocalData> getData();

    @Query("SELECT * FROM LocalData WHERE dtId = :dtId")
    LocalData getLocalDataById(int dtId);

}
