// Stand-in for MagicIndicator (not served on Maven Central): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model

/** Bounds of one tab (and of its content) inside the navigator, in pixels. */
class PositionData {
    @JvmField var mLeft = 0
    @JvmField var mTop = 0
    @JvmField var mRight = 0
    @JvmField var mBottom = 0
    @JvmField var mContentLeft = 0
    @JvmField var mContentTop = 0
    @JvmField var mContentRight = 0
    @JvmField var mContentBottom = 0

    fun width() = mRight - mLeft
}
