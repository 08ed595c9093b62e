/*
 * A Robolectric test that builds a database by hand at one version below DaoMaster.SCHEMA_VERSION,
 * holding one row, and opens it through DaoMaster.UpgradingHelper. It then checks the version was
 * raised, lists the tables by name, and proves the old row is gone and the new schema stores and
 * loads a VodMovie.
 */
package data.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinolix.db.datas.VodMovie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A database of an older schema version loses its tables and gets the current ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoMasterUpgradeTest {

    @Test
    public void upgradeDropsOldTablesAndCreatesTheSchema() {
        Context context = RuntimeEnvironment.getApplication();
        // Opened with raw SQLite, without the DAO layer, so the old tables have exactly the
        // columns written here.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("vod_old.db"), null);
        old.execSQL("CREATE TABLE \"VOD_MOVIE\" (\"_id\" INTEGER PRIMARY KEY, \"VOD_ID\" INTEGER, \"TITLE\" TEXT)");
        old.execSQL("INSERT INTO \"VOD_MOVIE\" (\"VOD_ID\", \"TITLE\") VALUES (?, ?)", new Object[]{1, "old"});
        old.execSQL("CREATE TABLE \"VOD_TOPIC\" (\"_id\" INTEGER PRIMARY KEY)");
        // One below the current version, so opening through the helper runs the upgrade path.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        // Asking for a writable database is what triggers the upgrade from the stored version.
        SQLiteDatabase db = new DaoMaster.UpgradingHelper(context, "vod_old.db").getWritableDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"});
        StringBuilder names = new StringBuilder();
        while (tables.moveToNext()) names.append(tables.getString(0)).append(' ');
        tables.close();
        // Names come sorted by the ORDER BY; android_metadata and sqlite_sequence are removed
        // because they are SQLite and Android bookkeeping tables, not part of the schema.
        assertEquals("EPG_OBJ PLAY_BACK_DATA TRANS_TEXT_ITEM VODPLAY_URL VOD_KIND VOD_MOVIE VOD_SUB VOD_TOPIC ",
                names.toString().replace("android_metadata ", "").replace("sqlite_sequence ", ""));

        DaoSession session = new DaoMaster(db).newSession();
        // The old row did not survive, so the upgrade dropped and recreated VOD_MOVIE instead of
        // migrating it.
        assertEquals(0, session.vodMovieDao.count());
        VodMovie movie = new VodMovie();
        movie.setVodId(1);
        movie.setQueryKey("k");
        movie.setVVersion("4K");
        session.vodMovieDao.insert(movie);
        // Clears the DAO's cached objects so the load below reads the row back from the database.
        session.vodMovieDao.detachAll();
        // resolution() returns the value stored through setVVersion, here 4K.
        assertEquals("4K", session.vodMovieDao.load(movie.getId()).resolution());
        db.close();
    }
}
