/*
 * Contract to create items, derive span-specific factories and report a size.
 */
package unnamed;

public interface ItemFactory
{
    Object create(final ItemContext p0, final int p1, final int p2);
    
    ItemFactory createWithSpan(final ItemContext p0, final SpanSpec p1, final int p2, final int p3);
    
    int size();
}
