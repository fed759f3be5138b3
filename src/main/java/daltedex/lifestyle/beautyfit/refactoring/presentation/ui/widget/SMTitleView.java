/*
 * Composite title bar: a center title, a left image button, and a right action that appears as
 * text, as an image, or not at all. The constructor inflates the layout, then reads optional XML
 * attributes by index from R.styleable.SMTitleView to set the title, sizes, backgrounds, the fake
 * status bar and the right button. ActionButtonStyle tracks which right view is showing. The
 * right-text and right-image setters switch that style automatically. Both right views report to
 * this class's onClick, which forwards to one external listener. The left button takes its
 * listener directly.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;

public class SMTitleView extends FrameLayout implements View.OnClickListener
{
    private TextView titleView;
    private ImageView leftButton;
    private TextView rightTextButton;
    private ActionButtonStyle rightBtnStyle;
    private ImageView rightImageButton;
    private View fakeStatusBar;
    private View innerRootView;
    /**
     * Single listener shared by both right views; null means right-button clicks are dropped.
     */
    private OnClickListener rightBtnClickListener;

    public SMTitleView(Context context)
    {
        this(context, null);
    }

    public SMTitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SMTitleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Views must be inflated before the attribute block, because every attribute is applied
        // straight to them.
        initViews();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SMTitleView);
            // Indices 0 to 10 follow the attribute order in R.styleable.SMTitleView; reordering
            // that styleable changes which value each index reads.
            CharSequence title = typedArray.getString(0);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            int textSize = typedArray.getDimensionPixelSize(1, 0);
            if (textSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            innerRootView = findViewById(R.id.sm_common_title_rootView);
            if (innerRootView != null) {
                // A background drawable at index 3 takes priority over the color at index 2. The
                // color is applied only when it differs from white, so an explicit white leaves
                // the layout's own background in place.
                Drawable bgDrawable = typedArray.getDrawable(3);
                if (bgDrawable != null) {
                    setInnerBgDrawable(bgDrawable);
                } else {
                    int bgColor = typedArray.getColor(2, Color.WHITE);
                    if (bgColor != Color.WHITE) {
                        setInnerBgColor(bgColor);
                    }
                }
            }

            int contentHeight = typedArray.getDimensionPixelSize(4, 0);
            if (contentHeight > 0) {
                setContentHeight(contentHeight);
            }

            // When attributes are present the fake status bar defaults to GONE. Without attributes
            // its visibility comes from the layout.
            boolean showStatusBar = typedArray.getBoolean(9, false);
            fakeStatusBar = findViewById(R.id.sm_common_title_fake_status_bar);
            setFakeStatusBarVisibility(showStatusBar);

            int toolBarBgColor = typedArray.getColor(10, ContextCompat.getColor(getContext(), R.color.transparent));
            setStatusBarShadowColor(toolBarBgColor);

            // An unknown integer makes fromValue return null. applyRightBtnStyle then takes its
            // final branch and hides both right views.
            int style = typedArray.getInteger(5, ActionButtonStyle.DEFAULT.value());
            applyRightBtnStyle(ActionButtonStyle.fromValue(style));

            Drawable imageDrawable = typedArray.getDrawable(8);
            if (imageDrawable != null) {
                rightImageButton.setImageDrawable(imageDrawable);
            }

            int imgTextSize = typedArray.getDimensionPixelSize(6, 0);
            if (imgTextSize > 0) {
                rightTextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, imgTextSize);
            }

            CharSequence imgText = typedArray.getString(7);
            if (!TextUtils.isEmpty(imgText)) {
                rightTextButton.setText(imgText);
            }


            // Returns the TypedArray for reuse, so it must not be read after this line.
            typedArray.recycle();
        }

    }

    private void initViews() {
        inflate(getContext(), R.layout.view_common_title, this);

        titleView = (TextView)findViewById(R.id.sm_common_title_tv_title);

        innerRootView = findViewById(R.id.sm_common_title_rootView);
        fakeStatusBar = findViewById(R.id.sm_common_title_fake_status_bar);

        leftButton = (ImageView)findViewById(R.id.sm_common_title_left_iv);

        rightTextButton = (TextView)findViewById(R.id.sm_common_title_right_tv);
        rightTextButton.setOnClickListener(this);

        rightImageButton = (ImageView)findViewById(R.id.sm_common_title_right_iv);
        rightImageButton.setOnClickListener(this);

    }

    /**
     * Exactly one right view is visible for TEXT or IMAGE. Any other value, including NONE or
     * null, hides both.
     */
    private void applyRightBtnStyle(ActionButtonStyle btnStyle) {
        rightBtnStyle = btnStyle;

        if (rightBtnStyle == ActionButtonStyle.TEXT) {
            rightTextButton.setVisibility(VISIBLE);
            rightImageButton.setVisibility(GONE);
        } else if (rightBtnStyle == ActionButtonStyle.IMAGE) {
            rightTextButton.setVisibility(GONE);
            rightImageButton.setVisibility(VISIBLE);
        } else {
            rightTextButton.setVisibility(GONE);
            rightImageButton.setVisibility(GONE);
        }
    }

    public void setInnerBgColor(int color) {
        innerRootView.setBackgroundColor(color);
    }

    public void setInnerBgDrawable(Drawable drawable) {
        innerRootView.setBackground(drawable);
    }

    public void setFakeStatusBarVisibility(boolean visible) {
        fakeStatusBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStatusBarShadowColor(int color) {
        fakeStatusBar.setBackgroundColor(color);
    }

    /**
     * Non-positive heights are ignored. The height is written to the inner content view's layout
     * params, not to this FrameLayout.
     */
    public void setContentHeight(int height) {
        if (height <= 0) return;

        View contentView = findViewById(R.id.sm_common_title_content);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * TextView.setTextSize(float) uses sp units, unlike the XML path above, which sets raw pixels.
     */
    public void setTitleTextSize(float size) {
        if (size > 0) {
            titleView.setTextSize(size);
        }
    }

    public void setLeftBtnDrawable(int drawableId) {
        setLeftBtnDrawable(ContextCompat.getDrawable(getContext(), drawableId));
    }

    public void setLeftBtnDrawable(Drawable drawable) {
        leftButton.setImageDrawable(drawable);
    }

    public void setLeftBtnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightBtnStyle(ActionButtonStyle style) {
        applyRightBtnStyle(style);
    }

    /**
     * Setting text forces the TEXT style, so an image right button is hidden first.
     */
    public void setRightBtnText(int strRsId) {
        if (rightBtnStyle != ActionButtonStyle.TEXT) {
            applyRightBtnStyle(ActionButtonStyle.TEXT);
        }

        rightTextButton.setText(strRsId);
    }

    public void setRightBtnText(String btnText) {
        if (rightBtnStyle != ActionButtonStyle.TEXT) {
            applyRightBtnStyle(ActionButtonStyle.TEXT);
        }

        rightTextButton.setText(btnText);
    }

    public void setRightBtnTextSize(float size) {
        if (size > 0) {
            rightTextButton.setTextSize(size);
        }
    }

    public void setRightBtnDrawable(int drawableId) {
        setRightBtnDrawable(ContextCompat.getDrawable(getContext(), drawableId));
    }

    /**
     * Setting an image forces the IMAGE style, hiding the text button.
     */
    public void setRightBtnDrawable(Drawable drawable) {
       if (rightBtnStyle != ActionButtonStyle.IMAGE) {
           applyRightBtnStyle(ActionButtonStyle.IMAGE);
       }

       rightImageButton.setImageDrawable(drawable);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightBtnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == rightTextButton || v == rightImageButton) {
            if (rightBtnClickListener != null) {
                rightBtnClickListener.onClick(v);
            }
        }

    }

    /**
     * The int values match the XML attribute read at index 5 and are converted back through
     * fromValue.
     */
    public enum ActionButtonStyle {
        NONE(0),
        TEXT(1),
        IMAGE(2);

        private int mValue;

        ActionButtonStyle(int style) {
            mValue = style;
        }
        int value() {
            return mValue;
        }

        static final ActionButtonStyle DEFAULT = NONE;

        // Returns null when no style has the given value
        public static ActionButtonStyle fromValue(int value) {
            for (ActionButtonStyle style : values()) {
                if (style.value() == value) return style;
            }

            return null;
        }

    }
}
