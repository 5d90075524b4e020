package unnamed;

/**
 * The status a ResultCallback receives with its items. ResultCallback names it only as a type.
 */
public final class ResultStatus
{
}
