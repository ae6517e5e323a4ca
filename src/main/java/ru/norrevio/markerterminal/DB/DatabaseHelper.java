/*
 * Creates the templates schema and seeds it with ten numbered template rows of six blank item rows
 * each, and loads the lables and descriptions tables from Dictionary records when asked. onCreate
 * runs through SQLiteOpenHelper the first time the database is opened. updateDataBase opens the
 * database writable itself, so it also works on a fresh install. Records whose head starts with
 * LABEL_ go to lables, and every other record goes to descriptions.
 */
package ru.norrevio.markerterminal.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import ru.norrevio.markerterminal.Template.Dictionary;
import ru.norrevio.markerterminal.Template.Record;

/**
 * Opens the templates database. SQLiteMarker reads its tables by column position.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "marker.db";
    private static final int DB_VERSION = 1;
    private static final int TEMPLATES = 10;
    private static final int ITEMS = 6;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE templates (id INTEGER PRIMARY KEY AUTOINCREMENT, number INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT, template INTEGER, lable TEXT, description TEXT)");
        db.execSQL("CREATE TABLE lables (id INTEGER PRIMARY KEY AUTOINCREMENT, code INTEGER, ru TEXT, en TEXT, description TEXT)");
        db.execSQL("CREATE TABLE descriptions (id INTEGER PRIMARY KEY AUTOINCREMENT, code INTEGER, ru TEXT, en TEXT, description TEXT)");
        for (int number = 1; number <= TEMPLATES; number++) {
            ContentValues template = new ContentValues();
            template.put("number", number);
            template.put("name", "");
            // The id returned here links the six item rows below to this template, so 10 templates
            // give 60 item rows in all.
            long id = db.insert("templates", null, template);
            for (int i = 0; i < ITEMS; i++) {
                ContentValues item = new ContentValues();
                item.put("template", id);
                item.put("lable", "");
                item.put("description", "");
                db.insert("items", null, item);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Fills lables (heads LABEL_...) and descriptions (heads DESCRPTN_...) from the dictionary
     * while they are empty; both are filled in one transaction.
     */
    public void updateDataBase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Only lables is counted: once it holds any row the whole load is skipped, so calling this
        // on every start inserts the dictionary just the first time.
        if (DatabaseUtils.queryNumEntries(db, "lables") > 0) {
            return;
        }
        // All inserts share one transaction. If reading the Dictionary throws, endTransaction
        // without setTransactionSuccessful rolls every row back, lables stays empty, and the next
        // call loads again.
        db.beginTransaction();
        try {
            for (Record record : new Dictionary().getListRecord()) {
                ContentValues values = new ContentValues();
                values.put("code", record.getCode());
                values.put("ru", record.getRu());
                values.put("en", record.getEn());
                values.put("description", record.getHead());
                db.insert(record.getHead().startsWith("LABEL_") ? "lables" : "descriptions", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
