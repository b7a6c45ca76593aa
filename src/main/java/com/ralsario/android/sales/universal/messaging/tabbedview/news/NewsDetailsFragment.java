/*
 * Displays one news item's HTML body in a WebView under a toolbar. The last HTML string and title
 * are kept in fields so they survive view recreation and pass through the saved instance state.
 * Callers push content in through setContentHTML and setTitle, which update the view when it
 * exists and otherwise only store the values for onCreateView to apply. When the parent fragment
 * implements FullScreenNewsListener, the toolbar offers a full-screen action that hands it the
 * current HTML and title. Otherwise it offers a shrink action that navigates back through
 * TopLevelNavFragment.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.util.TrackerUtilsKt;

public class NewsDetailsFragment extends Fragment {

    private WebView htmlContent;
    private String lastHtmlContent;
    private Toolbar toolbar;
    /**
     * Set once in onCreate from the screen width and read when building the toolbar.
     */
    private boolean isSideBySide;
    private String mTitle;

    private static final String TAG_CURRENT_TITLE = "tag_current_title";
    private static final String TAG_HTML_CONTENT_STRING = "html_content_string";


    public static NewsDetailsFragment newInstance() {
        NewsDetailsFragment f = new NewsDetailsFragment();

        // create the arguments bundle for the fragment
        Bundle args = new Bundle();

        f.setArguments(args);

        return f;
    }


    /**
     * Null when there is no parent fragment or the parent does not implement the listener. It
     * decides which toolbar action is shown.
     */
    private FullScreenNewsListener mCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIsSideBySide();

        if (savedInstanceState != null) {
            // Restore the HTML content string and the title
            this.lastHtmlContent = savedInstanceState.getString(TAG_HTML_CONTENT_STRING);
            this.mTitle = savedInstanceState.getString(TAG_CURRENT_TITLE);

        }

    }

    private boolean isSideBySide() {
        return isSideBySide;
    }

    private void initIsSideBySide() {
        // Anything wider than 840 dp counts as side by side: a width of 900 gives true, while
        // exactly 840 gives false.
        isSideBySide = requireActivity().getResources().getConfiguration().screenWidthDp > 840;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_details, container, false);

        htmlContent = rootView.findViewById(R.id.html_content);
        htmlContent.getSettings().setJavaScriptEnabled(true);
        // Keep displaying the same content
        if (!"".equals(lastHtmlContent)) {
            // A null lastHtmlContent also passes the check, so a fresh fragment loads an empty
            // page. Only an empty string skips the reload.
            refreshWeb();
        }
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_news);
        toolbar.setTitle(mTitle);
        toolbar.inflateMenu(R.menu.news_detail);
        setHasOptionsMenu(true);
        toolbar.setOnMenuItemClickListener(item -> {
            TrackerUtilsKt.trackAction(
                "newsDetailsFragmentToolbarMenuItemClick",
                    TrackerUtilsKt.valuesOf("item", TrackerUtilsKt.resourceName(item.getItemId()))
            );

            if (item.getItemId() == R.id.action_full_screen){
                if (mCallback != null) mCallback.fullScreenNewsClicked(lastHtmlContent, mTitle);
            }
            else if (item.getItemId() == R.id.action_shrink_screen) {
                automaticBackButton();
            }
            return false;
        });

        // onAttach runs before onCreateView, so mCallback is already resolved when choosing which
        // action to show.
        if (mCallback != null) {
            // hide shrink screen option
            toolbar.getMenu().findItem(R.id.action_shrink_screen).setVisible(false);
            // show full screen button
            toolbar.getMenu().findItem(R.id.action_full_screen).setVisible(true);
        } else {
            // show shrink screen option
            toolbar.getMenu().findItem(R.id.action_shrink_screen).setVisible(true);
            // hide full screen button
            toolbar.getMenu().findItem(R.id.action_full_screen).setVisible(false);
        }

        // set back button on top left to go back to news list
        if (!isSideBySide()){
            // On narrow screens the shrink action is hidden even if it was just made visible.
            // Without a callback, neither action remains and the back arrow is the only way back.
            toolbar.getMenu().findItem(R.id.action_shrink_screen).setVisible(false);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_color_24dp);
            toolbar.setNavigationOnClickListener(view -> automaticBackButton());
        }



        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Application.getRefWatcher().watch(this);
        Application.getRefWatcher().watch(mTitle);
        Application.getRefWatcher().watch(lastHtmlContent);
    }

    @Override
    public void onDestroyView() {
        Application.getRefWatcher().watch(getView());
        Application.getRefWatcher().watch(htmlContent);
        Application.getRefWatcher().watch(toolbar);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A null parent casts to a null callback without an exception. A parent of another
            // type throws ClassCastException, which is caught below.
            mCallback = (FullScreenNewsListener) getParentFragment();
        } catch (ClassCastException e) {
            // The hosting fragment does not implement the listener interface
            mCallback = null;
        }
    }

    /*
     * Implemented by the parent fragment to receive the news content for full screen display
     */
    public interface FullScreenNewsListener {
         // called when the full screen action is clicked
         public void fullScreenNewsClicked(String extHtmlContent, String mTitle);
    }

    private void automaticBackButton() {
        // Shared by the shrink action and the navigation arrow, this hands back handling to the
        // enclosing top-level navigation fragment.
        TopLevelNavFragment.findTopLevelNavFragment(this).onBackPress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values may be null and are restored as they are in onCreate.
        outState.putString(TAG_HTML_CONTENT_STRING, lastHtmlContent);
        outState.putString(TAG_CURRENT_TITLE, mTitle);
    }

    /*
   * Set the title
   */
    public void setTitle(String title ) {
        // The title is kept so onCreateView and onSaveInstanceState can use it when the toolbar
        // does not exist yet.
        this.mTitle = title;
        if (toolbar != null) toolbar.setTitle(title);
    }

    /*
    * Set content HTML
    */
    public void setContentHTML(String htmlString) {
        // The HTML is loaded as UTF-8 text/html with no base URL. The string is stored even when
        // the WebView is absent, so onCreateView shows it later.
        if (htmlContent != null) htmlContent.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
        lastHtmlContent = htmlString;
    }
    /*
    * Check if content is null
    */
    public boolean isContentHtmlNull() {
        // Only null counts, so an empty string set through setContentHTML returns false.
        if(lastHtmlContent == null) return true;
        return false;
    }
    /*
    * Reload the web control
    */
    public void refreshWeb() {
        // Does nothing until onCreateView has found the WebView. A null string is loaded as an
        // empty page.
        if(htmlContent == null) { return;}
        htmlContent.loadDataWithBaseURL(null, lastHtmlContent == null ? "" : lastHtmlContent, "text/html", "UTF-8", null);
    }

}
