package signals;

/**
 * Told of the collected signals.
 */
public interface SignalCallback {
}
