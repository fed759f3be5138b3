/*
 * Shows a horizontal strip of up to five liker avatars followed by a "more" slot, sized so six
 * equal cells fill the screen width. The avatars and the container are built once in the
 * constructor. setLikeList then only toggles visibility and loads pictures. Taps become
 * LikeHeaderListener callbacks, resolved against the list given last.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.bean.LikeBean;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.ui.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedsDetailLikesView extends LinearLayout implements View.OnClickListener
{
    /**
     * Always holds the five avatar views in display order, so a view's index here equals its index
     * in likeList.
     */
    private List<AvatarImageView> avatarViews = new ArrayList<AvatarImageView>();
    private ImageView moreButton;
    private FrameLayout moreContainer;
    private LikeHeaderListener innerListener;
    private List<LikeBean> likeList;

    public FeedsDetailLikesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        initViews();
    }

    public FeedsDetailLikesView(Context context) {
        this(context, null);
    }

    public FeedsDetailLikesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // Example at density 3: 7 dp is 21 px, so on a 1080 px screen each cell is 1080/6 − 42 =
        // 138 px. With margins each cell takes 180 px, and six cells take all 1080 px.
        int margin = DisplayUtils.dpToPx(getContext(), 7.0F);
        int width = DisplayUtils.getScreenWidth(getContext()) / 6 - margin * 2;
        for(int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width, width
            );
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            AvatarImageView avatar = new AvatarImageView(getContext());
            addView(avatar, lp);
            avatarViews.add(avatar);
            avatar.setOnClickListener(this);
        }

        // The sixth cell has the same size and margins and holds a centered 30 dp more button.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                width, width
        );
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        moreContainer = new FrameLayout(getContext());
        addView(moreContainer, lp);

        moreButton = new ImageView(getContext());
        final int moreBtnSize = DisplayUtils.dpToPx(getContext(), 30.0F);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(moreBtnSize, moreBtnSize);
        flp.gravity = Gravity.CENTER;
        moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.sm_more_btn));
        moreContainer.addView(moreButton, flp);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setLikeList(List<LikeBean> list) {
        likeList = list;
        // A null list counts as zero likers.
        final int count = likeList == null? 0 : likeList.size();
        for(int i = 0; i < 5; i++) {
            AvatarImageView iv = avatarViews.get(i);
            // Slots beyond the list size are GONE, so the avatars that remain pack to the left.
            if(i < count) {
                iv.setVisibility(VISIBLE);
                Glide.with(getContext()).load(list.get(i).getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(iv);
            } else {
                iv.setVisibility(GONE);
            }
        }
        // The more slot shows only for more than five likers. Exactly five likers show five
        // avatars and no more slot.
        if(count > 5) {
            moreContainer.setVisibility(VISIBLE);
        } else {
            moreContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == moreButton) {
            if(innerListener != null) {
                innerListener.onMoreClick();
            }
        } else if(v instanceof AvatarImageView) {
            // Maps the tapped view to its slot. The tap is ignored when there is no listener, no
            // list, or no entry for that slot.
            int index = avatarViews.indexOf(v);
            if(innerListener != null && likeList != null && index >= 0 && index < likeList.size()) {
                innerListener.onAvatarClick(likeList.get(index).getUserId());
            }
        }
    }

    public void setLikeHeaderInnerListener(LikeHeaderListener listener) {
        this.innerListener = listener;
    }

    /**
     * Callbacks that let the owner react to taps on this strip.
     */
    public static interface LikeHeaderListener {
        void onMoreClick();
        void onAvatarClick(long userId);
    }
}
