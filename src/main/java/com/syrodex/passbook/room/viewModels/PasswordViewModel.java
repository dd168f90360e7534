/*
 * Gives UI code a lifecycle-aware handle on stored password entries. It builds its own
 * PasswordsRepository from the Application and forwards each read and write to it. The full list
 * is fetched once at construction and reused, while group queries are made on each call.
 */
package com.syrodex.passbook.room.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.syrodex.passbook.room.entities.PasswordEntity;
import com.syrodex.passbook.room.repositories.PasswordsRepository;

import java.util.List;

public class PasswordViewModel extends AndroidViewModel {

    private PasswordsRepository passwordsRepository;
    private LiveData<List<PasswordEntity>> allData;
    private LiveData<List<PasswordEntity>> groupData;

    public PasswordViewModel(@NonNull Application application) {
        super(application);
        passwordsRepository = new PasswordsRepository(application);
        allData = passwordsRepository.getAll();
    }

    public LiveData<List<PasswordEntity>> getAll(){
        return allData;
    }

    public LiveData<List<PasswordEntity>> getGroup(String type){
        // Each call yields a fresh LiveData from the repository's DAO query.
        return passwordsRepository.getGroupData(type);
    }

    public long insert(PasswordEntity item) {
        return passwordsRepository.insert(item);
    }

    public void deleteItem(int id) {
        // The deleted-row count returned by the repository is dropped here.
        passwordsRepository.delete(id);
    }

    public void deleteAll(){
        passwordsRepository.deleteAll();
    }

    public long[] replaceAll(List<PasswordEntity> items) {
        return passwordsRepository.replaceAll(items);

    }
}
