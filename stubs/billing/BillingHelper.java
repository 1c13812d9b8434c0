// Stand-in for the in-app billing helper: there is no Play Store here, so a purchase only goes
// through for a product a test has marked paid; every other purchase is answered as cancelled.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingHelper {

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final String TAG = "BillingHelper";

    /** Products whose payment goes through; only tests add to it. */
    private static final Set<String> paidSkus = new HashSet<>();
    /** Products bought and not yet consumed, kept for the whole process like a store account. */
    private static final Set<String> ownedSkus = new HashSet<>();

    private boolean debugLogging;
    private boolean setupDone;
    private boolean asyncInProgress;
    private boolean disposed;

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** The key is never used: there are no signed purchases here to verify. */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** Test hook: payments for sku go through from now on. */
    public static void markPaidForTest(String sku) {
        paidSkus.add(sku);
    }

    /** Test hook: forgets all paid marks and owned purchases. */
    public static void resetForTest() {
        paidSkus.clear();
        ownedSkus.clear();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(SetupListener listener) {
        checkNotDisposed();
        setupDone = true;
        log("Setup done");
        if (listener != null) {
            listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful"));
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /**
     * Despite the name, this finishes and calls the listener before returning, so callers never
     * see isAsyncInProgress true.
     */
    public void queryInventoryAsync(InventoryListener listener) {
        checkSetupDone("queryInventory");
        asyncInProgress = true;
        Inventory inventory;
        inventory = new Inventory(new ArrayList<>(ownedSkus));
        asyncInProgress = false;
        log("Inventory queried");
        if (listener != null) {
            listener.onQueryInventoryFinished(new BillingResult(RESPONSE_OK, "Inventory refresh successful"), inventory);
        }
    }

    /**
     * The listener is answered before this returns and no purchase screen opens.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        checkSetupDone("launchPurchaseFlow");
        BillingResult result;
        Purchase purchase = null;
        if (ownedSkus.contains(sku)) {
            result = new BillingResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
        } else if (paidSkus.contains(sku)) {
            ownedSkus.add(sku);
            purchase = new Purchase(sku);
            result = new BillingResult(RESPONSE_OK, "Purchase successful: " + sku);
        } else {
            result = new BillingResult(RESPONSE_USER_CANCELED, "User cancelled: " + sku);
        }
        log("Purchase flow: " + result);
        if (listener != null) {
            listener.onPurchaseFinished(result, purchase);
        }
    }

    public void consumeAsync(Purchase purchase, ConsumeListener listener) {
        checkSetupDone("consume");
        BillingResult result;
        if (purchase != null && ownedSkus.remove(purchase.getSku())) {
            result = new BillingResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new BillingResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned");
        }
        log("Consume: " + result);
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    /** No purchase screen is ever started here, so no result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
        log("Disposed");
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("BillingHelper is not set up; cannot " + operation);
        }
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
