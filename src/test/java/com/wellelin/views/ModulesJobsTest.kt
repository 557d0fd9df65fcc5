/*
 * Robolectric tests that drive several UI modules through a real activity. They cover the upgrade
 * check, which fetches version data from a local HTTP server and shows a dialog, and the phone
 * input view with its country sheet. They also cover how the device id is assembled, the sizes and
 * radii that custom views measure and draw, the dialog builder restoring status bar settings, and
 * the XML attributes of custom views. Most dialog tests read their dialog back through
 * ShadowDialog.getLatestDialog, so each assertion depends on which dialog was shown last.
 */
package com.wellelin.views

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.CommonDialogBinding
import app.ui.binding.CommonDialogLoadingBinding
import app.ui.binding.PresentationDefaultBinding
import app.ui.binding.KkPresentationDefaultBinding
import com.gyf.immersionbar.ImmersionBar
import com.wellelin.dialog.DialogBuilder
import com.sun.net.httpserver.HttpServer
import com.wellelin.base.utils.AppSettings
import com.wellelin.bottom_sheet_dialog.ListBottomSheetDialog
import com.wellelin.phoneinput.PhoneInputEditView
import com.wellelin.phoneinput.bean.CountryBean
import com.wellelin.udid.UdIdUtils
import com.wellelin.version.R
import com.wellelin.version.bean.VersionBean
import com.wellelin.version.constant.VersionManager
import com.wellelin.version.net.UpgradeApiService
import com.wellelin.version.utils.UpgradeUtils
import kotlinx.coroutines.runBlocking
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class ModulesJobsTest {
    /**
     * Created lazily on first use, so only tests that touch it build an activity; setup() drives
     * it to the resumed state, giving dialogs and views a window to attach to.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Builds a VersionBean from fixed positional values where only the strategy argument varies;
     * tests then set internal_version to steer the upgrade check.
     */
    private fun bean(strategy: String?) = VersionBean(
        "1", "android", "1", "New things", null, "2.0", null, null, "99", strategy, null,
        "https://example.com/app.apk", "1M", null
    )

    @Test
    fun upgradeCheckAgainstLocalServerShowsDialog() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var asked = ""
        server.createContext("/apps/latest") { ex ->
            asked = ex.requestURI.toString()
            val out = "{\"version\":\"99\",\"versionShort\":\"2.0\",\"changelog\":\"New things\"}".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            // The body length is sent in advance, so the response goes out with a fixed
            // Content-Length.
            ex.sendResponseHeaders(200, out.size.toLong())
            // Closing the body stream completes the exchange; without it the client would wait for
            // more data.
            ex.responseBody.use { it.write(out) }
        }
        server.start()
        try {
            VersionManager.instance.firToken = "fir-app"
            VersionManager.instance.firApiKey = "fir-key"
            VersionManager.instance.pgyerApiKey = "pgyer-key"
            val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(UpgradeApiService::class.java)
            // runBlocking waits for the suspend call, and the non-null assertion fails the test if
            // nothing was parsed.
            val latest = runBlocking { api.getFirVersion() }!!
            assertEquals("/apps/latest/fir-app?api_token=fir-key", asked)
            // Copies the "version" value the server returned ("99") into the bean, so the check
            // compares against server data.
            val found = bean(null).apply { internal_version = latest.version }
            assertTrue(UpgradeUtils.checkUpgrade(activity, found))
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals("New things", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
            // A dialog that is not forced closes from its cancel button.
            dialog.findViewById<View>(R.id.btn_cancel).performClick()
            assertFalse(dialog.isShowing)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun forcedUpgradeDialogCannotBeClosed() {
        // With internal_version "0" the check returns false for strategy "2".
        assertFalse(UpgradeUtils.checkUpgrade(activity, bean("2").apply { internal_version = "0" }))
        // A remark that only looks like JSON is not applied, and the check goes on.
        assertFalse(UpgradeUtils.checkUpgrade(activity, bean("2").apply { internal_version = "0"; remark = "{not json" }))
        // Strategy "2" is shown directly to test the forced dialog: its cancel button is gone and
        // a click on the root view leaves it open.
        UpgradeUtils.showUpgradeDialog(activity, bean("2"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_cancel).visibility)
        dialog.findViewById<View>(R.id.root_view).performClick()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun phoneInputPicksCountryAndValidatesNumber() {
        val view = PhoneInputEditView(activity)
        // The view is attached to the activity so its click can open a bottom sheet with a window
        // behind it.
        activity.setContentView(view)
        view.findViewById<View>(com.wellelin.phoneinput.R.id.ll_area).performClick()
        @Suppress("UNCHECKED_CAST")
        val sheet = ShadowDialog.getLatestDialog() as ListBottomSheetDialog<CountryBean>
        // Falls back to a depth-first search of the decor view when no ListView carries
        // android.R.id.list.
        val list = sheet.findViewById<android.widget.ListView>(android.R.id.list) ?: findList(sheet.window!!.decorView)
        // The US row is found by shortUpper rather than by a fixed index, so the order of the list
        // does not matter.
        val us = (0 until list.adapter.count).first { (list.adapter.getItem(it) as CountryBean).shortUpper == "US" }
        list.performItemClick(null, us, us.toLong())
        // Picking a row closes the sheet and sets the area label to the country code, "+1" for US.
        assertFalse(sheet.isShowing)
        assertEquals("+1", view.findViewById<TextView>(com.wellelin.phoneinput.R.id.tv_area).text.toString())
        view.setText("2015550123")
        assertTrue(view.isValidNumber())
        assertEquals("+12015550123", view.number)
        view.setText("20155")
        assertFalse(view.isValidNumber())
        // A number of another country selects it, and is kept whole under that country's rules.
        val selected = mutableListOf<String>()
        view.setPhoneInputListener(object : PhoneInputEditView.PhoneInputListener {
            override fun onValidityChanged(phoneInputEditView: View?, isValid: Boolean) {}
            override fun onCountrySelected(bean: CountryBean) { selected += bean.shortUpper }
            override fun onNumberChanged(text: String) {}
        })
        // Each full international number selects its own country, so the listener sees SG and then
        // US, and the field keeps the national format "(201) 555-0123".
        view.number = "+6581234567"
        view.number = "+12015550123"
        assertEquals(listOf("SG", "US"), selected)
        assertEquals("(201) 555-0123", view.editText.text.toString())
    }

    /**
     * Returns v itself if it is a ListView; otherwise the cast to ViewGroup throws for leaf views,
     * and runCatching turns that, or a subtree with no match where first() throws, into null.
     * Because the sequence is lazy, the search stops at the first list found, and an empty top
     * level fails the test.
     */
    private fun findList(v: View): android.widget.ListView =
        v as? android.widget.ListView ?: (0 until (v as android.view.ViewGroup).childCount).asSequence()
            .mapNotNull { i -> runCatching { findList(v.getChildAt(i)) }.getOrNull() }.first()

    @Test
    fun deviceIdIsBuiltFromStoredAndDeviceParts() {
        // The stored OAID is written before the build, so oaIdAlt must come from AppSettings.
        AppSettings.putString("OAID", "oaid-1")
        val id = UdIdUtils.buildUdIdBean(activity)
        assertEquals("oaid-1", id.oaIdAlt)
        // The pseudo id equals getBuildInfoCode and holds only digits.
        assertEquals(UdIdUtils.getBuildInfoCode(), id.uniquePseudoIdAlt)
        assertTrue(id.uniquePseudoIdAlt!!.all { it.isDigit() })
    }

    /**
     * A Canvas that records rx of each rounded rect and radius of each circle instead of drawing,
     * so the test can compare radii without reading pixels.
     */
    private class Recorder : Canvas() {
        val radii = mutableListOf<Float>()
        override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { radii += rx }
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { radii += radius }
    }

    @Test
    fun customViewsDrawWithTheirRadii() {
        val line = LineCircleIndicator(activity)
        // Three indicators, 10 wide normally and 30 when selected, with 8 between them, and the
        // first selected.
        line.indicatorConfig.setIndicatorSize(3).setNormalWidth(10).setSelectedWidth(30).setIndicatorSpace(8).setCurrentPosition(0)
        // Both measure specs of 0 are UNSPECIFIED, so the view reports its own width: 30 + 10 * 2
        // + 8 * 2 = 66.
        line.measure(0, 0)
        assertEquals(30 + 10 * 2 + 8 * 2, line.measuredWidth)
        val lineCanvas = Recorder()
        line.draw(lineCanvas)
        // Each radius is half its indicator width, selected first: 30 / 2 = 15, then 10 / 2 = 5
        // twice.
        assertEquals(listOf(15f, 5f, 5f), lineCanvas.radii)

        val shadow = ShadowWrapPagerIndicator(activity)
        shadow.verticalPadding = 0f
        shadow.onPositionDataProvide(listOf(PositionData().apply { mContentLeft = 10; mContentRight = 50; mContentTop = 0; mContentBottom = 40 }))
        // Scrolling to page 0 places the indicator on the first position before it is drawn.
        shadow.onPageScrolled(0, 0f, 0)
        val shadowCanvas = Recorder()
        shadow.draw(shadowCanvas)
        assertEquals(20f, shadowCanvas.radii.first())
    }

    @Test
    fun dialogBuilderShowsBindingDialogAndRestoresBars() {
        // Sets a red status bar with dark font before the dialog, as the state the dialog must
        // bring back.
        ImmersionBar.with(activity).statusBarColorInt(android.graphics.Color.RED).statusBarDarkFont(true).init()
        val binding = CommonDialogBinding.inflate(activity.layoutInflater)
        var confirmed = false
        var closed = false
        // Each view item sets text or a click listener on a view of the binding; the cancel id
        // closes the dialog, and withListener is told when it closes.
        val dialog = DialogBuilder().withViewBinding(binding)
            .newViewItem(com.wellelin.common.R.id.tv_title).withText("Title").addToBuilder()
            .newViewItem(com.wellelin.common.R.id.btn_confirm).withText("Go")
            .withOnClickedListener { _, _ -> confirmed = true }.addToBuilder()
            .withCancelViewId(com.wellelin.common.R.id.btn_cancel)
            .withListener { closed = true }
            .create(activity)
        dialog.show()
        assertEquals("Title", binding.tvTitle.text.toString())
        assertEquals("Go", binding.btnConfirm.text.toString())
        binding.btnConfirm.performClick()
        // The confirm listener runs, but the dialog stays open.
        assertTrue(confirmed && dialog.isShowing)
        // Changing the bars to blue with light font while the dialog is open shows that dismissal
        // restores the earlier red and dark settings rather than keeping the latest ones.
        ImmersionBar.with(activity).statusBarColorInt(android.graphics.Color.BLUE).statusBarDarkFont(false).init()
        binding.btnCancel.performClick()
        assertTrue(closed && !dialog.isShowing)
        assertEquals(android.graphics.Color.RED, activity.window.statusBarColor)
        assertTrue(ImmersionBar.with(activity).barParams.statusBarDarkFont)
    }

    @Test
    fun loadingDialogAndPresentationLayoutsHoldWhatTheirBindingsBind() {
        // showLoading is called on this activity type, so it is built instead of the plain one.
        val screen = Robolectric.buildActivity(com.wellelin.common.activity.feedback.FeedbackActivity::class.java).setup().get()
        screen.showLoading()
        // Binding to the dialog's root view checks that the loading layout holds the views the
        // generated binding requires.
        val loading = CommonDialogLoadingBinding.bind(ShadowDialog.getLatestDialog().findViewById(com.wellelin.common.R.id.root_view))
        assertTrue(loading.loading.isShown)
        assertTrue(PresentationDefaultBinding.inflate(activity.layoutInflater).ivIcon.drawable != null)
        assertTrue(KkPresentationDefaultBinding.inflate(activity.layoutInflater).ivIcon.drawable != null)
    }

    @Test
    fun customViewsApplyTheirXmlAttributes() {
        // With zh_rule "0", a three-character name shows its first two characters, and
        // setName("zhang") shows only "z".
        val avatar = AvatarView(activity, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "王小明").addAttribute(com.wellelin.common.R.attr.zh_rule, "0").build())
        assertEquals("王小", avatar.textView.text.toString())
        avatar.setName("zhang")
        assertEquals("z", avatar.textView.text.toString())

        val button = CommitButton(activity, Robolectric.buildAttributeSet()
            .addAttribute(com.wellelin.common.R.attr.commit_text, "Send")
            .addAttribute(com.wellelin.common.R.attr.progress_visibility, "1").build())
        val loading = button.findViewById<View>(com.wellelin.common.R.id.loading)
        assertEquals("Send", button.findViewById<TextView>(com.wellelin.common.R.id.btn_commit).text.toString())
        assertEquals(View.INVISIBLE, loading.visibility)
        button.showLoading()
        assertEquals(View.VISIBLE, loading.visibility)
        button.hideLoading()
        assertEquals(View.GONE, loading.visibility)

        val tab = CompoundIconTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(com.wellelin.common.R.attr.selectedBackground, "#ff0000").build())
        tab.isSelected = true
        assertTrue(tab.background != null)
        tab.isSelected = false
        assertEquals(null, tab.background)
    }
}
