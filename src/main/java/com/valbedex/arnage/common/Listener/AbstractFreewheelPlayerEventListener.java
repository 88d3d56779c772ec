/*
 * Routes a string event name to one matching hook, each an empty method that subclasses override
 * for the events they need. Matching is exact and case-sensitive, names with no case are dropped
 * silently, and the data object is passed through untouched.
 */
package com.valbedex.arnage.common.Listener;

public abstract class AbstractFreewheelPlayerEventListener {
    /**
     * A null event name throws NullPointerException from the string switch.
     */
    public void dispatch(String event, Object data) {
        switch (event) {
            case "paused":
                paused(data);
                break;
            case "loaded":
                loaded(data);
                break;
            case "created":
                created(data);
                break;
            case "ended":
                ended(data);
                break;
            case "error":
                error(data);
                break;
            case "closed":
                closed(data);
                break;
            case "playing":
                playing(data);
                break;
        }
    }

    protected void loaded(Object data) {
    };

    protected void playing(Object data) {
    };

    protected void closed(Object data) {
    };

    protected void error(Object data) {
    };

    protected void ended(Object data) {
    };

    protected void paused(Object data) {
    };

    protected void created(Object data) {
    };
}
