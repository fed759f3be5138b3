/*
 * Card for one achievement badge. setAchivementId loads the badge icon and name for an id. A tap
 * anywhere on the card clears three new-achievement preference flags, passes that id to the
 * optional listener, then posts a ChangeTabEvent carrying 2 over EventBus. If the card is tapped
 * before setAchivementId, the listener receives null.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.utils.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.event.ChangeTabEvent;
import daltedex.lifestyle.beautyfit.helper.AchievementHelper;

public class WorkoutAchievementItemView extends FrameLayout implements View.OnClickListener{

    TextView nameView;
    ImageView iconView;
    FrameLayout contentView;


    private String achievementId;

    /**
     * Optional; while it is null, a click only resets the preferences and posts the tab event.
     */
    private AchievementClickListener innerListener;

    public WorkoutAchievementItemView(Context context) {
        this(context,null);
    }

    public WorkoutAchievementItemView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public WorkoutAchievementItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_new_achievement,this);
        initViews();
        // The whole card is the click target, not just the icon or the name.
        setOnClickListener(this);
    }

    private void initViews() {
        nameView = (TextView)findViewById(R.id.achievement_name);
        iconView = (ImageView)findViewById(R.id.achievement_icon);
        contentView = (FrameLayout)findViewById(R.id.achievement_content);
    }
    public void setAchivementId(String id) {
        achievementId = id;
        // The badge is always requested with the true flag, whatever the achievement's state.
        iconView.setImageDrawable(AchievementHelper.getBadgeDrawable(true,achievementId));
        nameView.setText(AchievementHelper.getAchievementName(achievementId));
    }

    public String getAchievementId() {
        return achievementId;
    }
    @Override
    public void onClick(View v) {
        // All three flags are cleared on any achievement click, regardless of which achievement
        // this card shows.
        AppPrefs.getInstance().saveBoolean("NEW_ACHIEVEMENT_HASCOMBOS", false);
        AppPrefs.getInstance().saveBoolean("NEW_ACHIEVEMENT_HASDAYS", false);
        AppPrefs.getInstance().saveBoolean("NEW_ACHIEVEMENT_HASWORKOUTS", false);
        // The listener runs before the event is posted, so it handles the id before the tab change
        // is requested.
        if (innerListener!=null) {
            innerListener.onAchievementClick(achievementId);
        }
        EventBus.getDefault().post(new ChangeTabEvent(2));
    }

    public void setInnerListener(AchievementClickListener listener){
        innerListener = listener;
    }
    /**
     * Receives whatever id was last given to setAchivementId, or null if none was set.
     */
    public interface AchievementClickListener{
        void onAchievementClick(String id);
    }
}
