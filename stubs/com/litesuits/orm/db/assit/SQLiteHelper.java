// Stand-in for litesuits-orm's SQLiteHelper: opens the database file and hands upgrades to the listener.
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBaseConfig;

public class SQLiteHelper extends SQLiteOpenHelper {

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final OnUpdateListener listener;
    /** The database being upgraded, while the listener runs (it cannot be opened again then). */
    public SQLiteDatabase upgrading;

    public SQLiteHelper(DataBaseConfig config) {
        super(config.context, config.dbName, null, config.dbVersion);
        listener = config.onUpdateListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are created on first use
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (listener != null) {
            upgrading = db;
            try {
                listener.onUpdate(db, oldVersion, newVersion);
            } finally {
                upgrading = null;
            }
        }
    }
}
