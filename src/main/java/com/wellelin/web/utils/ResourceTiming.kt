@file:JvmName("ResourceTiming")

package com.wellelin.web.utils

import android.webkit.WebView

/**
 * Evaluates resource timing information loaded in the current WebView page
 * and returns the results via callback.
 *
 * @param callback A function to handle the resulting JSON string
 */
private fun WebView.evaluateResourceTimings(callback: (String) -> Unit) {
    // Times are in milliseconds. ssl is 0 when secureConnectionStart is 0. For example, with
    // connectStart 10, secureConnectionStart 15 and connectEnd 40, tcp is 30 and ssl is 25.
    val script = "(function() {" +
            "  var resources = window.performance.getEntriesByType('resource');" +
            "  var result = resources.map(function(r) {" +
            "    return {" +
            "      url: r.name," +
            "      type: r.initiatorType," +
            "      duration: r.duration," +
            "      dns: r.domainLookupEnd - r.domainLookupStart," +
            "      tcp: r.connectEnd - r.connectStart," +
            "      ssl: r.secureConnectionStart ? (r.connectEnd - r.secureConnectionStart) : 0," +
            "      ttfb: r.responseStart - r.requestStart," +
            "      download: r.responseEnd - r.responseStart" +
            "    };" +
            "  });" +
            "  return JSON.stringify(result);" +
            "})();"

    // evaluateJavascript JSON-encodes the returned value, so the callback gets a quoted string
    // literal that must be decoded again.
    evaluateJavascript(script) { jsonResult ->
        callback(jsonResult) // Return the script result via callback
    }
}
