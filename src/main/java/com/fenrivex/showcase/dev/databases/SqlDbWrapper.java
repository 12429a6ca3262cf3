/*
 * Shares one SQLiteDatabase among many users by counting references. Each open raises a counter
 * and hands back a lightweight Executor. Only the first open fetches the writable database from
 * the helper, and only the close that brings the counter back to zero closes it. Executor methods
 * check the wrapper's opened flag and then pass straight to that one database, so every Executor
 * from a wrapper shares its connection and transaction state. Callers must pair each open with one
 * close. open and close synchronize on the wrapper, so counter changes and the database swap
 * happen together.
 */
package com.fenrivex.showcase.dev.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.util.concurrent.atomic.AtomicInteger;

public class SqlDbWrapper {
    private static final String ILLEGAL_STATE_MESSAGE = "SqlDbWrapper is not opened, call open() method first";

    private SQLiteOpenHelper databaseHelper;
    private SQLiteDatabase database;
    /**
     * Number of open calls not yet matched by a close. The database is held open while this is
     * above zero.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * True from any open until the close that drops openCount to zero. While it is false, isOpen
     * and every Executor call throw IllegalStateException.
     */
    private boolean isOpened = false;

    public SqlDbWrapper(SQLiteOpenHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Example: two opens take the counter to 1 and then 2. Only the first calls
     * getWritableDatabase, and the second reuses that database. Each call returns a new Executor,
     * but all of them read the same database field.
     */
    public synchronized Executor open() {
        if (openCount.incrementAndGet() == 1) {
            database = databaseHelper.getWritableDatabase();
        }
        isOpened = true;
        return new Executor();
    }

    /**
     * Continuing the example, the first close leaves the counter at 1 with the database still
     * open, and the second reaches 0 and closes it. When isOpened is already false the counter is
     * not touched, so an extra close does nothing instead of driving the count below zero.
     */
    public synchronized void close() {
        if (isOpened && openCount.decrementAndGet() == 0) {
            database.close();
            isOpened = false;
        }
    }

    /**
     * Throws instead of returning false when the wrapper has not been opened.
     */
    public boolean isOpen() {
        checkState();
        return database.isOpen();
    }

    private void checkState() {
        if (!isOpened) throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
    }


    /**
     * Keeps no state of its own and reads the wrapper's fields on every call. An Executor kept
     * after the final close throws on its next call. One kept across a later reopen works again
     * against the newly fetched database.
     */
    public class Executor {

        /**
         * Transactions belong to the shared connection, so a transaction begun through one
         * Executor covers work done through any other Executor of this wrapper. As usual for
         * SQLiteDatabase, endTransaction commits only if setTransactionSuccessful was called
         * first.
         */
        public void beginTransaction() {
            checkState();
            database.beginTransaction();
        }

        public void beginTransactionNonExclusive() {
            checkState();
            database.beginTransactionNonExclusive();
        }

        public void beginTransactionWithListener(SQLiteTransactionListener transactionListener) {
            checkState();
            database.beginTransactionWithListener(transactionListener);
        }

        public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener transactionListener) {
            checkState();
            database.beginTransactionWithListenerNonExclusive(transactionListener);
        }

        public void endTransaction() {
            checkState();
            database.endTransaction();
        }

        public void setTransactionSuccessful() {
            checkState();
            database.setTransactionSuccessful();
        }

        public boolean inTransaction() {
            checkState();
            return database.inTransaction();
        }

        public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            checkState();
            return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }

        public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
            checkState();
            return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
        }

        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            checkState();
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            checkState();
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }

        public Cursor rawQuery(String sql, String[] selectionArgs) {
            checkState();
            return database.rawQuery(sql, selectionArgs);
        }

        public Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
            checkState();
            return database.rawQuery(sql, selectionArgs, cancellationSignal);
        }

        public long insert(String table, String nullColumnHack, ContentValues values) {
            checkState();
            return database.insert(table, nullColumnHack, values);
        }

        public long replace(String table, String nullColumnHack, ContentValues values) {
            checkState();
            return database.replace(table, nullColumnHack, values);
        }

        public int delete(String table, String whereClause, String[] whereArgs) {
            checkState();
            return database.delete(table, whereClause, whereArgs);
        }

        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            checkState();
            return database.update(table, values, whereClause, whereArgs);
        }

        public void execSQL(String sql) throws SQLException {
            checkState();
            database.execSQL(sql);
        }

        public void execSQL(String sql, Object[] bindArgs) throws SQLException {
            checkState();
            database.execSQL(sql, bindArgs);
        }

    }
}
