/*
 * Shows a fixed portal page in a WebView and registers the device for push messaging. On startup
 * it subscribes to the "all" topic and loads the portal. Once the messaging token arrives it
 * replaces the user agent string with that token. Because the token is fetched asynchronously,
 * requests made before that callback carry the default user agent. Page script can call two bridge
 * methods, one that closes the app and one that subscribes to a topic the page chooses. Links are
 * kept in the WebView or handed to another app according to isPortalUrl, and any load error closes
 * the app.
 */
package com.selrenex.yukselenenerjimuhendislik;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "ContentValues";

    WebView mWebview;

    public final String target_url = "https://www.appstudio.example/portal/";

    /**
     * Bridge methods are called from a WebView background thread, so each one posts its work to
     * the UI thread with runOnUiThread.
     */
    public class MyJavascriptInterface {
        Context context;

        public MyJavascriptInterface(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public void appkapat() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NotificationManager nManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    nManager.cancelAll();
                    finish();
                    // After finish(), System.exit(0) ends the whole process, not just this
                    // activity.
                    System.exit(0);
                }
            });
        }

        @JavascriptInterface
        public void topickaydet(String topic) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The topic string comes unchanged from page script, with no checks on it.
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                    Log.d(TAG, "Topic kayıt : " + topic);
                }
            });
        }
    }

    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        mWebview = findViewById(R.id.radyolar);

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            if (!TextUtils.isEmpty(token)) {
                // This replaces the whole user agent rather than appending to it, so a token "abc"
                // gives the user agent "kullaniciid=abc".
                mWebview.getSettings().setUserAgentString("kullaniciid=" + token);
                Log.d(TAG, "retrieve token successful");
            } else {
                Log.w(TAG, "token should not be null...");
            }
        }).addOnFailureListener(e -> {
        }).addOnCanceledListener(() -> {
        }).addOnCompleteListener(task -> {
            Log.v(TAG, "Token task complete : " + task.isSuccessful());
        });

        // Passing true also clears cached files on disk, so the portal is fetched fresh on each
        // launch.
        mWebview.clearCache(true);
        // Page script reaches the bridge through this name, for example
        // androidapp.topickaydet("news").
        mWebview.addJavascriptInterface(new MyJavascriptInterface(this), "androidapp");

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Portal links load in this WebView and everything else goes to an ACTION_VIEW
                // intent; returning true tells the WebView not to load the link itself.
                if (isPortalUrl(url)) {
                    mWebview.loadUrl(url);
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "No app for " + url);
                    }
                    // Returns true even when no app could open the link, so the WebView never
                    // navigates to non-portal URLs.
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error ends the app rather than offering a retry.
                Toast.makeText(getApplicationContext(), "Bağlantı kurulamadı", Toast.LENGTH_LONG).show();
                finish();
                System.exit(0);
            }
        });

        mWebview.loadUrl(target_url);
    }

    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && "www.appstudio.example".equalsIgnoreCase(host);
    }
}
