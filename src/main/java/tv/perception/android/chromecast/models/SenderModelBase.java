package tv.perception.android.chromecast.models;

import com.google.gson.Gson;

/**
 * A command for the cast receiver, sent as JSON on the app's namespace.
 */
public class SenderModelBase {
    private final String cmd;
    private final String timeZone;

    public SenderModelBase(String cmd, String timeZone) {
        this.cmd = cmd;
        this.timeZone = timeZone;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
