/*
 * Lays out its children in wrapped rows, like text, instead of the single line a RadioGroup
 * normally uses, and reports RadioButton clicks through its own listener. onMeasure measures each
 * visible child at its natural size, groups the children into RowView objects that fit the
 * available width, and sizes the group to the sum of row heights plus spacing. onLayout then
 * places each child by those rows, overriding the positions set by the superclass. The rows list
 * is shared state rebuilt on every measure pass, so onLayout and getLinesCount reflect the latest
 * measurement.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioGroup extends RadioGroup {

    private Context mContext;
    private List<RowView> rowViews;
    /**
     * Defaults are in pixels; the setters below take dp and convert.
     */
    private int horizontalSpacing = 20;
    private int verticalSpacing = 10;
    /**
     * Receives the RadioButton, its child index in this group and its trimmed text.
     */
    private OnclickListener listener;

    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }

    public interface OnclickListener {
        void OnText(RadioButton rb, int position, String text);
    }

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        rowViews = new ArrayList<>();
    }

    /**
     * 单位 dp
     * @param space
     */
    public void setHorizontalSpacing(int space) {
        this.horizontalSpacing = dip2px(mContext, space);
    }

    /**
     * 单位 dp
     * @param space
     */
    public void setVerticalSpacing(int space) {
        this.verticalSpacing = dip2px(mContext, space);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Number of rows found by the latest measure pass.
     */
    public int getLinesCount(){
        if(rowViews!=null)
            return rowViews.size();
        else
            return 0;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // RadioGroup's own measurement runs first; its result is replaced by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rowViews.clear();

        // Width available for rows, taken from the spec size whatever its mode.
        int parentWidth = size - getPaddingLeft() - getPaddingRight();

        RowView currentRowView = null;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A hidden child takes no room in a row.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A 0 spec is UNSPECIFIED mode, so each child reports its desired size without the
            // group's width limit.
            child.measure(0, 0);
            if (currentRowView == null) {
                currentRowView = new RowView();
            }
            // A row's first child is always taken, even if it is wider than the row. A new row
            // starts when the next child plus spacing would overflow: with width 300 and spacing
            // 20, children of 120 give 120, then 260, and a third would need 400, so it opens a
            // new row.
            if (currentRowView.getRowViews().size() == 0) {
                currentRowView.addChidView(i, child);
            } else if (currentRowView.getRowWidth() + horizontalSpacing + child.getMeasuredWidth() > parentWidth) {
                rowViews.add(currentRowView);
                currentRowView = new RowView();
                currentRowView.addChidView(i, child);
            } else {
                currentRowView.addChidView(i, child);
            }
        }
        // The last row is never closed inside the loop, so it is added here.
        if (currentRowView != null) {
            rowViews.add(currentRowView);
        }

        int totalHeight = getPaddingTop() + getPaddingBottom();

        for (int j = 0; j < rowViews.size(); j++) {
            totalHeight += rowViews.get(j).getRowHeight();
        }

        // Vertical spacing goes between rows only. With no rows (no children, or only hidden ones)
        // this would go negative, which is why 0x0 is set below.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                totalHeight + (rowViews.size() - 1) * verticalSpacing
        );

        if (rowViews.isEmpty()) {
            setMeasuredDimension(0, 0);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass's positions are overwritten for every child held in rowViews.
        super.onLayout(changed, l, t, r, b);

        int currentTop = getPaddingTop();

        int currentLeft = getPaddingLeft();

        for (int i = 0; i < rowViews.size(); i++) {
            RowView rowView = rowViews.get(i);

            // Each row starts below the previous row's tallest child plus the vertical spacing.
            if (i > 0) {
                currentTop += rowViews.get(i - 1).getRowHeight() + verticalSpacing;
            }

            List<View> childViews = rowView.getRowViews();

            // A row's first child sits at the left padding on the row's top.
            for (int j = 0; j < childViews.size(); j++) {
                View child = childViews.get(j);
                if (j == 0) {
                    child.layout(
                            currentLeft,
                            currentTop,
                            currentLeft + child.getMeasuredWidth(),
                            currentTop + child.getMeasuredHeight()
                    );
                }  else {
                    // Later children start after the previous child's right edge plus spacing and
                    // reuse its top and bottom, so every child in a row takes the first child's
                    // height.
                    View preChild = childViews.get(j - 1);
                    int left = preChild.getRight() + horizontalSpacing;
                    child.layout(
                            left,
                            preChild.getTop(),
                            left + child.getMeasuredWidth(),
                            preChild.getBottom()
                    );
                }
            }

        }
    }

    /**
     * One wrapped row: its children in order, their total width including spacing, and the tallest
     * measured height.
     */
    class RowView {

        private int rowWidth;
        private int rowHeight;
        private List<View> lineViews;


        public RowView() {
            lineViews = new ArrayList<>();
        }

        public List<View> getRowViews() {
            return lineViews;
        }

        public int getRowWidth() {
            return rowWidth;
        }

        public int getRowHeight() {
            return rowHeight;
        }

        /**
         * index is the child's position among all the group's children, hidden ones included, and
         * it is what the listener receives. Click listeners set here replace any set elsewhere on
         * those buttons; for a ViewGroup child only its direct RadioButton children are wired.
         */
        public void addChidView(final int index, View view) {
            if (!lineViews.contains(view)) {
                if(view instanceof RadioButton){
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null)
                                listener.OnText((RadioButton) v,index,((RadioButton) v).getText().toString().trim());
                        }
                    });
                }else if (view instanceof ViewGroup){
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        final View mView = viewGroup.getChildAt(i);
                        if(mView instanceof RadioButton){
                            mView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(listener!=null)
                                        listener.OnText((RadioButton) v,index,((RadioButton) v).getText().toString().trim());
                                }
                            });
                        }
                    }
                }
                // Width counts spacing only between children: widths 120 and 80 with spacing 20
                // give 220.
                if (lineViews.size() == 0) {
                    rowWidth = view.getMeasuredWidth();
                } else {
                    rowWidth = rowWidth + view.getMeasuredWidth() + horizontalSpacing;
                }
                rowHeight = Math.max(view.getMeasuredHeight(), rowHeight);
                lineViews.add(view);
            }
        }
    }

}
