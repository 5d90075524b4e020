package unnamed;

/**
 * A font family read from resources, as createFromFontFamily takes it.
 */
public final class FontFamilyEntry {
}
