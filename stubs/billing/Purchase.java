// Stand-in for an in-app purchase: only the product id is kept.
package billing;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
