/*
 * Plain row for the charging history list. The two-argument constructor fills only the start
 * fields, leaving the end time null and the end percent and id at 0.
 */
package com.valmeren.bluetoothbattery.models;

/**
 * One charging session as the history list shows it. A start time of "start" marks the row of
 * the current level, held in the start percent.
 */
public class ChargingHistory {
    private int id;
    private String startTime;
    private String endTime;
    /**
     * Percent at plug-in for a session, or the current level on the "start" row; endPercent stays
     * 0 unless it is set.
     */
    private int startPercent;
    private int endPercent;
    /**
     * False from either constructor; only setHideLine changes it.
     */
    private boolean hideLine;

    public ChargingHistory() {
    }

    public ChargingHistory(String startTime, int startPercent) {
        this.startTime = startTime;
        this.startPercent = startPercent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStartPercent() {
        return startPercent;
    }

    public void setStartPercent(int startPercent) {
        this.startPercent = startPercent;
    }

    public int getEndPercent() {
        return endPercent;
    }

    public void setEndPercent(int endPercent) {
        this.endPercent = endPercent;
    }

    public boolean isHideLine() {
        return hideLine;
    }

    public void setHideLine(boolean hideLine) {
        this.hideLine = hideLine;
    }
}
