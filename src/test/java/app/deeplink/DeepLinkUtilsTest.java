/*
 * Robolectric tests of DeepLinkUtils. They turn universal links and bare paths into adpapp: routes
 * and spot registration links. They also strip the token and the link prefix, and find the item
 * title under the MYSELF list control of a navigation JSON. token builds a three-part dotted
 * string whose middle part is the given claims in Base64.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** J10: universal links and bare routes become the app's adpapp: routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkUtilsTest {

    private static String token(String claims) {
        // NO_WRAP keeps the Base64 on one line, so no newline splits the token.
        String payload = Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return "eyJhbGciOiJub25lIn0." + payload + ".sig";
    }

    @Test
    public void universalLinkTokenGivesTheRouteItNames() {
        String link = "https://my.example.test/GalraTraUL/x?mobileULToken="
                + token("{\"o\":\"/manager/time/off\",\"t\":\"a\",\"a\":\"lr\"}");
        assertEquals("adpapp://manager/time/off", DeepLinkUtils.INSTANCE.buildAppLink(link));
        assertEquals("adpapp://employee/pay", DeepLinkUtils.INSTANCE.buildAppLink("//pay"));
        assertTrue(DeepLinkUtils.INSTANCE.isRegistrationIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));

        Uri stripped = DeepLinkUtils.INSTANCE.stripTokenFromUri(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://my.example.test/GalraTraUL/pay?id=7&mobileULToken=abc")));
        // The GalraTraUL segment and the mobileULToken parameter are removed, and the other
        // parameters stay.
        assertEquals("https://my.example.test/pay?id=7", stripped.toString());
    }

    @Test
    public void badTokenKeepsTheLinkAndIsNoRegistration() {
        String link = "https://my.example.test/GalraTraUL/x?mobileULToken=notatoken";
        // When the token can't be read, the whole link is appended unchanged to the employee
        // route.
        assertEquals("adpapp://employee/" + link, DeepLinkUtils.INSTANCE.buildAppLink(link));
        assertFalse(DeepLinkUtils.INSTANCE.isRegistrationIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }

    @Test
    public void listControlUnderALaterItemIsFound() {
        // MYSELF sits under the second list item, after a PAY control, so the search must look
        // past the first item's controls.
        String json = "{\"NavigationController\": {\"controlsToDisplay\": [{\"ListControl\": {\"identifier\": \"HOME\", \"items\": ["
                + "{\"ListItem\": {\"title\": \"Pay\", \"controlsToDisplay\": [{\"ListControl\": {\"identifier\": \"PAY\", \"items\": []}}]}},"
                + "{\"ListItem\": {\"title\": \"Me\", \"controlsToDisplay\": [{\"ListControl\": {\"identifier\": \"MYSELF\","
                + " \"items\": [{\"ListItem\": {\"title\": \"Ana\"}}]}}]}}]}}]}}";
        assertEquals("Ana", DeepLinkUtils.INSTANCE.getMyselfTitle(json));
    }
}
