package com.renvenex.http;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class gMail {

    /**
     * Filled by the per-message callbacks. getEmails replaces it with a new empty array on every
     * call.
     */
    JSONArray emails = new JSONArray();
    private Context ctxt;
    private authInterface APICallInterface;
    private oAuth oAuth;
    private String MESSAGES_URL = "https://www.googleapis.com/gmail/v1/users/me/messages";

    public gMail(Context ctxt) {

        this.ctxt = ctxt;
        // This constructor only loads stored tokens. The client id, secret and endpoints are the
        // ones that an earlier oAuth was given, shared by every instance.
        oAuth = new oAuth(ctxt);

    }

    public void setMessagesURL(String value) {

        MESSAGES_URL = value;

    }

    /**
     * Requests the message list, then one request per listed message. Each message object is
     * appended to emails as it arrives, and the listener gets emails once all have arrived, or an
     * error of the list or of a message.
     */
    public void getEmails(final authInterface listener) {

        emails = new JSONArray();
        oAuth.runQuery(MESSAGES_URL, new authInterface() {
            @Override
            public void authenticated() {

            }

            @Override
            public void notAuthenticated() {

                listener.notAuthenticated();

            }

            @Override
            public void onComplete(JSONArray result) {

            }

            @Override
            public void onComplete(JSONObject result) {

                final JSONArray listed = result.optJSONArray("messages");
                final int count = listed == null ? 0 : listed.length();
                try {

                    JSONArray messages = result.getJSONArray("messages");
                    for (int x = 0; x < messages.length(); x++) {

                        String messageID = messages.getJSONObject(x).getString("id");
                        // Each call goes through runQuery. While one request runs, the others wait
                        // in the shared queue keyed by URL.
                        oAuth.runQuery(MESSAGES_URL + "/"+messageID, new authInterface() {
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
                            public void onComplete(JSONObject result) {

                                emails.put(result);
                                if (emails.length() == count) {
                                    listener.onComplete(emails);
                                }

                            }

                            @Override
                            public void onError(JSONObject error) {

                                listener.onError(error);

                            }

                        });

                    }

                } catch (JSONException e) {
                    // A response without a messages array ends here, and the listener below is
                    // still called.
                    e.printStackTrace();
                }

                // With no messages to wait for, the empty list is complete.
                if (count == 0) {
                    listener.onComplete(emails);
                }

            }

            @Override
            public void onError(JSONObject error) {

                listener.onError(error);

            }

        });

    }

    public class runQueryTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {

               return null;

        }
    }
}
