/*
 * Holds a type string and an originating class name, both fixed at construction, plus a mutable
 * relayed flag that starts false. toString prints all three, for example "type=a fromClass=b
 * isRelayed=false".
 */
package app.relay;

public class RelayDescriptor {
    private final String fromClass;
    private boolean isRelayed;
    private final String type;

    public RelayDescriptor(String str, String str2) {
        // The first argument becomes the type and the second the class name, so the order of the
        // arguments matters.
        this.type = str;
        this.fromClass = str2;
    }

    public String getType() {
        return this.type;
    }

    public String getFromClass() {
        return this.fromClass;
    }

    public boolean isRelayed() {
        return this.isRelayed;
    }

    public void setRelayed(boolean z) {
        this.isRelayed = z;
    }

    @Override
    public String toString() {
        return "type=" + this.type + " fromClass=" + this.fromClass + " isRelayed=" + this.isRelayed;
    }
}
