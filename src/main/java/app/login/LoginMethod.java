package app.login;

public enum LoginMethod
{
    API,
    OAUTH,
    OTHER;

    /**
     * Built once from values(), so adding or reordering constants changes its input.
     */
    private static final R6.a_2 typeLookup = R6.b_2.a(values());

}
