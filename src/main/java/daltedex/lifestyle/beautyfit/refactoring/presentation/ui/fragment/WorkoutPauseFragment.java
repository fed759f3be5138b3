/*
 * Shows a pause screen during a workout: the current action's image, its position as "index/total"
 * and its localized name, plus continue and stop buttons that forward to the host activity when it
 * implements PauseListener. newInstance packs the arguments into a Bundle and onCreate reads them
 * back. onViewCreated runs initViews, bindData and loadAd in that order, because the later two use
 * the views that initViews looks up. An embedded ad is shown only while the "sw139" ads setting is
 * open: an availability callback shows it, and a click schedules a recheck one second later
 * through a Handler whose pending posts are cleared in onDestroy.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.func.hades.MaterialController;
import com.mobutils.android.mediation.api.OnMaterialClickListener;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.model.AbstractModels;

public class WorkoutPauseFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = WorkoutPauseFragment.class.getSimpleName();
    private ImageView actionImage;
    private TextView indexText;
    private TextView actionNameText;
    private AbstractModels.ActionBean action;
    private int index;
    private int total;
    private View continueView, stopView;
    /**
     * Looked up through getContentView() rather than through the view passed to initViews.
     */
    private BBaseHadesView adView;
    private FrameLayout adContainer;
    /**
     * Built once and reused, including for the recheck after a click, so every availability answer
     * goes through the same callback.
     */
    private MaterialController.AvailabilityCallback adListener;
    /**
     * Created only on the first ad click, so it can still be null when the fragment is destroyed.
     */
    private Handler handler;

    private PauseListener listener;

    /**
     * The keys written here must match the ones onCreate reads; the action travels as a
     * Serializable.
     */
    public static WorkoutPauseFragment newInstance(AbstractModels.ActionBean action, int index, int total) {
        WorkoutPauseFragment workoutPauseFragment = new WorkoutPauseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        bundle.putInt("index", index);
        bundle.putInt("total", total);
        workoutPauseFragment.setArguments(bundle);
        return workoutPauseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, action stays null and index and total stay 0, so bindData then binds
        // nothing.
        if (bundle != null) {
            action = (AbstractModels.ActionBean) bundle.getSerializable("action");
            index = bundle.getInt("index");
            total = bundle.getInt("total");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workout_pause, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindData();
        loadAd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements PauseListener; otherwise the buttons
        // only record their usage event.
        if (context instanceof PauseListener) {
            listener = (PauseListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks arriving after detach do not reach the old activity.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending post, so a delayed ad recheck cannot run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews(View view) {
        continueView = view.findViewById(R.id.iv_continue);
        continueView.setOnClickListener(this);
        stopView = view.findViewById(R.id.iv_stop);
        stopView.setOnClickListener(this);
        actionImage = view.findViewById(R.id.iv_action);
        indexText = view.findViewById(R.id.tv_index);
        actionNameText = view.findViewById(R.id.tv_action_name);
        adContainer = view.findViewById(R.id.ad_container);
        adView = getContentView().findViewById(R.id.ad_view);

        // This only sets the container's visibility; loadAd checks the same setting again before
        // requesting an ad.
        if(!SMSettings.getInstance().isAdsOpen("sw139")){
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }


    }

    private void bindData() {
        if (action != null) {
            int resId = SMDataHelper.getDrawableResId(action.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_DRAWABLE);
            Glide.with(getActivity()).asBitmap().load(resId).into(actionImage);
            // Numbers are shown exactly as passed, with no offset; index 3 and total 10 show
            // "3/10".
            indexText.setText(index + "/" + total);
            // If the name lookup fails, the error is only printed and the name text keeps its
            // layout value, while the image and index are already set.
            try {
                String name = SMDataHelper.getLocalizedString(action.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
                actionNameText.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

   private void loadAd(){
       if (getContentView() != null && SMSettings.getInstance().isAdsOpen("sw139")) {
           // The third entry (position 2) of the others material list supplies this slot's id,
           // kept final so the callback and the click handler reuse it.
           final int id = bbase.account().getMaterial().getOthers().get(2).getDavinciId();
           bbase.usage().recordAdRequest(id);
           if (adListener == null)
               adListener = new MaterialController.AvailabilityCallback() {
                   @Override
                   public void onAvailable() {
                       Log.d(TAG, "OnSuccess: ");
                       // The answer can arrive after the activity has gone or is finishing, in
                       // which case nothing is shown.
                       if (null!=getActivity() && !getActivity().isFinishing()) {
                           try {
                               bbase.hades().showEmbedded(id, adView, BBaseTemplate.full_v2, new OnMaterialClickListener() {
                                   @Override
                                   public void onMaterialClick() {
                                       try {
                                           bbase.usage().recordAdClick(id);
                                           if(handler == null) handler = new Handler();
                                           // check the ad again shortly after it was clicked
                                           handler.postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   // Passing the same adListener means that a positive
                                                   // answer shows the ad again in adView through
                                                   // onAvailable.
                                                   bbase.hades().checkAvailable(adListener);
                                               }
                                           },1000);
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }, null);
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                       }
                   }

                   @Override
                   public void onUnavailable() {
                       // Neither this nor onError shows anything or schedules a retry; they only
                       // log.
                       Log.d(TAG, "OnTokenFail: ");
                   }

                   @Override
                   public void onError() {
                       Log.d(TAG, "OnError: ");
                   }
               };
           bbase.hades().checkAvailable(adListener);
       }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields saved in initViews.
        if (v == continueView) {
            //点击继续按钮
            bbase.usage().record("Play_Go_on_Click", StringConstants.defaultValue());
            if (listener != null) {
                listener.onContinue();
            }
        } else if (v == stopView) {
            //点击停止按钮
            if (listener != null) {
                // Unlike continue, stopping records no usage event.
                listener.onStopWorkout();
            }
        }
    }
    /**
     * The host activity implements this; onAttach picks it up.
     */
    public interface PauseListener {
        /**
         * 继续训练
         */
        void onContinue();

        /**
         * 停止训练
         */
        void onStopWorkout();
    }

}
