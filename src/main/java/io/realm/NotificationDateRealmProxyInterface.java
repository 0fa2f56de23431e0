/*
 * Declares Realm-style accessors for one reminder time: its id, the id of its intake, and the Date
 * that TextTools formats as HH:mm.
 */
package io.realm;

import java.util.Date;

public interface NotificationDateRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Integer realmGet$intakeId();
    public void realmSet$intakeId(Integer value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
}
