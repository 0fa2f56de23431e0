/*
 * Declares Realm-style accessors for a section: an int id, a section string that AppIndexTool
 * passes to Tools.sectionDescription, and description text.
 */
package io.realm;

public interface SectionRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$section();
    public void realmSet$section(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
}
