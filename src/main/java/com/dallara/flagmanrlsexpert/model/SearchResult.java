/*
 * Groups a list of Tradename results with a boolean isLocal flag.
 */
package com.dallara.flagmanrlsexpert.model;

import java.util.List;

public class SearchResult {
    public List<Tradename> tradenames;
    public boolean isLocal;
}
