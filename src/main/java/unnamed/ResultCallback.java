package unnamed;

import java.util.List;

/**
 * Callback that receives a result status together with a list of items.
 */
public interface ResultCallback {
    /**
     * Called with a status and the list of items it applies to.
     */
    void handle(ResultStatus result, List list);
}
