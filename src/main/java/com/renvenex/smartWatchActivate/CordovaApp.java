/*
 * super.onCreate must run first, because it reads config.xml and sets launchUrl, which loadUrl
 * then opens in the Cordova WebView.
 */
package com.renvenex.smartWatchActivate;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The settings app: loads the start page that res/xml/config.xml names, where the app that the
 * watch launches is chosen.
 */
public class CordovaApp extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
