/*
 * Hands Dagger the app's cookie jar by calling the module's static provider on each get(); with no
 * inputs, one shared factory instance serves every caller.
 */
package co.cytero.di.modules.app.networking.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.CookieJar;

public final class HttpModule_ProvideCookieJarFactory implements Factory<CookieJar> {
  @Override
  public CookieJar get() {
    return provideCookieJar();
  }

  public static HttpModule_ProvideCookieJarFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CookieJar provideCookieJar() {
    // Throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(HttpModule.provideCookieJar());
  }

  private static final class InstanceHolder {
    private static final HttpModule_ProvideCookieJarFactory INSTANCE =
        new HttpModule_ProvideCookieJarFactory();
  }
}
