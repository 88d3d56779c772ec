package options;

/**
 * One choice of the player test screen's spinners: the label it shows and the value it stands
 * for (an engine or stream format ordinal).
 */
public class PlayerOption {
    private final String name;
    private final int value;

    public PlayerOption(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
