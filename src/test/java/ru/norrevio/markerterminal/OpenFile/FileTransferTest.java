/*
 * Robolectric tests of exporting a template to a .pm3 file and loading one back through
 * OpenFileActivity, on external storage kept in a temporary folder. phone builds that storage
 * fresh and leaves the app without all-files access, so every load first goes through the system
 * settings screen. load, entry and pick pass the intents by hand between the template screen, the
 * settings screen and the browser, because Robolectric only records started activities.
 */
package ru.norrevio.markerterminal.OpenFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.ExternalStorageDocuments;
import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.MainActivity;
import ru.norrevio.markerterminal.R;
import ru.norrevio.markerterminal.Screens;
import ru.norrevio.markerterminal.Template.Template;
import ru.norrevio.markerterminal.Template.TemplateActivity;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private File storage;
    private ActivityController<MainActivity> main;
    /**
     * The intent the template screen used to start the browser, kept so pick can return the
     * browser's result to the same request.
     */
    private Intent browserRequest;

    @Before
    public void phone() throws Exception {
        // the browser shows paths from the first "0" on, as under /storage/emulated/0
        File phone = new File(System.getProperty("java.io.tmpdir"), "markerterminal-phone");
        // The temporary folder outlives the run, so files left by an earlier test are removed
        // first.
        deleteAll(phone);
        storage = new File(phone, "storage/emulated/0");
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir("primary");
        // as installed, the app has no access to all files until the user grants it in settings
        Context app = RuntimeEnvironment.getApplication();
        // With the app op at MODE_DEFAULT, access to all files follows the MANAGE_EXTERNAL_STORAGE
        // permission, which load grants when the settings screen is shown.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        ExternalStorageDocuments.install();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Children go first because File.delete fails on a folder that is not empty; a missing file
     * lists as null and is simply skipped.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private ActivityController<TemplateActivity> open(int number) {
        // Templates are numbered from 1 and rows from 0, so open(5) clicks row 4.
        Screens.row(main.get().findViewById(R.id.recyclerView), number - 1).performClick();
        return Robolectric.buildActivity(TemplateActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    }

    private void write(String path, String content) throws Exception {
        File file = new File(storage, path);
        // Parent folders are created so that nested paths such as Docs/Old/b.pm3 can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Load: storage access is granted in the system's settings, then the file browser opens. */
    private ActivityController<OpenFileActivity> load(ActivityController<TemplateActivity> screen) {
        screen.get().findViewById(R.id.buttonLoadTemplate).performClick();
        ShadowActivity shadow = shadowOf(screen.get());
        // Without access, the first started activity is the all-files settings screen from
        // PermissionUtils.requestPermissions.
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The browser is started even on RESULT_CANCELED, so the screen decides by checking access
        // again rather than by the result code.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        browserRequest = shadow.getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OpenFileActivity.class, browserRequest).setup();
    }

    private static View entry(OpenFileActivity browser, String name) {
        RecyclerView list = browser.findViewById(R.id.recyclerView);
        // Scans the rows by the text in textViewFile and returns the card, which takes the clicks;
        // a name that is not listed fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            if (Screens.text(row, R.id.textViewFile).equals(name)) {
                return row.findViewById(R.id.cardView);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Picks the file and hands the browser's answer back to the template screen. */
    private void pick(ActivityController<TemplateActivity> screen, OpenFileActivity browser, String name) {
        entry(browser, name).performClick();
        // Picking a file must finish the browser; its result code and intent are then delivered to
        // the template screen as its result.
        assertTrue(browser.isFinishing());
        shadowOf(screen.get()).receiveResult(browserRequest, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

    @Test
    public void exportedTemplateImportsWholeIntoAnotherSlot() throws Exception {
        ActivityController<TemplateActivity> first = open(1);
        TemplateActivity screen = first.get();
        // Slot 1 is edited and saved with a name, a first label and description, and a third label
        // and description.
        screen.findViewById(R.id.buttonEdit).performClick();
        ((TextView) screen.findViewById(R.id.editTextName)).setText("Кабель");
        ((TextView) screen.findViewById(R.id.editLabel1)).setText("Кабель №");
        ((TextView) screen.findViewById(R.id.editDescription1)).setText("17");
        ((TextView) screen.findViewById(R.id.editLabel3)).setText("Глубина");
        ((TextView) screen.findViewById(R.id.editDescription3)).setText("1,2 м");
        screen.findViewById(R.id.buttonSave).performClick();
        // Save template asks for a folder; the tree Uri for Templates is handed back, and the file
        // is named after the template.
        screen.findViewById(R.id.buttonSaveTemplate).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ExternalStorageDocuments.treeOf("Templates")));
        // The message puts the folder on a line of its own.
        assertTrue(Screens.dialog().endsWith("\n/Templates"));
        assertTrue(new File(storage, "Templates/Кабель.pm3").isFile());
        first.pause().stop().destroy();

        ActivityController<TemplateActivity> fifth = open(5);
        OpenFileActivity browser = load(fifth).get();
        // The browser starts at the storage root, so the Templates folder is entered before the
        // file is picked.
        entry(browser, "Templates").performClick();
        pick(fifth, browser, "Кабель.pm3");
        TemplateActivity target = fifth.get();
        assertEquals("Кабель", Screens.text(target, R.id.editTextName));
        assertEquals("Кабель №", Screens.text(target, R.id.editLabel1));
        assertEquals("17", Screens.text(target, R.id.editDescription1));
        assertEquals("1,2 м", Screens.text(target, R.id.editDescription3));
        // After import the fields show the file's template and msg_import is shown. The template
        // is also stored in slot 5, at index 4, with Глубина as its third label.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_import), Screens.dialog());
        Template stored = new SQLiteMarker(target).getTemplates().get(4);
        assertEquals("Кабель", stored.getNameTemplate());
        assertEquals("Глубина", stored.getLable(2));
    }

    @Test
    public void browserListsFoldersAndTemplatesAndStaysInStorage() throws Exception {
        // a.pm3 has an empty first record and a Тип/ПВХ second one; the preview skips the empty
        // pair.
        write("Docs/a.pm3", "{\"name\":\"a\",\"records\":[{\"lable\":\"\",\"description\":\"\"},{\"lable\":\"Тип\",\"description\":\"ПВХ\"}]}");
        write("Docs/notes.txt", "x");
        write("Docs/Old/b.pm3", "{}");
        ActivityController<OpenFileActivity> controller = load(open(1));
        OpenFileActivity browser = controller.get();
        // The root shows as an empty path, and Back at the root stays there.
        assertEquals("", Screens.text(browser, R.id.textViewFileActivity));
        browser.findViewById(R.id.ImageButtonBack).performClick();
        assertEquals("", Screens.text(browser, R.id.textViewFileActivity));

        entry(browser, "Docs").performClick();
        assertEquals("/Docs", Screens.text(browser, R.id.textViewFileActivity));
        RecyclerView list = browser.findViewById(R.id.recyclerView);
        // Docs lists two entries, a.pm3 and the folder Old; notes.txt is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = entry(browser, "a.pm3");
        assertEquals("Тип ПВХ", Screens.text(row, R.id.textViewFilePreview));
        assertNotEquals("", Screens.text(row, R.id.textViewFileDate));

        entry(browser, "Old").performClick();
        browser.findViewById(R.id.ImageButtonBack).performClick();
        assertEquals("/Docs", Screens.text(browser, R.id.textViewFileActivity));
        controller.pause().stop().destroy();

        // A browser started with no intent opens at /Docs, the last folder shown, until Home
        // returns it to the root.
        OpenFileActivity next = Robolectric.buildActivity(OpenFileActivity.class).setup().get();
        assertEquals("/Docs", Screens.text(next, R.id.textViewFileActivity));
        next.findViewById(R.id.imageButtonHome).performClick();
        assertEquals("", Screens.text(next, R.id.textViewFileActivity));
    }

    @Test
    public void aFileThatIsNotATemplateLeavesTheSlotAsItWas() throws Exception {
        // broken.pm3 is not JSON, so the import fails with msg_erroer_import and the name stays
        // empty.
        write("broken.pm3", "name: not json");
        write("Other/plain.json", "{\"name\":\"x\",\"records\":[]}");
        ActivityController<TemplateActivity> screen = open(2);
        OpenFileActivity browser = load(screen).get();
        pick(screen, browser, "broken.pm3");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_erroer_import), Screens.dialog());
        assertEquals("", Screens.text(screen.get(), R.id.editTextName));

        // a file not named .pm3 is not imported
        shadowOf(screen.get()).receiveResult(browserRequest, Activity.RESULT_OK,
                new Intent().putExtra("uri", new File(storage, "Other/plain.json").getPath()));
        assertEquals("", Screens.text(screen.get(), R.id.editTextName));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_erroer_import), Screens.dialog());

        // a file with a name and no records: the name read before the error is not kept either
        write("named.pm3", "{\"name\":\"Газ\"}");
        // As for plain.json, the file path goes straight into the result's uri extra.
        shadowOf(screen.get()).receiveResult(browserRequest, Activity.RESULT_OK,
                new Intent().putExtra("uri", new File(storage, "named.pm3").getPath()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_erroer_import), Screens.dialog());
        // Edit then Cancel must still show an empty name, so the name read from the file was not
        // left in the slot.
        screen.get().findViewById(R.id.buttonEdit).performClick();
        screen.get().findViewById(R.id.buttonCancel).performClick();
        assertEquals("", Screens.text(screen.get(), R.id.editTextName));
    }

    @Test
    public void storageThatCannotBeListedShowsAnEmptyBrowser() throws Exception {
        // With the storage folder gone the root cannot be listed, and the browser shows no rows
        // rather than failing.
        deleteAll(storage);
        OpenFileActivity browser = load(open(1)).get();
        RecyclerView list = browser.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
