/*
 * Hosts a WebView screen that other activities can extend. onCreate builds the layout, configures
 * the WebView and its link handling, and creates a spinner dialog through SetHtmlViewer. If any
 * step throws, it falls back to ShowError. Links with mail, dial, map and a few other schemes are
 * handed to outside apps, while ordinary URLs stay in the view. share captures the rendered page
 * as a JPEG file, sends it through a chooser and closes the activity. The progressdialog made
 * during setup is dismissed again in onPause, onStop and onDestroy.
 */
package com.prinera.utility;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.slidemenu.ActivityBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ExtendableHtmlViewer extends ActivityBase {

    public ImageButton menuButton;
    public ImageButton icon;
    public String listSource;
    public Bundle extras;
    public int id;
    public String url;

    public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
    public TextView title;
    public String page_title;
    public WebView webView;
    public RelativeLayout errorContainer;
    public TextView errorTextView;
    public String errorMessage;
    protected ProgressDialog progressdialog;
    public String micro_network_social_login;
    public Button continue_btn;
    public boolean menuButtonVisible = false;
    public SlidingMenu menu;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SetHtmlViewer reports failure by returning false and leaving the exception text in
        // errorMessage, which ShowError then displays.
        boolean success = SetHtmlViewer();
        if (!success) {
            ShowError();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean SetHtmlViewer() {
        boolean result = false;
        try {
            setContentView(R.layout.activity_html_viewer);
            webView = findViewById(R.id.web_view);
            errorContainer = findViewById(R.id.error_container);

            micro_network_social_login = getResources().getString(R.string.micro_network_social_login_key);
            errorTextView = findViewById(R.id.error_text_view);
            continue_btn = findViewById(R.id.continue_btn);
            // The continue button is shown once per install: the app's social_network_login flag
            // must be on and the preference under micro_network_social_login must still be false.
            // The preference is set to true first, so later openings skip this branch; the button
            // is only made visible here.
            if(!Util.GetPreferenceBool(getApplicationContext(), micro_network_social_login) && getResources().getBoolean(R.bool.social_network_login)){
                Util.SetPreferenceBool(getApplicationContext(), micro_network_social_login, true);
                continue_btn.setVisibility(View.VISIBLE);
            }
            // Continue only closes this screen.
            continue_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            WebSettings webSettings = webView.getSettings();
            // A wide viewport plus overview mode loads pages zoomed out to fit the screen width,
            // and the zoom settings let the user zoom back in.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);

            // The remote-debugging switch exists from API 19 on, hence the SDK check; it is turned
            // on only for builds whose application flags mark them debuggable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //Enable WebView in debugging mode
                if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                    WebView.setWebContentsDebuggingEnabled(true);
            }

            // Every navigation is intercepted and true is always returned, so the WebView never
            // follows a link by itself; the in-page case calls loadUrl explicitly.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent;
                    // Prefixes are tested in order, so a mailto: URL is handled before any later
                    // contains test; e.g. tel:123 opens the dialer with 123 filled in instead of
                    // loading a page.
                    if (url.startsWith("mailto:")) {
                        // MailTo.parse splits the URL into recipients, subject, body and cc, which
                        // Util.newEmailIntent turns into an email intent.
                        MailTo mt = MailTo.parse(url);
                        Intent i = Util.newEmailIntent(ExtendableHtmlViewer.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        startActivity(i);
                    } else if (url.startsWith("tel:")) {
                        intent = new Intent("android.intent.action.DIAL",
                                Uri.parse(url));
                        startActivity(intent);
                    } else if (url.startsWith("skype:")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (url.startsWith("geo:")) {
                        intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                    } else if (url.contains(".youtube.com/")) {
                        intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Everything else, including plain http and https links, stays in this
                        // WebView, so the back-key history in onKeyDown covers it.
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            // Created once here and reused by share; being non-cancelable, the user cannot dismiss
            // it with back or an outside tap.
            progressdialog = new ProgressDialog(this);
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setCancelable(false);

            result = true;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            Log.e("errorMessage", e.getMessage());
            result = false;

        }
        return result;
    }

    /**
     * Reveals the error container and shows the localized loading-error text with the stored
     * exception message on the next line.
     */
    public void ShowError() {
        errorContainer.setVisibility(View.VISIBLE);
        String loadingError = getResources().getString(R.string.loading_error);
        errorTextView.setText(loadingError + "\n" + errorMessage);
    }

    /**
     * Sayfayı görselleştirir.
     * Sonrasında Paylaş dediğimizde bu resmi paylaşır.
     */
    protected void share() {

        // captureWV returns null when the image could not be written, and then nothing is shown or
        // shared.
        Uri uri = captureWV();
        if(uri != null) {
            progressdialog.setMessage(getResources().getString(R.string.please_wait));
            progressdialog.show();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/jpeg");
            // Lets the receiving app read the file behind the URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.quick_action_share)));
            // The activity finishes right after launching the chooser.
            finish();
        }
    }

    /**
     * Draws the WebView's captured picture into an ARGB_8888 bitmap of the same size and
     * JPEG-encodes it at quality 100 into memory. It is stored as share.jpg on external storage
     * when available, otherwise in app storage. Any failure yields null.
     */
    public Uri captureWV() {
        Picture picture = webView.capturePicture();
        File file = null;
        Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        picture.draw(c);
        if (b != null) {
            ByteArrayOutputStream mByteArrayOS = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, mByteArrayOS);
            try {
                 // The external branch writes the already-encoded bytes, while the internal branch
                 // compresses the bitmap again itself.
                 if (Util.isExternalMemoryAvailable()) {
                     file = saveImageToExternalStorage(mByteArrayOS);
                } else {
                    file = new File(getFilesDir() + saveImageToInternalStorage(b).getAbsolutePath());
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }

        return file != null ? Uri.fromFile(file) : null;
    }

    /**
     * Writes the bitmap as a JPEG into the app's files area under the fixed name share.jpg,
     * replacing any earlier capture. The returned File holds only that relative name, or null when
     * writing fails.
     */
    public File saveImageToInternalStorage(Bitmap image) {
        File file = null;
        try {
            file = new File("share" + ".jpg");
            FileOutputStream fos = openFileOutput(file.getPath(), Context.MODE_WORLD_READABLE);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            Log.e("saveToInternalStorage()", e.getMessage());
            file = null;
        }

        return file;
    }

    /**
     * Writes the encoded JPEG bytes to share.jpg at the root of external storage, replacing any
     * earlier file. The finally block closes the stream even if the write throws, and any
     * exception makes the method return null.
     */
    public File saveImageToExternalStorage(ByteArrayOutputStream mByteArrayOS) {
        File file = null;
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File (sdCard.getAbsolutePath());
            file = new File(dir, "share" + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(mByteArrayOS.toByteArray());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            Log.e("saveToEnternalStorage()", e.getMessage());
            file = null;
        }

        return file;
    }

    @Override
    protected void onResume() {
        // When the singleton reports a settings change, for example after FacebookLoginHelper
        // registers a badge, the screen closes as soon as it resumes.
        if(Singleton.getInstance().isSettingChanged())
            finish();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        progressdialog.dismiss();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        progressdialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onStop() {
        progressdialog.dismiss();
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; only when there is no earlier page
        // does the key go to the base class handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




}
