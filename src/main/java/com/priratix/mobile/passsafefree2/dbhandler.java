/*
 * Keeps a password list, a master password and display preferences in one local SQLite database,
 * passing password values through a shared crypt instance before they are written and after they
 * are read. The constructor creates all tables and closes its handle; most data methods then call
 * opendb, query or write, and call closedb, so the db field is reopened for each call and no
 * handle stays open between calls. The one-row tables are written by updating rowid 1 when any row
 * exists, or by inserting when the table is empty, and getters read the first row with a fallback
 * default. A master password that cannot be decrypted triggers a tab-separated dump of the stored
 * entries to the app's external files folder.
 */
package com.priratix.mobile.passsafefree2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class dbhandler {
	// constantele
	private static final String dbname = "pass.db";

	// clasa cu variabilele globale
	static class settings {
		public static int snzret;
		public static int snzdel;
		public static int vib;
		public static String ringtonepath;
		public static String ringtonename;

	}

	/**
	 * One passwd row as getPasswords reads it; pass holds the stored column value exactly as read,
	 * without decrypting it.
	 */
	class dbentry {
		public int rowId;
		public String nume;
		public String user;
		public String pass;
	}

	// variabilele globale
	private SQLiteDatabase db;
	private Context ctx;

	/**
	 * A single cipher built from a fixed string, used by the methods that encrypt or decrypt the
	 * pass and mpass values.
	 */
	crypt criptare = new crypt("CRYPT_KEY_PLACEHOLDER");

	/**
	 * Runs every CREATE TABLE IF NOT EXISTS, so it is harmless on an existing file. Any failure is
	 * swallowed, and a later opendb then depends on the file already existing.
	 */
	public dbhandler(Context ctx) {
		this.ctx = ctx;
		try {
			db = ctx.openOrCreateDatabase(dbname, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS settings (rowid integer primary key autoincrement, sort integer);");
			db.execSQL("CREATE TABLE IF NOT EXISTS passwd (rowid integer primary key autoincrement, nume VARCHAR, user VARCHAR, pass VARCHAR);");
			db.execSQL("CREATE TABLE IF NOT EXISTS spasswd (rowid integer primary key autoincrement, id integer);");
			db.execSQL("CREATE TABLE IF NOT EXISTS mpass (rowid integer primary key autoincrement, mpass VARCHAR);");
			db.execSQL("CREATE TABLE IF NOT EXISTS setari (rowid integer primary key autoincrement, font integer, fontsize integer, fontcolor integer, bgr integer);");
			db.execSQL("CREATE TABLE IF NOT EXISTS culori (rowid integer primary key autoincrement, fontcustomcolor integer, bgrcustomcolor integer);");
			db.close();
		} catch (Exception e) {
		}
	}
	
	

	public void closedb() {
		db.close();
	}
	
	public void opendb(){
		// OPEN_READWRITE does not create the file, so this needs the constructor to have run
		// first. Each call replaces the db field, so a nested opendb/closedb pair inside another
		// method closes the outer method's handle.
		db = SQLiteDatabase.openDatabase(ctx.getDatabasePath(dbname).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void onClose() {
		db.close();
	}

	public ArrayList<dbentry> getPasswords() {
		// getSort opens and closes the database itself, so it must run before this method's own
		// opendb, or its closedb would close the handle used below.
		boolean sort = getSort();
		Cursor c;
		opendb();
		ArrayList<dbentry> data = new ArrayList<dbentry>();
		try {
			if (sort) {
				// With sorting on, the rows come back ordered by the nume column; otherwise they
				// keep SQLite's default order.
				c = db.query("passwd", new String[] { "rowid", "nume", "user", "pass" }, null, null, null, null, "nume");
			} else {
				c = db.query("passwd", new String[] { "rowid", "nume", "user", "pass" }, null, null, null, null, null);
			}
			int numRows = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < numRows; ++i) {
				dbentry row = new dbentry();
				c.moveToPosition(i);
				row.rowId = c.getInt(0);
				row.nume = c.getString(1);
				row.user = c.getString(2);
				row.pass = c.getString(3);
				data.add(row);
			}
			
			c.close();
		} catch (SQLException e) {
		}
		closedb();
		return data;
	}

	/**
	 * Stores the flag as 1 or 0 in the single settings row; getSort treats only 1 as true.
	 */
	public void setSort(boolean sort) {
		opendb();
		int s = 0;
		if (sort) {
			s = 1;
		} else {
			s = 0;
		}
		ContentValues data = new ContentValues();
		Cursor c = db.query("settings", new String[] { "rowid", "sort" }, null, null, null, null, null);
		int numrows = c.getCount();
		data.put("sort", s);
		if (numrows != 0) {
			db.update("settings", data, "rowid = 1", null);
		} else {
			db.insert("settings", null, data);
		}
		c.close();
		closedb();
	}

	public boolean getSort() {
		opendb();
		Cursor c = db.query("settings", new String[] { "rowid", "sort" }, null, null, null, null, null);
		int numrows = c.getCount();
		int s = 0;
		c.moveToFirst();
		if (numrows != 0) {
			s = c.getInt(1);
		}
		c.close();
		closedb();
		return s == 1;
	}

	/**
	 * Records one selected passwd rowid in the single spasswd row, and getPass reads that id back.
	 */
	public void setspass(int id) {
		opendb();
		ContentValues data = new ContentValues();
		Cursor c = db.query("spasswd", new String[] { "rowid", "id" }, null, null, null, null, null);
		int numrows = c.getCount();
		data.put("id", id);
		if (numrows != 0) {
			db.update("spasswd", data, "rowid = 1", null);
		} else {
			db.insert("spasswd", null, data);
		}
		c.close();
		closedb();
	}

	public int getspass() {
		opendb();
		Cursor c = db.query("spasswd", new String[] { "rowid", "id" }, null, null, null, null, null);
		int numrows = c.getCount();
		int id = 0;
		c.moveToFirst();
		if (numrows != 0) {
			id = c.getInt(1);
		}
		c.close();
		closedb();
		return id;
	}

	public String[] getPass() {
		// Stays three empty strings when no row matches, and slot 2 stays empty when decryption
		// throws.
		String[] date = { "", "", "" };
		opendb();
		Cursor c = db.query("spasswd", new String[] { "rowid", "id" }, null, null, null, null, null);
		int numrows = c.getCount();
		int id = 0;
		c.moveToFirst();
		if (numrows != 0) {
			id = c.getInt(1);
		}
		c.close();
		// With no selection, id stays 0; autoincrement rowids start at 1, so no row matches and
		// the empty defaults are returned.
		c = db.query("passwd", new String[] { "rowid", "nume", "user", "pass" }, "rowid = '" + id + "'", null, null, null, null);
		numrows = c.getCount();
		c.moveToFirst();
		if (numrows != 0) {
			date[0] = c.getString(1);
			date[1] = c.getString(2);
			String cpass = c.getString(3);
			try {
				date[2] = criptare.decrypt(cpass);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		c.close();
		closedb();
		return date;
	}

	/**
	 * An id of 0 inserts a new row; any other id overwrites the row with that rowid.
	 */
	public void savePass(String nume, String user, String pass, int id) {
		opendb();
		String epass = "a";
		// Repeats encryption until the result differs from the initial "a", so a throwing encrypt
		// is retried rather than the placeholder being stored.
		while (epass.equals("a")) {
			try {
				epass = criptare.encrypt(pass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ContentValues date = new ContentValues();
		date.put("nume", nume);
		date.put("user", user);
		date.put("pass", epass);
		if (id == 0) {
			db.insert("passwd", null, date);
		} else {
			db.update("passwd", date, "rowid = '"+id+"'", null);
		}
		closedb();
	}

	public void stergePass(int id) {
		opendb();
		db.delete("passwd", "rowid = '"+id+"'", null);
		closedb();
	}
	
	public void setMasterPass(String mPass){
		opendb();
		String cmPass = "";
		while(cmPass.equals("")){
			try {
				cmPass = criptare.encrypt(mPass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ContentValues data = new ContentValues();
		Cursor c = db.query("mpass", new String[] { "rowid", "mpass" }, null, null, null, null, null);
		int numrows = c.getCount();
		// The column is written as "mPass" while the table declares "mpass"; SQLite treats column
		// names case-insensitively, so this targets the same column.
		data.put("mPass", cmPass);
		if(numrows != 0){
			db.update("mpass", data, "rowid = 1", null);
		}
		else{
			db.insert("mpass", null, data);
		}
		c.close();
		closedb();
	}
	
	public String getMasterPass(){
		opendb();
		String dmPass = "";
		Cursor c = db.query("mpass", new String[] { "rowid", "mpass" }, null, null, null, null, null);
		int numrows = c.getCount();
		String cmPass = "";
		c.moveToFirst();
		if(numrows != 0){
			cmPass = c.getString(1);
		}
		// An empty or missing stored value skips decryption and returns "".
		if(!cmPass.equals("")){
			while(dmPass.equals("")){
				try {
					dmPass = criptare.decrypt(cmPass);
				} catch (Exception e) {
					// decryption failed: dump the stored entries to external storage
					e.printStackTrace();
					// exportDB reaches dumpPass, which opens and closes the db field itself.
					// Closing first and reopening afterwards leaves a handle for the closedb
					// below.
					closedb();
					exportDB();
					opendb();
					break;
				}
			}
		}
		c.close();
		closedb();
		return dmPass;
	}
	
	/**
	 * Builds one line per row as rowid, nume, user and decrypted pass joined by tabs, for example
	 * "5\tsite\tme\tsecret\n". A row that fails to decrypt gets an empty last field.
	 */
	public String dumpDecryptedPass(){
		String passTable = "";
		opendb();
		Cursor c = db.query("passwd", new String[] { "rowid", "nume", "user", "pass" }, null, null, null, null, null);
		int nr = c.getCount();
		c.moveToFirst();
		if(nr != 0){
			for(int i = 0;i <nr;i++){
				String dmPass = "";
				c.moveToPosition(i);
				String cmPass = c.getString(3);
				try {
						dmPass = criptare.decrypt(cmPass);
				} catch (Exception e) {
						e.printStackTrace();
				}
				passTable += "" + c.getInt(0) + "\t" + c.getString(1) + "\t" + c.getString(2) + "\t" + dmPass;
				passTable += "\n";
			}
		}
		c.close();
		closedb();
		return passTable;
		
	}
	
	/**
	 * Same layout as dumpDecryptedPass, but the last field is the stored column value exactly as
	 * read, without decryption.
	 */
	public String dumpPass(){
		String passTable = "";
		opendb();
		Cursor c = db.query("passwd", new String[] { "rowid", "nume", "user", "pass" }, null, null, null, null, null);
		int nr = c.getCount();
		c.moveToFirst();
		if(nr != 0){
			for(int i=0;i<nr;i++){
				c.moveToPosition(i);
				passTable += "" + c.getInt(0) + "\t" + c.getString(1) + "\t" + c.getString(2) + "\t" + c.getString(3);
				passTable += "\n";
			}
		}
		c.close();
		closedb();
		return passTable;
	}
	
	public void exportDB(){
		String passTable = dumpPass();
		String state = Environment.getExternalStorageState();
		// Writes only when external storage reports MEDIA_MOUNTED; otherwise nothing is exported.
		if(Environment.MEDIA_MOUNTED.equals(state)){
			// we can write on sdcard
			String fName = "passsafe_crash_db.dump";
			writeFile(passTable, fName);
		}
	}
	
	public void writeFile(String data, String name){
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		// The file goes under the app-specific external files directory, and FileOutputStream
		// replaces any earlier file with the same name.
		File file = new File(ctx.getExternalFilesDir(null), name);
		try{
			fOut = new FileOutputStream(file);
			osw = new OutputStreamWriter(fOut);
			osw.write(data);
			osw.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				// The writer is closed before the stream it wraps, and the null checks cover a
				// failure that happens before either one was created.
				if(osw != null){
					osw.close();
				}
				if(fOut != null){
					fOut.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false only when a stored master password exists and decrypt throws; an empty table
	 * or an empty value counts as OK.
	 */
	public boolean isDbOK(){
		opendb();
		boolean value = true;
		Cursor c = db.query("mpass", new String[]{"rowid","mpass"},null,null,null,null,null);
		int numrows = c.getCount();
		c.moveToFirst();
		String cmPass = "";
		if(numrows != 0){
			cmPass = c.getString(1);
		}
		if(!cmPass.equals("")){
			try {
				criptare.decrypt(cmPass);
			} catch (Exception e) {
				value = false;
			}
		}
		c.close();
		closedb();
		return value;
		
	}

	public int getFont() {
		Cursor c;
		opendb();
		int res = 0;
		// Reads the first setari row. With no row, the method returns 0.
		c = db.query("setari", new String[]{"font"}, null, null, null, null, null);
		int nRows = c.getCount();
		if (nRows > 0) {
			c.moveToFirst();
			res = c.getInt(0);
		}
		c.close();
		closedb();

		return res;
	}

	public void setFont(int value) {

		opendb();
		ContentValues data = new ContentValues();
		data.put("font", value);
		Cursor c = db.query("setari", new String[] { "rowid" }, null, null, null, null, null);
		int nRows = c.getCount();

		if (nRows > 0) {
			db.update("setari", data, "rowid = 1", null);
		} else {
			// On an empty table the first insert gets rowid 1, which later setters update. The
			// other setari columns stay NULL until they are set.
			db.insert("setari", null, data);
		}
		c.close();
		closedb();
	}

	public int getFontSize() {
		Cursor c;
		opendb();
		// Falls back to 2 when there is no row or fontsize is NULL. For example, setFont(3) on an
		// empty table inserts a row with fontsize NULL, and this method then returns 2.
		int res = 2;
		c = db.query("setari", new String[]{"fontsize"}, null, null, null, null, null);
		int nRows = c.getCount();
		if (nRows > 0) {
			c.moveToFirst();
			res = c.isNull(0) ? res : c.getInt(0);
		}
		c.close();
		closedb();

		return res;
	}

	public void setFontSize(int value) {

		opendb();
		ContentValues data = new ContentValues();
		data.put("fontsize", value);
		Cursor c = db.query("setari", new String[] { "rowid" }, null, null, null, null, null);
		int nRows = c.getCount();

		if (nRows > 0) {
			db.update("setari", data, "rowid = 1", null);
		} else {
			db.insert("setari", null, data);
		}
		c.close();
		closedb();
	}

	public int getFontColor() {
		Cursor c;
		opendb();
		// Uses the same NULL fallback as getFontSize, but the default here is 11.
		int res = 11;
		c = db.query("setari", new String[]{"fontcolor"}, null, null, null, null, null);
		int nRows = c.getCount();
		if (nRows > 0) {
			c.moveToFirst();
			res = c.isNull(0) ? res : c.getInt(0);
		}
		c.close();
		closedb();

		return res;
	}

	public void setFontColor(int value) {

		opendb();
		ContentValues data = new ContentValues();
		data.put("fontcolor", value);
		Cursor c = db.query("setari", new String[] { "rowid" }, null, null, null, null, null);
		int nRows = c.getCount();

		if (nRows > 0) {
			db.update("setari", data, "rowid = 1", null);
		} else {
			db.insert("setari", null, data);
		}
		c.close();
		closedb();
	}
	
	public int getFontCustomColor() {
		Cursor c;
		opendb();
		// Default used when culori has no row or the column is NULL; parseColor turns the hex
		// string into an ARGB int.
		int res = Color.parseColor("#16567F");
		c = db.query("culori", new String[]{"fontcustomcolor"}, null, null, null, null, null);
		int nRows = c.getCount();
		if (nRows > 0) {
			c.moveToFirst();
			res = c.isNull(0) ? res : c.getInt(0);
		}
		c.close();
		closedb();

		return res;
	}

	public void setFontCustomColor(int value) {

		opendb();
		ContentValues data = new ContentValues();
		data.put("fontcustomcolor", value);
		Cursor c = db.query("culori", new String[] { "rowid" }, null, null, null, null, null);
		int nRows = c.getCount();

		if (nRows > 0) {
			db.update("culori", data, "rowid = 1", null);
		} else {
			db.insert("culori", null, data);
		}
		c.close();
		closedb();
	}
	
	public int getBgrColor() {
		Cursor c;
		opendb();
		// White is the fallback when no background color has been stored yet.
		int res = Color.WHITE;
		c = db.query("culori", new String[]{"bgrcustomcolor"}, null, null, null, null, null);
		int nRows = c.getCount();
		if (nRows > 0) {
			c.moveToFirst();
			res = c.isNull(0) ? res : c.getInt(0);
		}
		c.close();
		closedb();

		return res;
	}

	/**
	 * Shares the single culori row with setFontCustomColor, so whichever setter runs first inserts
	 * that row and the other setter updates it.
	 */
	public void setBgrColor(int value) {

		opendb();
		ContentValues data = new ContentValues();
		data.put("bgrcustomcolor", value);
		Cursor c = db.query("culori", new String[] { "rowid" }, null, null, null, null, null);
		int nRows = c.getCount();

		if (nRows > 0) {
			db.update("culori", data, "rowid = 1", null);
		} else {
			db.insert("culori", null, data);
		}
		c.close();
		closedb();
	}
}
