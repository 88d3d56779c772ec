package app.favorites;

import enums.LookupTable;
import enums.LookupTables;

public enum ListType
{
    TV,
    RADIO;
    
    /**
     * Built once at class load from values(), which lists constants in declaration order.
     */
    private static final LookupTable typeLookup;
    
    static {
        typeLookup = LookupTables.of(values());
    }
}
