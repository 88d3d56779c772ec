/*
 * Holds public static final constants, one String array and eight Strings, that other classes read
 * directly as UrlConstants fields.
 */
package app.ids;

public abstract class UrlConstants {
  public static final String BASE_URL = null;
  public static final String MEDIA_URL = null;
  public static final String[] URLS = null;
  public static final String TV_URL = null;
  public static final String VOD_URL = null;
  public static final String PVR_URL = null;
  public static final String defaultLocale = null;
  public static final String defaultTheme = null;
  public static final String storeUrl = null;
}
