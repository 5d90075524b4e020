package unnamed;

import java.util.Arrays;
import java.util.List;

// The subscriptions on sale: monthly, then yearly.
public final class ProductCatalog {
    public static final List<String> products = Arrays.asList("iat_text_monthly", "iat_text_yearly");
}
