/*
 * Three login method tags, plus an EnumEntries list built from values().
 */
package app.login;

public enum LoginMethod
{
    API,
    OAUTH,
    OTHER;

    private static final kotlin.enums.EnumEntries<LoginMethod> typeLookup = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
