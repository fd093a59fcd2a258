/*
 * Callbacks that the billing model posts on the main thread to report connection, purchase,
 * restore and failure outcomes.
 */
package com.miberia.pay;

import java.util.List;

public interface GooglePayController {
    void paymentSuccessful(List<String> products);

    void paymentCancelled();

    void connectSuccess();

    void connectFailed();

    void notSupportSales();

    void restoreFailed();

    void purchaseRestored(List<String> products);

    void transactionFailed();

    void pendingState();
}
