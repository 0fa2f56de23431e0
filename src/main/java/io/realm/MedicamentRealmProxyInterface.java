/*
 * Declares Realm-style accessors for a medicament: a display name and a separate search name, a
 * description flag, minimum and maximum price, a material id and name, and three RealmLists
 * holding full sections, short sections and drug forms.
 */
package io.realm;

import com.dallara.flagmanrlsexpert.model.DrugFormR;
import com.dallara.flagmanrlsexpert.model.Section;

public interface MedicamentRealmProxyInterface {
    /**
     * The id is a primitive int, unlike the other fields, so it can never be null. AppIndexTool
     * puts it into each indexed document's URL.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$searchName();
    public void realmSet$searchName(String value);
    public Boolean realmGet$hasDescription();
    public void realmSet$hasDescription(Boolean value);
    public Integer realmGet$minPrice();
    public void realmSet$minPrice(Integer value);
    public Integer realmGet$maxPrice();
    public void realmSet$maxPrice(Integer value);
    public Integer realmGet$materialId();
    public void realmSet$materialId(Integer value);
    public String realmGet$materialName();
    public void realmSet$materialName(String value);
    /**
     * AppIndexTool turns each entry of this full sections list into one index document.
     */
    public RealmList<Section> realmGet$sections();
    public void realmSet$sections(RealmList<Section> value);
    public RealmList<Section> realmGet$shortSections();
    public void realmSet$shortSections(RealmList<Section> value);
    public RealmList<DrugFormR> realmGet$drugForms();
    public void realmSet$drugForms(RealmList<DrugFormR> value);
}
