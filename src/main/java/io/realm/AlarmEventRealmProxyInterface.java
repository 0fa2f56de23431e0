/*
 * Declares Realm-style get and set accessors for an alarm event: its id, its exact time, the id of
 * an intake and a shown flag.
 */
package io.realm;

import java.util.Date;

public interface AlarmEventRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Date realmGet$datetimeExact();
    public void realmSet$datetimeExact(Date value);
    public Integer realmGet$intakeId();
    public void realmSet$intakeId(Integer value);
    public Boolean realmGet$isShown();
    public void realmSet$isShown(Boolean value);
}
