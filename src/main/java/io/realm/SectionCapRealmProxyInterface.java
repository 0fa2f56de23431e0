/*
 * Declares Realm-style accessors for a String id and a name.
 */
package io.realm;

public interface SectionCapRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
