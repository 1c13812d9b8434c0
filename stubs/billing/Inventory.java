// Stand-in for the in-app billing inventory: the purchases owned when it was queried.
package billing;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory(Collection<String> ownedSkus) {
        for (String sku : ownedSkus) {
            purchases.put(sku, new Purchase(sku));
        }
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /** The purchase of sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
