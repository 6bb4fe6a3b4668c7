/*
 * Runs an OAuth authorization-code sign-in in a WebView dialog, trades the code and later a
 * refresh token for tokens over form-encoded POSTs, and sends authenticated GET queries whose JSON
 * answers carry their HTTP status. Tokens are kept in the "AppPref" preferences and loaded by each
 * constructor, while the client id, secret, endpoints, the running flag and the waiting queue are
 * static and so shared by every instance. Only one task runs at a time: runQuery queues a call
 * while the static flag is set, and each of the three tasks replays the queue through processQue
 * when it finishes. Successful answers are cached per instance by URL, and a query that gets an
 * expired-token answer refreshes the tokens and runs again.
 */
package com.renvenex.http;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenex.util.logging;
import com.example.com.dynamicu.lib.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class oAuth {

    /**
     * Keyed by URL, so a second waiting call for the same URL replaces the first one's listener,
     * and only the later listener hears back.
     */
    private static HashMap<String,authInterface> queryQue = new HashMap<String,authInterface>();
    private authInterface getTokenInterface;
    private authInterface getRefreshTokenInterface;
    private authInterface getCodeInterface;
    private authInterface APICallInterface;
    private Dialog auth_dialog;
    private WebView web;
    /**
     * Set just before a task starts and cleared at the start of that task's onPostExecute, both on
     * the main thread; while it is true, runQuery queues instead of running.
     */
    public static Boolean runningQuery = false;
    private TextView Access;
    private SharedPreferences pref;
    /**
     * Scratch fields written by the background tasks and read back in the same task.
     */
    private InputStream is = null;
    private JSONObject jObj = null;
    private String json = "";
    private HttpPost httpPost;
    private HttpGet httpGet;
    DefaultHttpClient httpClient;
    Map<String,String> mapn;
    private static String CLIENT_ID = "";
    private static String CLIENT_SECRET = "";
    /**
     * Sent both in the sign-in address and in the code exchange, and the two values must match.
     */
    private String REDIRECT_URI = "https://localhost/oAuth";
    private String GRANT_TYPE = "authorization_code";
    private static String TOKEN_URL = "";
    private static String OAUTH_URL = "";
    private static String OAUTH_SCOPE = "";
    private String QUERY_URL = "";
    private static String REFRESH_TOKEN_URL = "";
    private String authCode = "";
    private String authState = "";
    private String bearerToken = "";
    private String refresh_token = "";
    private String access_token = "";
    /**
     * True only when both a bearer token and a refresh token were stored, or after a code exchange
     * succeeds.
     */
    private Boolean authenticated = false;
    private Integer refreshAttempts = 0;
    /**
     * Lives only as long as this instance, while the lastDataRefresh times are stored, so a fresh
     * instance with a recent time finds no entry and queries again.
     */
    private HashMap<String,JSONObject> cachedDataJSON = new HashMap<String, JSONObject>();
    /**
     * Times in milliseconds: 1000 a second, 60000 a minute, 3600000 an hour; feedRefreshRate is
     * the 5000 ms window in which runQuery answers from the cache.
     */
    private Integer seconds = 1000;
    private Integer minutes = seconds * 60;
    private Integer hour    = minutes * 60;
    private Integer feedRefreshRate = seconds * 5;
    private Boolean cacheData = false;

    /**
     * One form list reused by the token exchange, the refresh and the query method.
     */
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    private Context ctxt;

    public oAuth(Context ctxt) {

        this.ctxt = ctxt;
        loadStoredValues();

    }

    /**
     * The id and secret are set after loading the tokens and, being static, also apply to every
     * other instance.
     */
    public oAuth(Context ctxt,String clientID,String clientSecret) {

        this.ctxt = ctxt;
        loadStoredValues();
        CLIENT_ID = clientID;
        CLIENT_SECRET = clientSecret;
        Log.d("mySony", "client id set to " + CLIENT_ID);
        Log.d("mySony", "client secret set");

    }

    public void setBearer(String b) {

        bearerToken = b;

    }

    private void loadStoredValues() {

        pref = ctxt.getSharedPreferences("AppPref", Context.MODE_PRIVATE);

        bearerToken = pref.getString("bearerToken", "");
        refresh_token      = pref.getString("refresh_token", "");
        access_token      = pref.getString("access_token", "");
        logging.output("access token loaded");

        // A stored access_token on its own does not set authenticated, though runQuery still
        // accepts it as a token.
        if (!bearerToken.equals("") && !refresh_token.equals("")) {

            authenticated = true;

        }



    }

    /**
     * The provider's sign-in page, token address, refresh address and scope. Like the client id
     * and secret, they are static, so they hold for every oAuth instance.
     */
    public void setOAuthURL(String value) {

        OAUTH_URL = value;

    }

    public void setTokenURL(String value) {

        TOKEN_URL = value;

    }

    public void setRefreshTokenURL(String value) {

        REFRESH_TOKEN_URL = value;

    }

    public void setScope(String value) {

        OAUTH_SCOPE = value;

    }

    public void setCodeListener(authInterface value) {

        getCodeInterface = value;

    }

    public void setTokenListener(authInterface value) {

        getTokenInterface = value;

    }

    public void setAPICallListener(authInterface value) {

        APICallInterface = value;

    }

    public Boolean isAuthenticated() {

        return authenticated;

    }

    public String getCodeURL() {

        // 130 random bits written in base 32 give up to 26 characters; the value is kept so the
        // redirect's state can be compared against it.
        authState = new BigInteger(130, new SecureRandom()).toString(32);
        // Values are joined as given, with no URL encoding, so a scope holding spaces or other
        // reserved characters must be passed already encoded.
        return OAUTH_URL+"?" + "redirect_uri=" + REDIRECT_URI + "&response_type=code&client_id=" + CLIENT_ID + "&scope=" + OAUTH_SCOPE + "&state=" + authState;


    }

    public void runAuth(final authInterface codeListener) {

        // The listener goes into the token listener, so it hears onComplete with the token answer
        // after the exchange, not with the bare code.
        getTokenInterface = codeListener;
        String url = getCodeURL();

        auth_dialog = new Dialog(ctxt);
        auth_dialog.setContentView(R.layout.auth_dialog);
        web = auth_dialog.findViewById(R.id.webv);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);
        web.setWebViewClient(new WebViewClient() {

            // Keeps the code from being exchanged twice if a page carrying it finishes loading
            // more than once.
            boolean authComplete = false;
            Intent resultIntent = new Intent();
            boolean gotCode = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                Log.d("mySony","main url = " + url);
                Uri uri = Uri.parse(url);
                // The redirect must carry the same state as the sign-in address: with state "abc"
                // sent, a URL holding code=...&state=abc is accepted, while any other state is
                // ignored and the dialog stays open.
                if (url.contains("code=") && !authState.equals("") && authState.equals(uri.getQueryParameter("state")) && authComplete == false ){

                    authCode = uri.getQueryParameter("code");
                    Log.i("", "CODE received");
                    SharedPreferences.Editor edit = pref.edit();
                    // The received code is also stored, under "Code".
                    edit.putString("Code",authCode);
                    edit.commit();

                    auth_dialog.dismiss();

                    // The constructor writes the code into the outer authCode field, which
                    // doInBackground reads; the task takes no arguments.
                    new TokenGet(authCode).execute();

                    Toast.makeText(ctxt, "Authorization Code received", Toast.LENGTH_SHORT).show();
                    authComplete = true;


                }else if(url.contains("error=access_denied")){
                    Log.i("", "ACCESS_DENIED_HERE");
                    authComplete = true;
                    Toast.makeText(ctxt, "Error Occured", Toast.LENGTH_SHORT).show();

                    auth_dialog.dismiss();

                }
            }
        });
        auth_dialog.show();
        auth_dialog.setTitle("lifelog Login");
        auth_dialog.setCancelable(true);

    }

    /**
     * Trades the authorization code for tokens at TOKEN_URL and stores them.
     */
    public class TokenGet extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        public TokenGet(String c) {
            // Sets the outer class's field rather than one of its own, so the last code set is the
            // one sent.
            authCode = c;

        }

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Queries made during the exchange are queued and replayed by processQue at the end.
            runningQuery = true;
            pDialog = new ProgressDialog(ctxt);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        protected JSONObject doInBackground(String... args) {

            try {
                Log.d("mySony","running get on " + TOKEN_URL);
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(TOKEN_URL);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                // Cleared first, as the same list also carries the refresh fields.
                params.clear();
                params.add(new BasicNameValuePair("code", authCode));
                params.add(new BasicNameValuePair("client_id", CLIENT_ID));
                params.add(new BasicNameValuePair("client_secret", CLIENT_SECRET));
                params.add(new BasicNameValuePair("redirect_uri", REDIRECT_URI));
                params.add(new BasicNameValuePair("grant_type", GRANT_TYPE));
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // inputToJSON never returns null, so even a failed request comes back as an empty
            // object.
            jObj = oAuth.this.inputToJSON(is);
            return jObj;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */

        @Override
        protected void onPostExecute(JSONObject json) {
            runningQuery = false;
            pDialog.dismiss();
            if (json != null){
                try {
                    // Both access_token and refresh_token are required; an empty object from a
                    // failed request makes this first getString throw, so the listener gets
                    // onError.
                    bearerToken = json.getString("access_token");
                    refresh_token = json.getString("refresh_token");
                    access_token = json.getString("access_token");
                    authenticated = true;
                    Log.d("mySony","Got refresh token");
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("bearerToken",bearerToken);
                    editor.putString("refresh_token",refresh_token);
                    editor.putString("access_token",access_token);
                    editor.commit();
                    // The listener runs once the tokens are set, so it can query at once.
                    getTokenInterface.onComplete(json);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer without the tokens, such as the token address's error body.
                    getTokenInterface.onError(json);
                }
            } else {
                Toast.makeText(ctxt, "Network Error", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();

            }
            Log.d("mySony","post after token get");
            // Replays any queries queued during the exchange, whether or not it succeeded.
            processQue();
        }
    }

    /**
     * Reads the whole body as ISO-8859-1, one line at a time, adding a newline after each. It
     * never returns null: text that is not a JSON object, or a stream that can't be read, yields
     * an empty object.
     */
    private JSONObject inputToJSON(InputStream is) {

        JSONObject jObj = new JSONObject();
        try {
            // An 8-character buffer, so the body is read in small chunks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            // Kept in the shared json field, which is reset to empty on a read error so the parse
            // below fails and the empty object is returned.
            json = sb.toString();
            Log.d("JSONStr", "received " + json.length() + " characters");
        } catch (Exception e) {
            e.getMessage();
            Log.e("Buffer Error", "Error converting result " + e.toString());
            json = "";
        }

        // parsing data into JSON object
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return jObj;

    }

    /**
     * The listener is held in a field, so if a second refresh starts before the first one ends,
     * both tasks report to the later listener.
     */
    public void refreshToken(final authInterface listener) {

        getRefreshTokenInterface = listener;
        new refreshTokenTask().execute();
        Log.d("mySony","Attempting the token refresh");

    }

    public void runQuery(final String url, final authInterface listener) {

        Log.d("mySony","In run query for " + url);
        // Each URL has its own stored time of its last successful answer, written by runQueryTask.
        String lastDataRefresh  = pref.getString("lastDataRefresh" + url, "");
        try {
            Date      startDate      = new Date();
            SimpleDateFormat df    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // With no stored time the string is empty and parsing fails; the method goes on to run
            // or queue the request. Only a stored time that can't be read gives the listener
            // onError with an empty object first.
            Date      endDate  = df.parse(lastDataRefresh);
            // Age in milliseconds: stored 12:00:00 and now 12:00:03 gives 3000, under 5000, so a
            // cached answer is used if there is one. Stored times have whole seconds only.
            int diff = (int)(startDate.getTime() - endDate.getTime());
            Log.d("mySony","feedrefresh:" + feedRefreshRate + " < diff:" + diff);
            // With no cached entry, as in a new instance, the call falls through to a network
            // request.
            if(feedRefreshRate > diff) {
                Log.d("mySony","about to check cache data!");
                if (cachedDataJSON.containsKey(url)) {
                    JSONObject json = cachedDataJSON.get(url);
                    listener.onComplete(json);
                    Log.d("mySony", "GOT THE DATA FROM CACHE");
                    return;
                }
            }
        } catch (ParseException e) {
            Log.d("mySony", "Error:" + e.getMessage());
            JSONObject json = new JSONObject();
            if (!lastDataRefresh.equals("")) listener.onError(json);
        }

        // The queued listener is only called when processQue replays the entry after a task ends.
        if (runningQuery){
            Log.d("mySony","query is already running!!");
            queryQue.put(url,listener);
        } else {

            // Either token will do; with neither, the listener hears notAuthenticated at once and
            // nothing is queued.
            if(bearerToken.equals("") && access_token.equals("")) {
                listener.notAuthenticated();
            } else {
                // Set before execute, so every later call queues until this task finishes.
                runningQuery = true;
                APICallInterface = listener;
                Log.d("mySony","running url " + url);
                // The task keeps its own URL and listener, so the field holds only the latest
                // listener.
                new runQueryTask(url,APICallInterface).execute();
            }

        }

    }

    public JSONObject runSynchronousQuery(String queryURL) {

        // Stays null when there is no token or when the request throws.
        JSONObject object = null;
        try {
            Log.d("mySony","query url = " + queryURL);
            httpClient = new DefaultHttpClient();
            httpGet = new HttpGet(queryURL);
            httpGet.setHeader("Content-Type","application/x-www-form-urlencoded");
            // bearerToken wins over access_token; the exchange and the refresh both set the two
            // from the same access_token value.
            if (!bearerToken.equals("")) {
                // The form list is the token requests'; each of them clears it before its own
                // fields, and so does a query, so it holds this one pair at the most.
                params.clear();
                params.add(new BasicNameValuePair("Authorization", "Bearer: " + bearerToken ));
                httpGet.setHeader("Authorization", "Bearer " + bearerToken);
                logging.output("sending bearer");
            } else {
                if (access_token.equals("")) {
                    logging.output("sending nothing!");
                    return object;
                } else {
                    httpGet.setHeader("Authorization", "Bearer " + access_token);
                    logging.output("sending token");
                }
            }

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
            // The status is added to the parsed body, replacing any statusCode key the body had: a
            // 401 body {"error":"x"} becomes {"error":"x","statusCode":401}.
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            jObj = inputToJSON(is);
            try {
                jObj.put("statusCode",statusCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            object = jObj;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return object;

    }


    /**
     * Trades the stored refresh token for new tokens at REFRESH_TOKEN_URL and tells the refresh
     * listener.
     */
    private class refreshTokenTask extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        /**
         * Stays 0 if the request throws; getError maps 0, like any status other than 200, 400 or
         * 401, to "server_error".
         */
        private Integer statusCode = 0;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Like the code exchange, holds the shared flag, so queries made during the refresh
            // are queued and replayed by processQue afterwards.
            runningQuery = true;

        }

        protected JSONObject doInBackground(String... args) {

            try {
                Log.d("mySony","running get on " + REFRESH_TOKEN_URL);
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(REFRESH_TOKEN_URL);
                httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
                Log.d("mySony","sending refresh token");
                Log.d("mySony","sending CLIENT_ID : " + CLIENT_ID);
                Log.d("mySony","sending CLIENT_SECRET");
                // Cleared first, as the same list also carries the code-exchange fields.
                params.clear();
                params.add(new BasicNameValuePair("client_id",CLIENT_ID));
                params.add(new BasicNameValuePair("client_secret",CLIENT_SECRET));
                params.add(new BasicNameValuePair("refresh_token", refresh_token));
                params.add(new BasicNameValuePair("access_token", access_token));
                params.add(new BasicNameValuePair("grant_type","refresh_token"));
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                statusCode = httpResponse.getStatusLine().getStatusCode();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            jObj = oAuth.this.inputToJSON(is);
            return jObj;

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Cleared before the listener runs, so a query started from it, such as runQueryTask's
            // rerun, runs at once instead of being queued.
            runningQuery = false;

            // inputToJSON never returns null, so this branch always runs.
            if (json != null){
                String errorCode = getError(json,statusCode);
                // Any non-empty error code reaches the listener as {"error": code}; a fault string
                // kept by getError on a 200 answer counts as such a code.
                if(errorCode.equals("token_refresh_failed")) {
                    try {
                        getRefreshTokenInterface.onError(new JSONObject().put("error", errorCode));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!errorCode.equals("")) {
                    try {
                        getRefreshTokenInterface.onError(new JSONObject().put("error", errorCode));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Success needs both tokens in the reply: a 200 reply with only
                        // access_token makes the second getString throw, and the listener gets
                        // {"error":""}.
                        bearerToken  = json.getString("access_token");
                        refresh_token    = json.getString("refresh_token");
                        access_token     = json.getString("access_token");
                        Log.d("mySony","got refresh token");
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("bearerToken",bearerToken);
                        editor.putString("refresh_token",refresh_token);
                        editor.putString("access_token",access_token);
                        editor.commit();
                        getRefreshTokenInterface.onComplete(json);
                    } catch (JSONException e) {
                        try {
                            getRefreshTokenInterface.onError(new JSONObject().put("error", errorCode));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            // The queue is replayed after a failed refresh too.
            processQue();
        }
    }

    /**
     * Maps an answer to an error code, or "" for success. null gives "no_data"; a fault string
     * "Access Token expired" gives "token_expired" at once. Otherwise the status decides: 401
     * "token_expired", 400 "invalid_request_token", any other non-200 or null "server_error". On
     * 200 any other fault string is returned as it stands, so {"fault":{"faultstring":"X"}} gives
     * "X" with 200 but "server_error" with 500.
     */
    public String getError(JSONObject json,Integer statusCode) {

        String toreturn = "";

        if (json == null) {

            toreturn = "no_data";

        } else {

            Log.d("mySony","statusCode = " + statusCode);

            try {

                JSONObject fault = json.getJSONObject("fault");
                toreturn = fault.getString("faultstring");
                if (toreturn.equals("Access Token expired")) {
                    return "token_expired";
                }

            } catch (JSONException e) {

            }

            if(statusCode == null) {

                toreturn = "server_error";

            } else {

                // The Integer is compared with boxed values, so a null status never reaches these
                // tests.
                if (statusCode.equals(401)) {

                    toreturn = "token_expired";

                } else if (statusCode.equals(400)) {

                    toreturn = "invalid_request_token";

                } else if (!statusCode.equals(200)) {

                    toreturn = "server_error";

                }

            }

        }

        return toreturn;

    }

    /**
     * Replays queued entries until one starts a task. HashMap iteration order is not insertion
     * order, so any waiting URL may go next. Further entries wait for the next finished task.
     */
    private void processQue() {

        Log.d("mySony","que before = " + queryQue.toString());

        Iterator it = queryQue.entrySet().iterator();
        if(it.hasNext()){
            Map.Entry pairs = (Map.Entry)it.next();
            String key = (String)pairs.getKey();
            // Removed before the replay, since runQuery queues the entry again while a query runs.
            queryQue.remove(key);
            runQuery((String)pairs.getKey(),(authInterface)pairs.getValue());
            Log.d("mySony","processing key " + key);
            // Answered from the cache, or with no token, no task ran: the next one goes now.
            if(!runningQuery) processQue();
        }

        Log.d("mySony","que after = " + queryQue.toString());

    }

    /**
     * Runs one GET on a background thread and routes its answer: success is cached and timed, an
     * expired token is refreshed and the query run again, other errors go to the listener.
     */
    public class runQueryTask extends AsyncTask<String, String, JSONObject> {

        private String queryURL = "";
        private authInterface APICallInterfaceListener;
        /**
         * Stays null when the query returns no object; getError then sees the null object first.
         */
        private Integer statusCode;

        public runQueryTask(String URL,authInterface listener) {

            queryURL = URL;
            APICallInterfaceListener = listener;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected JSONObject doInBackground(String... args) {

            // Called off the main thread; it writes the outer httpClient, is and jObj fields.
            JSONObject jobj = runSynchronousQuery(queryURL);
            if (jobj != null) {
                try {
                    statusCode = jobj.getInt("statusCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jobj;

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Cleared first so the refresh and processQue below can start tasks.
            runningQuery = false;

            Log.d("mySony","got result " + json);

            // Worked out before the null check, so a missing answer already has "no_data" here.
            String errorCode = getError(json,statusCode);

            if (json != null) {

                // A rerun that again gets an expired-token answer starts another refresh.
                if(errorCode.equals("token_expired")) {

                    // refresh the token, then rerun the same query
                    refreshToken(new authInterface() {
                        @Override
                        public void authenticated() {

                        }

                        @Override
                        public void notAuthenticated() {

                        }

                        @Override
                        public void onComplete(JSONArray result) {

                        }

                        @Override
                        public void onError(JSONObject error) {
                            Log.d("mySony","ERROR:" + error.toString());
                            // The query fails with the refresh.
                            APICallInterfaceListener.onError(error);
                        }

                        @Override
                        public void onComplete(JSONObject reply) {
                            Log.d("mySony", "SUCCESS GETTING REFRESH TOKEN. Now running call!!");
                            // The rerun goes through runQuery's cache check and queue like any new
                            // call.
                            runQuery(queryURL, APICallInterfaceListener);
                        }
                    });

                } else {

                    if (!errorCode.equals("")) {
                        try {
                            APICallInterfaceListener.onError(new JSONObject().put("error", errorCode));
                        } catch (JSONException e) {

                        }
                    } else {
                        Log.d("mySony", "Successful API call!!");
                        APICallInterfaceListener.onComplete(json);
                        // Cached and timed only after the listener has run; the time uses the same
                        // pattern that runQuery parses, and the two must stay equal.
                        cachedDataJSON.put(queryURL, json);
                        SharedPreferences.Editor editor = pref.edit();
                        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String currentDateString = formatter.format(new Date());
                        editor.putString("lastDataRefresh" + queryURL, currentDateString);
                        editor.commit();

                    }

                }

            } else {
                // No answer at all, as on a network error: errorCode is "no_data".
                try {
                    APICallInterfaceListener.onError(new JSONObject().put("error", errorCode));
                } catch (JSONException e) {
                }
            }

            Log.d("mySony","post after query run!");
            // After every task the queue is replayed; while a token refresh that this task started
            // runs, the queries are queued again, and the refresh replays them.
            processQue();
        }
    }
}
