package unnamed;

/**
 * The span an ItemFactory made with createWithSpan covers. ItemFactory names it only as a type.
 */
public final class SpanSpec
{
}
