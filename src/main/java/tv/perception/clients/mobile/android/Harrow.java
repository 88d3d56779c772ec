package tv.perception.clients.mobile.android;

import app.ids.MainActivity;

/**
 * The app's launcher activity: the concrete form of {@link MainActivity}, which holds its
 * behaviour.
 */
public class Harrow extends MainActivity {
}
