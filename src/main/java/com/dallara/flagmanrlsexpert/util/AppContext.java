/*
 * Enum singleton that holds one pending list of notification dates for a single handoff:
 * setDatetimes stores it and getDatetimes returns it once.
 */
package com.dallara.flagmanrlsexpert.util;

import com.dallara.flagmanrlsexpert.model.NotificationDate;

import java.util.List;

public enum AppContext {
    Instance;

    private List<NotificationDate> datetimes;

    public void init() {
    }

    public List<NotificationDate> getDatetimes() {
        List<NotificationDate> tmp = this.datetimes;
        // Clearing the slot makes any later read return null until setDatetimes is called again.
        this.datetimes = null;
        return tmp;
    }

    public void setDatetimes(List<NotificationDate> datetimes) {
        this.datetimes = datetimes;
    }
}
