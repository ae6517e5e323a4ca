/*
 * Stores and reads templates, their items and two code-to-text lookup tables (lables and
 * descriptions) in a SQLite database that DatabaseHelper prepares and opens. A template is one row
 * in templates plus any number of rows in items whose template column holds its id. All reads take
 * columns by position from SELECT *, so they depend on the table's column order. The constructor
 * stores the writable database in the static mDb, which the static lookup methods also use, so an
 * instance must be built before any static method is called.
 */
package ru.norrevio.markerterminal.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.norrevio.markerterminal.ContractMain;
import ru.norrevio.markerterminal.Template.Template;

public class SQLiteMarker implements ContractMain.ModelData {
    private DatabaseHelper mDBHelper;
    Context context;
    /**
     * Shared by every instance; each new instance replaces it with the database its own helper
     * opened.
     */
    private static SQLiteDatabase mDb;

    public SQLiteMarker(Context context) {
        this.context = context;
        mDBHelper = new DatabaseHelper(context);
        try {
            // The update runs before the database is opened, and an IOException is turned into an
            // Error that stops the caller.
            mDBHelper.updateDataBase();
        } catch (IOException mIOException) {
            throw new Error("UnableToUpdateDatabase");
        }
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    @Override
    public List<Template> getTemplates() {

        List<Template> list = new ArrayList<>();
        // An empty table leaves the cursor after the last row at once, so the loop is skipped and
        // an empty list is returned.
        Cursor cursor = mDb.rawQuery("SELECT * FROM templates", null);
        cursor.moveToFirst();
        Template template;

        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(2);
            template = new Template(id, name);
            // Each template runs its own items query, so N templates cost N+1 queries.
            Cursor c_item = mDb.rawQuery("SELECT * FROM items WHERE template=?", new String[] {String.valueOf(id)});
            c_item.moveToFirst();
            while (!c_item.isAfterLast()) {
                // Column 2 is passed as the label and column 3 as the description, the same order
                // in which addItem puts them.
                template.add(c_item.getString(2), c_item.getString(3));
                c_item.moveToNext();
            }
            c_item.close();
            list.add(template);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    private void deleteItems(int template) {
        mDb.delete("items", "template = ?", new String[] {Integer.toString(template)});

        return;
    }

    private void addItem(int id, String lable, String description) {
        ContentValues values = new ContentValues();
        values.put("template", id);
        values.put("lable", lable);
        values.put("description", description);
        mDb.insert("items", null, values);
    }

    /**
     * Writes the name, then replaces all item rows, so the stored items end up in the same order
     * and number as template's list.
     */
    public void updateTemplate(Template template) {
        int id = template.getID();
        String name = template.getNameTemplate();
        updateName(id, name);
        deleteItems(id);
        for (int i=0; i <template.getList().size(); i++) {
            addItem(id, template.getLable(i), template.getDescription(i));
        }
    }

    public void updateName(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        mDb.update("templates", values,"id = ?", new String[] {Integer.toString(id)});
    }

    @Override
    public Template getTemplate(int id) {
        Template template;
        // The id must exist in templates; with no row the cursor is empty and getString fails.
        Cursor cursor = mDb.rawQuery("SELECT * FROM templates WHERE id=?", new String[] {String.valueOf(id)});
        cursor.moveToFirst();
        String name = cursor.getString(2);
        template = new Template(id, name);
        cursor.close();

        Cursor c_item = mDb.rawQuery("SELECT * FROM items WHERE template=?", new String[] {String.valueOf(id)});
        c_item.moveToFirst();
        while (!c_item.isAfterLast()) {
            template.add(c_item.getString(2), c_item.getString(3));
            c_item.moveToNext();
        }
        c_item.close();
        // Дополняем шаблон пустыми строками и сохраняем его
        if (template.getList().size() < 6) {
            int deltha = 6 - template.getList().size();
            for(int i = deltha; i >0; i--) {
                template.add("", "");
            }
            updateTemplate(template);
        }
        return template;
    }

    /**
     * Returns one flat list with two entries per row, column 2 then column 3, so two rows give
     * [r1c2, r1c3, r2c2, r2c3].
     */
    public List<String> getLables() {
        List<String> list = new ArrayList<>();
        Cursor cursor = mDb.rawQuery("SELECT * FROM lables", null);
        cursor.moveToFirst();
        String lable_ru, lable_en;

        while (!cursor.isAfterLast()) {
            lable_ru = cursor.getString(2);
            lable_en = cursor.getString(3);
            list.add(lable_ru);
            list.add(lable_en);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    public List<String> getDescriptions() {
        List<String> list = new ArrayList<>();
        Cursor cursor = mDb.rawQuery("SELECT * FROM descriptions", null);
        cursor.moveToFirst();
        String lable_ru, lable_en;

        while (!cursor.isAfterLast()) {
            lable_ru = cursor.getString(2);
            lable_en = cursor.getString(3);
            list.add(lable_ru);
            list.add(lable_en);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }


    /**
     * lang 0 selects column 2 and any other value selects column 3; a code with no row gives "".
     */
    public static String getLable(int code, int lang) {
        String str = "";
        Cursor cursor = mDb.rawQuery("SELECT * FROM lables WHERE code=?", new String[] {String.valueOf(code)});
        cursor.moveToFirst();
        if  (cursor.getCount() > 0) {
            str = cursor.getString(2);
            String en = cursor.getString(3);
            if (lang != 0)
                str = en;
        }
        cursor.close();
        return str;
    }

    public static String getDescription(int code, int lang) {
        String str = "";
        Cursor cursor = mDb.rawQuery("SELECT * FROM descriptions WHERE code=?", new String[] {String.valueOf(code)});
        cursor.moveToFirst();
        if  (cursor.getCount() > 0) {
            str = cursor.getString(2);
            String en = cursor.getString(3);
            if (lang != 0)
                str = en;
        }
        cursor.close();
        return str;
    }


    /**
     * The text is matched against both the ru and en columns, and the code of the first matching
     * row is returned. 0 is returned when nothing matches, so a stored code of 0 can't be told
     * apart from a miss.
     */
    public static int getCodeLable(String lable) {
        int code = 0;
        Cursor cursor = mDb.rawQuery("SELECT code FROM lables WHERE ru=? OR en=?", new String[] {String.valueOf(lable), String.valueOf(lable)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            code = cursor.getInt(0);
        }
        cursor.close();

        return code;
    }

    public static int getCodeDescription(String lable) {
        int code = 0;
        Cursor cursor = mDb.rawQuery("SELECT code FROM descriptions WHERE ru=? OR en=?", new String[] {String.valueOf(lable), String.valueOf(lable)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            code = cursor.getInt(0);
        }
        cursor.close();

        return code;
    }

    /**
     * Inserts a new row without checking whether the code already exists.
     */
    public void addLable(int code, String str_ru, String str_en, String description) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("ru", str_ru);
        values.put("en", str_en);
        values.put("description", description);
        mDb.insert("lables", null, values);
    }

    public void addDescription(int code, String str_ru, String str_en, String description) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("ru", str_ru);
        values.put("en", str_en);
        values.put("description", description);
        mDb.insert("descriptions", null, values);
    }

}
