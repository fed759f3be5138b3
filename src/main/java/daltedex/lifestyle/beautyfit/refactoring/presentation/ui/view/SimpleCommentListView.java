/*
 * A vertical list built by hand: setDataList drops every row and adds one TextView per comment, in
 * list order.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;

import java.util.List;

/**
 * The newest comments under a post card, one "name: text" line each.
 */
public class SimpleCommentListView extends LinearLayout {
    public SimpleCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDataList(List<FeedsCommentBean> comments) {
        // Each call replaces the rows, so an empty list leaves the view empty.
        removeAllViews();
        for (FeedsCommentBean comment : comments) {
            TextView line = new TextView(getContext());
            // Long comments are cut off at two lines.
            line.setMaxLines(2);
            line.setText(comment.getName() + ": " + comment.getText());
            addView(line);
        }
    }
}
