/*
 * Keeps the user, the advertising id and its tracking limit in memory, plus a static reference to
 * a session so that code without the concrete session type can reach it.
 */
package co.cytero.core;

import co.cytero.core.api.model.User;

/**
 * What every session keeps in memory: the user, the advertising id and its tracking limit.
 */
public abstract class BaseSession {

    /**
     * Set by the constructor, so it points to the most recently constructed subclass instance and
     * is null before any exists.
     */
    private static BaseSession baseInstance;

    private String gaid;

    private boolean limitAdTracking;

    private User userInfo;

    protected BaseSession() {
        baseInstance = this;
    }

    public static BaseSession getBaseInstance() {
        return baseInstance;
    }

    public String getGAID() {
        return gaid;
    }

    public void setGAID(String gaid) {
        this.gaid = gaid;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public void setLimitAdTracking(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }
}
