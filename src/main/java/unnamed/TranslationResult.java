package unnamed;

/**
 * What MiscHelpers.translateText gives back: the translated text, and whether it worked.
 */
public final class TranslationResult {
    public final String text;
    public final boolean success;

    public TranslationResult(String text, boolean success) {
        this.text = text;
        this.success = success;
    }
}
