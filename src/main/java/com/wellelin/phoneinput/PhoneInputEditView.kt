/*
 * A composite phone-number input: a country dialling-code label and an arrow that open a country
 * picker, next to a text field that formats and validates the typed number with libphonenumber.
 * Construction inflates the child views, applies the XML attributes and then, outside the layout
 * editor, loads the country list and selects the default region. Each country selection, whether
 * from the picker, setDefault or the number setter, replaces the formatting watcher, resets the
 * length cap and hint, and notifies the registered PhoneInputListener. Typed text flows through
 * PhoneTextWatcher, which relabels the dialling code from the parsed number and reports validity
 * changes. phoneUtil and countries exist only after initPhoneUtil has run.
 */
package com.wellelin.phoneinput

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import adapter.CountryAdapter
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.wellelin.bottom_sheet_dialog.ListBottomSheetDialog
import com.wellelin.phoneinput.bean.CountryBean
import com.wellelin.phoneinput.bean.CountryListBean
import com.wellelin.phoneinput.util.CountryRepository

import java.lang.ref.WeakReference

class PhoneInputEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var phoneUtil: PhoneNumberUtil
    private lateinit var countries: CountryListBean

    /**
     * Set by initPhoneUtil, the picker and setDefault; writing it directly changes selectedCountry
     * without updating the label, watcher, length cap or hint.
     */
    var mSelectedCountry: CountryBean? = null

    private var areaLayout: LinearLayout? = null
    private var countryTextView: AppCompatTextView? = null
    private var arrowImageView: AppCompatImageView? = null
    private var phoneEditText: AppCompatEditText? = null
    /**
     * Text placed before the formatted example number in the hint; set by setHint and applied only
     * when refreshHintExample runs.
     */
    private var hintPrefix = ""

    private val unsetValue = -1
    /**
     * Codes of the et_ellipsize attribute, mapped to TextUtils.TruncateAt in applyAttributes.
     */
    private val ellipsizeStart = 1
    private val ellipsizeMiddle = 2
    private val ellipsizeEnd = 3
    private var pendingCount = 0
    /**
     * Cap from the et_maxLength attribute: -1 lets refreshLengthFilter derive the cap from the
     * selected country's example number, while 0 or more overrides that.
     */
    private var maxLength = -1

    /**
     * Listener to obtain notifications about changes in the EditText component.
     */
    private var listener: PhoneInputListener? = null

    /**
     * Replaced by a new instance at every country selection, because
     * PhoneNumberFormattingTextWatcher keeps the country it was built with; first assigned in
     * initPhoneUtil.
     */
    private lateinit var phoneNumberWatcher: PhoneTextWatcher

    /**
     * Whether an example phone number of the selected country is shown as the hint.
     */
    private var showExampleHint = false

    init {
        this.orientation = HORIZONTAL
        // Views must be inflated first, since applyAttributes dereferences them with !! to compute
        // its defaults.
        initViews()
        if (attrs != null) {

            applyAttributes(attrs)
        }
        // In the layout editor the country data is not loaded, so phoneUtil and countries stay
        // uninitialised and methods that reach them, such as setDefault or the number setter,
        // would throw there.
        if (!isInEditMode) {
            initPhoneUtil()
        }
    }

    /**
     * Shows the code with a leading plus, e.g. a tel of "86" becomes "+86"; only the label
     * changes, not the selected country.
     */
    private fun setCountryTel(tel: String) {
        countryTextView?.let {
            it.text = "+$tel"
        }
    }

    /**
     * Reads the PhoneInputEditView styleable once and pushes the values onto the three child
     * views. Dimension defaults are dp values converted to pixels with the display density, e.g.
     * 12dp at density 2.0 gives 24px, with toInt dropping any fraction. It also sets maxLength and
     * showExampleHint, which later code reads, so it has to run before initPhoneUtil.
     */
    @SuppressLint("SetTextI18n")
    private fun applyAttributes(attrs: AttributeSet) {

        // The TypedArray is recycled at the end of this method, so nothing may read it after that.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PhoneInputEditView)

        // The same et_background attribute is read again for the phone field below, so one
        // resource styles both the area and the field.
        areaLayout?.background = typedArray.getDrawable(R.styleable.PhoneInputEditView_et_background)

        //region view attribute define

        // show country code
        val textShow = typedArray.getBoolean(R.styleable.PhoneInputEditView_tv_show, true)
        // When tv_text is absent this is null and the label starts empty until a dialling code is
        // written.
        val textShowText = typedArray.getString(R.styleable.PhoneInputEditView_tv_text)

        val textShowLayoutMarginStart = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_tv_marginStart, 0)
        val textShowLayoutMarginTop = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_tv_marginTop, 0)
        val textShowLayoutMarginEnd = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_tv_marginEnd, 0)
        val textShowLayoutMarginBottom = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_tv_marginBottom, 0)

        val textShowPaddingStart = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_tv_paddingStart,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, countryTextView!!.context.resources.displayMetrics).toInt())
        val textShowPaddingTop = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_tv_paddingTop, 0)
        val textShowPaddingEnd = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_tv_paddingEnd, 0)
        val textShowPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_tv_paddingBottom, 0)

        val textShowTextColor = typedArray.getColorStateList(R.styleable.PhoneInputEditView_tv_textColor)
        // getDimension returns pixels, which is why setTextSize below uses COMPLEX_UNIT_PX; the 14
        // default is in dp, so it does not follow the user's font scale.
        val textShowTextSize = typedArray.getDimension(R.styleable.PhoneInputEditView_tv_textSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14F, countryTextView!!.context.resources.displayMetrics))

        countryTextView?.let {
            it.visibility = if (textShow) View.VISIBLE else View.GONE
            it.text = textShowText
            (it.layoutParams as LayoutParams).also { lp ->
                lp.leftMargin = textShowLayoutMarginStart
                // LayoutParams resolves to LinearLayout.LayoutParams here, so the cast just above
                // holds only while the label's parent is a LinearLayout; the start and end
                // attributes are written to the left and right margins.
                lp.topMargin = textShowLayoutMarginTop
                lp.rightMargin = textShowLayoutMarginEnd
                lp.bottomMargin = textShowLayoutMarginBottom
                // Reassigning the params is what makes the view request a new layout with the
                // changed margins.
                it.layoutParams = lp
            }
            it.setPadding(textShowPaddingStart, textShowPaddingTop, textShowPaddingEnd, textShowPaddingBottom)
            // Without tv_textColor a fixed dark colour is used instead of the theme's text colour.
            if (textShowTextColor != null) {
                it.setTextColor(textShowTextColor)
            } else {
                it.setTextColor(Color.parseColor("#050F31"))
            }
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textShowTextSize)
        }

        // arrow icon show
        val arrowShow = typedArray.getBoolean(R.styleable.PhoneInputEditView_arrow_show, true)

        // The negative default start margin of -6dp (-12px at density 2.0) shifts the arrow
        // start-ward by that amount.
        val arrowImageViewMarginStart = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_marginStart,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -6F, arrowImageView!!.context.resources.displayMetrics).toInt())
        val arrowImageViewMarginTop = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_marginTop, 0)
        val arrowImageViewMarginEnd = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_marginEnd, 0)
        val arrowImageViewMarginBottom = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_marginBottom, 0)

        val arrowImageViewPaddingStart = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_paddingStart,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, arrowImageView!!.context.resources.displayMetrics).toInt())
        val arrowImageViewPaddingTop = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_paddingTop,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, arrowImageView!!.context.resources.displayMetrics).toInt())
        val arrowImageViewPaddingEnd = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_paddingEnd,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, arrowImageView!!.context.resources.displayMetrics).toInt())
        val arrowImageViewPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_paddingBottom,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, arrowImageView!!.context.resources.displayMetrics).toInt())

        // The arrow defaults to a 40dp square with 12dp padding on every side, leaving a 16dp area
        // for the icon itself.
        val arrowImageViewWidth = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_width,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, arrowImageView!!.context.resources.displayMetrics).toInt())
        val arrowImageViewHeight = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_arrow_height,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, arrowImageView!!.context.resources.displayMetrics).toInt())

        val arrowImageViewSrc = typedArray.getDrawable(R.styleable.PhoneInputEditView_arrow_src)

        arrowImageView?.let {
            it.visibility = if (arrowShow) View.VISIBLE else View.GONE
            (it.layoutParams as LayoutParams).also { lp ->
                lp.leftMargin = arrowImageViewMarginStart
                lp.topMargin = arrowImageViewMarginTop
                lp.rightMargin = arrowImageViewMarginEnd
                lp.bottomMargin = arrowImageViewMarginBottom
                lp.width = arrowImageViewWidth
                lp.height = arrowImageViewHeight
                it.layoutParams = lp
            }
            it.setPadding(arrowImageViewPaddingStart, arrowImageViewPaddingTop, arrowImageViewPaddingEnd, arrowImageViewPaddingBottom)
            // Without arrow_src the drawable set by the inflated layout stays.
            if (arrowImageViewSrc != null) {
                it.setImageDrawable(arrowImageViewSrc)
            }
        }

        //edit_phone define
        val editTextText = typedArray.getString(R.styleable.PhoneInputEditView_et_text)
        // Read here, before initPhoneUtil runs, so the first refreshLengthFilter already honours
        // it; without attributes it stays -1.
        maxLength = typedArray.getInt(R.styleable.PhoneInputEditView_et_maxLength, -1)

        val editTextFocusable = typedArray.getBoolean(R.styleable.PhoneInputEditView_et_focusable, true)
        val editTextFocusableInTouchMode = typedArray.getBoolean(R.styleable.PhoneInputEditView_et_focusableInTouchMode, true)

        val editTextBackground = typedArray.getDrawable(R.styleable.PhoneInputEditView_et_background)

        val editTextSingleLine = typedArray.getBoolean(R.styleable.PhoneInputEditView_et_singleLine, true)
        val editTextEllipsize = typedArray.getInt(R.styleable.PhoneInputEditView_et_ellipsize, ellipsizeEnd)

        // 0 is IME_ACTION_UNSPECIFIED, so by default the keyboard picks its own action.
        val editTextImeOptions = typedArray.getInt(R.styleable.PhoneInputEditView_et_imeOptions, 0)

        val editTextMarginStart = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_et_marginStart, 0)
        val editTextMarginTop = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_et_marginTop, 0)
        val editTextMarginEnd = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_et_marginEnd, 0)
        val editTextMarginBottom = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_et_marginBottom, 0)

        val editTextPaddingStart = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_et_paddingStart,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, phoneEditText!!.context.resources.displayMetrics).toInt())
        val editTextPaddingTop = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_et_paddingTop, 0)
        val editTextPaddingEnd = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_et_paddingEnd,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, phoneEditText!!.context.resources.displayMetrics).toInt())
        val editTextPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.PhoneInputEditView_et_paddingBottom, 0)

        val editTextTextColor = typedArray.getColorStateList(R.styleable.PhoneInputEditView_et_textColor)
        // 16dp default, converted to pixels and applied in PX units below.
        val editTextTextSize = typedArray.getDimension(R.styleable.PhoneInputEditView_et_textSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, phoneEditText!!.context.resources.displayMetrics))

        val editTextTextColorHint = typedArray.getColorStateList(R.styleable.PhoneInputEditView_et_textColorHint)
        val editTextHint = typedArray.getString(R.styleable.PhoneInputEditView_et_hint)

        // Defaults to true, but the example hint appears only after a country is chosen through
        // the picker or setDefault, since construction never calls refreshHintExample.
        showExampleHint = typedArray.getBoolean(R.styleable.PhoneInputEditView_et_show_example_phone_hint, true)
        phoneEditText?.let {
            // Set before initPhoneUtil attaches the formatting watcher, so the initial et_text is
            // shown as written.
            it.setText(editTextText)

            it.isFocusable = editTextFocusable
            it.isFocusableInTouchMode = editTextFocusableInTouchMode

            it.background = editTextBackground

            it.isSingleLine = editTextSingleLine
            // Values other than 1, 2 and 3 fall through and keep the field's existing ellipsize
            // setting.
            when (editTextEllipsize) {
                ellipsizeStart -> {
                    it.ellipsize = TextUtils.TruncateAt.START
                }
                ellipsizeMiddle -> {
                    it.ellipsize = TextUtils.TruncateAt.MIDDLE
                }
                ellipsizeEnd -> {
                    it.ellipsize = TextUtils.TruncateAt.END
                }
            }

            it.imeOptions = editTextImeOptions

            (it.layoutParams as LayoutParams).also { lp ->
                lp.leftMargin = editTextMarginStart
                lp.topMargin = editTextMarginTop
                lp.rightMargin = editTextMarginEnd
                lp.bottomMargin = editTextMarginBottom
                it.layoutParams = lp
            }
            it.setPadding(editTextPaddingStart, editTextPaddingTop, editTextPaddingEnd, editTextPaddingBottom)

            if (editTextTextColor != null) {
                it.setTextColor(editTextTextColor)
            } else {
                it.setTextColor(Color.parseColor("#050F31"))
            }
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextTextSize)

            if (editTextTextColorHint != null) {
                it.setHintTextColor(editTextTextColorHint)
            } else {
                it.setHintTextColor(Color.parseColor("#999999"))
            }
            // This hint stays until refreshHintExample replaces it with hintPrefix plus an
            // example; a missing attribute clears the hint.
            it.hint = editTextHint
        }

        //endregion view attribute define

        typedArray.recycle()
    }

    /**
     * Loads the country list and selects defaultRegion. If that region is missing from the list,
     * no country is selected, no length cap is set and the label keeps its attribute text, yet the
     * watcher is still built for defaultRegion. The !! throws if the repository yields no list.
     */
    private fun initPhoneUtil() {
        phoneUtil = PhoneNumberUtil.getInstance()
        val countriesRepository = CountryRepository.instance
        countries = countriesRepository.getCountries(context)!!
        val countryIndex = countries.indexOfIso(defaultRegion)
        if (countryIndex >= 0) {
            mSelectedCountry = countries.item[countryIndex].also {
                setCountryTel(it.tel)
            }
            refreshLengthFilter()
        }
        phoneNumberWatcher = PhoneTextWatcher(defaultRegion, this)
        phoneEditText?.addTextChangedListener(phoneNumberWatcher)
    }

    /**
     * Inflates the layout with attachToRoot true, so its views become children of this
     * LinearLayout, then sets the phone field to phone input and makes it fill its parent.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(
            R.layout.layout_phone_edit,
            this, true
        )
        areaLayout = findViewById(R.id.ll_area)
        countryTextView = findViewById(R.id.tv_area)
        arrowImageView = findViewById(R.id.iv_arrow)
        phoneEditText = findViewById(R.id.et_phone)
        phoneEditText?.gravity = Gravity.CENTER_VERTICAL
        // TYPE_CLASS_PHONE makes soft keyboards offer a phone pad.
        phoneEditText?.inputType = InputType.TYPE_CLASS_PHONE
        phoneEditText?.layoutParams = phoneEditText?.layoutParams?.apply {
            // The cast only checks the type; width and height are fields of the base
            // ViewGroup.LayoutParams.
            this as LinearLayout.LayoutParams
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // The area, the arrow and the label all open the same picker.
        areaLayout?.setOnClickListener { showCountryDialog() }
        arrowImageView?.setOnClickListener { showCountryDialog() }
        countryTextView?.setOnClickListener { showCountryDialog() }
    }

    /**
     * Passing null makes setDefault fall back to defaultRegion.
     */
    private fun resetDefault() {
        setDefault(null)
    }

    /**
     * Builds a new adapter and bottom sheet on each open, passing the current country's ISO code,
     * or defaultRegion when none is selected, to the adapter.
     */
    private fun showCountryDialog() {
        val adapter = CountryAdapter()
        adapter.setSelectedIso(
            selectedCountry?.shortUpper ?: defaultRegion
        )
        val dialog = ListBottomSheetDialog<CountryBean>(context)

        // Selecting an item runs the same steps as setDefault, except that the chosen bean is used
        // as given rather than looked up by code, and the listener hears of the change after the
        // cap and hint are refreshed.
        dialog.setOnItemClickedListener { itemDialog, countryBean, _ ->
            mSelectedCountry = countryBean
            setCountryTel(countryBean.tel)
            // The old watcher must be removed first; otherwise both would stay attached and keep
            // reformatting the field, each for its own country.
            phoneEditText?.removeTextChangedListener(phoneNumberWatcher)
            phoneNumberWatcher = PhoneTextWatcher(countryBean.shortUpper, this)
            phoneEditText?.addTextChangedListener(phoneNumberWatcher)
            refreshLengthFilter()
            refreshHintExample()
            listener?.onCountrySelected(countryBean)
            itemDialog.dismiss()
        }

        dialog.setAdapter(adapter)
        dialog.setTitle(dialog.context.getString(R.string.area_select))
        dialog.setList(countries.item)
        dialog.show()
    }
    /**
     * Replaces the hint with hintPrefix followed by the country's example mobile number in
     * national format. When there is no example or showExampleHint is false, the current hint
     * stays, so a setHint prefix shows only after the next country selection.
     */
    private fun refreshHintExample() {
        if (selectedCountry == null) return
        val exampleNumber = phoneUtil.getExampleNumberForType(selectedCountry!!.shortUpper, PhoneNumberUtil.PhoneNumberType.MOBILE)
        if(exampleNumber!=null && showExampleHint) phoneEditText?.hint = hintPrefix+phoneUtil.format(exampleNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).toString()
    }

    /**
     * Caps the field at the length of the example mobile number in national format, separators
     * included, since the formatting watcher inserts the same spaces or dashes; an example
     * formatted as "123 4567 8901" gives a cap of 13. A non-negative et_maxLength wins. The
     * filters array is replaced whole, dropping any other InputFilter, and with no example number
     * the previous cap is kept.
     */
    private fun refreshLengthFilter() {
        if (selectedCountry == null) return
        val exampleNumber = phoneUtil.getExampleNumberForType(selectedCountry!!.shortUpper, PhoneNumberUtil.PhoneNumberType.MOBILE) ?: return
        // The local maxLength shadows the field, which is therefore read as this.maxLength.
        var maxLength = phoneUtil.format(exampleNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).toString().length
        if (this.maxLength >= 0) {
            maxLength = this.maxLength
        }
        phoneEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * Get the selected country
     *
     * @return [CountryBean]  null if not available
     */
    val currentCountry: CountryBean?
        get() {
            // Unlike selectedCountry, this falls back to the defaultRegion entry when nothing is
            // selected, and it returns null instead of throwing before the country list is loaded.
            if (!::countries.isInitialized) return null
            val code = selectedCountry?.shortUpper ?: defaultRegion
            val countryIndex = countries.indexOfIso(code)
            if (countryIndex >= 0) return countries.item[countryIndex]
            return null

        }

    val selectedCountry: CountryBean?
        get() = mSelectedCountry

    /**
     * The !! throws if the inflated layout has no et_phone view.
     */
    val editText: AppCompatEditText
        get() = phoneEditText!!

    /**
     * Shows or clears the field's error popup; assigning null clears it.
     */
    var error: CharSequence?
        get() = phoneEditText?.error
        set(error) {
            phoneEditText?.error = error
        }

    /**
     * Extends the platform as-you-type formatter for one country. After each change it relabels
     * the dialling code from the parsed number and reports validity transitions to the parent's
     * listener. It holds the view through a WeakReference, so the watcher does not keep the view
     * alive, and it stops reporting once the view is collected.
     */
    private class PhoneTextWatcher : PhoneNumberFormattingTextWatcher {
        /**
         * Starts false, so a first invalid result is not reported and only the first valid one is.
         */
        private var lastValid = false
        private var parentRef: WeakReference<PhoneInputEditView>? = null
        private constructor(parent: PhoneInputEditView) : super() {
            parentRef = WeakReference(parent)
        }
        /**
         * The country code decides how the superclass groups digits; on a fresh instance the null
         * check always passes.
         */
        constructor(countryCode: String?, parent: PhoneInputEditView) : super(countryCode) {
            if (parentRef == null) {
                parentRef = WeakReference(parent)
            }
        }

        // The phone number is being typed
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Keeps the base formatter's own handling of each edit before the extra work below.
            super.onTextChanged(s, start, before, count)
            val parent: PhoneInputEditView = parentRef?.get() ?: return
            // Only dashes and spaces are stripped, e.g. "+86 138-0000" becomes "+861380000"; other
            // characters such as parentheses or the plus sign pass through.
            parent.listener?.onNumberChanged(s.toString().replace("-", "").replace(" ", ""))
            try {
                val countryIso: String? = parent.selectedCountry?.shortUpper
                // The selected country serves as the default region for numbers typed without a
                // leading plus; a typed +code overrides it.
                val phoneNumber = parent.phoneUtil.parse(s.toString(), countryIso)
                val newRegion = parent.phoneUtil.getRegionCodeForNumber(phoneNumber)
                // Only the label changes here; selectedCountry, the formatter and the length cap
                // stay on the picked country, so number and isValidNumber still parse with it as
                // the default region.
                if (newRegion != null) {
                    val parentCountries = parent.countries
                    val countryIndex = parentCountries.indexOfIso(newRegion)
                    if (countryIndex >= 0) {
                        // show the dialling code of the country the typed number belongs to
                        val newCountry = parentCountries.item[countryIndex]
                        parent.setCountryTel(newCountry.tel)
                    }
                }
            } catch (ignored: NumberParseException) {
            }
            // Validity is tracked only while a listener is set, so a listener added later is
            // compared against the last value seen while a listener existed.
            val listener: PhoneInputListener? = parent.listener
            if (listener != null) {
                // isValidNumber parses the text again and, through getPhoneNumber, reinstalls the
                // length filter on every keystroke.
                val isValid = parent.isValidNumber()
                if (isValid != lastValid) {
                    listener.onValidityChanged(parent, isValid)
                }
                lastValid = isValid
            }
        }
    }

    /**
     * Parses the field text with the selected country as default region and returns null when
     * parsing fails; a returned number is not necessarily valid. Each call also reinstalls the
     * length filter.
     */
    fun getPhoneNumber(): Phonenumber.PhoneNumber? {
        return try {
            val countryIso = selectedCountry?.shortUpper
            refreshLengthFilter()
            phoneUtil.parse(phoneEditText?.text.toString(), countryIso)
        } catch (ignored: NumberParseException) {
            null
        }
    }

    /**
     * The getter yields E.164 form (a plus, the country code and the national digits with no
     * separators) or null when parsing fails.
     */
    var number: String?
        get() {
            val phoneNumber = getPhoneNumber() ?: return null
            return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
        }
        set(number) {
            // Numbers whose region cannot be determined or is not in the list are ignored, leaving
            // the field and the country as they were; parse failures are swallowed the same way.
            try {
                val countryIso: String? = selectedCountry?.shortUpper
                val phoneNumber = phoneUtil.parse(number, countryIso)
                val newRegion = phoneUtil.getRegionCodeForNumber(phoneNumber)
                if (newRegion != null) {
                    val countryIndex = countries.indexOfIso(newRegion)
                    if (countryIndex < 0) return
                    // Selects the number's country (formatting, listener, length cap and hint)
                    // before its number is written.
                    setDefault(newRegion)
                    // National format is written because the newly selected country now supplies
                    // the code shown in the label.
                    val formated = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                    phoneEditText?.setText(formated)
                }
            } catch (ignored: NumberParseException) {
            }
        }

    /**
     * Returns the E.164 number, not the raw field text.
     */
    val text: String?
        get() = number

     /**
      * Writes raw text into the field, which passes through the formatting watcher and the
      * listener like typed input.
      */
     fun setText(text: String) {
        phoneEditText?.setText(text)
    }

    val textView: AppCompatTextView
        get() = countryTextView!!

    /**
     * Hide the keyboard associated with the EditText component.
     */
    fun hideKeyboard() {
        val inputManager = context.applicationContext.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputManager.hideSoftInputFromWindow(phoneEditText?.windowToken, 0)
    }

    /**
     * Set a background resource for the area.
     *
     * @param drawableRes resource of the area's background
     */
    fun setAreaBackground(@DrawableRes drawableRes: Int) {
        areaLayout?.setBackgroundResource(drawableRes)
    }

    /**
     * Set arrow visibility.
     *
     * @param visibility arrow visibility ([View.VISIBLE] or [View.GONE])
     */
    fun setArrowVisibility(visibility: Int) {
        arrowImageView?.visibility = visibility
    }

    /**
     * Turns off only the label and the arrow, so the phone field stays editable; setEnabled covers
     * the field as well.
     */
    fun setClickedEnable(boolean: Boolean) {
        countryTextView?.isEnabled = boolean
        arrowImageView?.isEnabled = boolean
    }

    /**
     * Set the default country.
     *
     * @param region 2 char ISO 3166-1 code for the country.
     * If not provided, the default region is used; if it is not in the country list,
     * the first country of the list is used.
     */
    fun setDefault(region: String?) {
        // A null or empty region means defaultRegion; a code not in the list, e.g. "ZZ", gives
        // index -1 and falls back to the first country, so the list must not be empty.
        val realRegion = if (region.isNullOrEmpty()) defaultRegion else region
        val index = countries.indexOfIso(realRegion).takeIf { it != -1 } ?: 0
        mSelectedCountry = countries.item[index]
        mSelectedCountry?.let {
            setCountryTel(it.tel)
            phoneEditText?.removeTextChangedListener(phoneNumberWatcher)
            phoneNumberWatcher = PhoneTextWatcher(it.shortUpper, this)
            phoneEditText?.addTextChangedListener(phoneNumberWatcher)
            // The listener is told even when the same country is selected again.
            listener?.onCountrySelected(it)
        }
        // Runs after the listener call, so a listener that reads the hint or cap still sees the
        // old values.
        refreshLengthFilter()
        refreshHintExample()
    }

    /**
     * Propagates to the field, label and arrow; the area container keeps its own state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        phoneEditText?.isEnabled = enabled
        countryTextView?.isEnabled = enabled
        arrowImageView?.isEnabled = enabled
    }

    /**
     * Change the format of the edit text hint.
     *
     * @param hint new hint to be used; it is concatenated with the suggested phone example
     */
    fun setHint(hint: String?) {
        // Only stored; the hint changes at the next refreshHintExample, which runs on country
        // selection.
        hintPrefix = hint ?: ""
    }

    /**
     * Checks whether the phone associated with this field is valid. For this check we use the
     * definition from libphonenumber.
     *
     * @return `true` if the associated phone is valid; `false` otherwise.
     */
    fun isValidNumber(): Boolean {
        // Returns false both for unparseable text and for numbers libphonenumber deems invalid.
        val phoneNumber = getPhoneNumber()
        return if (phoneNumber != null) {
            phoneUtil.isValidNumber(phoneNumber)
        } else false
    }

    /**
     * Like error, but with a custom icon; TextView expects that drawable's bounds to be set
     * already.
     */
    @Suppress("unused")
    fun setErrorWithIcon(text: CharSequence?, tintIcon: Drawable?) {
        phoneEditText?.setError(text, tintIcon)
    }

    /**
     * Has to be called for the done key to report validity; the listener is looked up when the key
     * is pressed, so it can be registered before or after this call.
     */
    fun setEditorActionListener() {
        phoneEditText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) listener?.onValidityChanged(this, isValidNumber())
            // Returning false leaves the default handling of the action, such as closing the
            // keyboard, to the field.
            false
        }
    }

    /**
     * Set a background resource for the phone field.
     *
     * @param drawableRes resource of the phone field's background
     */
    fun setPhoneBackground(@DrawableRes drawableRes: Int) {
        phoneEditText?.setBackgroundResource(drawableRes)
    }

    /**
     * Set a listener to obtain notifications about changes in the EditText component.
     */
    fun setPhoneInputListener(listener: PhoneInputListener) {
        // Only one listener is kept; a new call replaces the previous one.
        this.listener = listener
    }

    fun setSelection(pos: Int) {
        // pos must lie within the current text length, or EditText throws.
        phoneEditText?.setSelection(pos)
    }

    /**
     * An interface for notifications about the phone number and country selection.
     */
    interface PhoneInputListener {
        /**
         * This function is invoked when the validity of the typed phone changes, or when the
         * done action of the keyboard is triggered.
         *
         * @param phoneInputEditView the source of the event.
         * @param isValid the function sets to true when the set phone is a valid phone,
         * or false if it is not a valid phone.
         */
        fun onValidityChanged(phoneInputEditView: View?, isValid: Boolean)

        /**
         * Called when the country selection changes.
         *
         * @param bean the new selected country.
         */
        fun onCountrySelected(bean: CountryBean)

        /**
         * Called when the typed phone number changes.
         *
         * @param text the phone number without dashes and spaces.
         */
        fun onNumberChanged(text: String)
    }

    /**
     * defaultRegion is the fallback code for the first selection, the picker's initial choice,
     * currentCountry and setDefault.
     */
    companion object {
        @Suppress("SpellCheckingInspection")
        /**
         * Default country to use.
         */
        private const val defaultRegion = "CN"
    }
}
