package app.restriction;

/**
 * A screen whose content restriction BaseActivity reports to RestrictedService.
 */
public interface RestrictableScreen {
    int getRestrictionId();
}
