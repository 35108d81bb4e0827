// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, not served; no served package
// detects faces on the JVM): a plain detector on the image's grey levels. A face is a light, oval
// region (above the Otsu threshold) at least the minimum face size wide; the eyes are the dark parts
// of its upper half, left and right, and the smile the dark part of its lower third. Head pitch and
// yaw are not estimated.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            @Override
            public Task<List<Face>> process(InputImage image) {
                return Tasks.forResult(detect(image, options));
            }

            @Override
            public void close() {
            }
        };
    }

    private static List<Face> detect(InputImage image, FaceDetectorOptions options) {
        int step = Math.max(1, Math.min(image.getWidth(), image.getHeight()) / 160);
        int w = image.getWidth() / step;
        int h = image.getHeight() / step;
        int[] grey = new int[w * h];
        byte[] lum = image.getLuminance();
        int[] histogram = new int[256];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                grey[y * w + x] = lum[y * step * image.getWidth() + x * step] & 0xff;
                histogram[grey[y * w + x]]++;
            }
        }
        int threshold = otsu(histogram, w * h);
        boolean[] seen = new boolean[w * h];
        List<Face> faces = new ArrayList<>();
        for (int start = 0; start < w * h; start++) {
            if (seen[start] || grey[start] <= threshold) continue;
            int count = 0, x0 = w, y0 = h, x1 = -1, y1 = -1;
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(start);
            seen[start] = true;
            while (!queue.isEmpty()) {
                int i = queue.poll();
                int x = i % w, y = i / w;
                count++;
                x0 = Math.min(x0, x); x1 = Math.max(x1, x); y0 = Math.min(y0, y); y1 = Math.max(y1, y);
                int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && grey[n] > threshold) { seen[n] = true; queue.add(n); }
                }
            }
            int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
            double fill = count / (double) (bw * bh);
            double aspect = bh / (double) bw;
            if (bw < options.minFaceSize * w || fill < 0.6 || fill > 0.92 || aspect < 0.9 || aspect > 1.8) continue;
            Rect box = new Rect(x0 * step, y0 * step, (x1 + 1) * step, (y1 + 1) * step);
            faces.add(options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL
                ? classify(grey, w, threshold, x0, y0, bw, bh, box) : new Face(box, 0f, null, null, null));
        }
        return faces;
    }

    /** Eyes open when their quarter of the upper half holds a dark blob; a smile is a wide dark mouth. */
    private static Face classify(int[] grey, int w, int threshold, int x0, int y0, int bw, int bh, Rect box) {
        double[] left = dark(grey, w, threshold, x0 + bw / 8, y0 + bh / 5, x0 + bw / 2, y0 + bh / 2);
        double[] right = dark(grey, w, threshold, x0 + bw / 2, y0 + bh / 5, x0 + 7 * bw / 8, y0 + bh / 2);
        double[] mouth = dark(grey, w, threshold, x0 + bw / 4, y0 + 13 * bh / 20, x0 + 3 * bw / 4, y0 + 17 * bh / 20);
        float roll = left[0] > 0 && right[0] > 0
            ? (float) Math.toDegrees(Math.atan2(right[2] - left[2], right[1] - left[1])) : 0f;
        return new Face(box, roll, probability(left[0], 0.04), probability(right[0], 0.04),
            probability(mouth[3] / (0.5 * bw) - 0.3, 0.4));
    }

    /** Share of dark samples in the region, their centre (x, y) and their horizontal extent. */
    private static double[] dark(int[] grey, int w, int threshold, int rx0, int ry0, int rx1, int ry1) {
        int count = 0, minX = Integer.MAX_VALUE, maxX = -1;
        double sx = 0, sy = 0;
        for (int y = ry0; y < ry1; y++) {
            for (int x = rx0; x < rx1; x++) {
                if (grey[y * w + x] <= threshold) { count++; sx += x; sy += y; minX = Math.min(minX, x); maxX = Math.max(maxX, x); }
            }
        }
        int area = Math.max(1, (rx1 - rx0) * (ry1 - ry0));
        return new double[] {count / (double) area, count == 0 ? 0 : sx / count, count == 0 ? 0 : sy / count, count == 0 ? 0 : maxX - minX + 1};
    }

    private static Float probability(double value, double full) {
        return (float) Math.max(0, Math.min(1, value / full));
    }

    private static int otsu(int[] histogram, int count) {
        double total = 0;
        for (int t = 0; t < 256; t++) total += t * (double) histogram[t];
        double below = 0, belowSum = 0, best = 0;
        int threshold = 127;
        for (int t = 0; t < 256; t++) {
            below += histogram[t];
            belowSum += t * (double) histogram[t];
            double above = count - below;
            if (below == 0 || above == 0) continue;
            double difference = belowSum / below - (total - belowSum) / above;
            double between = below * above * difference * difference;
            if (between > best) { best = between; threshold = t; }
        }
        return threshold;
    }
}
