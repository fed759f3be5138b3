/*
 * Shows one user's followers: it reads USER_ID from the intent, closes with a toast when the id is
 * zero, and otherwise, on first creation only, adds a FollowersListFragment to the content frame
 * under a title bar.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.os.Bundle;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.FollowersListFragment;

public class FollowersActivity extends SMBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleView().setTitle(R.string.sm_followers);
        // A missing extra defaults to 0, which the next check rejects.
        long userId = getIntent().getLongExtra("USER_ID", 0);
        if (userId == 0) {
            showToast(R.string.common_loading_failed_check_network_try_later);
            finish();
            return;
        }

        // A restored activity already holds its list fragment.
        if (savedInstanceState != null) {
            return;
        }
        FollowersListFragment fragment = FollowersListFragment.newInstance(userId);
        // The fragment is added, not replaced, into the frame given by getLayoutId.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.root_content_frame, fragment)
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_content_frame;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW;
    }
}
