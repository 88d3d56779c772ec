/*
 * The two kinds of favorites list, TV and radio, passed to FavoritesFragment in its arguments.
 */
package app.favorites;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ListType
{
    TV,
    RADIO;
    
    private static final EnumEntries typeLookup;
    
    static {
        typeLookup = EnumEntriesKt.enumEntries(values());
    }
}
