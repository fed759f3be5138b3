/*
 * Base fragment that tracks lifecycle flags for subclasses (view created, attached to an activity,
 * visible to the user), stops touches on its content view from passing through, and owns one
 * lazily created loading dialog that is cancelled when the fragment is destroyed. Each flag is set
 * by one callback and cleared by its paired callback, so subclasses can read the current state at
 * any point.
 */
package daltedex.lifestyle.beautyfit.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMLoadingDialog;

public class BaseFragment extends BBaseFragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    private View contentView;
    private boolean viewCreated;
    private boolean attached;
    private boolean userVisible;
    private SMLoadingDialog loadingDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // Consume touches so they don't reach views behind the fragment
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * By default it reports the activity result as not handled; subclasses override it to claim
     * results they consume.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    protected View getContentView() {
        return contentView;
    }

    protected boolean isViewCreated() {
        return viewCreated;
    }

    protected boolean isAttached() {
        return attached;
    }

    protected boolean isUserVisible() {
        return userVisible;
    }

    protected void showLoading() {
        showLoadingDialog(false);
    }

    /**
     * Reuses a single dialog across calls, updating whether it can be cancelled before each show.
     */
    protected void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new SMLoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    protected void showToast(int resId) {
        // Uses the application context, so a toast can be shown without an attached activity.
        Toast.makeText(bbase.app(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled before its reference is dropped, so no dialog stays on screen
        // after the fragment is gone.
        dismissLoading();
        loadingDialog = null;
    }
}
