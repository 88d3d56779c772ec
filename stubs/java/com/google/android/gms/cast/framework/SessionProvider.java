// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// makes sessions of one kind.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
