package dialogs;

/**
 * Result callbacks of the VOD details screen's option and pricing choices.
 */
public final class ResultDialog {

    /** Told of the option picked in a choice dialog. */
    public interface OptionSelectionListener {
        void onOptionSelected(int option);

        void onPricingOptionSelected(Object option, int pricingType);
    }

    private ResultDialog() {
    }
}
