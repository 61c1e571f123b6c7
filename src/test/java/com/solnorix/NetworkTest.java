/*
 * Calls the app's HTTP helper directly with one callback that writes its outcome into a
 * single-slot array. Failures are prefixed with "io " or "failure ", so a test can tell which path
 * ran. The tests cover a GET built from a parameter map, the token header before and after login,
 * and turning a course video's ext6 field into a URL suffix.
 */
package com.solnorix;

import android.content.Context;

import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.RSAUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules every request rests on: query building, the setting's host replacement, the token, ext6. */
public class NetworkTest extends AppTestBase {
    /**
     * Shared by every call; await() clears it after reading, so a second request in the same test
     * never sees the first reply.
     */
    private final String[] reply = new String[1];
    private final Context context = RuntimeEnvironment.getApplication();

    private final OkHttpUtils.OnOkHttpCallback callback = new OkHttpUtils.OnOkHttpCallback() {
        @Override
        public void onSuccessful(String result) {
            reply[0] = result;
        }

        @Override
        public void onFailure(IOException e) {
            reply[0] = "io " + e;
        }

        @Override
        public void onFailure(String error) {
            reply[0] = "failure " + error;
        }
    };

    private String await() {
        waitFor(() -> reply[0] != null);
        String result = reply[0];
        reply[0] = null;
        return result;
    }

    @Test
    public void queryIsEncodedAndThePlaceholderHostReachesTheStandIn() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("keywords", "钢琴");
        // The base URL ends in "?" and the keyword is non-ASCII, so matching titles in the reply
        // show that the parameter reached the server correctly encoded.
        OkHttpUtils.getMap(context, "http://rest.app.example/api/course/search?", params, callback);
        JSONArray courses = new JSONObject(await()).getJSONObject("data").getJSONArray("records");
        assertEquals(2, courses.length());
        for (int i = 0; i < courses.length(); i++) {
            assertTrue(courses.getJSONObject(i).getString("title").contains("钢琴"));
        }
    }

    @Test
    public void theStoredTokenIsSentAndAnErrorStatusGoesToOnFailure() throws Exception {
        OkHttpUtils.get(context, "http://api.example/api/user/info", callback);
        // Before login no token is stored, so the server answers 401 and the helper routes it to
        // the string onFailure.
        assertEquals("failure 401 Unauthorized", await());
        login("13800000004");
        OkHttpUtils.get(context, "http://api.example/api/user/info", callback);
        // After login the same call succeeds, which shows the stored token is attached to each
        // request.
        assertEquals(50, new JSONObject(await()).getJSONObject("data").getInt("amount"));
    }

    @Test
    public void ext6DecryptsToTheUrlSuffixAndAPlainUrlGivesNothing() throws Exception {
        OkHttpUtils.get(context, "http://server.example/api/course/detail/1", callback);
        JSONObject video = new JSONObject(await()).getJSONObject("data").getJSONArray("videos").getJSONObject(0);
        assertTrue(RSAUtils.loadPublicKey(video.getString("ext6")).startsWith("?sign="));
        // A plain URL with no encoded part gives an empty string rather than an exception.
        assertEquals("", RSAUtils.loadPublicKey("http://cdn.example/a.mp3"));
    }
}
