package sso;

/**
 * Sticky EventBus event with the OAuth redirect URL that the SSO login page sent back to the app.
 */
public class OauthEvent {

    private final String url;

    public OauthEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
