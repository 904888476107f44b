/*
 * Built only through newInstance, which packs the entry into arguments; onCreateView reads them
 * back, fills the title and date views and loads the body into the WebView. The WebView's client
 * then decides where tapped links go, and the refresh menu item reloads the same WebView.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One page of the detail screen: the entry's title, date and body, the body in a WebView. Links
 * open in that WebView when openLinkInApp is set, else in the browser.
 */
public class RSSContentFragment extends Fragment {
    private WebView webView;

    /**
     * Arguments survive the fragment being recreated, which constructor fields would not; every
     * value onCreateView reads comes from here.
     */
    public static RSSContentFragment newInstance(String title, String link, String body, String date, boolean openLinkInApp) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("body", body);
        args.putString("date", date);
        args.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment never receives onOptionsItemSelected, so the refresh item
        // would not reach the WebView.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        String title = args.getString("title");
        ((TextView) view.findViewById(R.id.title)).setText(title != null ? Html.fromHtml(title) : "");
        TextView date = (TextView) view.findViewById(R.id.date);
        date.setText(args.getString("date"));
        // An empty or missing date hides the view so it takes no space.
        date.setVisibility(TextUtils.isEmpty(args.getString("date")) ? View.GONE : View.VISIBLE);

        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the tapped link itself.
                if (args.getBoolean("openLinkInApp")) {
                    return false;
                }
                // Otherwise the link goes to another app and true stops the WebView from
                // navigating; when no app can handle it, a toast reports the failure instead of
                // crashing.
                try {
                    UrlOpener.openUrl(getActivity(), url);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // Using the entry link as base URL lets relative links and images in the body resolve
        // against the entry's page.
        webView.loadDataWithBaseURL(args.getString("link"), args.getString("body"), "text/html", "utf-8", null);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // webView stays null until onCreateView runs, hence the check before reloading.
        if (item.getItemId() == R.id.refresh && webView != null) {
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
