/*
 * Routes a URL string to the first registered deep-link entry willing to take it. The URL is
 * parsed, and its host and path segments are mapped to named keys such as feature and subfeature.
 * Query parameters are merged on top, then the registry's entries are tried in list order. An
 * entry is dispatched only when its handler accepts the params and its interceptor approves them,
 * and rejected or unmatched URLs are reported through TransporterInstance at LogLevel.ERROR. The
 * entry list is read from DeepLinkRegistry when the singleton is first built.
 */
package com.quadevel.androidcommons.deeplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadevel.transporter.LogLevel;
import com.quadevel.transporter.errorevent.TransporterInstance;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class InternalDeepLinkDispatcher {

    private static InternalDeepLinkDispatcher _INSTANCE;
    /**
     * The list reference is fixed at construction and used for every later dispatch.
     */
    private final List<DeepLinkEntry> deepLinkEntryList;
    public static final String TAG = "InternalDeepLinkDispatcher";

    private InternalDeepLinkDispatcher() {
        deepLinkEntryList = DeepLinkRegistry.getInstance().getDeepLinkEntries();
    }

    private HashMap<String, String> getQueryParams(Uri uri) {
        // For a repeated key only one value survives, because getQueryParameter returns the first
        // occurrence.
        String[] queryParam = uri.getQueryParameterNames().toArray(new String[0]);
        HashMap<String, String> paramsMap = new HashMap<>();
        for (String key : queryParam) {
            paramsMap.put(key, uri.getQueryParameter(key));
        }
        return paramsMap;
    }

    private HashMap<String, String> getUriParams(Uri uri) {

        List<String> pathSegments = uri.getPathSegments();
        HashMap<String, String> paramsMap = new HashMap<>();
        String host = uri.getHost();

        // An empty host yields an empty map, so such a URL carries only its query params.
        if (!TextUtils.isEmpty(host)) {
            if (host.equalsIgnoreCase("www.clinic.example") || host.equalsIgnoreCase("clinic.example")
                || host.equalsIgnoreCase("web.stage.clinic.example")) {
                putFeaturePathParams(paramsMap, pathSegments);
            } else {
                paramsMap.put("feature", host);
                putPathParams(paramsMap, pathSegments);
            }
        }
        return paramsMap;
    }

    public static InternalDeepLinkDispatcher getInstance() {
        // Created on the first call; later calls return the same instance.
        if (_INSTANCE == null) _INSTANCE = new InternalDeepLinkDispatcher();
        return _INSTANCE;

    }

    /**
     * merge params from url path and query string;
     * on a key conflict the query param wins
     *
     * @param paramsFromPath params taken from the url path
     * @param paramsFromQueryParam params taken from the query string
     * @return merged map
     */
    private HashMap<String, String> mergeParams(HashMap<String, String> paramsFromPath, HashMap<String, String> paramsFromQueryParam) {
        HashMap<String, String> allParams = new HashMap<>();
        allParams.putAll(paramsFromPath);
        allParams.putAll(paramsFromQueryParam);
        return allParams;
    }

    private void dispatchToEntry(Context context, DeepLinkEntry deepLinkEntry, HashMap<String, String> allParams) {

        // A null context selects handleParams, which is the path handleDeepLink always takes.
        if (context == null)
            deepLinkEntry.getHandlerClass().handleParams(allParams);
        else
            deepLinkEntry.getHandlerClass().handleWithContext(allParams, context);

    }

    private void putFeaturePathParams(HashMap<String, String> paramsMap, List<String> pathSegments) {
        if (pathSegments != null) {

            // With no path segments, feature is still set to an empty string, so the key is always
            // present for a listed host.
            if (pathSegments.size() == 0) {
                paramsMap.put("feature", "");
            }
            if (pathSegments.size() > 0) {
                paramsMap.put("feature", pathSegments.get(0));
            }

            if (pathSegments.size() > 1) {
                paramsMap.put("subfeature", pathSegments.get(1));
            }

            if (pathSegments.size() > 2) {
                paramsMap.put("subfeature_of_subfeature", pathSegments.get(2));
            }

            if (pathSegments.size() > 3) {
                for (int i = 3; i < pathSegments.size(); i++) {
                    // Extras are numbered from 1: segment index 3 becomes extra_var_1 and index 4
                    // becomes extra_var_2.
                    paramsMap.put("extra_var_" + (i - 2), pathSegments.get(i));
                }
            }


        }
    }

    private void putPathParams(HashMap<String, String> paramsMap, List<String> pathSegments) {
        if (pathSegments != null) {
            if (pathSegments.size() > 0) {
                paramsMap.put("subfeature", pathSegments.get(0));
            }

            if (pathSegments.size() > 1) {
                paramsMap.put("subfeature_of_subfeature", pathSegments.get(1));
            }

            if (pathSegments.size() > 2) {
                for (int i = 2; i < pathSegments.size(); i++) {
                    // Here index 2 becomes extra_var_1, which keeps the numbering aligned with the
                    // web-host form.
                    paramsMap.put("extra_var_" + (i - 1), pathSegments.get(i));
                }
            }
        }
    }

    public boolean handleDeepLink(final String url) {
        return handleDeepLinkWithContext(url, null);
    }

    public boolean handleDeepLinkWithContext(final String url, final Context context) {

        // A null or empty url skips straight to the handlerNotFound log and returns false.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as mailto:x are rejected first, since getQueryParameterNames throws
            // on them.
            if (!uri.isHierarchical()) {
                String message = "Uri " + uri + " is  not hierarchical";
                Timber.e(message);
                TransporterInstance.Companion.logFeatureEvent(url, "", message, LogLevel.ERROR);
                return false;
            }

            String scheme = uri.getScheme();
            // A string with no scheme, such as a bare relative path, is rejected here.
            if (TextUtils.isEmpty(scheme)) {
                Timber.d("Schema doesn't match as Clinic");
                TransporterInstance.Companion.logFeatureEvent(url, "", "Schema doesn't match as Clinic"
                        , LogLevel.ERROR);
                return false;
            }
            HashMap<String, String> paramsFromPath = getUriParams(uri);
            HashMap<String, String> paramsFromQueryParam = getQueryParams(uri);
            HashMap<String, String> allParams = mergeParams(paramsFromPath, paramsFromQueryParam);

            // List order sets priority. The first entry whose handler accepts and whose
            // interceptor returns true receives the params and ends the search. An entry whose
            // interceptor returns false is skipped and later entries are still tried.
            for (DeepLinkEntry deepLinkEntry : deepLinkEntryList) {
                //validate Uri
                if (deepLinkEntry.getHandlerClass().canHandleParams(allParams)) {
                    //check Interceptor if a deeplink should be intercepted or not
                    if (deepLinkEntry.getInterceptor().interceptParams(allParams)) {
                        dispatchToEntry(context, deepLinkEntry, allParams);
                        return true;
                    }
                }
            }
        }
        // Reached when url is empty or when no entry both accepts the params and passes its
        // interceptor.
        TransporterInstance.Companion.logFeatureEvent(url != null ? url : "", "", "handlerNotFound"
                , LogLevel.ERROR);

        return false;
    }

    /**
     * Performs the same parsing as dispatch but handles nothing; a null uri or one with no scheme
     * gives an empty map.
     */
    public HashMap<String, String> parseUriParams(Uri uri) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (null != uri && !TextUtils.isEmpty(uri.getScheme())) {
            HashMap<String, String> paramsFromPath = getUriParams(uri);
            HashMap<String, String> paramsFromQueryParam = getQueryParams(uri);
            return mergeParams(paramsFromPath, paramsFromQueryParam);
        }
        return paramsMap;
    }
}
