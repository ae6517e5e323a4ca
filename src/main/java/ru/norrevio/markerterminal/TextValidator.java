/*
 * Abstract TextWatcher that trims an EditText after each edit and then hands the result to
 * validate. beforeTextChanged saves the text before the edit as oldText. afterTextChanged removes
 * a trailing character whose cp1251 byte is 26 and caps the field at 8 characters for type 0 or 14
 * for any other type. Subclasses supply only validate, which gets the field, the text before the
 * edit and the trimmed text.
 */
package ru.norrevio.markerterminal;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.Charset;

public  abstract class TextValidator  implements TextWatcher {
    private int type;
    private final EditText editText;
    private String oldText;

    public TextValidator(EditText editText, int type) {
        this.editText = editText;
        this.type = type;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = editText.getText().toString();
        Charset cp1251 = Charset.forName("cp1251");

        // Удаляем завершающий символ с кодом 26 (SUB) в кодировке cp1251
        byte[] bytes = text.getBytes(cp1251);
        if (bytes.length > 0) {
            if (bytes[bytes.length - 1] == 26) {
                // setText here fires this watcher again for the shortened text, which overwrites
                // oldText; this call goes on with the shortened text and the text before the edit.
                String before = oldText;
                text = text.substring(0, text.length() - 1);
                editText.setText(text);
                oldText = before;
            }
        }

        try {
            // Text that parses as a long only gets the length filter; other text is also cut down
            // now, e.g. type 0 and "abcdefghij" become "abcdefgh".
            Long.parseLong(text);
            int limit;
            if (type == 0)
                limit = 8;
            else
                limit = 14;
            // The LengthFilter only blocks new input beyond the limit and does not shorten text
            // already in the field.
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(limit)});
        }
        catch (Exception exception) {
            if (type == 0){
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
                if (text.length() > 8) {
                    text = text.substring(0, 8);
                    editText.setText(text);
                }
            }
            else {
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(14)});

                if (text.length() > 14) {
                    text = text.substring(0, 14);
                    editText.setText(text);
                }
            }
        }
        // Runs on the outer call as well as on any nested call started by setText above.
        validate(editText, oldText, text);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {oldText = s.toString();}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    public abstract void validate(EditText editText, String oldText, String text);
}
