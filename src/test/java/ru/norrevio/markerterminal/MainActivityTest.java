package ru.norrevio.markerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.norrevio.markerterminal.DB.SQLiteMarker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheTenSlotsAndFillsTheDictionary() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        assertEquals(10, list.getAdapter().getItemCount());
        TextView index = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textItemIndex);
        assertEquals("1", index.getText().toString());
        SQLiteMarker db = new SQLiteMarker(activity);
        assertTrue(db.getLables().contains("Компания"));
        assertTrue(db.getDescriptions().contains("Keyhole Repair"));
    }
}
