package callback;

/**
 * Receives the index of the option the user chose; a StatusCallback under the name option dialogs use.
 */
public interface OptionSelectListener extends StatusCallback {
}
