package ru.norrevio.markerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.norrevio.markerterminal.OpenFile.OpenFileActivity;
import ru.norrevio.markerterminal.Template.TemplateActivity;

/** The phone itself is in Russian, so English can only come from the setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class SettingsActivityTest {
    private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

    /** Menu → Settings, then the language chosen in the list preference's dialog. */
    private void choose(int language) {
        Screens.idle();
        shadowOf(main.get()).clickMenuItem(R.id.item_setting);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ActionBar bar = settings.get().getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentById(R.id.settings);
        ListPreference lang = fragment.findPreference("lang");
        lang.performClick();
        Screens.idle();
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView items = ((AlertDialog) dialog.getDialog()).getListView();
        items.performItemClick(items.getChildAt(language), language, language);
        Screens.idle();
        String title = language == 1 ? "Settings" : "Настройки";
        assertEquals(title, settings.get().getTitle().toString());
        settings.pause().stop().destroy();
        main.restart().start().resume();
        Screens.idle();
    }

    private static int imageOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void languageSwitchesToEnglishAndBack() {
        choose(1);
        MainActivity english = main.get();
        assertEquals("Connect", ((android.widget.Button) english.findViewById(R.id.buttonConnect)).getText().toString());
        assertEquals(R.drawable.template_read_en, imageOf(english.findViewById(R.id.buttonRead)));
        assertEquals(R.drawable.template_write_en, imageOf(english.findViewById(R.id.buttonWrite)));

        Screens.row(english.findViewById(R.id.recyclerView), 0).performClick();
        TemplateActivity template = Robolectric.buildActivity(TemplateActivity.class,
                shadowOf(english).getNextStartedActivity()).setup().get();
        assertEquals("Template 1", Screens.text(template, R.id.textViewIndex));
        assertEquals(R.drawable.template_marker_en, imageOf(template.findViewById(R.id.textViewMarker)));
        assertEquals("Open file", Robolectric.buildActivity(OpenFileActivity.class).setup().get().getTitle().toString());

        choose(0);
        MainActivity russian = main.get();
        assertEquals("Подключить", ((android.widget.Button) russian.findViewById(R.id.buttonConnect)).getText().toString());
        assertEquals(R.drawable.template_read, imageOf(russian.findViewById(R.id.buttonRead)));
    }
}
