package webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.util.Utils;

/** J9: a served page gets the request-body hook after its head tag, and the hook reports bodies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewInterceptorTest {

    @Test
    public void headGetsTheHookAndBodiesReachTheListener() {
        WebResourceResponse page = new WebResourceResponse("text/html", "UTF-8",
                new ByteArrayInputStream("<html><head><title>t</title></head></html>".getBytes(StandardCharsets.UTF_8)));
        String html = Utils.readStreamAsString(
                WebViewInterceptor.injectInterceptHeader(RuntimeEnvironment.getApplication(), page).getData(), "UTF-8");
        assertTrue(html.startsWith("<html><head><script>"));
        assertTrue(html.contains("window.interception.setPostBody"));
        assertTrue(html.endsWith("<title>t</title></head></html>"));

        List<String> bodies = new ArrayList<>();
        new WebViewInterceptor(bodies::add).setPostBody("{\"a\":1}");
        assertEquals("{\"a\":1}", bodies.get(0));
    }
}
