package sn.boss.android.gescom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's local database. createDataBase makes the tables that GescomDb reads and does not
 * create itself, and fills the empty reference tables from assets/reference/TABLE.tsv (a header
 * line of column names, then one row a line, tab-separated).
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "gescom.db";
	private static DbHelper instance;

	private static final String[] TABLES = {
			"CREATE TABLE IF NOT EXISTS client (cleClient VARCHAR PRIMARY KEY NOT NULL,nomPdv VARCHAR,nom VARCHAR,prenom VARCHAR,telephone VARCHAR,banque VARCHAR,autreSolutions VARCHAR,reseau VARCHAR,categorieClient VARCHAR,objetVisite VARCHAR DEFAULT '',adresseAgence VARCHAR DEFAULT '',lat VARCHAR,lon VARCHAR,create_date DATETIME,user_id INTEGER,etat INTEGER)",
			"CREATE TABLE IF NOT EXISTS prospect (cleProspect VARCHAR PRIMARY KEY NOT NULL,nom VARCHAR,prenom VARCHAR,adresse VARCHAR,tel VARCHAR,tel2 VARCHAR,email VARCHAR,denCom VARCHAR,secteurAct VARCHAR,optionSouhaite VARCHAR,region VARCHAR,departement VARCHAR,localite VARCHAR,autresSolutions VARCHAR,lat VARCHAR,lon VARCHAR,create_date DATETIME,user_id INTEGER,etat INTEGER)",
			"CREATE TABLE IF NOT EXISTS actionPlan (cleAction VARCHAR PRIMARY KEY NOT NULL,cleProspect VARCHAR,actionPlan VARCHAR,dateAction VARCHAR,montantDeposit VARCHAR,banqueDeposit VARCHAR,photo VARCHAR,commentaire VARCHAR,create_date DATETIME,user_id INTEGER,etat INTEGER)",
			"CREATE TABLE IF NOT EXISTS lieusn (region VARCHAR,departement VARCHAR,create_date DATETIME)",
			"CREATE TABLE IF NOT EXISTS listes (nom VARCHAR,create_date DATETIME)",
			"CREATE TABLE IF NOT EXISTS region (libelle VARCHAR,create_date DATETIME)",
			"CREATE TABLE IF NOT EXISTS departement (libelle VARCHAR,region VARCHAR,create_date DATETIME)",
			"CREATE TABLE IF NOT EXISTS commune (libelle VARCHAR,departement VARCHAR,create_date DATETIME)",
			"CREATE TABLE IF NOT EXISTS lieu (libelle VARCHAR,commune VARCHAR,create_date DATETIME)"};

	private static final String[] REFERENCES = {"lieusn", "listes", "region", "departement", "commune", "lieu"};

	private final Context context;
	protected SQLiteDatabase myDataBase;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context.getApplicationContext();
	}

	/**
	 * @return the helper shared by the application that context belongs to.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DbHelper(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDataBase() {
		myDataBase = getWritableDatabase();
		for (String table : TABLES)
			myDataBase.execSQL(table);
		for (String table : REFERENCES) {
			if (DatabaseUtils.queryNumEntries(myDataBase, table) == 0)
				loadReference(table);
		}
	}

	private void loadReference(String table) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("reference/" + table + ".tsv"), "UTF-8"));
			String[] columns = reader.readLine().split("\t");
			String date = now();
			myDataBase.beginTransaction();
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					String[] values = line.split("\t");
					ContentValues cv = new ContentValues();
					for (int i = 0; i < columns.length; i++)
						cv.put(columns[i], values[i]);
					cv.put("create_date", date);
					myDataBase.insert(table, null, cv);
				}
				myDataBase.setTransactionSuccessful();
			} finally {
				myDataBase.endTransaction();
				reader.close();
			}
		} catch (IOException e) {
			Log.e("loadReference", table + ": " + e.getMessage());
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * @return the number of rows the query gives.
	 */
	public int getCountResult(String sql) {
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * @return the first row the query gives, empty when there is none; args fill its ? in order.
	 */
	public ContentValues getInfo(String sql, String... args) {
		ContentValues cv = new ContentValues();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		if (c.moveToFirst())
			DatabaseUtils.cursorRowToContentValues(c, cv);
		c.close();
		return cv;
	}

	/**
	 * Writes the row under its key, in place of an earlier row with the same key. user_id and
	 * create_date are filled when the table has them and the values lack them.
	 *
	 * @return the new row id, -1 when the write failed.
	 */
	public long setInfo(int pUser, String pTable, String pKey, ContentValues pValues) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + pTable + " LIMIT 0", null);
		if (c.getColumnIndex("user_id") >= 0 && !pValues.containsKey("user_id"))
			pValues.put("user_id", pUser);
		if (c.getColumnIndex("create_date") >= 0 && !pValues.containsKey("create_date"))
			pValues.put("create_date", now());
		c.close();
		db.delete(pTable, pKey + "=?", new String[]{pValues.getAsString(pKey)});
		return db.insert(pTable, null, pValues);
	}
}
