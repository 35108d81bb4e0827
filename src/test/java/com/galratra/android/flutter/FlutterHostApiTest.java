package com.galratra.android.flutter;

import static org.junit.Assert.assertEquals;

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J31: the manager answers Dart's AppInfoService, AuthService and HttpService calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlutterStartApplication.class)
public class FlutterHostApiTest {
    @Test
    public void dartsCallsAreAnsweredByTheApp() throws Exception {
        DartSide.launch();
        DartSide dart = new DartSide();

        NativeApi.KeyValueRecord stored = new NativeApi.KeyValueRecord();
        stored.setKey("token");
        stored.setValue("t1");
        dart.call("AppInfoService.setInMemoryStore", stored);
        NativeApi.KeyQuery query = new NativeApi.KeyQuery();
        query.setKey("token");
        assertEquals("t1", ((NativeApi.StringHolder) dart.call("AppInfoService.getInMemoryStore", query).get(0)).getValue());

        NativeApi.LoginStatusMessage session = (NativeApi.LoginStatusMessage) dart.call("AuthService.getUserSession").get(0);
        assertEquals(Boolean.FALSE, session.getLoggedIn());

        // The backend keeps its keep-alive page for signed-in users.
        NativeApi.HttpResult request = new NativeApi.HttpResult();
        request.setId("http://localhost/blank.html");
        request.setPath("GET");
        List<?> answer = dart.call("HttpService.httpRequest", request);
        assertEquals(Long.valueOf(401), ((NativeApi.HttpResponse) answer.get(0)).getStatus());
    }
}
