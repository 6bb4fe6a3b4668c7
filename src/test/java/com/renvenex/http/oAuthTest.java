/*
 * Drives oAuth and gMail through a Robolectric activity against a GoogleServer whose answers
 * arrive asynchronously. One listener records every call in told and every JSONObject result in
 * results, so a test waits with until and then checks the order. The then hook starts a next step
 * from inside a completion, and every test gets a fresh mailbox and server.
 */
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
    /**
     * Insertion ordered, so the messages stay m1, m2, m3; the server is built on this map.
     */
    private final Map<String, JSONObject> mailbox = new LinkedHashMap<String, JSONObject>();
    private GoogleServer google;
    /** What a listener was told, in order: "complete", "error", "not authenticated". */
    private final List<String> told = new ArrayList<String>();
    private final List<JSONObject> results = new ArrayList<JSONObject>();
    private JSONArray emails;
    /** Run by the next JSONObject onComplete, once. */
    private Runnable then = () -> {};
    private oAuth signingIn;
    private WebView web;

    private final authInterface listener = new authInterface() {
        public void authenticated() {
        }
        public void notAuthenticated() {
            told.add("not authenticated");
        }
        public void onComplete(JSONArray result) {
            told.add("emails " + result.length());
            emails = result;
        }
        public void onComplete(JSONObject result) {
            told.add("complete");
            results.add(result);
            // then is swapped out before it runs, so each hook runs only once, and a hook can set
            // the next one for the completion it causes.
            Runnable now = then;
            then = () -> {};
            now.run();
        }
        public void onError(JSONObject error) {
            told.add("error " + error);
        }
    };

    @Before
    public void startGoogle() throws Exception {
        // runningQuery is static on oAuth, so without this its value would carry over from the
        // previous test in the same JVM.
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
        // Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so that
        // callbacks posted to it run, and the final assert fails the test on timeout.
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

    /** runAuth, then the WebView's part: it fetches the code URL and returns the redirect. */
    private String authorize(oAuth auth) throws Exception {
        auth.runAuth(listener);
        web = ShadowDialog.getLatestDialog().findViewById(com.example.com.dynamicu.lib.R.id.webv);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the sign-in page's answer is read as its Location header:
        // the redirect the WebView would have loaded, carrying code= and state=.
        page.setInstanceFollowRedirects(false);
        return page.getHeaderField("Location");
    }

    private void redirected(String redirect) {
        // Calling onPageFinished with the redirect acts as if the WebView had loaded it, which
        // hands oAuth the code and the state.
        shadowOf(web).getWebViewClient().onPageFinished(web, redirect);
    }

    /** Signs in through runAuth as signingIn, handing on the redirect. */
    private void signIn() throws Exception {
        String redirect = authorize(signingIn = pointed(new oAuth(activity, "client", "secret")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prefixing forged to the state value must leave the dialog open, so a mismatched state is
        // not accepted; only the true redirect closes the dialog.
        redirected(redirect.replace("state=", "state=forged"));
        assertTrue(dialog.isShowing());
        redirected(redirect);
        assertFalse(dialog.isShowing());
        until(() -> !results.isEmpty());
    }

    @Test
    public void signInStoresTheTokensThatANewOAuthLoads() throws Exception {
        // Runs the first query from inside the sign-in callback, so told holds the sign-in
        // completion and then the query's.
        then = () -> signingIn.runQuery(google.url(GoogleServer.MESSAGES), listener);
        signIn();
        until(() -> told.size() == 2);
        assertEquals(List.of("complete", "complete"), told);

        // The tokens are stored in the AppPref preferences, and the one-argument constructor loads
        // them from there.
        SharedPreferences stored = activity.getSharedPreferences("AppPref", 0);
        assertEquals(results.get(0).getString("access_token"), stored.getString("access_token", ""));
        assertEquals(results.get(0).getString("refresh_token"), stored.getString("refresh_token", ""));
        assertTrue(new oAuth(activity).isAuthenticated());
    }

    @Test
    public void aRefusedOrCutOffCodeExchangeIsAnErrorAndTheQueueStillRuns() throws Exception {
        // Prefixing x to the code makes the exchange fail, and the server's invalid_grant body is
        // passed on to onError.
        redirected(authorize(pointed(new oAuth(activity, "client", "secret"))).replace("code=", "code=x"));
        oAuth none = new oAuth(activity);
        // Both queries are told not authenticated only after the error, so they waited behind the
        // exchange and still ran after it failed.
        none.runQuery(google.url(GoogleServer.MESSAGES), listener);
        none.runQuery(google.url(GoogleServer.MESSAGES + "/m1"), listener);
        until(() -> told.size() == 3);
        assertEquals(List.of("error {\"error\":\"invalid_grant\"}", "not authenticated", "not authenticated"), told);

        signIn();
        String redirect = authorize(signingIn);
        // Stopping the server before the redirect cuts off the second exchange, which is reported
        // as an empty error object.
        google.stop();
        redirected(redirect);
        until(() -> told.size() == 5);
        assertEquals("error {}", told.get(4));
    }

    @Test
    public void runQueryAnswersCachesQueuesAndNeedsTokens() throws Exception {
        String list = google.url(GoogleServer.MESSAGES);
        oAuth none = new oAuth(activity);
        none.runQuery(list, listener);
        // Without tokens the answer comes at once, so no until is needed.
        assertEquals(List.of("not authenticated"), told);

        signIn();
        told.clear();
        oAuth auth = new oAuth(activity);
        auth.runQuery(list, listener);
        auth.runQuery(list + "/m2", listener);
        until(() -> told.size() == 2);
        assertEquals(List.of("complete", "complete"), told);
        // results.get(0) is the sign-in answer, so the list answer is at 1 and the m2 message at
        // 2, in the order they were queued.
        assertEquals(3, results.get(1).getJSONArray("messages").length());
        assertEquals("message m2", results.get(2).getString("snippet"));

        // A repeat of the list URL is answered at once with the very same object, so it comes from
        // a cache and not from the server.
        auth.runQuery(list, listener);
        assertEquals("complete", told.get(2));
        assertSame(results.get(1), results.get(3));
    }

    @Test
    public void tokenIsRefreshedAlsoWhenExpiredAndTheQueryRunAgainOrFailedWithTheRefresh() throws Exception {
        signIn();
        signingIn.refreshToken(listener);
        until(() -> results.size() == 2);
        String before = activity.getSharedPreferences("AppPref", 0).getString("access_token", "");
        // Expiring the tokens makes the next query fail first; the test expects a refresh, a rerun
        // and a newly stored access token.
        google.expireAccessTokens();

        signingIn.runQuery(google.url(GoogleServer.MESSAGES + "/m1"), listener);
        until(() -> results.size() == 3);

        assertEquals("message m1", results.get(2).getString("snippet"));
        assertNotEquals(before, activity.getSharedPreferences("AppPref", 0).getString("access_token", ""));

        google.expireAccessTokens();
        // With the refresh pointed at /none the refresh fails, and the query is told that failure,
        // server_error, instead of a result.
        signingIn.setRefreshTokenURL(google.url("/none"));
        new oAuth(activity).runQuery(google.url(GoogleServer.MESSAGES + "/m1"), listener);
        until(() -> told.size() == 4);
        assertEquals("error {\"error\":\"server_error\"}", told.get(3));
    }

    @Test
    public void getEmailsHandsOnEveryMessageOnceAlsoAfterTheTokenExpiredOrTellsOfAFailedList() throws Exception {
        signIn();
        told.clear();
        for (int round = 1; round <= 3; round++) {
            gMail mail = new gMail(activity);
            mail.setMessagesURL(google.url(GoogleServer.MESSAGES));
            // In round 3 the server is gone, so the list fails and is reported as no_data.
            if (round == 3) {
                google.stop();
            }
            mail.getEmails(listener);
            final int size = round;
            until(() -> told.size() == size);
            // Expired after each round, so rounds 2 and 3 start with an expired token.
            google.expireAccessTokens();
        }
        assertEquals(List.of("emails 3", "emails 3", "error {\"error\":\"no_data\"}"), told);

        // Three distinct ids equal to the mailbox keys show that each message came exactly once.
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            ids.add(emails.getJSONObject(i).getString("id"));
        }
        assertEquals(mailbox.keySet(), ids);
    }

    @Test
    public void getErrorMapsFaultsAndStatusCodes() throws Exception {
        oAuth auth = new oAuth(activity);
        JSONObject plain = new JSONObject("{}");
        JSONObject expired = new JSONObject("{'fault':{'faultstring':'Access Token expired'}}");
        JSONObject fault = new JSONObject("{'fault':{'faultstring':'quota'}}");

        // A null body gives no_data even with status 200. An expired-token fault wins over a 500.
        // Any other fault's string is passed on only with 200, and otherwise gives server_error.
        // With no fault, 401, 400 and a null status are mapped, and 200 gives an empty string.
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
