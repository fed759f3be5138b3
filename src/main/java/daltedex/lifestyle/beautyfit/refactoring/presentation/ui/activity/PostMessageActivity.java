/*
 * Hosts the post-composition fragment and an optional photo preview fragment in one container;
 * pageState is 0 for the post page and 1 for the preview. The file path and edit parameters come
 * from the intent and are refreshed by onNewIntent. Photos are picked through Navigator with
 * request code 1000 for adding and 1001 for editing from the preview, and onActivityResult passes
 * the returned path to the post fragment. finish deletes a temporary picture folder before
 * closing.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.ShareManager;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.FileUtils;
import daltedex.lifestyle.beautyfit.helper.KeyboardUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.util.StatusBarHelper;
import daltedex.lifestyle.beautyfit.refactoring.base.util.TempPathHelper;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ExerciseWaterMarkParam;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.PostMessageFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.PreviewPhotoFragment;

import java.io.File;

public class PostMessageActivity extends AppCompatActivity implements PostMessageFragment.OnPostMessageListener,
        PreviewPhotoFragment.OnPreviewPhotoListener
{
    PostMessageFragment postFragment;
    PreviewPhotoFragment previewFragment;
    private int pageState;
    private String filePath;
    private ExerciseWaterMarkParam editParam;
    /**
     * When true, finishing after a post that has images sets result code 100.
     */
    private boolean startForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reuses the photo picker layout for its fl_main_container and fake_status_bar views.
        setContentView(R.layout.activity_photo_picker);
        StatusBarHelper.setupStatusBar(this, findViewById(R.id.fake_status_bar));
        if (getIntent() != null)
        {
            filePath = getIntent().getStringExtra("file_path");
            editParam = (ExerciseWaterMarkParam) getIntent().getSerializableExtra("param_edit_photo");
            startForResult = getIntent().getBooleanExtra("key_start_for_result", false);
        }
        showPostMessage();
        bbase.usage().record("Post_Activity_PV",StringConstants.defaultValue());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The running activity is reused: the path and edit parameters are replaced, any preview
        // is dropped, and the new path goes to the post fragment. startForResult keeps its value
        // from onCreate.
        if (intent != null)
        {
            filePath = intent.getStringExtra("file_path");
            editParam = (ExerciseWaterMarkParam) intent.getSerializableExtra("param_edit_photo");
        }

        removePreview();
        if (postFragment != null && postFragment.isAdded())
        {
            postFragment.setFilePath(filePath);
        }
        bbase.usage().record("Post_Activity_PV",StringConstants.defaultValue());
    }

    private void showPostMessage()
    {
        if (postFragment == null)
        {
            // The tag lookup reuses a fragment restored after recreation. pageState is set only
            // when a new one is added, but its default 0 already means the post page.
            postFragment = (PostMessageFragment) getSupportFragmentManager().findFragmentByTag("post");
        }
        if (postFragment == null)
        {
            postFragment = PostMessageFragment.newInstance(filePath);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, postFragment, "post").commit();
            pageState = 0;
        }
    }

    private void showPreview(String filePath)
    {
        // At most one preview; a call while one is open only hides the keyboard.
        if (previewFragment == null)
        {
            previewFragment = PreviewPhotoFragment.newInstance(filePath);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, previewFragment).commit();
            pageState = 1;
        }
        KeyboardUtils.hideSoftInput(this);
    }

    private void removePreview()
    {
        if (previewFragment != null)
        {
            getSupportFragmentManager().beginTransaction().remove(previewFragment).commit();
            previewFragment = null;
            pageState = 0;
        }
    }
    @Override
    public void onBackPressed()
    {
        // Back closes an open preview first. Otherwise the post fragment may consume it, and only
        // if it does not does the activity close.
        if (pageState == 1)
        {
            removePreview();
        }
        else
        {
            if(!postFragment.handleBackPressed())
                super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1, which the picker activity sets, is accepted. For 1001 the preview is
        // removed first so the post page shows the new photo. A null intent becomes "", so a
        // missing path also shows the toast.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == 1)
        {
            if (requestCode == 1001)
            {
                removePreview();
            }
            String picPath = data == null ? "" : data.getStringExtra("file_path");
            if (!TextUtils.isEmpty(picPath))
            {
                postFragment.updatePhoto(picPath);
            }
            else
            {
                Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
            }
        }
        // Share results reload the post fragment whatever the request code.
        if (resultCode == ShareManager.RESULT_SUCCESS || resultCode == ShareManager.RESULT_CANCEL
                || resultCode == ShareManager.RESULT_FAILED)
        {
            if (postFragment != null)
            {
                postFragment.reload(true);
            }
        }
    }

    @Override
    public void openPicker()
    {
        // Request code 1000 adds a photo; 1001 in openEditor comes from the preview.
        Navigator.getInstance().pickPhotoForResult(this, 1000, editParam, false);
    }

    @Override
    public void onPhotoSelected(String filePath)
    {
        showPreview(filePath);
    }

    @Override
    public void onPostCancelled()
    {
        finish();
    }

    @Override
    public void onPostFinished(boolean hasPostImages)
    {
        if (startForResult && hasPostImages)
        {
            setResult(100);
        }
        finish();
    }

    @Override
    public void onPreviewClosed()
    {
        removePreview();
    }

    @Override
    public void openEditor()
    {
        Navigator.getInstance().pickPhotoForResult(this, 1001, editParam, false);
    }

    @Override
    public void finish()
    {
        // Runs on every finish call, including after posting and on cancel, so the temporary
        // ".FitTmpPic" folder is removed whenever the screen closes through this method.
        File tempFile = new File(TempPathHelper.getTempPath(".FitTmpPic"));
        if (tempFile.exists())
        {
            FileUtils.deleteRecursively(tempFile);
        }
        super.finish();
    }
}
