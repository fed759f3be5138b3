/*
 * Shows one language choice as a name beside a radio button, bound through setLanguageBean. Taps
 * on the whole row go to a two-value callback with the bound LanguageInfo and the position from
 * setPosition. A tap does not change the radio state, which changes only when the owner calls
 * setItemSelected.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.LanguageInfo;

public class LanguageItemView extends FrameLayout implements View.OnClickListener {

    private RadioButton radioButton;
    private TextView nameView;
    private LanguageInfo languageBean;
    private ShareCallbacks.BiValueCallback<LanguageInfo, Integer> callback;
    private int position;

    public LanguageItemView(Context context) {
        this(context, null);
    }

    public LanguageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_language_setting, this);
        initViews();
    }

    private void initViews() {
        nameView = findViewById(R.id.tv_item_language_setting);
        radioButton = findViewById(R.id.radio_tem_language_setting);
        // The row itself is the click target rather than the radio button, so onClick checks for
        // this view.
        setOnClickListener(this);
    }

    public void setItemSelected(boolean isSelected) {
        radioButton.setChecked(isSelected);
    }

    public LanguageInfo getLanguageBean() {
        return languageBean;
    }

    /**
     * A null bean leaves the previous name text in place, while getLanguageBean returns null.
     */
    public void setLanguageBean(LanguageInfo languageBean) {
        this.languageBean = languageBean;
        if (languageBean != null) {
            nameView.setText(languageBean.getLanguageText());
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (view == this && null != callback) {
            // The callback can receive a null bean if none was bound; the int position is boxed to
            // Integer.
            callback.onCallback(languageBean, position);
        }
    }

    public void setCallback(ShareCallbacks.BiValueCallback<LanguageInfo, Integer> callback) {
        this.callback = callback;
    }
}
