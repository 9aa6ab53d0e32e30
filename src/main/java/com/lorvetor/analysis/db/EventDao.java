package com.lorvetor.analysis.db;

import java.util.List;

public interface EventDao {
    void insert(EventEntity event);

    /**
     * Unlike delete(long), this returns an int to the caller.
     */
    int deleteBefore(long timeIndex);

    void delete(long timeIndex);

    List<EventEntity> getEvents(int count);
}
