package unnamed;

/**
 * Configuration shared through Defaults.DEFAULT_INSTANCE; it holds no settings of its own.
 */
public final class SharedConfig
{
}
