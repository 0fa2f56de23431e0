/*
 * Declares Realm-style accessors for a drug form's integer id and name.
 */
package io.realm;

public interface DrugFormRRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
