package com.dallara.flagmanrlsexpert.model;

/**
 * One reminder hour of a legacy medication (TIME_MEDICATION.time); the hour indexes clock_items.
 */
public class TimeMedication {
    private int time;

    /**
     * The hour is set only here; the object has no setter.
     */
    public TimeMedication(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
