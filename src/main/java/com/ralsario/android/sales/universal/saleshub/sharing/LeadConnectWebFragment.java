/*
 * Shows a lead connect web page inside a WebView, built from a lead connect entry passed in as
 * fragment arguments. The URL and header templates are filled in with the current user and the
 * selected lead on an IO thread, then loaded on the main thread. A placeholder takes the WebView's
 * place when the entry requires a lead and none is available. WebViews live in a static LRU cache
 * keyed by entry id, so a recreated fragment can reattach the same page instead of reloading it.
 * mLastLeadId records which lead the page was last loaded for, and onResume reloads when the
 * selection differs.
 */
package com.ralsario.android.sales.universal.saleshub.sharing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;

import com.fernandocejas.arrow.optional.Optional;
import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.sales.universal.profilesync.LeadConnects;
import com.ralsario.android.sales.universal.profilesync.User;
import com.ralsario.android.sales.universal.tools.leadconnect.LeadConnectParser;
import com.ralsario.android.sales.universal.webview.WebViewClient;
import com.ralsario.android.services.ObservableState;
import com.ralsario.android.services.api.RalsaRioHeaders;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TrackerUtilsKt;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

import kotlinx.coroutines.GlobalScope;

/**
 * Container for {@link WebView}.
 */
public class LeadConnectWebFragment extends ScreenToolbarFragment {
	@SuppressWarnings("unused")
	private static final String TAG = "LeadConnectWebFragment";

	/**
	 * Argument keys written by newInstance and read back through getArguments; ARG_LEAD_CONNECT_ID
	 * must be present or restoreOrCreateWebView throws.
	 */
	private static final String ARG_LEAD_CONNECT_ID = "leadConnectId";
	private static final String ARG_RAW_URL = "rawUrl";
	private static final String ARG_RAW_HEADERS = "rawHeaders";
	private static final String ARG_LEAD_REQUIRED = "leadRequired";
	private static final String ARG_LEAD_SHOW_TOOLBAR = "should_show_toolbar";
	private static final String ARG_LEAD_ENTRY_NAME = "leadEntryName";

	/**
	 * Bundle key for mLastLeadId; it is written only when the id is non-null, so a missing key
	 * restores as null.
	 */
	private static final String STATE_LAST_LEAD_ID = "lastLeadId";

	private View mNoLeadPlaceholder;
	private WebView mWebView;
	/**
	 * Id of the lead the current page was loaded with, or null when it was loaded without one;
	 * onResume compares it with the selected lead id.
	 */
	private Long mLastLeadId;

	/**
	 * While true, getLead returns null so loads use no lead; only resetLeadState sets it back to
	 * false.
	 */
	private boolean mRefreshed = false;
	private boolean shouldUseOwnToolbar = false;

	/**
	 * Holds the selected lead id read by loadCurrentLead; a null value means no lead is selected.
	 */
	@Inject
	@Named("stateCurrentlySelectedLeadId")
	ObservableState<Long> mCurrentlySelectedLeadIdState;

	@Inject
	RalsaRioHeaders mRalsaRioHeaders;

	/**
	 * An LRU cache with room for three entries: adding a fourth key evicts the least recently used
	 * WebView.
	 */
	public static class WebViewCache {
		// Keeps the most recently used web views, keyed by lead connect id.
		private static final int MAX_WEB_VIEWS = 3;
		private final LruCache<String, WebView> mWebViewCache = new LruCache<>(MAX_WEB_VIEWS);

		/**
		 * A put for an existing key replaces the earlier WebView.
		 */
		public void saveWebView(String leadConnectKey, WebView webView) { mWebViewCache.put(leadConnectKey, webView); }

		/**
		 * Returns null when the key was never saved or has been evicted.
		 */
		public WebView getWebView(String leadConnectKey) { return mWebViewCache.get(leadConnectKey); }

		public void clearCache() { mWebViewCache.evictAll(); }
	}

	/**
	 * One static cache shared by every instance, so a WebView outlives the fragment that created
	 * it.
	 */
	private static WebViewCache sWebViewCache = new WebViewCache();

	public static LeadConnectWebFragment newInstance(
		@NonNull LeadConnects.Entry leadConnectEntry, boolean shouldUseOwnToolbar
	) {
		LeadConnectWebFragment fragment = new LeadConnectWebFragment();

		Bundle args = new Bundle();
		args.putString(ARG_LEAD_CONNECT_ID, leadConnectEntry.getId());
		args.putString(ARG_RAW_URL, leadConnectEntry.getUrl());
		// convertMapToBundle yields null for a null or empty header map, so the headers argument
		// may be absent.
		args.putBundle(ARG_RAW_HEADERS, convertMapToBundle(leadConnectEntry.getHeaders()));
		args.putString(ARG_LEAD_REQUIRED, leadConnectEntry.getLeadRequired());
		args.putString(ARG_LEAD_ENTRY_NAME, leadConnectEntry.getName());
		args.putBoolean(ARG_LEAD_SHOW_TOOLBAR, shouldUseOwnToolbar);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection runs first so the injected fields are set before any later step reads them.
		ObjectGraph.getInjector().inject(this);
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_LAST_LEAD_ID)) {
			mLastLeadId = savedInstanceState.getLong(STATE_LAST_LEAD_ID);
		} else {
			mLastLeadId = null;
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(ARG_LEAD_SHOW_TOOLBAR)) {
			shouldUseOwnToolbar = savedInstanceState.getBoolean(ARG_LEAD_SHOW_TOOLBAR);
		} else {
			shouldUseOwnToolbar = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_connect, container, false);

		// Reads the flag from the arguments on each view creation, replacing whatever onCreate
		// restored.
		shouldUseOwnToolbar = getArguments().getBoolean(ARG_LEAD_SHOW_TOOLBAR, false);
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		if(shouldUseOwnToolbar) {
			toolbar.setTitle(getArguments().getString(ARG_LEAD_ENTRY_NAME));
		}
		else {
			toolbar.setVisibility(View.GONE);
		}

		mNoLeadPlaceholder = view.findViewById(R.id.text_no_lead_placeholder);
		restoreOrCreateWebView(view, savedInstanceState);

		return view;
	}

	private void restoreOrCreateWebView(View parentView, Bundle savedInstanceState) {
		String leadConnectKey = getArguments().getString(ARG_LEAD_CONNECT_ID, null);

		if (leadConnectKey == null) {
			throw new IllegalStateException("Not using new instance on LeadConnectWebFragment");
		}

		// Try to restore WebView or create new
		mWebView = sWebViewCache.getWebView(leadConnectKey);
		// A cached view is reused only if it was built with this fragment's current context;
		// otherwise a new WebView is made and overwrites the cache entry below.
		boolean hasCachedView = mWebView != null && mWebView.getContext().equals(getContext());
		if (!hasCachedView) {
			mWebView = new WebView(getActivity());
		}
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT
		));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// The client and settings are applied again even to a reused view.
		mWebView.setWebViewClient(new WebViewClient(GlobalScope.INSTANCE));

		Lead currentLead = getLead();
		// Visibility is set right away from the synchronous lead lookup, before the async load
		// finishes.
		showCorrectView(currentLead);

		sWebViewCache.saveWebView(leadConnectKey, mWebView);

		// Detach mWebView from any previous parent
		FrameLayout parent = (FrameLayout) mWebView.getParent();
		if (parent != null) parent.removeView(mWebView);

		// Add mWebView to the container
		FrameLayout webViewContainer = parentView.findViewById(R.id.container_web_view);
		webViewContainer.addView(mWebView);

		// Restore WebView
		if (!hasCachedView) {
			if (savedInstanceState != null) {
				mWebView.restoreState(savedInstanceState);
			} else {
				// Only re-load URL if there was no saved state
				loadWebPageAndToggleView(currentLead);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.web_view, menu);
	}

	@Override
	public void setToolbarActive() {
		// Only with its own toolbar does the fragment take over the toolbar and make the up button
		// pop it from the top-level navigation stack.
		if(shouldUseOwnToolbar) {
			super.setToolbarActive();
			MainActivity activity = (MainActivity) requireActivity();
			activity.setUpEventListener(v ->
				TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
			);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Uses loadCurrentLead rather than getLead, so the refresh flag is ignored here; for
		// example, a page loaded for lead 5 with lead 7 now selected gives unequal ids and reloads
		// with lead 7.
		Lead currentLead = loadCurrentLead();
		Long editLeadId = currentLead == null ? null : currentLead.getId();
		if (!Objects.equals(mLastLeadId, editLeadId)) {
			loadWebPageAndToggleView(currentLead);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mWebView != null) {
			// Writes the WebView's history into the same bundle that restoreState reads in
			// restoreOrCreateWebView.
			mWebView.saveState(outState);
		}
		if (mLastLeadId != null) {
			outState.putLong(STATE_LAST_LEAD_ID, mLastLeadId);
		}
		outState.putBoolean(ARG_LEAD_SHOW_TOOLBAR, shouldUseOwnToolbar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu selection is tracked before dispatch; only the refresh item is handled here.
		TrackerUtilsKt.trackAction(
			"leadConnectWebFragmentOnOptionsItemSelected",
			TrackerUtilsKt.valuesOf("item", TrackerUtilsKt.resourceName(item.getItemId()))
		);
		switch (item.getItemId()) {
			case R.id.action_refresh:
				refresh();
				return true;
			default:
				return false;
		}
	}

	private boolean isRalsaRioUrl(String url) {
		// checks that the host is ralsario.com or one of its subdomains
		return url.matches("(?i)^https://([^/?#@]*\\.)?salesrabbit\\.com([/?#:].*)?$");
	}

	private void refresh() {
		// Reloads with no lead; for an entry whose requirement is "required" this shows the
		// placeholder.
		mRefreshed = true;
		loadWebPageAndToggleView(getLead());
	}

	/**
	 * Reloads only after a refresh, clearing the flag first so getLead returns the selected lead
	 * again.
	 */
	public void resetLeadState() {
		boolean wasRefreshed = mRefreshed;
		mRefreshed = false;
		if (wasRefreshed) loadWebPageAndToggleView(getLead());
	}

	/**
	 * Gets the currently selected {@link Lead}, or null after a refresh.
	 */
	@Nullable
	protected Lead getLead() {
		if (mRefreshed) return null;
		else return loadCurrentLead();
	}

	/**
	 * Gets currently selected lead id and loads the associated {@link Lead}.
	 *
	 * @return A {@link Lead} or null if none selected.
	 */
	@Nullable
	protected Lead loadCurrentLead() {
		Long leadId = mCurrentlySelectedLeadIdState.getValue();
		if (leadId == null) return null;

		return Application.getDaoSession().getLeadDao().load(leadId);
	}

	/**
	 * @return The current {@link User}
	 */
	@NonNull
	protected User getUser() {
		return Application.getGlobalCache().getUser();
	}

	// -- web view handling --

	private void showCorrectView(Lead lead) {
		String requiredStatus = getArguments().getString(ARG_LEAD_REQUIRED, null);
		// Hides the WebView only when there is no lead and the entry says "required"; any other
		// value, null included, shows it.
		showWebView(!(lead == null && "required".equals(requiredStatus)));
	}

	private void loadWebPageAndToggleView(Lead lead) {
		// Wrapped in Optional because an RxJava Single cannot emit null; binding until
		// DESTROY_VIEW disposes the load so the callback never touches views after they are gone,
		// and errors are only logged, leaving visibility unchanged.
		Single.fromCallable(() -> Optional.fromNullable(parseArguments(lead)))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
			.subscribe(urlHeaders -> {
				if (!urlHeaders.isPresent()) {
					showWebView(false);
				} else {
					loadUrlHeadersIntoView(lead, urlHeaders.get());
					showWebView(true);
				}
			}, e -> Log.exception(new Exception("Unable to load web page for lead connect", e)));
	}

	/**
	 * Three cases: "required" with no lead gives null and the placeholder; "no" uses the raw URL
	 * and headers unchanged; anything else, null included, fills the templates with the lead,
	 * which may be null.
	 */
	private UrlHeaders parseArguments(Lead lead) {
		String requiredStatus = getArguments().getString(ARG_LEAD_REQUIRED, null);
		if (lead == null && "required".equals(requiredStatus)) {
			return null;
		} else if ("no".equals(requiredStatus)) {
			return getUrlAndHeadersArguments();
		} else {
			return parseArgumentsForLead(lead);
		}
	}

	private void loadUrlHeadersIntoView(Lead lead, UrlHeaders urlHeaders) {
		if (mWebView == null) return;

		// Recorded only when a URL is actually loaded, so a placeholder result leaves the previous
		// id in place.
		mLastLeadId = lead == null ? null : lead.getId();
		mWebView.loadUrl(urlHeaders.url, urlHeaders.headers);
	}

	private void showWebView(boolean showWebView) {
		if (mWebView != null) {
			mWebView.setVisibility(showWebView ? View.VISIBLE : View.GONE);
		}
		if (mNoLeadPlaceholder != null) {
			mNoLeadPlaceholder.setVisibility(showWebView ? View.GONE : View.VISIBLE);
		}
	}

	public boolean onBackPress() {
		// Returns true only when it used the back press to step back in page history; false lets
		// the caller handle it.
		if (mWebView != null && mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else return false;
	}

	private UrlHeaders parseArgumentsForLead(Lead currentLead) {
		// re-parse url and headers each time
		Bundle args = getArguments();
		if (args == null) return null;

		String rawUrl = args.getString(ARG_RAW_URL);
		if (rawUrl == null) return null;

		// Headers come back null when none were stored, and then stay null rather than being
		// parsed.
		Map<String, String> rawHeaders = convertBundleToMap(args.getBundle(ARG_RAW_HEADERS));
		User user = getUser();
		LeadConnectParser parser = new LeadConnectParser();

		String url = parser.parseUrl(rawUrl, user, currentLead);
		Map<String, String> headers = rawHeaders == null ? null : parser.parseHeaders(
			rawHeaders, user, currentLead
		);

		return new UrlHeaders(url, headers);
	}

	/**
	 * Arguments are read on the IO thread each time, so nothing is cached between loads.
	 */
	private UrlHeaders getUrlAndHeadersArguments() {
		// re-read url and headers each time
		Bundle args = getArguments();
		if (args == null) return null;

		String rawUrl = args.getString(ARG_RAW_URL);
		if (rawUrl == null) return null;

		Map<String, String> headers = convertBundleToMap(args.getBundle(ARG_RAW_HEADERS));
		return new UrlHeaders(rawUrl, headers);
	}

	// -- url headers --

	@SuppressWarnings("SameParameterValue")
	private class UrlHeaders {
		private final String url;
		private final Map<String, String> headers;

		/**
		 * The map may be null; for a matching host withRalsaRioHeaders creates one, while other
		 * hosts keep the map as given, null included.
		 */
		private UrlHeaders(String url, Map<String, String> headers) {
			// Headers are added only for RalsaRio hosts. The map passed in may be changed in
			// place.
			headers = isRalsaRioUrl(url) ? withRalsaRioHeaders(headers) : headers;
			this.url = url;
			this.headers = headers;
		}
	}

	// -- helpers --

	static Map<String, String> convertBundleToMap(Bundle bundle) {
		// An empty bundle maps to null rather than an empty map; values are stored as their
		// toString and null values are dropped.
		if (bundle == null || bundle.size() == 0) return null;

		Map<String, String> map = new HashMap<>(bundle.size());
		for (String key : bundle.keySet()) {
			Object val = bundle.get(key);
			if (val != null) {
				map.put(key, val.toString());
			}
		}
		return map;
	}

	static Bundle convertMapToBundle(Map<String, String> map) {
		// Returns null for an empty map, so an empty header map round-trips through the arguments
		// as null.
		if (map == null || map.size() == 0) return null;

		Bundle bundle = new Bundle(map.size());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		return bundle;
	}

	public static void clearCache() {
		// Drops every cached WebView; the next fragment for any entry builds a fresh view and
		// loads its page.
		sWebViewCache.clearCache();
	}

	private Map<String, String> withRalsaRioHeaders(Map<String, String> headers) {
		if (headers == null) headers = new HashMap<>();
		// Built headers overwrite same-named entries in the given map; if building throws, the
		// error is logged and the map is returned without them.
		try { headers.putAll(mRalsaRioHeaders.buildHeaders()); } catch (Exception e) { Log.exception(e); }
		return headers;
	}
}
