package unnamed;

/**
 * The context an ItemFactory creates its objects in. ItemFactory names it only as a type.
 */
public final class ItemContext
{
}
