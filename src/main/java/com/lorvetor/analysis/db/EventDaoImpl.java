/*
 * Implements EventDao over the EventEntity table, whose rows pair a time_index key with a nullable
 * JSON string. The constructor prepares one insert adapter and two reusable delete statements
 * against the shared RoomDatabase. Each write method first checks that it is not inside a
 * suspending transaction, then runs its statement in a transaction that commits only if no
 * exception escapes. getEvents reads rows back oldest first.
 */
package com.lorvetor.analysis.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EventDaoImpl implements EventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means an event whose time_index already exists overwrites the stored row
    // instead of failing.
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `EventEntity` (`time_index`,`data_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventEntity value) {
        statement.bindLong(1, value.getTimeIndex());
        // A null JSON string is stored as SQL NULL, and getEvents maps it back to null.
        if (value.getDataJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getDataJson());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EventEntity` WHERE `time_index` = ?";
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is inclusive: with rows 5, 10 and 15, deleteBefore(10) removes 5 and 10
        // and returns 2.
        final String _query = "DELETE FROM EventEntity WHERE time_index <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EventEntity event) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBefore(long timeIndex) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired for each call and released in finally, after the
    // transaction ends, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timeIndex);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public void delete(long timeIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, timeIndex);
    __db.beginTransaction();
    try {
      // The affected-row count is dropped, so deleting an absent time_index is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<EventEntity> getEvents(int count) {
    // Ascending order plus LIMIT returns the oldest count rows: with keys 30, 10 and 20 and count
    // 2 the result is [10, 20], and count 0 yields an empty list.
    final String _sql = "SELECT * FROM EventEntity ORDER BY time_index ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop, and a missing column throws
      // rather than reading the wrong data.
      final int _cursorIndexOfTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time_index");
      final int _cursorIndexOfDataJson = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "data_json");
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventEntity _item;
        _item = new EventEntity();
        final long _tmpTimeIndex;
        _tmpTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
        _item.setTimeIndex(_tmpTimeIndex);
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _item.setDataJson(_tmpDataJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
