/*
 * Carries one Play Billing response code to BillingListener.onBillingStatus.
 */
package unnamed;

public final class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
