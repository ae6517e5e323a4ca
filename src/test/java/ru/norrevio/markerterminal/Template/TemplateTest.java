package ru.norrevio.markerterminal.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.Parser;

/** The PM-3 template encoding, against the dictionary in the database. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    private final SQLiteMarker db = new SQLiteMarker(RuntimeEnvironment.getApplication());

    private static Template template(String... pairs) {
        Template template = new Template();
        for (int i = 0; i < pairs.length; i += 2) {
            template.add(pairs[i], pairs[i + 1]);
        }
        return template;
    }

    private static Template decoded(String hex) {
        Template template = new Template();
        assertTrue(template.decode(Parser.hexToBytes(hex)));
        return template;
    }

    @Test
    public void dictionaryWordsAreCodes() {
        // header 0x63 in 10 bits, group 7 and code 1 in 3 bits (Компания), group 0x17 and code 26 in 5 bits
        assertEquals("18c1c8be8000", template("Компания", "Keyhole Repair").encode());
        // a word matches in either language and decodes in Russian
        Template back = decoded(template("Company", "Keyhole Repair").encode());
        assertEquals("Компания", back.getLable(0));
        assertEquals("Keyhole Repair", back.getDescription(0));
    }

    @Test
    public void numbersTakeTheNarrowestWidthAndDecodeBack() {
        Template numbers = template("A", "5", "B", "2000", "C", "100000", "D", "5000000", "E", "0123");
        Template back = decoded(numbers.encode());
        for (int i = 0; i < 5; i++) {
            assertEquals(numbers.getLable(i), back.getLable(i));
            assertEquals(numbers.getDescription(i), back.getDescription(i));
        }
        // label "A", then type 1 with 5 in 10 bits; type 2 with 2000 in 14 bits
        assertEquals("18c2c208080a00", template("A", "5").encode());
        assertEquals("18c2c20810fa0000", template("A", "2000").encode());
    }

    @Test
    public void freeTextIsCp1251AndDecodesBack() {
        Template text = template("Трасса", "Газсеть-2", "", "", "Note", "ok");
        String hex = text.encode();
        Template back = decoded(hex);
        assertEquals("Трасса", back.getLable(0));
        assertEquals("Газсеть-2", back.getDescription(0));
        // the empty pair between is kept as a "." label
        assertEquals(".", back.getLable(1));
        assertEquals("Note", back.getLable(2));
        assertEquals("ok", back.getDescription(2));
        assertEquals("Трасса Газсеть-2", back.getPreView());
    }

    @Test
    public void aLongFreeTextLabelIsCutToEightCharacters() {
        Template back = decoded(template("Расстояние", "5").encode());
        assertEquals("Расстоян", back.getLable(0));
        assertEquals("5", back.getDescription(0));
    }

    @Test
    public void aCharacterBeforeAnyItemFailsTheDecode() {
        // header, then 'A' (0x41) where a label is due
        assertFalse(new Template().decode(Parser.hexToBytes("18d04000")));
    }
}
