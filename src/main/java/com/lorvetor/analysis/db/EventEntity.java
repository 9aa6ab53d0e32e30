package com.lorvetor.analysis.db;

/**
 * One stored event: its save time in ms (the key) and its JSON text.
 */
public class EventEntity {
    /**
     * The save time doubles as the key, so two events saved in the same millisecond share one key.
     */
    private long timeIndex;
    private String dataJson;

    public long getTimeIndex() {
        return timeIndex;
    }

    public void setTimeIndex(long timeIndex) {
        this.timeIndex = timeIndex;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
