/*
 * Holds one shared SharedConfig instance, created once when the class initializes.
 */
package unnamed;

public abstract class Defaults
{
    public static final SharedConfig DEFAULT_INSTANCE;
    
    static {
        DEFAULT_INSTANCE = new SharedConfig();
    }
}
