package ru.norrevio.markerterminal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.Template.Template;

/** What a user sees and does on the screens, for the tests. */
public final class Screens {
    private Screens() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background threads run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Writes a slot straight into the database: its name and up to six label/description pairs. */
    public static void store(Context context, int position, String name, String... pairs) {
        SQLiteMarker db = new SQLiteMarker(context);
        Template filled = new Template(db.getTemplates().get(position).getID(), name);
        for (int i = 0; i < 6; i++) {
            filled.add(2 * i < pairs.length ? pairs[2 * i] : "", 2 * i < pairs.length ? pairs[2 * i + 1] : "");
        }
        db.updateTemplate(filled);
    }

    /** The message of the dialog on screen. */
    public static String dialog() {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }
}
