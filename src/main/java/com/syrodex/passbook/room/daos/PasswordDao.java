/*
 * Room queries on the passwords table. The LiveData reads are rerun by Room whenever the table
 * changes. Inserts, updates, deletes and the per-group count run on whichever thread calls them.
 */
package com.syrodex.passbook.room.daos;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.syrodex.passbook.room.entities.PasswordEntity;

import java.util.List;

@Dao
public interface PasswordDao {

    @Query("SELECT * FROM passwords")
    LiveData<List<PasswordEntity>> getAll();

    /**
     * group and order are SQL keywords, so they need backticks; rows come back sorted by ascending
     * order.
     */
    @Query("SELECT * FROM passwords WHERE `group` = :type ORDER BY `order`")
    LiveData<List<PasswordEntity>> getGroup(String type);

    @Query("DELETE FROM passwords")
    void deleteAll();

    /**
     * Returns the row id Room generated for the new record.
     */
    @Insert
    long insert(PasswordEntity item);

    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    @Query("DELETE FROM passwords WHERE id = :id")
    int deleteItem(int id);

    /**
     * Writes the records back by id, e.g. with their new order after a drag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] replaceAll(List<PasswordEntity> items);

    /**
     * Removes every row with that name in every group, and returns how many there were.
     */
    @Query("DELETE FROM passwords WHERE name = :name")
    int deleteByName(String name);

    /**
     * Finds the row by primary key, so an entity whose id matches no row changes nothing.
     */
    @Update
    void update(PasswordEntity item);

    @Query("SELECT COUNT(*) FROM passwords WHERE `group` = :type")
    int getCountForGroup(String type);
}
