/*
 * Shows the list of users who liked a post, using the post id from the "POST_ID" intent extra. An
 * id of 0, including a missing extra, shows a loading-failed toast and closes the screen. A fresh
 * launch adds a PostLikeListFragment to the base layout's content frame.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.PostLikeListFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

public class PostLikeListActivity extends SMBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SMTitleView titleView = getTitleView();
        titleView.setTitle(R.string.likes);

        Intent intent = getIntent();
        long postId = intent.getLongExtra("POST_ID", 0);
        if (postId == 0)
        {
            showToast(R.string.common_loading_failed_check_network_try_later);
            finish();
            return;
        }

        // Recorded only for a valid id, on every creation including restores.
        bbase.usage().record("Like_List_Activity_PV",StringConstants.defaultValue());
        // A restored activity already holds its list fragment.
        if (savedInstanceState != null)
        {
            return;
        }
        PostLikeListFragment fragment = PostLikeListFragment.newInstance(postId);
        FragmentManager fm = getSupportFragmentManager();

        fm.beginTransaction()
                .add(R.id.root_content_frame, fragment)
                .commit();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.layout_content_frame;
    }

    @Override
    protected StatusBarMode getStatusBarMode()
    {
        return StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW;
    }
}
