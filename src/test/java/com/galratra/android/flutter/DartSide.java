package com.galratra.android.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The Dart program's end of the app's Flutter engine: it calls the host APIs and hears the app. */
final class DartSide {
    private static final String PREFIX = "dev.flutter.pigeon.myadp_shared_plugin.";
    final BinaryMessenger messenger =
        FlutterEngineCache.getInstance().get(FlutterManagerBase.ENGINE_ID).getDartExecutor().getDartSide();
    final List<Object> heard = new ArrayList<>();

    /** A tap on the app's icon: the launcher and each screen it starts in turn; gives the last still open. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity next = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            screen = screen == null || !next.isFinishing() ? next : screen;
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }

    /** Sends a call as Dart does and waits for its answer: [value] or [code, message, details]. */
    List<?> call(String api, Object... args) throws InterruptedException {
        return answer(send(api, args));
    }

    /** Sends a call as Dart does; its answer comes later, into the reference. */
    AtomicReference<ByteBuffer> send(String api, Object... args) {
        AtomicReference<ByteBuffer> answer = new AtomicReference<>();
        messenger.send(PREFIX + api, NativeApi.PigeonCodec.INSTANCE.encodeMessage(new ArrayList<>(Arrays.asList(args))), answer::set);
        return answer;
    }

    /** Waits for a call's answer (up to 30 s, for one that goes to a server and back). */
    static List<?> answer(AtomicReference<ByteBuffer> answer) throws InterruptedException {
        for (int i = 0; i < 3000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (List<?>) NativeApi.PigeonCodec.INSTANCE.decodeMessage(answer.get());
    }

    /** Answers NativeChangeService.method as Dart does, keeping what the app sent. */
    void listen(String method) {
        messenger.setMessageHandler(PREFIX + "NativeChangeService." + method, (message, reply) -> {
            heard.add(((List<?>) NativeApi.PigeonCodec.INSTANCE.decodeMessage(message)).get(0));
            reply.reply(NativeApi.PigeonCodec.INSTANCE.encodeMessage(new ArrayList<>()));
        });
    }
}
