/*
 * Toggles following for one target user. Owners bind it with setTarget and setFollowState. A tap
 * checks the network, the login and whether the target is the viewer, then sends follow or
 * unfollow through ActivityHttpDao. On success it updates the bound Followable, the label and
 * selected state, the optional listener, and optionally posts an EventBus FeedsUpdateEvent. The
 * requesting flag and a captured target id make a row reused for another user ignore results for
 * the old one. While detached, a success only updates the following field, and onAttachedToWindow
 * applies it.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.event.FeedsUpdateEvent;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.ActivityHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.Followable;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

import java.util.Hashtable;
import java.util.Map;

public class FollowButton extends TextView implements View.OnClickListener {
    /**
     * The user to follow. Callbacks compare it with the id captured when their request started, to
     * drop stale results.
     */
    private long targetUserId;
    private Followable targetBean;
    /**
     * The logical follow state. While detached it can differ from isSelected until the view is
     * attached again.
     */
    private boolean following;
    /**
     * True from sending a request until its matching result arrives. Taps are ignored meanwhile,
     * apart from the usage record.
     */
    private boolean requesting;
    private ActivityHttpDao followService;
    private String recordSource;
    /**
     * Tracks window attachment so callbacks touch the view and the listener only while attached.
     */
    private boolean attached = false;
    private FollowStateListener innerListener;

    /**
     * Off by default. When on, successful changes are broadcast on the default EventBus.
     */
    private boolean needNotifyStateChange = false;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Re-syncs the selected state and label with results that arrived while detached.
        if(following != isSelected()) {
            setFollowState(following);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    private void init() {
        setGravity(Gravity.CENTER);
        followService = HttpDaoFactory.newActivityDao();
        setLines(1);
        setBackgroundResource(R.drawable.bg_btn_follow_selector);
        setTextColor(ContextCompat.getColorStateList(getContext(), R.color.text_follow_selector));
        setOnClickListener(this);
        // Starts in the not-following state with the matching label.
        setFollowState(false);
    }

    /**
     * The one place that keeps the following field, the selected state and the label in step.
     */
    public void setFollowState(boolean following) {
        this.following = following;
        setSelected(following);
        setText(following ? R.string.sm_following : R.string.sm_follow);
    }

    public void setTarget(long userId, Followable bean) {
        // Switching to another user clears requesting, so the new target can be tapped even while
        // an old request still runs. Passing the same id keeps the flag.
        if(userId != targetUserId) {
            requesting = false;
        }
        targetUserId = userId;
        targetBean = bean;
    }

    public void setDataRecordSourceValue(String value) {
        recordSource = value;
    }

    public void setNeedNotifyStateChange(boolean need) {
        needNotifyStateChange = need;
    }

    private void notifyStateChange(boolean follow) {
        // Posts only when enabled and for a positive target id, so an unset target of 0 is never
        // broadcast.
        if(needNotifyStateChange && targetUserId > 0) {
            EventBus.getDefault().post(new FeedsUpdateEvent(targetUserId, follow));
        }
    }

    @Override
    public void onClick(View v) {
        // The event name reflects the state before the tap: "button_following_click_path" when the
        // tap would unfollow. It is skipped without a source tag, and it is recorded even for taps
        // that requesting then ignores.
        if(!TextUtils.isEmpty(recordSource)) {
            Map map = new Hashtable();
            map.put("source", recordSource);
            bbase.usage().record(following ? "button_following_click_path" : "button_follow_click_path", map);
        }
        if(!requesting) {
            if(!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
            } else if(!UserManager.getInstance().isLogin()) {
                if(getContext() instanceof Activity) {
                    Navigator.getInstance().loginForResultDefault((Activity) getContext());
                } else {
                    Navigator.getInstance().openLogin(getContext());
                }
            } else if(targetUserId == UserManager.getInstance().getUser().getUserId()) {
                Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
            } else {
                // Set before the call so that a second tap cannot send a duplicate request.
                requesting = true;
                // results are ignored if the target changed while the request was running
                if(following) {
                    // Captured so the callbacks can tell whether setTarget changed the user in the
                    // meantime.
                    final long targetId = targetUserId;
                    // When currently following, unfollow is sent, and success clears the
                    // follow state.
                    followService.unfollow(targetId, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            if(targetUserId == targetId) {
                                requesting = false;
                                if(targetBean != null) {
                                    targetBean.setFollowValue(false);
                                }
                                // The listener and the view are touched only while attached. When
                                // detached, only the field changes, and onAttachedToWindow applies
                                // it later.
                                if(attached) {
                                    if(innerListener != null) {
                                        innerListener.onFollowStateChanged(false);
                                    }
                                    setFollowState(false);
                                } else {
                                    following = false;
                                }
                                // Runs whether or not the view is attached, after the local state
                                // is updated.
                                notifyStateChange(false);
                            }
                        }

                        @Override
                        public void onError(SMException ex) {
                            if(targetUserId == targetId) {
                                requesting = false;
                            }
                            // The toast shows even for a stale result, using bbase's context
                            // rather than this view's.
                            Toast.makeText(bbase.getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    final long targetId = targetUserId;
                    // When not following, follow is sent, and success sets the follow state.
                    followService.follow(targetId, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            if(targetUserId == targetId) {
                                requesting = false;
                                if(targetBean != null) {
                                    targetBean.setFollowValue(true);
                                }
                                if(attached) {
                                    if(innerListener != null) {
                                        innerListener.onFollowStateChanged(true);
                                    }
                                    setFollowState(true);
                                } else {
                                    following = true;
                                }
                                notifyStateChange(true);
                            }
                        }

                        @Override
                        public void onError(SMException ex) {
                            Toast.makeText(bbase.getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                            if(targetUserId == targetId) {
                                requesting = false;
                            }
                        }
                    });
                }
            }
        }
    }

    public void setInnerListener(FollowStateListener innerListener) {
        this.innerListener = innerListener;
    }

    /**
     * Reports successful state changes to the owner, only while the button is attached.
     */
    public static interface FollowStateListener {
        public void onFollowStateChanged(boolean following);
    }
}
