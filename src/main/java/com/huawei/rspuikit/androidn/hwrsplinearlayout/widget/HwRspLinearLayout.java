/*
 * Extends LinearLayout so that, when rsp mode is enabled, the orientation is not horizontal, there
 * is more than one child and the device is unfolded in full screen, children are arranged as a
 * grid of rspColNum columns. onMeasure runs the normal LinearLayout pass first, and then
 * measureGrid groups visible children into rows, rescales and remeasures them, and records each
 * row's height and width in shared lists. onLayout then places children from those lists in
 * layoutGrid, so layoutGrid relies on measureGrid having filled them under the same condition.
 * Each setter requests a new layout only when its value actually changes.
 */
package com.huawei.rspuikit.androidn.hwrsplinearlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HwRspLinearLayout extends LinearLayout {
    public static final String TAG = "HwRspLinearLayout";
    /**
     * Remembers the last layout direction so that onRtlPropertiesChanged requests a layout only on
     * a real change.
     */
    private int rtlDirection = View.LAYOUT_DIRECTION_LTR;
    private int rspItemSpace;
    private int rspColNum;
    private boolean rspEnable;
    /**
     * rows, rowHeights and rowWidths are parallel lists indexed by row; measureGrid fills them and
     * layoutGrid reads them.
     */
    protected List<List<View>> rows = new ArrayList<>();
    protected List<Integer> rowHeights = new ArrayList<>();
    protected List<Integer> rowWidths = new ArrayList<>();
    /**
     * Collects children while rows are being built, and is later reused as the loop variable in
     * both measureGrid and layoutGrid.
     */
    private List<View> currentRow = new ArrayList<>();

    public HwRspLinearLayout(Context context) {
        this(context, null);
    }

    public HwRspLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwRspLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HwRspLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwRspLinearLayout, defStyleAttr, defStyleRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveAttributeDataForStyleable(context, R.styleable.HwRspLinearLayout, attrs, typedArray, defStyleAttr, defStyleRes);
        }
        // Attribute defaults are two columns, zero spacing and rsp mode disabled.
        rspColNum = typedArray.getInt(R.styleable.HwRspLinearLayout_rspColNum, 2);
        rspItemSpace = typedArray.getDimensionPixelSize(R.styleable.HwRspLinearLayout_rspItemSpace, 0);
        rspEnable = typedArray.getBoolean(R.styleable.HwRspLinearLayout_rspEnable, false);
        typedArray.recycle();
    }

    private void layoutChild(View child, int l, int t, int width, int height) {
        // Here width and height are the child's size, not right and bottom coordinates.
        child.layout(l, t, l + width, t + height);
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    // 通栏支持
    void measureGrid(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取linear作为grid类似的宽度个高度
        // 测量linear宽度计算放大倍数,高度不变;获取第一个建议的可用宽度
        int usableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The first child's horizontal margins drive the scale for every child; onMeasure calls
        // this only when there is more than one child, so index 0 exists.
        MarginLayoutParams lp = (MarginLayoutParams) getChildAt(0).getLayoutParams();
        int marginWidth = lp.leftMargin + lp.rightMargin;
        // 控制放大倍数
        int marginCount = rspItemSpace == 0 ? rspColNum : 1;
        // With usableWidth 1000, margins 10+10, spacing 0 and 2 columns, the factor is
        // (1000-40)/(2*980) ≈ 0.49, so a child that super.onMeasure sized to 980 becomes 480, and
        // 2*(480+20) fills 1000. With spacing 16, the factor is 964/1960, giving 482 per child and
        // a row of 10+482+16+482+10 = 1000.
        float scaleFactor = ((float) (usableWidth - marginWidth * marginCount - rspItemSpace * (rspColNum - 1))) / (rspColNum * (usableWidth - marginWidth));
        // 处理各个节点,按行存放节点
        currentRow.clear();
        // All row data is rebuilt from scratch on each grid measure.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        int columnOfRow = 0;
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childView = getChildAt(j);
            // Null and GONE children take no column; the remaining children fill rows in child
            // order, rspColNum at a time.
            if (childView == null || childView.getVisibility() == GONE) {
                continue;
            }
            currentRow.add(childView);
            columnOfRow++;
            if (columnOfRow == rspColNum) {
                // A new list is started instead of clearing this one, because rows keeps a
                // reference to it.
                rows.add(currentRow);
                // 新建一个集合存放下一行的节点
                currentRow = new ArrayList<>();
                columnOfRow = 0;
            }
        }

        // Keeps a trailing partial row: 5 visible children in 2 columns give rows of 2, 2 and 1.
        if (!currentRow.isEmpty()) {
            rows.add(currentRow);
        }
        int layoutHeight = 0;
        // 遍历每一个节点，进行measure，并生成行高、行宽集合
        for (int i = 0; i < rows.size(); i++) {
            currentRow = rows.get(i);
            int height = 0;
            int width = 0;
            int size = currentRow.size();
            for (int m = 0; m < size; m++) {
                View child = currentRow.get(m);
                MarginLayoutParams lp2 = (MarginLayoutParams) child.getLayoutParams();
                // The height from the earlier LinearLayout pass is kept, while the width is
                // scaled; a non-negative size makes getChildMeasureSpec return an EXACTLY spec.
                int childHeight = child.getMeasuredHeight();
                int childWidth = (int) (child.getMeasuredWidth() * scaleFactor);
                child.measure(getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), childWidth),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                        childHeight));
                int childLeft;
                int childRight;
                // 不是每个item之间有分割线,子去自身宽度和间隔
                if (rspItemSpace != 0) {
                    childLeft = m == 0 ? lp2.leftMargin : 0;
                    childRight = m == size - 1 ? lp2.rightMargin : 0;
                } else {
                    childLeft = lp2.leftMargin;
                    childRight = lp2.rightMargin;
                }
                childWidth = childLeft + child.getMeasuredWidth() + childRight;
                childHeight = lp2.topMargin + child.getMeasuredHeight() + lp2.bottomMargin;
                width += childWidth;
                // The row height is the tallest child including its vertical margins.
                height = Math.max(height, childHeight);
            }
            // 每一行高度和表高度累加
            layoutHeight += height;
            // Adds the gaps between columns, for example 2 gaps of 16 = 32 for a row of three.
            width = width + (rspItemSpace * (currentRow.size() - 1));
            rowHeights.add(height);
            rowWidths.add(width);
        }
        // measure布局高度、宽度
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), layoutHeight + getPaddingTop() + getPaddingBottom());
    }

    // 通栏支持
    void layoutGrid(int l, int t, int r, int b) {
        // The l, t, r, b arguments are unused; positions come from getWidth and the padding.
        int width = getWidth();
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();
        for (int row = 0; row < rows.size(); row++) {
            currentRow = rows.get(row);
            int rowHeight = rowHeights.get(row);
            int rowWidth = rowWidths.get(row);
            int startX = xPos;
            // rtl布局，view排列顺序颠倒
            if (isRtl()) {
                // In RTL each row is right-aligned using its recorded width, so a one-child last
                // row sits at the right edge instead of the left.
                startX = width - (getPaddingRight() + rowWidth);
                // Reverses a copy so the order stored in rows survives for the next layout pass.
                currentRow = new ArrayList<>(currentRow);
                Collections.reverse(currentRow);
            }
            for (int col = 0; col < currentRow.size(); col++) {
                View child = currentRow.get(col);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Spacing goes only before columns after the first.
                int itemSpace = col == 0 ? 0 : rspItemSpace;
                // 不是每个item之间有分割线,和子view取值不同
                int childLeft;
                int childRight;
                if (rspItemSpace != 0) {
                    childLeft = col == 0 ? lp.leftMargin : 0;
                    childRight = col == currentRow.size() - 1 ? lp.rightMargin : 0;
                } else {
                    childLeft = lp.leftMargin;
                    childRight = lp.rightMargin;
                }
                int startLeft = startX + childLeft + itemSpace;
                layoutChild(child, startLeft, yPos + lp.topMargin,
                        child.getMeasuredWidth(), child.getMeasuredHeight());
                // Advances by the child's full footprint: with margins 10 and spacing 16, column 0
                // starts at 10 and moves startX to 492, and column 1 then starts at 492+16 = 508.
                startX += childLeft + child.getMeasuredWidth() + childRight + itemSpace;
            }
            // Rows stack downward by their recorded heights.
            yPos += rowHeight;
        }
    }

    public boolean isRspEnable() {
        return rspEnable;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return HwRspLinearLayout.class.getName();
    }

    public int getRspColNum() {
        return rspColNum;
    }

    public int getRspItemSpace() {
        return rspItemSpace;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        // Uses the same condition as onMeasure; otherwise the plain LinearLayout layout applies.
        if (isRspEnable() && RspScreenUtils.isExpandFullScreen(getContext()) && count > 1 && getOrientation() != HORIZONTAL) {
            layoutGrid(left, top, right, bottom);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first so that children have measured sizes for measureGrid to
        // scale; measureGrid then replaces this view's measured dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (isRspEnable() && RspScreenUtils.isExpandFullScreen(getContext()) && count > 1 && getOrientation() != HORIZONTAL) {
            measureGrid(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // 重新布局
        if (layoutDirection != rtlDirection) {
            rtlDirection = layoutDirection;
            requestLayout();
        }
    }

    /**
     * Values are stored without range checks, and only a change triggers requestLayout.
     */
    public void setRspColNum(int rspColNum) {
        if (this.rspColNum != rspColNum) {
            this.rspColNum = rspColNum;
            requestLayout();
        }
    }

    public void setRspEnable(boolean rspEnable) {
        if (this.rspEnable != rspEnable) {
            this.rspEnable = rspEnable;
            requestLayout();
        }
    }

    public void setRspItemSpace(int rspItemSpace) {
        if (this.rspItemSpace != rspItemSpace) {
            this.rspItemSpace = rspItemSpace;
            requestLayout();
        }
    }
}
