/*
 * Turns each CountryBean into a one-line TextView row reading the name, then +tel, for a list
 * sheet. setSelectedIso stores an upper-cased code and redraws the list, and getView colours the
 * row whose shortUpper equals that code.
 */
package adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.wellelin.bottom_sheet_dialog.ListSheetAdapter
import com.wellelin.phoneinput.bean.CountryBean

/** Country rows ("name +tel") for the area picker; the selected ISO code is highlighted. */
class CountryAdapter : ListSheetAdapter<CountryBean>() {
    private var selectedIso: String? = null

    /**
     * Upper-casing lets "us" match a row whose shortUpper is "US". notifyDataSetChanged rebinds
     * the visible rows, so the old highlight is cleared.
     */
    fun setSelectedIso(iso: String?) {
        selectedIso = iso?.uppercase()
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only when it is a TextView; otherwise a new one is built, and
        // its padding is in pixels.
        val view = convertView as? TextView ?: TextView(parent.context).apply {
            textSize = 15f
            setPadding(48, 32, 48, 32)
        }
        val country = getItem(position)
        view.text = "${country.name}  +${country.tel}"
        // The colour is set in both branches on every bind, so a recycled row never keeps the
        // previous row's highlight.
        view.setTextColor(if (country.shortUpper == selectedIso) Color.parseColor("#315CEC") else Color.parseColor("#333333"))
        return view
    }
}
