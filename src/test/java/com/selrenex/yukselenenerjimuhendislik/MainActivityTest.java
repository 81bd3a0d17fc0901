/*
 * Robolectric tests that start MainActivity and check its WebView with id radyolar: JavaScript is
 * on, an androidapp bridge is attached, target_url is loaded and the title is set. Each test calls
 * start, which runs the activity through setup and drains the main looper before any assertion.
 * The tests read and write the static token and topics fields of FirebaseMessaging, which keep
 * their values from one test to the next.
 */
package com.selrenex.yukselenenerjimuhendislik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    private WebView start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs any work queued on the main looper during setup, so the WebView settings are
        // in their final state before being read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.radyolar);
    }

    @Test
    public void startShowsThePortalWithTheBridge() {
        WebView webView = start();
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("androidapp") instanceof MainActivity.MyJavascriptInterface);
        assertEquals(activity.target_url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Yükselen Enerji", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void portalLinksLoadInTheWebViewAndOthersGoToOtherApps() {
        ShadowWebView webView = shadowOf(start());
        for (String url : new String[] {"https://www.appstudio.example/a", "http://www.appstudio.example/b"}) {
            // Both http and https links on this host return true and are loaded in the WebView
            // itself.
            assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(null, url));
            assertEquals(url, webView.getLastLoadedUrl());
        }
        // Any other host or scheme must not be loaded, but sent out as an ACTION_VIEW intent
        // carrying the same Uri.
        for (String url : new String[] {"https://other.example/portal/", "mailto:info@appstudio.example"}) {
            assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(null, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }
        // With this check on, startActivity throws when no app resolves the intent, so the geo
        // link must still return true instead of failing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(null, "geo:0,0"));
    }

    @Test
    public void tokenReplacesTheUserAgentOnlyWhenNotEmpty() {
        String token = FirebaseMessaging.token;
        assertEquals("kullaniciid=" + token, start().getSettings().getUserAgentString());
        FirebaseMessaging.token = "";
        String agent = start().getSettings().getUserAgentString();
        // The shared token is put back before the assertion, so a failing check cannot leave it
        // empty for later tests.
        FirebaseMessaging.token = token;
        assertEquals(new WebView(activity).getSettings().getUserAgentString(), agent);
    }

    @Test
    public void startAndThePageSubscribeToTopics() {
        WebView webView = start();
        assertTrue(FirebaseMessaging.topics.contains("all"));
        ((MainActivity.MyJavascriptInterface) shadowOf(webView).getJavascriptInterface("androidapp")).topickaydet("duyuru");
        assertTrue(FirebaseMessaging.topics.contains("duyuru"));
    }
}
