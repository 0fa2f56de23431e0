/*
 * Holds a single timestamp, which the no-argument constructor sets to the moment of creation.
 */
package com.dallara.flagmanrlsexpert.model;

import java.util.Date;

public class DBUpdate {

    public Date date;

    public DBUpdate(Date date) {
        this.date = date;
    }

    public DBUpdate() {
        date = new Date();
    }
}
