/*
 * Lets the user pick an avatar from local images. A loader started in onCreate delivers a map from
 * folder name to image records, which fills a four-column grid inside a draggable ScrollLayout.
 * Tapping an image previews it in a square area, and "next" crops the preview through the overlay
 * rectangle and hands the bitmap to AvatarSelectCallback. Results can arrive before the view
 * exists, so they are held in imageData with hasPendingData and applied in onViewCreated.
 * currentFolder records whether the grid shows all images or one folder, so picking the same entry
 * again does nothing.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.helper.AchievementHelper;
import daltedex.lifestyle.beautyfit.helper.BitmapHolder;
import daltedex.lifestyle.beautyfit.helper.BitmapUtils;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ItemClickCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.PathUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.MultiValueMap;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.TimeRecord;
import daltedex.lifestyle.beautyfit.refactoring.domain.logic.LocalImageAsyncLoader;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.PictureSelectAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.FilterPopupWindow;
import daltedex.lifestyle.beautyfit.ui.AvatarPickerImageView;
import daltedex.lifestyle.beautyfit.ui.AvatarRectView;
import daltedex.lifestyle.beautyfit.ui.scrolllayout.SMScrollInnerRecyclerView;
import daltedex.lifestyle.beautyfit.ui.scrolllayout.ScrollLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectAvatarFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    private static final String TAG = SelectAvatarFragment.class.getSimpleName();
    private View rootView;
    private TextView nextText;
    private PictureSelectAdapter albumAdapter;
    private FrameLayout previewLayout;
    private AvatarPickerImageView previewImage;
    private FrameLayout markViewContainer;
    private AvatarRectView markView;
    private ImageView cancelButton;
    private TextView folderNameView;

    private SMScrollInnerRecyclerView albumRecyclerView;
    /**
     * Folder-to-records map currently shown; the old map is cleared when a different one replaces
     * it or when the loader resets.
     */
    private MultiValueMap<String, TimeRecord> imageData;
    private List<String> folderNames;
    /**
     * The empty string matches neither the all-images marker nor a folder name in practice, so the
     * next showAllImages or selectFolder always applies.
     */
    private String currentFolder = "";
    private String currentImagePath;
    private AvatarSelectCallback callback;
    private Bitmap croppedBitmap;
    /**
     * True when images were delivered before the view was built; onViewCreated then applies them.
     */
    private boolean hasPendingData;
    private ScrollLayout scrollLayout;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onImagesLoaded(loader, (MultiValueMap<String, TimeRecord>) data);
    }

    public static SelectAvatarFragment newInstance() {
        SelectAvatarFragment fragment = new SelectAvatarFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading indicator is dismissed only once data is applied, either in onImagesLoaded
        // or in onViewCreated.
        showLoading();
        hasPendingData = false;
        getLoaderManager().initLoader(100, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_avatar, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextText = (TextView) view.findViewById(R.id.tv_title_next);
        previewLayout = (FrameLayout) view.findViewById(R.id.preview_layout);
        previewImage = (AvatarPickerImageView) view.findViewById(R.id.super_img);
        markViewContainer = (FrameLayout) view.findViewById(R.id.markView_container);
        scrollLayout = (ScrollLayout) view.findViewById(R.id.scroll_down_layout);
        nextText.setOnClickListener(this);
        cancelButton = (ImageView) view.findViewById(R.id.tv_title_cancel);
        cancelButton.setOnClickListener(this);
        folderNameView = (TextView) view.findViewById(R.id.tv_foldername);
        folderNameView.setOnClickListener(this);
        initScrollLayout();
        // The preview layout and the overlay rectangle are both sized as a square of the screen
        // width.
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        param.width = screenWidth;
        param.height = screenWidth;

        previewLayout.setLayoutParams(param);
        markView = new AvatarRectView(getActivity(), screenWidth);
        markViewContainer.addView(markView, 1, param);

        albumRecyclerView = (SMScrollInnerRecyclerView) view.findViewById(R.id.album_pic_view);
        albumRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        albumRecyclerView.setOnCustomScrollStateChangeListener(new SMScrollInnerRecyclerView.OnCustomScrollStateChangeListener() {
            @Override
            public void onCustomScrollStateChanged(int newState) {
                // During scrolling the adapter shows placeholders, so the visible range is rebound
                // on idle. A visible range of 8 to 19 rebinds 19 - 8 + 1 = 12 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Point validRange = albumRecyclerView.getVisibleRange();
                    bbase.log("onScrollStop: " + validRange.x + " , " + validRange.y);
                    albumAdapter.notifyItemRangeChanged(validRange.x, validRange.y - validRange.x + 1);
                }
            }
        });
        ((SimpleItemAnimator) albumRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        albumAdapter = new PictureSelectAdapter(getActivity());
        albumAdapter.setClickCallback(new ItemClickCallback<TimeRecord>() {
            @Override
            public void onItemClick(TimeRecord timeRecord, int position) {
                loadPreview(timeRecord.getLabel());
                scrollLayout.setToOpen();
            }
        });
        albumAdapter.setPlaceholderChecker(new PictureSelectAdapter.PlaceholderChecker() {
            @Override
            public boolean shouldShowPlaceholder() {
                return !albumRecyclerView.isIdle();
            }
        });
        albumRecyclerView.setAdapter(albumAdapter);
        // A footer of screen width and 45dp height is added below the grid.
        LinearLayout headViewLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_albumview_footview, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(DisplayUtils.getScreenWidth(getActivity()), DisplayUtils.dpToPx(getActivity(), 45));
        headViewLayout.setLayoutParams(lp);
        albumAdapter.setFooterView(headViewLayout);
        // Applies images that arrived before the view existed.
        if (hasPendingData) {
            swapData(imageData);
            dismissLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Loader<MultiValueMap<String, TimeRecord>> onCreateLoader(int id, Bundle args) {
        bbase.log(TAG + "onCreateLoader: ");
        return new LocalImageAsyncLoader(getActivity().getApplicationContext());
    }

    public void onImagesLoaded(Loader<MultiValueMap<String, TimeRecord>> loader, MultiValueMap<String, TimeRecord> imageMap) {
        bbase.log(TAG + "onLoadFinished: ");
        // Before the view exists, swapData cannot touch folderNameView or the adapter, so the map
        // is stored for onViewCreated.
        if (isViewCreated()) {
            swapData(imageMap);
            dismissLoading();
        } else {
            imageData = imageMap;
            hasPendingData = true;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        bbase.log(TAG + "onLoaderReset: ");
        // Clears the data and the grid; resetting currentFolder to "" makes the next delivery
        // apply its listing in full.
        if (imageData != null) {
            imageData.clear();
        }
        albumAdapter.setItems(null, true);
        folderNames = null;
        currentFolder = "";
        currentImagePath = "";
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (callback != null) {
                callback.onCancel();
            }
        } else if (v == nextText) {
            bbase.usage().record("Album_Next_Click", StringConstants.defaultValue());
            try {
                // A thrown exception is only printed; if no bitmap is available, the null check
                // returns without calling back.
                croppedBitmap = BitmapUtils.getCroppedAvatar(480, previewImage, markView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (croppedBitmap == null) {
                return;
            }
            if (callback != null) {
                BitmapHolder holder = new BitmapHolder();
                holder.bitmap = croppedBitmap;
                holder.index = 0;
                callback.onConfirm(holder);
                // The reference is dropped only after a callback has received the bitmap.
                croppedBitmap = null;
            }
        } else if (v == folderNameView) {
            FilterPopupWindow pw = new FilterPopupWindow(getActivity());
            // The popup lists the sorted folder names from swapData; its "all" option returns to
            // showAllImages.
            pw.setOptions(folderNames);
            pw.setListener(new FilterPopupWindow.OptionListener() {
                @Override
                public void onAllSelected() {
                    showAllImages();
                }

                @Override
                public void onOptionSelected(String option) {
                    selectFolder(option);
                }
            });
            pw.showAsDropDown(folderNameView);
        }
    }

    private void swapData(MultiValueMap<String, TimeRecord> imageMap) {
        bbase.log(TAG + "swapData");
        // A new map is shown in full; the same map delivered again keeps the folder and preview.
        if (imageMap != imageData) {
            currentFolder = "";
        }
        // The old map is cleared only when it differs, since clearing the incoming map itself
        // would empty the new data.
        if (imageData != null && imageMap != imageData) {
            imageData.clear();
        }
        imageData = imageMap;

        List<String> folderNames = new ArrayList<>();
        if (imageMap != null) {
            folderNames.addAll(imageMap.keySet());
        }
        // Natural String order is case-sensitive, so "DCIM" sorts before "camera".
        Collections.sort(folderNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareStrings(lhs, rhs);
            }

            public int compareStrings(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        if (this.folderNames != null) {
            this.folderNames.clear();
        }
        this.folderNames = folderNames;
        showAllImages();
    }

    private void showAllImages() {
        // Marker for the "all images" selection
        String tag = "_~_~_";
        // Choosing all images again is a no-op, which keeps the current grid and preview.
        if (currentFolder != null && currentFolder.equals(tag)) {
            return;
        }
        currentFolder = tag;
        folderNameView.setText(getString(R.string.tab_gallery));
        // getAllValues supplies the records of every folder for the combined listing.
        albumAdapter.setItems((imageData == null) ? null : imageData.getAllValues(), true);
        updatePreview();
    }

    private void selectFolder(String folderName) {
        if (currentFolder != null && currentFolder.equals(folderName)) {
            return;
        }
        currentFolder = folderName;
        folderNameView.setText(PathUtils.getDisplayName(folderName));
        albumAdapter.setItems((imageData == null) ? null : imageData.get(folderName), true);
        updatePreview();
    }

    private void updatePreview() {
        // Previews the first item of the current listing, or loads an empty path when the listing
        // is null or empty.
        List<TimeRecord> imagePaths = albumAdapter.getItems();
        loadPreview((imagePaths == null || imagePaths.isEmpty()) ? "" : imagePaths.get(0).getLabel());
    }

    private void loadPreview(String imagePath) {
        // Glide loads the image asynchronously into previewImage; currentImagePath records what
        // was requested.
        currentImagePath = imagePath;
        Glide.with(getActivity()).asBitmap().load(imagePath).into(previewImage);
    }

    public void setCallback(AvatarSelectCallback callback) {
        this.callback = callback;
    }

    public interface AvatarSelectCallback {
        void onConfirm(BitmapHolder croppedPic);

        void onCancel();
    }

    private ScrollLayout.OnScrollChangedListener scrollListener = new ScrollLayout.OnScrollChangedListener() {

        @Override
        public void onChildScroll(int currentBottomPostion) {
        }

        @Override
        public void onScrollProgressChanged(float currentPositonPercent) {
            if (currentPositonPercent < 0) {
                return;
            }
            float numF = 255 * currentPositonPercent;
            int alpha = 255 - (int) (numF > 255 ? 255 : (numF < 0 ? 0 : numF));
            int maxAlpha = 204;
            if (alpha < maxAlpha) {
                maxAlpha = alpha;
            }
            scrollLayout.getBackground().setAlpha(maxAlpha);
        }


        @Override
        public void onScrollFinished(ScrollLayout.Status status) {
        }
    };

    private void initScrollLayout() {
        // The maximum offset is the height left below the square preview minus 56dp. On a
        // 1080x1920 screen where 56dp is 168px, that is 1920 - 1080 - 168 = 672px. The layout
        // starts open with a transparent background.
        scrollLayout.setMinOffset(DisplayUtils.dpToPx(getActivity(), 115));
        scrollLayout.setMaxOffset(DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dpToPx(getActivity(), 56));
        scrollLayout.setExitOffset(DisplayUtils.dpToPx(getActivity(), 115.0F));
        scrollLayout.setAllowHorizontalScroll(true);
        scrollLayout.setOnScrollChangedListener(scrollListener);
        scrollLayout.setToOpen();
        scrollLayout.getBackground().setAlpha(0);
    }
}
