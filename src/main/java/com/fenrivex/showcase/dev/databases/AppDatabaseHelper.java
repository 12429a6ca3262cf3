/*
 * Defines the app's SQLite schema through the SQLiteOpenHelper callbacks. The framework calls
 * onCreate when the database file is first made and onUpgrade when the stored version is below
 * DATABASE_VERSION. Both run lazily on the first getReadableDatabase or getWritableDatabase call,
 * not in the constructor. Each table's create and drop statements come from its table class. An
 * upgrade either runs the single step migration or drops every table and rebuilds, which discards
 * stored rows.
 */
package com.fenrivex.showcase.dev.databases;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrivex.showcase.dev.databases.table.AccessTagsIapTable;
import com.fenrivex.showcase.dev.databases.table.AccessTagsTable;
import com.fenrivex.showcase.dev.databases.table.CollectionTable;
import com.fenrivex.showcase.dev.databases.table.DocumentsTable;
import com.fenrivex.showcase.dev.databases.table.ElementsTable;
import com.fenrivex.showcase.dev.databases.table.SectionStyleTable;
import com.fenrivex.showcase.dev.databases.table.SectionTable;
import com.fenrivex.showcase.dev.databases.table.ShaChecksumTable;
import com.fenrivex.showcase.dev.databases.table.SignedQssTable;
import com.fenrivex.showcase.dev.databases.table.SubscriptionsTable;
import com.fenrivex.showcase.dev.databases.table.TabsMenuTable;
import com.fenrivex.showcase.dev.databases.table.TermsServiceTable;
import com.fenrivex.showcase.dev.extentions.SharedPreferencesKtxKt;

import java.util.ArrayList;
import java.util.List;

class AppDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "fenrivex-new.db";
    /**
     * Raising this number makes the framework call onUpgrade with the old and new numbers the next
     * time an existing file is opened.
     */
    public static final int DATABASE_VERSION = 3;
    private Context context;

    public AppDatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates all twelve tables on a fresh file, each from its table class's create statement,
     * with elements created last.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AccessTagsTable.getCreateTableQuery());
        db.execSQL(AccessTagsIapTable.getCreateTableQuery());
        db.execSQL(CollectionTable.getCreateTableQuery());
        db.execSQL(DocumentsTable.getCreateTableQuery());
        db.execSQL(SectionTable.getCreateTableQuery());
        db.execSQL(SectionStyleTable.getCreateTableQuery());
        db.execSQL(ShaChecksumTable.getCreateTableQuery());
        db.execSQL(SignedQssTable.getCreateTableQuery());
        db.execSQL(SubscriptionsTable.getCreateTableQuery());
        db.execSQL(TabsMenuTable.getCreateTableQuery());
        db.execSQL(TermsServiceTable.getCreateTableQuery());
        db.execSQL(ElementsTable.getCreateTableQuery());
    }

    /**
     * Only the exact 1 to 2 pair gets a step migration. Any other pair falls to the else branch
     * and rebuilds everything. For example, with old 2 and new 3 the check fails, so all existing
     * rows are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1 && newVersion == 2) {
            migrateFrom1To2(db);
        } else {
            dropAllAndRecreate(db);
        }
    }

    /**
     * Drops the same twelve tables that onCreate makes and then calls onCreate, leaving an empty
     * schema at the current version.
     */
    private void dropAllAndRecreate(SQLiteDatabase db) {
        db.execSQL(AccessTagsTable.getDropTableQuery());
        db.execSQL(AccessTagsIapTable.getDropTableQuery());
        db.execSQL(CollectionTable.getDropTableQuery());
        db.execSQL(DocumentsTable.getDropTableQuery());
        db.execSQL(SectionTable.getDropTableQuery());
        db.execSQL(SectionStyleTable.getDropTableQuery());
        db.execSQL(ShaChecksumTable.getDropTableQuery());
        db.execSQL(SignedQssTable.getDropTableQuery());
        db.execSQL(SubscriptionsTable.getDropTableQuery());
        db.execSQL(TabsMenuTable.getDropTableQuery());
        db.execSQL(TermsServiceTable.getDropTableQuery());
        db.execSQL(ElementsTable.getDropTableQuery());
        onCreate(db);
    }

    /**
     * Removes the menu_navigation table, which onCreate here never creates, and adds the elements
     * table. All other tables keep their rows.
     */
    private void migrateFrom1To2(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS menu_navigation");
        db.execSQL(ElementsTable.getCreateTableQuery());
    }

    private void migrateFrom3To4(final SQLiteDatabase db) {
        final List<String> result = new ArrayList<>();
        final String selectTags = "SELECT  * FROM access_tags";
        Cursor cursor = db.rawQuery(selectTags, null);
        while (cursor.moveToNext()) {
            final int indexOfColumn = cursor.getColumnIndex("access_tags");
            if (indexOfColumn > 0) {
                result.add(cursor.getString(indexOfColumn));
            }
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("registered", Context.MODE_PRIVATE).edit();
        SharedPreferencesKtxKt.putStringList(editor, "access_tags", result);
        editor.apply();
        db.execSQL("DROP TABLE IF EXISTS access_tags");
    }

}
