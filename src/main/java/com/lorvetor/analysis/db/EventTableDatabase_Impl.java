package com.lorvetor.analysis.db;

import androidx.annotation.NonNull;
import androidx.room.a0;
import androidx.room.i0;
import androidx.room.s0;

import f.q.a.g_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventTableDatabase_Impl extends EventTableDatabase {
  private volatile EventDao _eventDao;

  @Override
  protected g_2 a(a0 configuration) {
    // The first hash must stay equal to the one written into room_master_table below, because Room
    // compares them on open to detect a schema change. The 1 is the schema version.
    final s0 _openCallback = new s0(configuration, new s0.a(1) {
      @Override
      public void a(f.q.a.f_2 _db) {
        // time_index is the primary key, so two events with the same value share one row.
        _db.a("CREATE TABLE IF NOT EXISTS `EventEntity` (`time_index` INTEGER NOT NULL, `data_json` TEXT, PRIMARY KEY(`time_index`))");
        _db.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1665e242105b9d8b7dc81f8ac5f2e1ec')");
      }

      @Override
      public void b(f.q.a.f_2 _db) {
        // Drops the table and every row in it before running f_4's callbacks.
        _db.a("DROP TABLE IF EXISTS `EventEntity`");
        if (f_4 != null) {
          int _size = f_4.size();
          for (int _i = 0; _i < _size; _i++) {
            f_4.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(f.q.a.f_2 _db) {
        if (f_4 != null) {
          int _size = f_4.size();
          for (int _i = 0; _i < _size; _i++) {
            f_4.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(f.q.a.f_2 _db) {
        // a_4 is assigned before the a(_db) call and the callbacks, so they see it already set.
        a_4 = _db;
        EventTableDatabase_Impl.this.a(_db);
        if (f_4 != null) {
          int _size = f_4.size();
          for (int _i = 0; _i < _size; _i++) {
            f_4.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(f.q.a.f_2 _db) {
      }

      @Override
      public void f(f.q.a.f_2 _db) {
        androidx.room.z0.c.a(_db);
      }

      @Override
      protected s0.b g(f.q.a.f_2 _db) {
        // This must mirror the CREATE TABLE above: time_index is non-null at primary key position
        // 1, data_json is nullable, and there are no foreign keys or indices. Any difference fails
        // the open and puts both schemas in the message.
        final HashMap<String, androidx.room.z0.f_2.a> _columnsEventEntity = new HashMap<String, androidx.room.z0.f_2.a>(2);
        _columnsEventEntity.put("time_index", new androidx.room.z0.f_2.a("time_index", "INTEGER", true, 1, null, 1));
        _columnsEventEntity.put("data_json", new androidx.room.z0.f_2.a("data_json", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.z0.f_2.b> _foreignKeysEventEntity = new HashSet<androidx.room.z0.f_2.b>(0);
        final HashSet<androidx.room.z0.f_2.d> _indicesEventEntity = new HashSet<androidx.room.z0.f_2.d>(0);
        final androidx.room.z0.f_2 _infoEventEntity = new androidx.room.z0.f_2("EventEntity", _columnsEventEntity, _foreignKeysEventEntity, _indicesEventEntity);
        final androidx.room.z0.f_2 _existingEventEntity = androidx.room.z0.f_2.a(_db, "EventEntity");
        if (! _infoEventEntity.equals(_existingEventEntity)) {
          return new s0.b(false, "EventEntity(com.lorvetor.analysis.db.EventEntity).\n"
                  + " Expected:\n" + _infoEventEntity + "\n"
                  + " Found:\n" + _existingEventEntity);
        }
        return new s0.b(true, null);
      }
    }, "1665e242105b9d8b7dc81f8ac5f2e1ec", "65043778d2133acbfd94ce945cdfe7f4");
    final g_2.b.a _sqliteConfigBuilder = g_2.b.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final g_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final g_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<androidx.room.y0.b> a(@NonNull Map<Class<? extends androidx.room.y0.a>, androidx.room.y0.a> autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is empty.
    List<androidx.room.y0.b> _autoMigrations = Arrays.asList(new androidx.room.y0.b[0]);
    return _autoMigrations;
  }

  @Override
  protected i0 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new i0(this, _shadowTablesMap, _viewTables, "EventEntity");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> j() {
    final HashMap<Class<?>, List<Class<?>>> _typeConverters = new HashMap<Class<?>, List<Class<?>>>();
    _typeConverters.put(EventDao.class, EventDaoImpl.getDependencies());
    return _typeConverters;
  }

  @Override
  public Set<Class<? extends androidx.room.y0.a>> i() {
    final Set<Class<? extends androidx.room.y0.a>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.y0.a>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public EventDao getEventDao() {
    // Double-checked locking. Because _eventDao is volatile, other threads see the DAO only once
    // it is fully built, and the lock keeps it to a single instance.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }
}
