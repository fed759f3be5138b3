/*
 * Two-tab avatar source picker that hosts a camera child and a gallery child in one container. It
 * opens on the gallery tab. The first switch to the other tab creates that child; later switches
 * hide and show children instead of replacing them. Both children's results reach the host
 * Callback through inner listeners, with fromGallery false for a taken photo and true for a
 * selection. onPageShown and onPageHidden forward visibility to the camera child only while its
 * tab is current.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.helper.BitmapHolder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.SMTabBarItemView;

public class AvatarPickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Values of currentTab; -1 means no tab has been added yet.
     */
    private static final int TAB_CAMERA = 0;
    private static final int TAB_GALLERY = 1;

    private SMTabBarItemView cameraTab;
    private SMTabBarItemView galleryTab;
    private View rootView;
    private TakePhotoFragment takePhotoFragment;
    private SelectAvatarFragment selectFragment;
    protected Callback callback;

    private int currentTab = -1;

    /**
     * Passes a taken photo on with fromGallery false; dropped when no host callback is attached.
     */
    private TakePhotoFragment.PhotoCallback takePhotoListener = new TakePhotoFragment.PhotoCallback() {
        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onPhotoTaken(BitmapHolder bitmapHolder) {
            if (callback != null) {
                callback.onAvatarPicked(bitmapHolder, false);
            }
        }
    };

    /**
     * Passes a chosen picture on with fromGallery true.
     */
    private SelectAvatarFragment.AvatarSelectCallback selectListener = new SelectAvatarFragment.AvatarSelectCallback() {
        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onConfirm(BitmapHolder bitmapHolder) {
            if (callback != null) {
                callback.onAvatarPicked(bitmapHolder, true);
            }
        }
    };

    public static AvatarPickerFragment newInstance() {
        return new AvatarPickerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cameraTab = (SMTabBarItemView) view.findViewById(R.id.tabbar_camera);
        cameraTab.setLabelText( getText(R.string.tab_camera).toString());
        cameraTab.setOnClickListener(this);
        galleryTab = (SMTabBarItemView)view.findViewById(R.id.tabbar_gallery);
        galleryTab.setLabelText(getText(R.string.tab_gallery).toString());
        galleryTab.setOnClickListener(this);
        // Opening on gallery means the camera child is created only when the user first taps the
        // camera tab.
        addTab(TAB_GALLERY);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onClick(View v) {
        if (v == cameraTab) {
            bbase.usage().record("Camera_Button_Click", StringConstants.defaultValue());
            switchTab(TAB_CAMERA);
        } else if (v == galleryTab) {
            bbase.usage().record("Gallery_Button_Click", StringConstants.defaultValue());
            switchTab(TAB_GALLERY);
        }
    }

    public void onPageShown() {
        // Only the camera child gets visibility calls. The tab check also keeps takePhotoFragment
        // from being used before it exists.
        if(currentTab == TAB_CAMERA){
            takePhotoFragment.onTabShown();
        }
    }

    public void onPageHidden(){
        if(currentTab == TAB_CAMERA){
            takePhotoFragment.onTabHidden();
        }
    }

    /**
     * Used only for the first tab. It adds a new child without hiding any other, so a second call
     * would leave two children visible in the container.
     */
    private void addTab(int tab){
        if(tab == TAB_CAMERA){
            takePhotoFragment = TakePhotoFragment.newInstance();
            takePhotoFragment.setCallback(takePhotoListener);
            // getFragmentManager is the manager this fragment belongs to, not a child manager, so
            // children live beside this fragment and go into its container by id.
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_frag_takepictureauto_container, takePhotoFragment)
                    .commit();
                cameraTab.setSelected(true);
                galleryTab.setSelected(false);
        }else{
            selectFragment = SelectAvatarFragment.newInstance();
            selectFragment.setCallback(selectListener);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_frag_takepictureauto_container, selectFragment)
                    .commit();
                cameraTab.setSelected(false);
                galleryTab.setSelected(true);
        }
        currentTab = tab;
    }

    private void switchTab(int tab){
        // Tapping the current tab does nothing.
        if(currentTab != tab){
            if(tab == TAB_CAMERA){
                // The swap happens only when coming from gallery; from the initial -1 state only
                // the tab selection changes.
                if(currentTab == TAB_GALLERY){
                    if(takePhotoFragment == null){
                        takePhotoFragment = TakePhotoFragment.newInstance();
                        takePhotoFragment.setCallback(takePhotoListener);
                    }
                    // A camera child already added is shown and told via onTabShown; a newly added
                    // one gets no onTabShown call.
                    if(takePhotoFragment.isAdded()){
                        getFragmentManager()
                                .beginTransaction()
                                .hide(selectFragment)
                                .show(takePhotoFragment)
                                .commit();
                        takePhotoFragment.onTabShown();
                    }else{
                        getFragmentManager()
                                .beginTransaction()
                                .hide(selectFragment)
                                .add(R.id.fl_frag_takepictureauto_container, takePhotoFragment)
                                .commit();
                    }
                }
                cameraTab.setSelected(true);
                galleryTab.setSelected(false);
            }else{
                if(currentTab == TAB_CAMERA){
                    // Mirrors the camera branch: the gallery child is made once, then reused by
                    // show and hide.
                    if(selectFragment == null){
                        selectFragment = SelectAvatarFragment.newInstance();
                        selectFragment.setCallback(selectListener);
                    }
                    if(selectFragment.isAdded()){
                        getFragmentManager()
                                .beginTransaction()
                                .hide(takePhotoFragment)
                                .show(selectFragment)
                                .commit();
                    }else{
                        getFragmentManager()
                                .beginTransaction()
                                .hide(takePhotoFragment)
                                .add(R.id.fl_frag_takepictureauto_container, selectFragment)
                                .commit();
                    }
                    // After the swap is committed, the camera child is told its tab was left.
                    takePhotoFragment.onTabHidden();
                }
                cameraTab.setSelected(false);
                galleryTab.setSelected(true);
            }
            currentTab = tab;
        }
    }

    public interface Callback{
        void onCancel();
        void onAvatarPicked(BitmapHolder bitmapHolder, boolean fromGallery);
    }
}
