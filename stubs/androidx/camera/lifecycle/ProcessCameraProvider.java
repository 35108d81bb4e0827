// Stand-in for CameraX (androidx.camera, not served): the process's camera provider. There is no
// camera here: the frames are the image files (PNG, JPEG, GIF, BMP) of the folder that the system
// property "camera.frames" names, in the order of their names. While the lifecycle that use cases are
// bound to is started, each file is handed once to every bound ImageAnalysis as a YUV_420_888 frame
// (its grey levels in the Y plane), one after another as the analyzer closes the last. As on a
// device, no frame comes while the app does not hold the CAMERA permission.
package androidx.camera.lifecycle;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    public static final String FRAMES_PROPERTY = "camera.frames";
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static final long FRAME_WAIT_MILLIS = 5000;

    private final List<Binding> bindings = new ArrayList<>();
    private volatile Context context;

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return Futures.immediateFuture(INSTANCE);
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        Binding binding = new Binding(useCases);
        synchronized (bindings) {
            bindings.add(binding);
        }
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) {
                ((Preview) useCase).onBound(new Size(1920, 1080));
            }
        }
        owner.getLifecycle().addObserver(binding);
    }

    static File[] frameFiles() {
        String folder = System.getProperty(FRAMES_PROPERTY);
        File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private final class Binding implements DefaultLifecycleObserver {
        final UseCase[] useCases;
        volatile boolean started;
        private int next;
        private Thread feeder;

        Binding(UseCase[] useCases) {
            this.useCases = useCases;
        }

        @Override
        public void onStart(LifecycleOwner owner) {
            started = true;
            if (feeder == null || !feeder.isAlive()) {
                feeder = new Thread(this::feed, "camera-frames");
                feeder.setDaemon(true);
                feeder.start();
            }
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            started = false;
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            started = false;
            owner.getLifecycle().removeObserver(this);
            synchronized (bindings) {
                bindings.remove(this);
            }
        }

        private void feed() {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            File[] files = frameFiles();
            while (started && next < files.length) {
                File file = files[next++];
                for (UseCase useCase : useCases) {
                    if (useCase instanceof ImageAnalysis && started) {
                        FileFrame frame;
                        try {
                            frame = FileFrame.read(file, (ImageAnalysis) useCase);
                        } catch (java.io.IOException e) {
                            continue;
                        }
                        if (((ImageAnalysis) useCase).deliver(frame)) {
                            frame.awaitClose(FRAME_WAIT_MILLIS);
                        }
                    }
                }
            }
        }
    }
}
