package com.renvenex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.GoogleServer;

/**
 * oAuth and gMail against the stand-in for Google's servers.
 */
@RunWith(RobolectricTestRunner.class)
public class oAuthTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Map<String, JSONObject> mailbox = new LinkedHashMap<String, JSONObject>();
    private GoogleServer google;
    /** What a listener was told, in order: "complete", "error", "not authenticated". */
    private final List<String> told = new ArrayList<String>();
    private final List<JSONObject> results = new ArrayList<JSONObject>();

    private final authInterface listener = new authInterface() {
        public void authenticated() {
        }
        public void notAuthenticated() {
            told.add("not authenticated");
        }
        public void onComplete(JSONArray result) {
        }
        public void onComplete(JSONObject result) {
            told.add("complete");
            results.add(result);
        }
        public void onError(JSONObject error) {
            told.add("error " + error);
        }
    };

    @Before
    public void startGoogle() throws Exception {
        oAuth.runningQuery = false;
        for (String id : new String[] {"m1", "m2", "m3"}) {
            mailbox.put(id, new JSONObject().put("id", id).put("snippet", "message " + id));
        }
        google = new GoogleServer(mailbox, "client", "secret");
    }

    @After
    public void stopGoogle() {
        google.stop();
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private oAuth pointed(oAuth auth) {
        auth.setOAuthURL(google.url(GoogleServer.SIGN_IN));
        auth.setTokenURL(google.url(GoogleServer.TOKEN));
        auth.setRefreshTokenURL(google.url(GoogleServer.TOKEN));
        auth.setScope("gmail.readonly");
        return auth;
    }

    /** Signs in through runAuth, doing the WebView's part: it fetches the code URL and hands on the redirect. */
    private void signIn() throws Exception {
        pointed(new oAuth(activity, "client", "secret")).runAuth(listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(com.example.com.dynamicu.lib.R.id.webv);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");

        shadowOf(web).getWebViewClient().onPageFinished(web, redirect.replace("state=", "state=forged"));
        assertTrue(dialog.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, redirect);
        assertFalse(dialog.isShowing());
        until(() -> !results.isEmpty());
    }

    @Test
    public void signInStoresTheTokensThatANewOAuthLoads() throws Exception {
        signIn();

        SharedPreferences stored = activity.getSharedPreferences("AppPref", 0);
        assertEquals(results.get(0).getString("access_token"), stored.getString("access_token", ""));
        assertEquals(results.get(0).getString("refresh_token"), stored.getString("refresh_token", ""));
        assertTrue(new oAuth(activity).isAuthenticated());
    }

    @Test
    public void runQueryAnswersCachesQueuesAndNeedsTokens() throws Exception {
        String list = google.url(GoogleServer.MESSAGES);
        oAuth none = new oAuth(activity);
        none.runQuery(list, listener);
        assertEquals(List.of("error {}", "not authenticated"), told);

        signIn();
        told.clear();
        oAuth auth = new oAuth(activity);
        auth.runQuery(list, listener);
        auth.runQuery(list + "/m2", listener);
        until(() -> told.size() == 5);
        assertEquals(List.of("error {}", "error {}", "complete", "error {}", "complete"), told);
        assertEquals(3, results.get(1).getJSONArray("messages").length());
        assertEquals("message m2", results.get(2).getString("snippet"));

        auth.runQuery(list, listener);
        assertEquals("complete", told.get(5));
        assertSame(results.get(1), results.get(3));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheQueryRunAgain() throws Exception {
        signIn();
        String before = activity.getSharedPreferences("AppPref", 0).getString("access_token", "");
        google.expireAccessTokens();

        pointed(new oAuth(activity, "client", "secret")).runQuery(google.url(GoogleServer.MESSAGES + "/m1"), listener);
        until(() -> results.size() == 2);

        assertEquals("message m1", results.get(1).getString("snippet"));
        assertNotEquals(before, activity.getSharedPreferences("AppPref", 0).getString("access_token", ""));
    }

    @Test
    public void getEmailsHoldsEveryMessageOnceTheyHaveArrivedAlsoAfterTheTokenExpired() throws Exception {
        signIn();
        final List<JSONArray> emails = new ArrayList<JSONArray>();
        for (int round = 1; round <= 2; round++) {
            gMail mail = new gMail(activity);
            mail.setMessagesURL(google.url(GoogleServer.MESSAGES));
            mail.getEmails(new authInterface() {
                public void authenticated() {
                }
                public void notAuthenticated() {
                }
                public void onComplete(JSONArray result) {
                    emails.add(result);
                }
                public void onComplete(JSONObject result) {
                }
                public void onError(JSONObject error) {
                }
            });
            final int size = round;
            until(() -> emails.size() == size && emails.get(size - 1).length() == 3);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, emails.get(round - 1).length());

            Set<String> ids = new HashSet<String>();
            for (int i = 0; i < 3; i++) {
                ids.add(emails.get(round - 1).getJSONObject(i).getString("id"));
            }
            assertEquals(mailbox.keySet(), ids);
            google.expireAccessTokens();
        }
    }

    @Test
    public void getErrorMapsFaultsAndStatusCodes() throws Exception {
        oAuth auth = new oAuth(activity);
        JSONObject plain = new JSONObject("{}");
        JSONObject expired = new JSONObject("{'fault':{'faultstring':'Access Token expired'}}");
        JSONObject fault = new JSONObject("{'fault':{'faultstring':'quota'}}");

        assertEquals("no_data", auth.getError(null, 200));
        assertEquals("token_expired", auth.getError(expired, 500));
        assertEquals("quota", auth.getError(fault, 200));
        assertEquals("server_error", auth.getError(fault, 500));
        assertEquals("token_expired", auth.getError(plain, 401));
        assertEquals("invalid_request_token", auth.getError(plain, 400));
        assertEquals("server_error", auth.getError(plain, null));
        assertEquals("", auth.getError(plain, 200));
    }
}
