/*
 * Room database for the passwords table of PasswordEntity rows, with Date fields stored through
 * DateConverter. getDatabase lazily builds a single instance for the process and returns it on
 * every later call. databaseWriteExecutor is a shared, fixed pool of four threads for writes done
 * off the caller's thread.
 */
package com.syrodex.passbook.room;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.syrodex.passbook.room.daos.PasswordDao;
import com.syrodex.passbook.room.entities.DateConverter;
import com.syrodex.passbook.room.entities.PasswordEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@androidx.room.Database(entities = {PasswordEntity.class}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class Database extends RoomDatabase {

    // volatile makes a fully built instance visible to other threads before they skip the lock in
    // getDatabase.
    private static volatile Database INSTANCE;
    // The pool is created once with the class and nothing here ever shuts it down.
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(4);

    public abstract PasswordDao passwordDao();

    /**
     * One database for the app. PasswordsRepository queries on its caller's thread, so main-thread
     * queries are allowed.
     */
    public static Database getDatabase(Application application) {
        // Double-checked locking: the outer test skips the lock once the database is built, and
        // the inner one stops two threads that both saw null from building two databases.
        if (INSTANCE == null) {
            synchronized (Database.class) {
                if (INSTANCE == null) {
                    // Schema version 1 with no migrations, so any change to PasswordEntity's
                    // columns needs a version bump with a migration or a fallback before existing
                    // installs can open the file.
                    INSTANCE = Room.databaseBuilder(application, Database.class, "passbook_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
