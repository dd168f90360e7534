/*
 * Wraps the password DAO from the shared Database so callers reach list queries, inserts, deletes,
 * updates and counts through one object. The constructor fetches the DAO and the full-list
 * LiveData once. Most methods then forward straight to the DAO on the calling thread; delete also
 * queues a second delete of the same id on the database write executor.
 */
package com.syrodex.passbook.room.repositories;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.syrodex.passbook.room.Database;
import com.syrodex.passbook.room.daos.PasswordDao;
import com.syrodex.passbook.room.entities.PasswordEntity;

import java.util.List;

public class PasswordsRepository {

    private PasswordDao passwordDao;
    private LiveData<List<PasswordEntity>> allData;
    private LiveData<List<PasswordEntity>> groupData;

    public PasswordsRepository(Application application) {
        Database db = Database.getDatabase(application);
        passwordDao = db.passwordDao();
        // Kept so getAll hands every caller the same LiveData rather than a new query.
        allData = passwordDao.getAll();
    }


    public LiveData<List<PasswordEntity>> getAll(){
        return allData;
    }

    public LiveData<List<PasswordEntity>> getGroupData(String type){
        // Builds a new LiveData query on every call; nothing is cached per type.
        return passwordDao.getGroup(type);
    }

    public void deleteAll() {
        passwordDao.deleteAll();
    }

    public long insert(final PasswordEntity item) {
        return passwordDao.insert(item);
    }

    public int delete(final int id) {
        // The count returned to the caller comes from this call, made on the caller's thread.
        int r = passwordDao.deleteItem(id);
        Database.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                passwordDao.deleteItem(id);
            }
        });
        return r;
    }

    public long[] replaceAll(List<PasswordEntity> items) {
        return passwordDao.replaceAll(items);

    }

    public int deleteByName(final String name) {
        return passwordDao.deleteByName(name);
    }

    public void update(PasswordEntity record) {
        passwordDao.update(record);
    }

    public int getCountForGroup(String type) {
        return passwordDao.getCountForGroup(type);
    }

}
