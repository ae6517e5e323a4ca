package ru.norrevio.markerterminal.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.MainActivity;
import ru.norrevio.markerterminal.R;
import ru.norrevio.markerterminal.Screens;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    private static final int[] LABELS = {R.id.editLabel1, R.id.editLabel2, R.id.editLabel3, R.id.editLabel4, R.id.editLabel5, R.id.editLabel6};
    private static final int[] DESCRIPTIONS = {R.id.editDescription1, R.id.editDescription2, R.id.editDescription3,
            R.id.editDescription4, R.id.editDescription5, R.id.editDescription6};

    private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

    /** Taps slot number (1-based) on the main screen and opens the screen it starts. */
    private TemplateActivity open(int number) {
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        Screens.row(list, number - 1).performClick();
        main.pause().stop();
        return Robolectric.buildActivity(TemplateActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private static String text(TemplateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(TemplateActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the start of a word and returns the one word left in the field's suggestions. */
    private static String suggestion(TemplateActivity screen, int id, String typed) throws InterruptedException {
        AutoCompleteTextView field = screen.findViewById(id);
        field.requestFocus();
        field.setText(typed);
        Screens.waitFor(() -> field.getAdapter().getCount() == 1);
        return field.getAdapter().getItem(0).toString();
    }

    private static void click(TemplateActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void openShowsTheSlotWithItsSize() {
        TemplateActivity screen = open(3);
        assertEquals("Шаблон 3", text(screen, R.id.textViewIndex));
        assertEquals("", text(screen, R.id.editTextName));
        assertFalse(screen.findViewById(R.id.editLabel1).isEnabled());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.buttonSave).getVisibility());
        // an empty template is its two-byte header and end byte
        assertEquals("2%", text(screen, R.id.textProgress));
    }

    @Test
    public void aSlotStoredWithFewerPairsOpensWithSix() {
        SQLiteMarker db = new SQLiteMarker(main.get());
        Template stored = new Template(db.getTemplates().get(5).getID(), "Газ");
        stored.add("Тип", "ПВХ");
        db.updateTemplate(stored);
        open(6);
        assertEquals(6, new SQLiteMarker(main.get()).getTemplates().get(5).getList().size());
    }

    @Test
    public void editAndSaveKeepsDictionaryWordsAndFreeText() throws Exception {
        TemplateActivity screen = open(2);
        click(screen, R.id.buttonEdit);
        assertTrue(screen.findViewById(R.id.editLabel1).isEnabled());
        assertEquals("Компания", suggestion(screen, R.id.editLabel1, "Компа"));
        assertEquals("Company", suggestion(screen, R.id.editLabel1, "Compa"));
        assertEquals("Waste Water", suggestion(screen, R.id.editDescription1, "Waste"));
        type(screen, R.id.editTextName, "Газопровод");
        type(screen, R.id.editLabel1, "Компания");
        type(screen, R.id.editDescription1, "Газсеть");
        type(screen, R.id.editLabel2, "Depth");
        type(screen, R.id.editDescription2, "120");
        click(screen, R.id.buttonSave);
        assertFalse(screen.findViewById(R.id.editLabel1).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonEdit).getVisibility());

        main.restart().start().resume();
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        View row = Screens.row(list, 1);
        assertEquals("Газопровод", ((TextView) row.findViewById(R.id.textItemName)).getText().toString());
        assertEquals("Компания Газсеть", ((TextView) row.findViewById(R.id.textItemPreview)).getText().toString());

        TemplateActivity again = open(2);
        assertEquals("Газопровод", text(again, R.id.editTextName));
        assertEquals("Depth", text(again, R.id.editLabel2));
        assertEquals("120", text(again, R.id.editDescription2));
        assertEquals("", text(again, R.id.editLabel3));
    }

    @Test
    public void cancelRestoresAndClearEmptiesTheFields() {
        TemplateActivity screen = open(1);
        click(screen, R.id.buttonEdit);
        type(screen, R.id.editLabel1, "Тип");
        type(screen, R.id.editDescription1, "ПВХ");
        click(screen, R.id.buttonSave);
        click(screen, R.id.buttonEdit);
        type(screen, R.id.editLabel1, "Зона");
        type(screen, R.id.editDescription4, "Лес");
        click(screen, R.id.buttonCancel);
        assertEquals("Тип", text(screen, R.id.editLabel1));
        assertEquals("", text(screen, R.id.editDescription4));
        assertFalse(screen.findViewById(R.id.editLabel1).isEnabled());

        click(screen, R.id.buttonEdit);
        type(screen, R.id.editLabel6, "Ряд");
        click(screen, R.id.buttonClear);
        for (int i = 0; i < 6; i++) {
            assertEquals("", text(screen, LABELS[i]));
            assertEquals("", text(screen, DESCRIPTIONS[i]));
        }
        assertEquals("2%", text(screen, R.id.textProgress));
    }

    @Test
    public void fieldsAreCappedAndAFullBarRefusesLongerText() {
        TemplateActivity screen = open(4);
        click(screen, R.id.buttonEdit);
        EditText label = screen.findViewById(R.id.editLabel1);
        EditText description = screen.findViewById(R.id.editDescription1);
        for (char c : "абвгдежзий".toCharArray()) {
            label.append(String.valueOf(c));
        }
        assertEquals("абвгдежз", label.getText().toString());
        for (char c : "абвгдежзийклмноп".toCharArray()) {
            description.append(String.valueOf(c));
        }
        assertEquals("абвгдежзийклмн", description.getText().toString());
        String size = text(screen, R.id.textProgress);
        assertTrue(size, Integer.parseInt(size.replace("%", "")) > 10);

        ProgressBar bar = screen.findViewById(R.id.progressBar);
        for (int i = 1; i < 6; i++) {
            type(screen, LABELS[i], "абвгдежз");
            type(screen, DESCRIPTIONS[i], "абвгдежзийклмн");
        }
        // the fifth description would fill the bar, so it is undone, and so is what follows
        assertEquals("абвгдежз", text(screen, LABELS[4]));
        assertEquals("", text(screen, DESCRIPTIONS[4]));
        assertEquals("", text(screen, LABELS[5]));
        assertTrue(bar.getSecondaryProgress() < 100);
        // a scanner's closing SUB is dropped, and seven letters would fill the bar as well
        type(screen, LABELS[5], "абвгдеж\u001A");
        assertEquals("", text(screen, LABELS[5]));
        type(screen, LABELS[4], "абв");
        assertEquals("абв", text(screen, LABELS[4]));
    }
}
