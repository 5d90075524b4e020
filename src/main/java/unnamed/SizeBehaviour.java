package unnamed;

/**
 * How a widget's size is set on one axis: fixed, or stretched by its constraints (sized later).
 */
public enum SizeBehaviour
{
    FIXED,
    MATCH_CONSTRAINT
}
