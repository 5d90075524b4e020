package unnamed;

/** The plain base class of zao. */
public class HelperBase {
}
