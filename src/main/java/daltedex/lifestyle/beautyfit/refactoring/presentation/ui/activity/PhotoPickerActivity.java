/*
 * Hosts a photo picker fragment and, on request, an edit fragment stacked in the same container.
 * pageState records which one is in front (1 picker, 0 editor) and drives back handling. Intent
 * extras supply the edit parameters, the avatar flag and whether to open the post screen directly.
 * A picked path is either returned through setResult(1) with a "file_path" extra or handed to the
 * post-message screen, and then the activity finishes.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.helper.BitmapHolder;
import daltedex.lifestyle.beautyfit.refactoring.common.util.StatusBarHelper;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ExerciseWaterMarkParam;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.EditPhotoFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.PhotoPickerFragment;

public class PhotoPickerActivity extends AppCompatActivity implements View.OnClickListener,
        EditPhotoFragment.OnEditListener, PhotoPickerFragment.OnPickerListener {

    EditPhotoFragment editFragment;
    PhotoPickerFragment pickerFragment;
    /**
     * 1 while the picker is in front, 0 while the editor is. showPicker, showEditPhoto and
     * backToPicker set it, and onBackPressed reads it.
     */
    private int pageState;
    private ExerciseWaterMarkParam editParam;
    /**
     * Tracked by onResume and onPause so showEditPhoto can choose between commit and
     * commitAllowingStateLoss.
     */
    private boolean resumed;
    private boolean autoStartPostPage = false;
    private boolean isAvatar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        StatusBarHelper.setupStatusBar(this, findViewById(R.id.fake_status_bar));
        if (getIntent() != null) {
            editParam = (ExerciseWaterMarkParam) getIntent().getSerializableExtra("param_edit_photo");
            autoStartPostPage = getIntent().getBooleanExtra("key_auto_start_post_page", false);
            isAvatar = getIntent().getBooleanExtra("IS_AVATAR",false);
        }
        showPicker();

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void showPicker() {
        // Looking up the tag first lets a recreated activity reuse the restored picker instead of
        // adding a second one.
        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("photo_picker");
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, pickerFragment, "photo_picker").commit();
        }
        pageState = 1;
    }

    private void showEditPhoto(BitmapHolder file, boolean forPost) {
        // The picker is hidden, not removed, so it keeps its state and backToPicker can show it
        // again.
        if (pickerFragment != null && pickerFragment.isAdded()) {
            pickerFragment.hide();
        }
        // Only one editor at a time. A call while one exists is ignored, including its file and
        // forPost arguments.
        if (editFragment == null) {
            editFragment = EditPhotoFragment.newInstance(file, editParam, forPost,isAvatar);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, editFragment);
            // A plain commit after the state is saved throws IllegalStateException. When not
            // resumed, the transaction is allowed to be lost if the activity is later restored.
            if (resumed) {
                ft.commit();
            } else {
                ft.commitAllowingStateLoss();
            }
            pageState = 0;
        }
    }

    private void backToPicker() {
        if (editFragment != null) {
            // Clearing the field lets the next showEditPhoto create a fresh editor.
            getSupportFragmentManager().beginTransaction().remove(editFragment).commit();
            editFragment = null;
            pageState = 1;
        }
        if (pickerFragment != null && pickerFragment.isAdded()) {
            pickerFragment.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back with the editor open returns to the picker instead of leaving the activity.
        if (pageState == 0) {
            backToPicker();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onEditClosed() {
        finish();
    }

    @Override
    public void onEditPhotoReady(BitmapHolder bitmapHolder, boolean forPost) {
        showEditPhoto(bitmapHolder, forPost);
    }

    @Override
    public void onPhotoPicked(String filePath, boolean isAvatar) {
        // This isAvatar is the callback's parameter, not the field. An avatar pick and a
        // non-auto-post pick both return result code 1 with the path.
        if (isAvatar) {
            Intent intent = new Intent();
            intent.putExtra("file_path", filePath);
            setResult(1, intent);
            finish();
        } else {
            if (autoStartPostPage) {
                Navigator.getInstance().openPostMessage(this, filePath, editParam);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("file_path", filePath);
                setResult(1, intent);
                finish();
            }

        }
    }

    @Override
    public void onPickerCancelled() {
        backToPicker();
    }
}
