/*
 * Robolectric tests of the records screens on the real Room database and PasswordsRepository. Rows
 * are inserted directly. ListOfPasswords, AddNewPassActivity and PasswordItemActivity are then
 * driven through clicks, menu items, back presses and dialog buttons, and the stored rows are read
 * back through LiveData. setUp makes Architecture Components tasks run at once, so LiveData values
 * are filled as soon as a write returns. tearDown drops the static Database and
 * AndroidViewModelFactory instances, so the next test's fresh application builds new ones. The
 * last test also covers PasswordViewModel and how the shared write pool interleaves with deletes.
 */
package com.syrodex.passbook.passwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.passbook.R;
import com.syrodex.passbook.room.Database;
import com.syrodex.passbook.room.entities.PasswordEntity;
import com.syrodex.passbook.room.repositories.PasswordsRepository;
import com.syrodex.passbook.room.viewModels.PasswordViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A group's list, reordering, adding, viewing, editing and deleting records, and the
 * data layer, all on the app's own Room database.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Built again for every test in setUp, on that test's application.
     */
    private PasswordsRepository repository;

    @Before
    public void setUp() {
        // Room's LiveData work runs at once on the calling thread (what InstantTaskExecutorRule does)
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                // Reporting the main thread lets LiveData's main-thread checks pass on whichever
                // thread the work runs.
                return true;
            }
        });
        repository = new PasswordsRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the default executors so the delegate does not leak into other tests.
        ArchTaskExecutor.getInstance().setDelegate(null);
        // Each test has its own data folder: forget the last test's database and view-model factory
        clearStatic(Database.class, "INSTANCE");
        // The cached factory keeps the application it was created with, so it is reset together
        // with Database's INSTANCE.
        clearStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
    }

    /**
     * Reflection on a private static field; it throws NoSuchFieldException if the class has no
     * field of that name.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private void insert(String group, String name, int order, int color) {
        // Every field comes from name and order: for Bank with order 2 the username is Bank-user
        // and lastUpdate is 2000 ms after the epoch, which listGroup then checks through the date
        // extra.
        repository.insert(new PasswordEntity(group, name, name + "-user", name + "-pass", name + "-desc", new Date(1000L * order), order, color));
    }

    /**
     * Observing forever makes the LiveData active so its query runs, and with the immediate
     * executors getValue is filled before this returns; the observer is never removed.
     */
    private List<PasswordEntity> rows(String group) {
        LiveData<List<PasswordEntity>> rows = repository.getGroupData(group);
        rows.observeForever(list -> { });
        return rows.getValue();
    }

    /**
     * Runs tasks posted to the main looper, such as the work of dialog buttons.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListOfPasswords list(String group) {
        // The group extra decides which group's rows the list loads.
        ListOfPasswords list = Robolectric.buildActivity(ListOfPasswords.class, new Intent().putExtra("group", group)).setup().get();
        RecyclerView recycler = list.findViewById(R.id.passListRecyclerView);
        // Gives the RecyclerView an exact size of 480x800 and lays it out, so it creates and binds
        // the rows the test reads by child index.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return list;
    }

    private static List<String> names(ListOfPasswords list) {
        RecyclerView recycler = list.findViewById(R.id.passListRecyclerView);
        List<String> names = new ArrayList<>();
        // Only rows that were laid out are read; with a few short rows in 800 pixels that is the
        // whole list.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.nameTV)).getText().toString());
        }
        return names;
    }

    /** Opens the group's first record as a tap on its row does. */
    private static PasswordItemActivity open(String group) {
        ListOfPasswords list = list(group);
        ((RecyclerView) list.findViewById(R.id.passListRecyclerView)).getChildAt(0).performClick();
        // The intent from the row tap is fed to a new PasswordItemActivity, so the item screen
        // gets exactly the extras the list sent.
        return Robolectric.buildActivity(PasswordItemActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void fill(android.app.Activity activity, String title, String username, String password) {
        ((EditText) activity.findViewById(R.id.titleTV)).setText(title);
        ((EditText) activity.findViewById(R.id.usernameTV)).setText(username);
        ((EditText) activity.findViewById(R.id.passwordTV)).setText(password);
    }

    private static void clickDialog(int button) {
        // Acts on the most recent AlertDialog, then drains the looper so the button's posted work
        // completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void listGroup() {
        insert("business", "Bank", 2, Color.BLUE);
        // Mail is inserted second but has order 1, so it must be listed first: the list follows
        // order, not insertion. Home belongs to personal and must not show up.
        insert("business", "Mail", 1, Color.GREEN);
        insert("personal", "Home", 1, Color.WHITE);
        ListOfPasswords list = list("business");
        assertEquals(Arrays.asList("Mail", "Bank"), names(list));
        assertEquals(View.GONE, list.findViewById(R.id.emptyListTV).getVisibility());

        ((RecyclerView) list.findViewById(R.id.passListRecyclerView)).getChildAt(1).performClick();
        Intent item = shadowOf(list).getNextStartedActivity();
        assertEquals(PasswordItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(rows("business").get(1).getId(), item.getIntExtra("id", -1));
        assertEquals(Arrays.asList("business", "Bank", "Bank-user", "Bank-pass", "Bank-desc"), Arrays.asList(item.getStringExtra("group"),
                item.getStringExtra("name"), item.getStringExtra("username"), item.getStringExtra("password"), item.getStringExtra("desc")));
        // Bank was inserted with order 2, so its date is 2 × 1000 ms.
        assertEquals(2000L, item.getLongExtra("date", 0));
        assertEquals(Color.BLUE, item.getIntExtra("color", 0));
        assertEquals(2, item.getIntExtra("order", 0));

        list.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNewPassActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("business", add.getStringExtra("group"));

        // A group with no rows shows emptyListTV.
        assertEquals(View.VISIBLE, list("others").findViewById(R.id.emptyListTV).getVisibility());
    }

    @Test
    public void reorderByDrag() throws Exception {
        insert("personal", "A", 1, Color.WHITE);
        insert("personal", "B", 2, Color.WHITE);
        insert("personal", "C", 3, Color.WHITE);
        RecyclerView recycler = list("personal").findViewById(R.id.passListRecyclerView);
        // the callback of the ItemTouchHelper that ListOfPasswords attached
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(recycler.getItemDecorationAt(0));
        RecyclerView.ViewHolder first = recycler.findViewHolderForAdapterPosition(0);
        // One drag step of row 0 onto row 1, as ItemTouchHelper reports it while a row is dragged.
        callback.onMove(recycler, first, recycler.findViewHolderForAdapterPosition(1));
        // clearView marks the drop; by then the new order must be saved, since the check below
        // reads from the database.
        callback.clearView(recycler, first);

        // A new list screen loads from Room, so B, A, C shows that the new order values were
        // stored, not just moved in the adapter.
        assertEquals(Arrays.asList("B", "A", "C"), names(list("personal")));
    }

    @Test
    public void addRecord() {
        Intent intent = new Intent().putExtra("group", "business");
        AddNewPassActivity add = Robolectric.buildActivity(AddNewPassActivity.class, intent).setup().get();
        // An empty username is enough to block saving: a toast appears and no row is stored.
        fill(add, "Bank", "", "secret");
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Title field can not be empty!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, repository.getCountForGroup("business"));

        fill(add, "Bank", "me", "secret");
        ((Spinner) add.findViewById(R.id.colorsDropDown)).setSelection(3);
        add.findViewById(R.id.saveButton).performClick();
        assertEquals(add.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // A successful save finishes the activity.
        assertTrue(add.isFinishing());

        // back after typing asks first: Save saves, Do not save leaves without saving
        add = Robolectric.buildActivity(AddNewPassActivity.class, intent).setup().get();
        fill(add, "Mail", "me", "secret");
        // Back with unsaved input opens a confirm dialog instead of leaving.
        add.onBackPressed();
        assertEquals("You did not save new record.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The positive button saves Mail, and since Bank is already in the group it ends up with
        // order 2.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        add = Robolectric.buildActivity(AddNewPassActivity.class, intent).setup().get();
        fill(add, "Draft", "", "");
        add.onBackPressed();
        // The negative button leaves without saving, although the draft's empty fields would fail
        // the checks anyway.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(add.isFinishing());

        // Only Bank and Mail are stored, in order 1 and 2; Draft never was.
        List<PasswordEntity> rows = rows("business");
        assertEquals(2, rows.size());
        assertEquals("Bank", rows.get(0).getName());
        assertEquals(1, rows.get(0).getOrder());
        assertEquals(Color.BLUE, rows.get(0).getColor());
        assertEquals("Mail", rows.get(1).getName());
        assertEquals(2, rows.get(1).getOrder());
    }

    @Test
    public void viewRecord() {
        insert("business", "Bank", 1, Color.BLUE);
        PasswordItemActivity item = open("business");
        // The password is masked as eight asterisks, and lastUpdate shows as Date.toString of 1000
        // ms, from order 1 in insert.
        assertEquals(Arrays.asList("Bank", "Bank-user", "********", "Bank-desc", new Date(1000L).toString()), Arrays.asList(text(item, R.id.titleTV),
                text(item, R.id.usernameTV), text(item, R.id.passwordTV), text(item, R.id.descTV), text(item, R.id.lastEditTV)));
        // The action bar title is the group key in upper case.
        assertEquals("BUSINESS", item.getSupportActionBar().getTitle());

        View hold = item.findViewById(R.id.holdToViewButton);
        // Holding the button down shows the real password, and lifting the finger masks it again.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("Bank-pass", text(item, R.id.passwordTV));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("********", text(item, R.id.passwordTV));
    }

    @Test
    public void editRecord() {
        insert("business", "Bank", 1, Color.BLUE);
        int id = rows("business").get(0).getId();
        PasswordItemActivity item = open("business");
        // Edit mode selects the stored color in the spinner and shows the password unmasked.
        shadowOf(item).clickMenuItem(R.id.edit);
        Spinner colors = item.findViewById(R.id.colorsDropDown);
        assertEquals(ColorsProvider.getColors().indexOf(Color.BLUE), colors.getSelectedItemPosition());
        assertEquals("Bank-pass", text(item, R.id.passwordTV));

        ((EditText) item.findViewById(R.id.usernameTV)).setText("new-user");
        colors.setSelection(ColorsProvider.getColors().indexOf(Color.GREEN));
        // Back with edits asks first, and the positive button saves them.
        item.onBackPressed();
        assertEquals("You have made changes.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(item.isFinishing());

        PasswordEntity row = rows("business").get(0);
        // Same id, so the edit updated the row in place rather than inserting a new one.
        assertEquals(id, row.getId());
        assertEquals("new-user", row.getUsername());
        assertEquals(Color.GREEN, row.getColor());
        // Saving sets a new lastUpdate, so it must be later than the 1000 ms given at insert.
        assertTrue(row.getLastUpdate().getTime() > 1000L);
    }

    @Test
    public void deleteRecord() {
        insert("business", "Bank", 1, Color.BLUE);
        insert("business", "Mail", 2, Color.GREEN);
        // A personal row with the same name as the business record checks that the delete stays
        // with the opened record.
        insert("personal", "Bank", 1, Color.WHITE);
        PasswordItemActivity item = open("business");
        shadowOf(item).clickMenuItem(R.id.delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(item.getString(R.string.delete_record), shadowOf(dialog).getTitle().toString());
        // The message is sure_to_delete followed directly by the record's name.
        assertEquals(item.getString(R.string.sure_to_delete) + "Bank", shadowOf(dialog).getMessage().toString());
        // The negative button cancels, so both business rows remain.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows("business").size());

        shadowOf(item).clickMenuItem(R.id.delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming deletes the row, shows a toast with the name and closes the item screen.
        assertEquals("Record: Bank deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(item.isFinishing());
        assertEquals(Arrays.asList("Mail"), names(list("business")));
        // The personal Bank row remains although it shares the name.
        assertEquals(1, repository.getCountForGroup("personal"));
    }

    @Test
    public void dataLayer() throws Exception {
        // Built directly, not through a ViewModelProvider.
        PasswordViewModel viewModel = new PasswordViewModel(RuntimeEnvironment.getApplication());
        List<List<PasswordEntity>> all = new ArrayList<>();
        // Every value is recorded, so the last entry is the latest state of the whole table.
        viewModel.getAll().observeForever(all::add);
        // insert returns the generated row id, which is used below to delete by id.
        long id = viewModel.insert(new PasswordEntity("others", "Wifi", "admin", "pw", "", new Date(), 1, Color.CYAN));
        insert("personal", "Home", 1, Color.WHITE);
        // getAll spans every group: the others row and the personal row make 2.
        assertEquals(2, all.get(all.size() - 1).size());
        assertEquals(1, repository.getCountForGroup("others"));

        viewModel.deleteItem((int) id);
        assertEquals(0, repository.getCountForGroup("others"));
        assertEquals(1, all.get(all.size() - 1).size());
        viewModel.deleteAll();
        assertEquals(0, all.get(all.size() - 1).size());

        // a record deleted by name and saved again at once stays, even while the writer threads are busy
        insert("personal", "Home", 1, Color.WHITE);
        // The cast holds because Executors.newFixedThreadPool returns a ThreadPoolExecutor.
        ThreadPoolExecutor writer = (ThreadPoolExecutor) Database.databaseWriteExecutor;
        CountDownLatch busy = new CountDownLatch(1);
        // Fills all 4 threads with tasks waiting on the latch, so any work queued after them has
        // to wait.
        for (int i = 0; i < writer.getMaximumPoolSize(); i++) {
            writer.execute(() -> { try { busy.await(); } catch (InterruptedException ignored) { } });
        }
        // deleteByName returns 1 while the pool is blocked, so the delete does not wait for the
        // pool.
        assertEquals(1, repository.deleteByName("Home"));
        // This insert also runs while the pool is blocked; any work queued by either call runs
        // only after countDown.
        insert("personal", "Home", 1, Color.WHITE);
        busy.countDown();
        // Polls until every task given to the pool, the blockers included, has finished.
        while (writer.getCompletedTaskCount() < writer.getTaskCount()) {
            Thread.sleep(10);
        }
        // Exactly one Home row must remain: the old row is gone, and the row inserted again is
        // kept.
        assertEquals(1, repository.getCountForGroup("personal"));
    }
}
