/*
 * Upgrades the schema from version 1 to 2 by inserting the systemapp mime type with value 16, the
 * same row onCreate seeds for new databases.
 */
package com.evrotia.go.backup.recent.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

final class MimeTypeUpgrade extends UpgradeStep {
	final BackupDatabaseHelper dbHelper;
	MimeTypeUpgrade(BackupDatabaseHelper dbHelper){
		super(dbHelper);
		this.dbHelper = dbHelper;
	}
	@Override
	final boolean apply(SQLiteDatabase db) {
		boolean success = false;
		SQLiteStatement insertMimeTypeStatement = null;
		db.beginTransaction();
		try {
			insertMimeTypeStatement = db
					.compileStatement("INSERT INTO mimetypes(mimetype,value) VALUES (?,?)");
			dbHelper.bindStatement(insertMimeTypeStatement,
					"com.evrotia.go.backup.pro.item/systemapp",
					16);
			insertMimeTypeStatement.executeInsert();
			db.setTransactionSuccessful();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (insertMimeTypeStatement != null) {
				insertMimeTypeStatement.close();
			}
			db.endTransaction();
		}
		return success;
	}

}
