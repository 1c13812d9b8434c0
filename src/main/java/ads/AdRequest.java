/*
 * Carries an immutable pair of placement id and request id, both set once in the constructor and
 * returned unchanged by the getters.
 */
package ads;

/**
 * A request for the ad of one placement.
 */
public class AdRequest {
    private final String placementId;
    private final String requestId;

    public AdRequest(String placementId, String requestId) {
        this.placementId = placementId;
        this.requestId = requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getRequestId() {
        return requestId;
    }
}
