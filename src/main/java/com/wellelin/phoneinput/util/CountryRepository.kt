/*
 * Parses a country list from a raw JSON resource and serves it, optionally narrowed by a filter,
 * through one lazily created shared instance. loadCountries fills allCountries, and applyFilter
 * derives countries from it. getCountries runs both only while countries is null, so a later
 * setFilter takes effect only after reload.
 */
package com.wellelin.phoneinput.util

import android.content.Context
import androidx.annotation.RawRes
import com.wellelin.phoneinput.R
import com.wellelin.phoneinput.bean.CountryBean
import com.wellelin.phoneinput.bean.CountryListBean
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

class CountryRepository {

    private var allCountries: CountryListBean? = null
    private var countries: CountryListBean? = null
    private var filter: List<String>? = null

    fun setFilter(filter: List<String>?) {
        this.filter = filter
    }

    private fun readRawResource(context: Context, @RawRes resource: Int): String? {
        return try {
            val inputStream = context.resources.openRawResource(resource)
            val buffer = inputStream.readBytes()
            inputStream.close()
            String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun applyFilter() {
        // With no filter, countries refers to the very same list object as allCountries.
        if (filter.isNullOrEmpty()) {
            countries = allCountries
        } else {
            countries = CountryListBean()
            // The result follows filter order, not file order. Each entry matches either an
            // upper-cased short code or an exact tel string, and entries with no match are
            // dropped.
            filter?.mapNotNull { name ->
                allCountries?.item?.find { it.shortUpper == name.uppercase() || it.tel == name }
            }?.let { countries?.item?.addAll(it) }
        }
    }

    fun getCountries(context: Context): CountryListBean? {
        if (countries == null) {
            loadCountries(context)
            applyFilter()
        }
        return countries
    }

    fun loadCountries(context: Context): CountryListBean? {
        // Parses only when nothing is cached or the cached list is empty, so a failed load is
        // retried on the next call.
        if (allCountries == null || allCountries?.item.isNullOrEmpty()) {
            allCountries = CountryListBean()
            // If the resource cannot be read or is not a JSON array, allCountries stays an empty
            // list rather than null.
            runCatching {
                val content = readRawResource(context, R.raw.countries)
                val array = JSONArray(content)
                for (i in 0 until array.length()) {
                    // A non-object element is logged and skipped while the remaining elements
                    // still load.
                    runCatching {
                        val item = array.get(i) as JSONObject
                        val bean = CountryBean(
                            en = item.optString("en"),
                            name = item.optString("name"),
                            pinyin = item.optString("pinyin"),
                            short = item.optString("short"),
                            tel = item.optString("tel")
                        )
                        allCountries?.item?.add(bean)
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            }.onFailure {
                it.printStackTrace()
            }
        }

        return allCountries
    }

    /**
     * Recomputes countries from the current filter, reparsing only when the full list is missing
     * or empty.
     */
    fun reload(context: Context) {
        loadCountries(context)
        applyFilter()
    }

    companion object {

        val instance: CountryRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CountryRepository() }
    }
}
