package co.cytero.core.util;

import java.util.UUID;

/**
 * Makes the ids that the app signs in with before the user has an account.
 */
public final class CyteroIdsGenerator {

    private CyteroIdsGenerator() {
    }

    public static String createAnonymousId(String microsite) {
        return microsite + "-" + UUID.randomUUID();
    }
}
