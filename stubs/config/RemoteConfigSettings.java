// Stand-in for the Firebase Remote Config settings: holds the minimum fetch interval.
package config;

public final class RemoteConfigSettings {

    private final long fetchInterval;

    private RemoteConfigSettings(long fetchInterval) {
        this.fetchInterval = fetchInterval;
    }

    public static final class Builder {
        private long fetchInterval;

        public Builder setFetchInterval(long seconds) {
            this.fetchInterval = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(fetchInterval);
        }
    }
}
