/*
 * Creates and upgrades the SQLite schema for DatabaseAdapter, taking the CREATE statements from
 * the adapter it is given, so the schema text is defined only there. SQLiteOpenHelper calls
 * onCreate or onUpgrade when the adapter first asks for a handle.
 */
package aero.geosystems.rv.project_manager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;
    private DatabaseAdapter mDbAdapter;

    public DatabaseHelper (Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseAdapter adapter){
        super(ctx, name, factory, version);
        mDbAdapter = adapter;
        mContext = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(mDbAdapter.getCreateProjectsTable());
        db.execSQL(mDbAdapter.getCreatePointsTable());
    }

    /**
     * Any version change discards all stored projects and points.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The points table references the projects table, so it is dropped first.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseAdapter.POINTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseAdapter.PROJECTS_TABLE);
        onCreate(db);
    }

}
