// Stand-in for CameraX (androidx.camera, not served): the analysis use case. The camera provider
// hands it frames; each goes to the analyzer on the analyzer's executor. With the "keep only
// latest" strategy a frame that comes while the last one is still open is dropped.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Size targetResolution;
    private final int backpressureStrategy;
    private Executor executor;
    private Analyzer analyzer;
    private ImageProxy open;

    ImageAnalysis(Size targetResolution, int backpressureStrategy) {
        this.targetResolution = targetResolution;
        this.backpressureStrategy = backpressureStrategy;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Hands one frame to the analyzer; returns false where it is dropped (no analyzer, or busy). */
    public synchronized boolean deliver(ImageProxy frame) {
        final Analyzer target = analyzer;
        if (target == null || (open != null && backpressureStrategy == STRATEGY_KEEP_ONLY_LATEST)) {
            frame.close();
            return false;
        }
        open = frame;
        executor.execute(() -> target.analyze(frame));
        return true;
    }

    /** Called when a delivered frame is closed. */
    public synchronized void onClosed(ImageProxy frame) {
        if (open == frame) {
            open = null;
        }
    }

    public static final class Builder {
        private Size targetResolution;
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution, backpressureStrategy);
        }
    }
}
