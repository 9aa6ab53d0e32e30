/*
 * Room database holding the EventDao table, exposed as a lazily created single instance.
 */
package com.lorvetor.analysis.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.cocos2dx.javascript.wrapper.BaseApplication;

/**
 * 事件记录表
 *
 * Room不支持在主线程进行数据库操作
 * 类必须是抽象的并继承RoomDatabase;
 * 在运行时获取数据库的一个实例，这里使用单例方式;
 */
public abstract class EventTableDatabase extends RoomDatabase {

    private static final class InstanceHolder{
        private static EventTableDatabase instance;

        static {
            // Runs on the first getInstance call, when the holder class initializes. The JVM runs
            // it once, using BaseApplication.Instance as it stands at that moment.
            instance = Room.databaseBuilder(BaseApplication.Instance, EventTableDatabase.class, "event.db").build();
        }
    }

    public static EventTableDatabase getInstance(){
        return InstanceHolder.instance;
    }
    public abstract EventDao getEventDao();

}
