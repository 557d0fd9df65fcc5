/*
 * A ListView that does not take focus by default, keeps its selected row when focus changes, and
 * measures tall enough to show every row instead of scrolling.
 */
package com.wellelin.seakit.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

/**
 * 不获取焦点、高度按内容完全展开的ListView
 */
class MyListView constructor(context: Context?, attrs: AttributeSet? = null) :
    ListView(context, attrs) {


    init {
        // 去掉ListView的焦点
        isFocusable = false
    }


    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int, previouslyFocusedRect: Rect?
    ) { // 获取当前的选择肯定是需要焦点存在才可以！
// 所以这里先将焦点先取到当前的View，获取当前的选中位置，最后恢复焦点后，重新设置选中位置
        val position = selectedItemPosition
        // The parent call can change the selection, so the position is read first and put back
        // only when focus is gained.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            setSelection(position)
        }
    }

    /***
     * 以AT_MOST和最大高度测量，使列表按内容完全展开
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 = 536870911, the largest size that fits in a MeasureSpec's size
        // bits. With AT_MOST the list measures all rows and takes their total height.
        val expandSpec =
            View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }

}
