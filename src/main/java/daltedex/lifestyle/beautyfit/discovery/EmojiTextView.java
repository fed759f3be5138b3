package daltedex.lifestyle.beautyfit.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a post; the platform's text view draws emoji itself.
 */
public class EmojiTextView extends TextView {
    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
