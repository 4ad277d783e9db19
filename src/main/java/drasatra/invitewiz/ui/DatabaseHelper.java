/*
 * Creates and migrates the app's SQLite schema, which is now at version 5. onCreate builds the
 * full current schema directly, and onUpgrade applies each version step that the stored database
 * lacks, in order. Both paths call the same helper methods. A new version therefore needs a higher
 * databaseVersion, a new block in onUpgrade and the same call added at the end of onCreate.
 * Columns added later are filled for existing rows when they are added.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final static String logTag = DatabaseHelper.class.getSimpleName();
	/**
	 * Must match the last step handled in both onCreate and onUpgrade.
	 */
	private final static int databaseVersion = 5;

	DatabaseHelper(Context context) {
		super(context, "invitewiz.db", null, databaseVersion);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db
				.execSQL("CREATE TABLE xa (_id INTEGER PRIMARY KEY, c101 INTEGER, c102 INTEGER, c103 INTEGER, c104 TEXT, c105 INTEGER, c106 INTEGER, c107 TEXT, c108 TEXT, c109 TEXT, c110 INTEGER, c111 INTEGER, c112 INTEGER)");
		db.execSQL("CREATE TABLE xb (_id INTEGER PRIMARY KEY AUTOINCREMENT, c201 TEXT, c202 INTEGER, c203 INTEGER,c204 INTEGER, c205 INTEGER, c206 TEXT, c207 TEXT, c208 INTEGER, c209 INTEGER, c210 INTEGER, c211 INTEGER, c212 INTEGER, c213 INTEGER, c214 INTEGER, c215 INTEGER, c216 INTEGER, c217 INTEGER)");
		db.execSQL("CREATE TABLE xc (_id INTEGER PRIMARY KEY, c301 INTEGER, c302 INTEGER, c303 TEXT, c304 INTEGER, c305 TEXT, c306 INTEGER, c307 INTEGER, c308 INTEGER, c309 INTEGER, c310 INTEGER, c311 TEXT, c312 INTEGER, c313 INTEGER, c314 INTEGER, c315 INTEGER, c316 INTEGER)");
		db.execSQL("CREATE TABLE xd (_id INTEGER PRIMARY KEY, c401 INTEGER, c402 INTEGER, c403 TEXT, c404 INTEGER, c405 TEXT )");
		db.execSQL("CREATE TABLE xe (c501 INTEGER, c502 INTEGER )");
		db.execSQL("CREATE TABLE xf (_id INTEGER PRIMARY KEY, c601 TEXT )");
		db.execSQL("CREATE TABLE xg (_id INTEGER PRIMARY KEY, c701 INTEGER, c702 INTEGER, c703 TEXT )");
		createIndex(db, "t1_i1", "xa", "c101");
		createIndex(db, "t1_i2", "xa", "c102");
		createIndex(db, "t2_i1", "xb", "c203");
		createIndex(db, "t3_i1", "xc", "c301");
		createIndex(db, "t3_i2", "xc", "c302");
		createIndex(db, "t4_i1", "xd", "c401");
		createIndex(db, "t4_i2", "xd", "c402");
		createIndex(db, "t6_i1", "xg", "c702");

		// version 2
		createTable8(db);

		// version 3
		db.execSQL("CREATE TABLE xi (_id INTEGER PRIMARY KEY, c901 TEXT, c902 TEXT, c903 INTEGER, c904 INTEGER, c905 INTEGER, c906 INTEGER, c907 TEXT, c908 TEXT, c909 INTEGER, c910 INTEGER, c911 INTEGER, c912 INTEGER )");
		createTable10(db);

		// version 4
		addFlagColumns(db);

		// version 5
		addNameLengthColumn(db);
		// On a fresh install these tables are empty, so the update statements in these helpers
		// change no rows.
		addDefaultColumn(db);
		addTotalColumn(db);
	}

	private static void createIndex(final SQLiteDatabase db, String indexName, String table, String name) {
		db.execSQL("CREATE INDEX " + indexName + " ON " + table + " (" + name + ")");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(logTag, "Upgrading database from version " + oldVersion + " to " + newVersion);

		// Each check is independent, so a database at version 1 passes through every step below in
		// turn.
		if (oldVersion < 2) {
			createTable8(db);
		}

		if (oldVersion < 3) {
			db.execSQL("CREATE TABLE xi (_id INTEGER PRIMARY KEY, c901 TEXT, c902 TEXT, c903 INTEGER, c904 INTEGER, c905 INTEGER, c906 INTEGER, c907 TEXT, c908 TEXT, c909 INTEGER, c910 INTEGER, c911 INTEGER, c912 INTEGER )");
			createTable10(db);
		}

		if (oldVersion < 4) {
			addFlagColumns(db);
		}

		if (oldVersion < 5) {
			addNameLengthColumn(db);
			addDefaultColumn(db);
			addTotalColumn(db);
		}

	}

	/**
	 * Adds an integer column with no default and sets every existing row to value. Rows inserted
	 * later get NULL unless the writer supplies the column.
	 */
	private static void addIntColumn(final SQLiteDatabase db, String tableName, String columnName, int value) {
		db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " INTEGER");
		db.execSQL("UPDATE " + tableName + " SET " + columnName + " = " + value);
	}

	private static void addExpressionColumn(final SQLiteDatabase db, String tableName, String columnName,
			String expression) {
		db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " INTEGER");
		// The expression is evaluated once for each existing row at upgrade time and is not kept
		// as a computed column.
		db.execSQL("UPDATE " + tableName + " SET " + columnName + " = " + expression);
	}

	private static void createTable8(final SQLiteDatabase db) {
		final String tableName = "xh";
		db.execSQL("CREATE TABLE " + tableName + " ("
				+ "_id INTEGER PRIMARY KEY, c801 INTEGER, c802 INTEGER, c803 INTEGER,"
				+ " c804 INTEGER, c805 INTEGER, c806 INTEGER )");
		// One index covers c801 and c802 together, which helps lookups on c801 alone or on both
		// columns.
		db.execSQL(new StringBuilder().append("CREATE INDEX ").append("t8_i1").append(" ON ").append(tableName).append(
				" (").append("c801").append(", ").append("c802").append(")").toString());
	}

	private static void createTable10(final SQLiteDatabase db) {
		final String tableName = "xj";
		db.execSQL("CREATE TABLE " + tableName + " ("
				+ "_id INTEGER PRIMARY KEY, c1001 INTEGER, c1002 INTEGER, c1003 TEXT )");
		createIndex(db, "t10_i1", tableName, "c1001");
	}

	private static void addFlagColumns(final SQLiteDatabase db) {
		addIntColumn(db, "xb", "c218", 1);
		addIntColumn(db, "xi", "c913", 1);
	}

	private static void addNameLengthColumn(final SQLiteDatabase db) {
		// Integer division: a c303 of 9 characters gives 4, and a NULL c303 gives 0.
		addExpressionColumn(db, "xc", "c317", "IFNULL(LENGTH(c303),0)/2");
	}

	private static void addDefaultColumn(final SQLiteDatabase db) {
		addIntColumn(db, "xc", "c318", 0);
	}

	private static void addTotalColumn(final SQLiteDatabase db) {
		// If any of the four columns is NULL in a row, SQL addition makes c219 NULL for that row.
		addExpressionColumn(db, "xb", "c219", "c214+c215+c216+c217");
	}

}
