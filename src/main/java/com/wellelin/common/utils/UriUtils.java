/*
 * Static helpers that convert between strings, java.net.URI, URL and File, with special handling
 * for the file scheme. resolveUri appends a relative string to a base URI. parseUri splits a
 * string into scheme, scheme-specific part and fragment by hand before building the URI. toFile,
 * isSameFile, toUri, toUrl and toUriString convert or compare the results. Only resolveUri wraps
 * URISyntaxException in a RuntimeException; parseUri and toUri declare it.
 */
package com.wellelin.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * URI工具类，包含URI解析、转换等功能
 */
public class UriUtils {

    private static final String FILE_SCHEME = "file";
    private static final String URL_AUTHORITY_PREFIX = "//";

    public static URI resolveUri(URI base, String uriString) {
        try {
            String basePath = base.getPath();
            if(basePath == null) {
                // An opaque base such as mailto:x has no path and goes to
                // resolveSchemeSpecificUri.
                return resolveSchemeSpecificUri(base, uriString);
            }
            if(basePath.endsWith("/")) {
                URI resultUri = base.resolve(uriString);
                String resultPath = resultUri.getPath();
                // If the base path began with '//' but the resolved path no longer does, the
                // result is rebuilt with '///' put before its scheme-specific part.
                if(basePath.startsWith(URL_AUTHORITY_PREFIX) &&
                        (resultPath == null || !resultPath.startsWith(URL_AUTHORITY_PREFIX))) {
                    return new URI(resultUri.getScheme(), URL_AUTHORITY_PREFIX + "/" +
                            resultUri.getSchemeSpecificPart(), resultUri.getFragment());
                }
                return resultUri;
            } else {
                // Otherwise the string is joined with '/' and not resolved: base path /a/b and "c"
                // give /a/b/c, keeping the base's query and fragment.
                basePath = basePath + "/" + uriString;
                return new URI(base.getScheme(), base.getUserInfo(), base.getHost(),
                        base.getPort(), basePath, base.getQuery(), base.getFragment());
            }
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    private static URI resolveSchemeSpecificUri(URI base, String relative)
            throws URISyntaxException {
        String schemeSp = base.getSchemeSpecificPart();
        // A '/' is added only when missing, e.g. mailto:x plus "y" gives mailto:x/y.
        if(schemeSp.endsWith("/")) {
            schemeSp = schemeSp + relative;
        } else {
            schemeSp = schemeSp + "/" + relative;
        }
        return new URI(base.getScheme(), schemeSp, base.getFragment());
    }

    public static URI parseUri(String input) throws URISyntaxException {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        int scheme_position = input.indexOf(':');
        int fragment_position = input.lastIndexOf('#');
        boolean noFragment = fragment_position < 0;
        if (noFragment) {
            fragment_position = input.length();
        }
        // A ':' that appears only after the last '#' is not a scheme separator: "a#b:c" gives a
        // null scheme, part "a" and fragment "b:c".
        if (scheme_position > fragment_position) {
            scheme_position = -1;
        }

        String scheme = scheme_position < 0 ? null : input.substring(0, scheme_position);
        String part = input.substring(scheme_position + 1, fragment_position);
        String fragment = noFragment ? null : input.substring(fragment_position + 1);
        if (scheme == null || !scheme.equals(FILE_SCHEME)) {
            return new URI(scheme, part, fragment);
        }
        // substring(5) drops "file:", so "file:/tmp/x" becomes the absolute File /tmp/x, which is
        // returned as its own file URI.
        File f = new File(input.substring(5));
        if (f.isAbsolute()) {
            return f.toURI();
        }
        // On a platform with another separator such as '\', the separators in the relative part
        // become '/'.
        if (File.separatorChar != '/') {
            part = part.replace(File.separatorChar, '/');
        }
        // a relative file path becomes a relative URI without scheme
        return new URI(null, part, fragment);
    }

    public static boolean isSameFile(URI lhs, URI rhs) {
        if (lhs == rhs) {
            return true;
        }
        if (lhs == null || rhs == null) {
            return false;
        }
        if (lhs.equals(rhs)) {
            return true;
        }
        // Once identity and equals fail, only two file-scheme URIs that are both absolute or both
        // relative can still match, compared as File objects.
        if (lhs.isAbsolute() != rhs.isAbsolute()) {
            return false;
        }

        File lhsFile = toFile(lhs);
        // A non-file lhs returns false here; a non-file rhs gives null, which File.equals rejects.
        if (lhsFile == null) {
            return false;
        }

        return lhsFile.equals(toFile(rhs));
    }

    public static File toFile(URI uri) {

        try {
            // The scheme is compared without case, and a null scheme returns null.
            if (!FILE_SCHEME.equalsIgnoreCase(uri.getScheme())) {
                return null;
            }
            return new File(uri);
        } catch (IllegalArgumentException e) {
            String part = uri.getPath();
            if (part == null) {
                part = uri.getSchemeSpecificPart();
            }
            return new File(part);
        }
    }

    public static URI toUri(URL url) throws URISyntaxException {
        if (FILE_SCHEME.equals(url.getProtocol())) {
            String file = url.toExternalForm().substring(5);
            if (file.indexOf('/') != 0) {
                file = "/" + file;
            } else if (file.startsWith(URL_AUTHORITY_PREFIX) &&
                    !file.startsWith(URL_AUTHORITY_PREFIX, 2)) {
                file = URL_AUTHORITY_PREFIX + file;
            }

            return new URI(FILE_SCHEME, null, file, null);
        }
        try {
            return new URI(url.toExternalForm());
        } catch (URISyntaxException ex) {
            // If the string has illegal characters, the multi-argument constructor rebuilds the
            // URI from the URL's parts and quotes them.
            return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                    url.getPort(), url.getPath(),
                    url.getQuery(), url.getRef());
        }
    }

    public static URL toUrl(URI uri) throws MalformedURLException {
        return new URL(uri.toString());
    }

    public static String toUriString(URI uri) {
        // Builds scheme:ssp#fragment from decoded parts, so escapes are not kept: a%20b becomes "a
        // b".
        StringBuffer buffer = new StringBuffer();
        String scheme = uri.getScheme();
        if (scheme != null) {
            buffer.append(scheme);
            buffer.append(':');
        }
        buffer.append(uri.getSchemeSpecificPart());
        String fragment = uri.getFragment();
        if (fragment != null) {
            buffer.append('#');
            buffer.append(fragment);
        }
        return buffer.toString();
    }
}
