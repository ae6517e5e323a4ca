/*
 * Robolectric tests of the main screen's slot list: the ten slots and the dictionary loaded at
 * start, the menu actions shown for checked rows, and copy, paste, clear and export. Each test
 * builds one MainActivity through controller and reads rows with Screens.row. Screens.store puts a
 * template straight into the database, after which presenter.StartView must be called for the list
 * to show it.
 */
package ru.norrevio.markerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.norrevio.markerterminal.Screens.row;
import static ru.norrevio.markerterminal.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import host.ExternalStorageDocuments;
import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.Template.Template;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final RecyclerView list = activity.findViewById(R.id.recyclerView);
    /**
     * activity.menu is read only after Screens.idle has run the pending main-thread work.
     */
    private final Menu menu = menu();

    private Menu menu() {
        Screens.idle();
        return activity.menu;
    }

    private void check(int position) {
        ((CheckBox) row(list, position).findViewById(R.id.checkBox)).performClick();
    }

    private MainActivity restart() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheTenSlotsAndFillsTheDictionary() {
        // Ten rows, numbered 1 to 10, match the ten template rows DatabaseHelper seeds, and the
        // dictionary has both its ru and en labels loaded.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("1", text(row(list, 0), R.id.textItemIndex));
        assertEquals("10", text(row(list, 9), R.id.textItemIndex));
        SQLiteMarker db = new SQLiteMarker(activity);
        assertTrue(db.getLables().containsAll(Arrays.asList("Компания", "Company")));
        assertTrue(db.getDescriptions().contains("Keyhole Repair"));
        // getCodeLable is static and finds an English label as well, giving code 1793 here.
        assertEquals(1793, SQLiteMarker.getCodeLable("Company"));
    }

    @Test
    public void checkingRowsShowsTheActionsAndCopyOnlyForOne() {
        // With nothing checked, clear is hidden; a long click checks row 0 and shows copy and
        // clear.
        assertFalse(menu.findItem(R.id.item_clear).isVisible());
        row(list, 0).performLongClick();
        assertTrue(menu.findItem(R.id.item_copy).isVisible());
        assertTrue(menu.findItem(R.id.item_clear).isVisible());
        // Copy is offered for exactly one checked row, while export is still offered for two.
        check(1);
        assertFalse(menu.findItem(R.id.item_copy).isVisible());
        assertTrue(menu.findItem(R.id.item_export).isVisible());
        check(1);
        check(0);
        assertFalse(menu.findItem(R.id.item_clear).isVisible());

        // Select all checks all 10 rows, so copy is hidden; unselect all empties the selection and
        // hides select all too.
        shadowOf(activity).clickMenuItem(R.id.item_selectAll);
        assertEquals(10, activity.dbAdapter.getArraySelect().size());
        assertFalse(menu.findItem(R.id.item_copy).isVisible());
        shadowOf(activity).clickMenuItem(R.id.item_unselectAll);
        assertEquals(0, activity.dbAdapter.getArraySelect().size());
        assertFalse(menu.findItem(R.id.item_selectAll).isVisible());
    }

    @Test
    public void pastedSlotsTakeTheCopyAndKeepIt() {
        Screens.store(activity, 0, "Газ", "Компания", "Gasprom");
        activity.presenter.StartView();
        // Row 0 is copied, rows 2 and 4 are checked, and paste fills both with its name and
        // preview.
        row(list, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.item_copy);
        check(2);
        check(4);
        assertTrue(menu.findItem(R.id.item_paste).isVisible());
        shadowOf(activity).clickMenuItem(R.id.item_paste);
        assertEquals("Газ", text(row(list, 2), R.id.textItemName));
        assertEquals("Компания Gasprom", text(row(list, 4), R.id.textItemPreview));

        // clearing one pasted slot leaves the source and the other copy as they are
        check(2);
        shadowOf(activity).clickMenuItem(R.id.item_clear);
        // A restarted activity lists from the database, so rows 0 and 4 still holding Газ show
        // that each pasted slot keeps its own stored copy.
        MainActivity again = restart();
        RecyclerView relisted = again.findViewById(R.id.recyclerView);
        assertEquals("Газ", text(row(relisted, 0), R.id.textItemName));
        assertEquals("", text(row(relisted, 2), R.id.textItemName));
        assertEquals("Газ", text(row(relisted, 4), R.id.textItemName));
        assertEquals("Компания Gasprom", text(row(relisted, 4), R.id.textItemPreview));
    }

    @Test
    public void clearEmptiesTheCheckedSlots() {
        Screens.store(activity, 1, "Вода", "Тип", "ПВХ");
        Screens.store(activity, 3, "Свет", "Кабель №", "12");
        activity.presenter.StartView();
        check(1);
        check(3);
        shadowOf(activity).clickMenuItem(R.id.item_clear);
        assertEquals("", text(row(list, 1), R.id.textItemName));
        // A cleared preview is a single space: the empty label and the empty description joined
        // with one.
        assertEquals(" ", text(row(list, 3), R.id.textItemPreview));
        Template stored = new SQLiteMarker(activity).getTemplates().get(3);
        assertEquals("", stored.getNameTemplate());
        // The database row for slot 4 is emptied too, not only the list.
        assertEquals("", stored.getLable(0));
    }

    @Test
    public void exportWritesEachCheckedSlotToTheChosenFolder() throws Exception {
        ExternalStorageDocuments.install();
        Screens.store(activity, 0, "Газ", "Компания", "Gasprom");
        Screens.store(activity, 5, "Вода", "Тип", "ПВХ");
        activity.presenter.StartView();
        check(0);
        check(5);
        shadowOf(activity).clickMenuItem(R.id.item_export);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        // the picker covers the screen, then hands back the folder the user chose
        controller.pause().stop();
        controller.restart();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ExternalStorageDocuments.treeOf("Export")));
        controller.resume();

        File folder = new File(Environment.getExternalStorageDirectory(), "Export");
        // Each checked slot is written as its name plus .pm3, in JSON with its name and a records
        // array of label and description pairs.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(folder, "Вода.pm3").toPath()), StandardCharsets.UTF_8));
        assertEquals("Вода", json.getString("name"));
        assertEquals("ПВХ", json.getJSONArray("records").getJSONObject(0).getString("description"));
        assertTrue(new File(folder, "Газ.pm3").isFile());
        // Exactly the two checked slots are written, and the result dialog ends with the chosen
        // folder.
        assertEquals(2, folder.list().length);
        assertTrue(Screens.dialog().endsWith("/Export"));
    }
}
