/*
 * Stores user rows in one SQLite table and exposes them through a single content URI, the
 * authority plus "users". onCreate opens a writable database through the nested helper. Every
 * query, insert, update and delete is checked by the UriMatcher before it touches USERS_TABLE.
 * Changes notify observers of the URI, which the cursors returned by query register for.
 * bulkInsert runs its inserts in one transaction, and insertUser skips its own notification while
 * a transaction is open, so bulkInsert sends a single one.
 */
package com.fensalia.languagepal.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class LanguagePalContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.fensalia.languagepal.languagepalprovider";
    public static final String DATABASE_AUTHORITY_USERS = "users";

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "main";

    private static final int TYPE_USERS = 0;

    public static final String USERS_TABLE = "USERS_TABLE";

    private SQLiteDatabase mDb;
    /**
     * Unmatched URIs give NO_MATCH: delete and update then fall through and return -1, while
     * getType, insert and query throw.
     */
    private UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public LanguagePalContentProvider() {
        // Only the exact path "users" under AUTHORITY maps to TYPE_USERS.
        mUriMatcher.addURI(AUTHORITY, DATABASE_AUTHORITY_USERS, TYPE_USERS);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count;
        if(values == null){
            // A null array still notifies observers and reports zero rows.
            count = 0;
            getContext().getContentResolver().notifyChange(uri, null);
        }else {
            try {
                mDb.beginTransaction();
                for (int j = 0; j < values.length; j++)
                    insert(uri, values[j]);
                // Success is marked before endTransaction, so all rows commit together. If any
                // insert throws, this line is skipped and the batch is rolled back, while
                // observers are still notified in finally.
                mDb.setTransactionSuccessful();
                count = values.length;
            } finally {
                mDb.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result=-1;

        switch (mUriMatcher.match(uri)) {
            case TYPE_USERS:
                result = mDb.delete(USERS_TABLE, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case TYPE_USERS:
                return UserColumns.CONTENT_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null values become an empty ContentValues before the insert.
        ContentValues contentValues = values != null ? values : new ContentValues();
        int uriMatchType = mUriMatcher.match(uri);
        return insertType(uri, uriMatchType, contentValues);
    }

    private Uri insertType(Uri uri, int uriMatchType, ContentValues values) {
        switch (uriMatchType) {
            case TYPE_USERS:
                return insertUser(uri, values);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private Uri insertUser(Uri uri, ContentValues values) {
        Uri resultUri = null;
        // With CONFLICT_IGNORE, a row that breaks a constraint gives -1, so no URI is built and
        // null is returned.
        long rowId = mDb.insertWithOnConflict(USERS_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        if (rowId >= 0) {
            // Row id 5 gives CONTENT_URI followed by "/5".
            resultUri = ContentUris.appendId(UserColumns.CONTENT_URI.buildUpon(), rowId).build();
            if(!mDb.inTransaction())
                getContext().getContentResolver().notifyChange(resultUri, null, true);
        }

        return resultUri;
    }

    @Override
    public boolean onCreate() {
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(getContext());
        mDb = dbHelper.getWritableDatabase();
        // Returning false tells the platform that the provider failed to start.
        return mDb != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        Cursor c = null;
        switch (mUriMatcher.match(uri)) {
            case TYPE_USERS:
                qb.setTables(USERS_TABLE);
                c = qb.query(mDb, projection, selection, selectionArgs, null, null,
                        sortOrder);
                // Lets the cursor observe this URI, so changes notified on it reach the caller.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = -1;

        switch (mUriMatcher.match(uri)) {
            case TYPE_USERS:
                result = mDb.update(USERS_TABLE, values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
        }

        return result;
    }

    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // In SQLite, an INTEGER PRIMARY KEY id is the row id, and that is the value insert
            // returns.
            String sql = "CREATE TABLE USERS_TABLE ("
                    + UserColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + UserColumns.EMAIL + " STRING, "
                    + UserColumns.PASSWORD + " STRING, "
                    + UserColumns.FIRST_NAME + " STRING, "
                    + UserColumns.LAST_NAME + " STRING, "
                    + UserColumns.UPDATED_AT + " DATETIME, "
                    + UserColumns.CREATED_AT + " DATETIME"
                    + ");";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table with all its rows and recreates it empty, so
            // raising DATABASE_VERSION clears stored users.
            db.execSQL("DROP TABLE IF EXISTS USERS_TABLE");
            onCreate(db);
        }
    }

}
