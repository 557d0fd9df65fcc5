// Stand-in for MagicIndicator (not served on Maven Central): only the members this app calls.
package net.lucode.hackware.magicindicator

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

object FragmentContainerHelper {
    /** The item at index, or, outside the list, one imitated beside the nearest end (same width, shifted). */
    @JvmStatic
    fun getImitativePositionData(positionDataList: List<PositionData>, index: Int): PositionData {
        if (index >= 0 && index < positionDataList.size) return positionDataList[index]
        val ref: PositionData
        val offset: Int
        if (index < 0) { ref = positionDataList[0]; offset = index } else { ref = positionDataList[positionDataList.size - 1]; offset = index - positionDataList.size + 1 }
        val shift = offset * ref.width()
        return PositionData().apply {
            mLeft = ref.mLeft + shift; mTop = ref.mTop; mRight = ref.mRight + shift; mBottom = ref.mBottom
            mContentLeft = ref.mContentLeft + shift; mContentTop = ref.mContentTop
            mContentRight = ref.mContentRight + shift; mContentBottom = ref.mContentBottom
        }
    }
}
