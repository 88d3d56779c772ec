/*
 * Supplies one shared do-nothing object that works as both an Action and a Consumer;
 * getEmptyAction returns that same instance on every call.
 */
package app.functional;

public abstract class Actions {
    public static final class EmptyAction implements Action, Consumer {
        EmptyAction() {
        }

        @Override // app.functional.Consumer
        public void accept(Object object) {
        }

        @Override // app.functional.Action
        public void call() {
        }
    }

    private static final EmptyAction EMPTY_ACTION = new EmptyAction();

    public static EmptyAction getEmptyAction() {
        return EMPTY_ACTION;
    }
}
