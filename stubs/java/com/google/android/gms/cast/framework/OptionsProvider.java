// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// supplies the cast options of an app.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
