package com.lorvetor.analysis.db;

import android.database.Cursor;

import androidx.room.c0;
import androidx.room.d0;
import androidx.room.q0;
import androidx.room.t0;
import androidx.room.w0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EventDaoImpl implements EventDao {
  private final q0 __db;

  private final d0<EventEntity> __insertionAdapterOfEventEntity;

  private final w0 __preparedStmtOfDeleteBefore;

  public EventDaoImpl(q0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntity = new d0<EventEntity>(__db) {
      @Override
      public String c() {
        // With OR REPLACE, an event whose time_index already exists overwrites the stored row.
        return "INSERT OR REPLACE INTO `EventEntity` (`time_index`,`data_json`) VALUES (?,?)";
      }

      @Override
      public void a(f.q.a.j_2 statement, EventEntity value) {
        statement.a(1, value.getTimeIndex());
        // A null JSON value is bound as SQL NULL, which the column allows.
        if (value.getDataJson() == null) {
          statement.a(2);
        } else {
          statement.a(2, value.getDataJson());
        }
      }
    };
    new c0<EventEntity>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `EventEntity` WHERE `time_index` = ?";
      }
    };
    this.__preparedStmtOfDeleteBefore = new w0(__db) {
      @Override
      public String c() {
        // The bound is inclusive, so a row equal to timeIndex is deleted too.
        final String _query = "DELETE FROM EventEntity WHERE time_index <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EventEntity event) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfEventEntity.a(event);
      __db.m();
    } finally {
      __db.e();
    }
  }

  @Override
  public int deleteBefore(long timeIndex) {
    __db.b();
    final f.q.a.j_2 _stmt = __preparedStmtOfDeleteBefore.a();
    int _argIndex = 1;
    _stmt.a(_argIndex, timeIndex);
    __db.c();
    try {
      final int _result = _stmt.a();
      __db.m();
      return _result;
    } finally {
      // This runs whether or not the statement throws, and the statement is handed back in either
      // case.
      __db.e();
      __preparedStmtOfDeleteBefore.a(_stmt);
    }
  }

  @Override
  public List<EventEntity> getEvents(int count) {
    // Rows come back oldest first, at most count of them. A count of 0 returns an empty list, and
    // a negative count removes the limit in SQLite.
    final String _sql = "SELECT * FROM EventEntity ORDER BY time_index ASC LIMIT ?";
    final t0 _statement = t0.b(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, count);
    __db.b();
    final Cursor _cursor = androidx.room.z0.c.a(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimeIndex = androidx.room.z0.b.c(_cursor, "time_index");
      final int _cursorIndexOfDataJson = androidx.room.z0.b.c(_cursor, "data_json");
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventEntity _item;
        _item = new EventEntity();
        final long _tmpTimeIndex;
        _tmpTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
        _item.setTimeIndex(_tmpTimeIndex);
        final String _tmpDataJson;
        // A NULL column is read back as null.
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
      // The cursor and statement are released even if reading a row throws.
      _cursor.close();
      _statement.d();
    }
  }

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
