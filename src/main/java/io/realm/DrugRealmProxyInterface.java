/*
 * Declares Realm-style accessors for a drug: an integer id, a name and a RealmList of Section
 * objects held as its drug sections.
 */
package io.realm;

import com.dallara.flagmanrlsexpert.model.Section;

public interface DrugRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<Section> realmGet$drugSections();
    public void realmSet$drugSections(RealmList<Section> value);
}
