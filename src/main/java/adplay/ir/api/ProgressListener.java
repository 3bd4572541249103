package adplay.ir.api;

/**
 * Hears the value a ProgressRingView's animation ends on.
 */
interface ProgressListener {
    void onProgressUpdated(float progress);
}
