/*
 * Shows a news-style card from a UserProfileBean, using its bio as the headline, its name as the
 * source line and its first photo as the image. A tap on the card records a usage event and opens
 * the bean's website through CustomTabsHelper. This happens only when a bean is bound and the
 * website is non-empty.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserProfileBean;
import daltedex.lifestyle.beautyfit.refactoring.presentation.helper.CustomTabsHelper;

public class NewsFeedsItemView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView sourceView;
    private ImageView imageView;
    private UserProfileBean newsBean;

    public NewsFeedsItemView(Context context) {
        this(context, null);
    }

    public NewsFeedsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsFeedsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getContext() returns the context handed to super, so this inflates the same way as using
        // context directly.
        View.inflate(getContext(), R.layout.item_news_feeds, this);
        initViews();
        this.setOnClickListener(this);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_news_title);
        sourceView = findViewById(R.id.tv_news_src);
        imageView = findViewById(R.id.iv_news_detail);
    }

    public void setNewsBean(UserProfileBean newsBean) {
        this.newsBean = newsBean;
        // A null bean leaves the previous title, source and image in place.
        if (newsBean != null) {
            titleView.setText(newsBean.getBio());
            sourceView.setText(newsBean.getName());
            Glide.with(getContext())
                    .asBitmap()
                    .load(this.newsBean.getFirstPhotoUrl())
                    .centerCrop()
                    .placeholder(R.drawable.icon_feeds_holder)
                    .into(imageView);
        }
    }

    @Override
    public void onClick(View view) {
        // All three conditions must hold. A bean with an empty or null website makes the tap do
        // nothing, not even the usage record.
        if (view == this && newsBean != null && !TextUtils.isEmpty(newsBean.getWebsite())) {
            bbase.usage().record("home_feeds_news_click", StringConstants.defaultValue());
            CustomTabsHelper.getInstance().openUrl(newsBean.getWebsite());
        }
    }
}
