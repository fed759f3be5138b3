/*
 * Robolectric tests of the social features, run against a local HTTP server (ReplacementServer
 * serving stubs/server) whose address is stored as the "server_host" preference before each test,
 * which starts signed out. The tests sign in through SMLoginActivity with a test account chosen by
 * preference, pick avatar and post pictures from a fake MediaStore provider, post, follow, like,
 * comment, read the message center and log out. Because the app's network and image work finishes
 * asynchronously, steps wait on a condition with BusinessFunctionsTest.await. start() builds the
 * activity an earlier click asked for, and finish() waits for that child to finish and hands its
 * result back, in place of the platform's result delivery. The server and Glide are torn down
 * after each test.
 */
package daltedex.lifestyle.beautyfit.social;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.BusinessFunctionsTest;
import com.sun.net.httpserver.HttpServer;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.SettingActivity;
import daltedex.lifestyle.beautyfit.activity.TestActivity;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.NewFeedsParam;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.AvatarPickerActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.FeedsDetailActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.MessageCenterActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.PhotoPickerActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.PostMessageActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMLoginActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.UserProfileActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.EditPhotoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

import static com.daltedex.business.BusinessFunctionsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = ReplacementServer.start(0, new File("stubs/server"));
        // commit() writes synchronously, so the app sees the host before any request is made.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_host", "http://localhost:" + server.getAddress().getPort()).commit();
        // Signing out here ensures no account is carried over from an earlier test.
        UserManager.getInstance().logout(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Glide keeps a process-wide singleton; tearing it down lets the next test's application
        // start with a fresh one.
        Glide.tearDown();
    }

    @Test
    public void settingsLoginSignsInTheTestAccount() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        login(settings, 0);
        assertEquals("Test User One", ((TextView) settings.findViewById(R.id.login_name)).getText().toString());
        // Account 0's user id as the stub server returns it, the same value as FIRST.
        assertEquals(144115188076006401L, UserManager.getInstance().getUserId());
        ImageView avatar = settings.findViewById(R.id.login_avastar);
        // The avatar is loaded asynchronously, so the test waits until a bitmap drawable has
        // arrived.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void avatarPickerCropsAndUploadsAGalleryImage() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        login(settings, 0);
        // The path is stored before the provider is registered, so its first query already sees
        // the picture.
        Media.path = picture(Color.RED);
        // Registering Media under MediaStore's authority routes the app's gallery queries to it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        settings.findViewById(R.id.modify_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_action_ok).performClick();
        // Confirming the dialog starts AvatarPickerActivity, which asks for permissions first.
        AvatarPickerActivity picker = start(settings, AvatarPickerActivity.class);
        String[] asked = shadowOf(picker).getLastRequestedPermission().requestedPermissions;
        picker.onRequestPermissionsResult(100, asked, new int[asked.length]); // the user grants them all (0 = granted)
        ImageView preview = waitForView(picker, R.id.super_img);
        await(() -> preview.getDrawable() != null);
        RecyclerView grid = picker.findViewById(R.id.album_pic_view);
        await(() -> grid.findViewById(R.id.iv_photo) != null
                && ((ImageView) grid.findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable); // the picture, at rest
        Bitmap cell = ((BitmapDrawable) ((ImageView) grid.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        // A red pixel in the centre shows that the grid cell holds the gallery picture.
        assertEquals(Color.RED, cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
        picker.findViewById(R.id.tv_title_next).performClick();
        // The picker's result goes back to settings as though it came from the platform.
        finish(settings, picker);
        String url = UserManager.getInstance().getUser().getDetailUserInfo().getPictureUrl();
        assertEquals(url, shadowOf(picker).getResultIntent().getStringExtra("avatar_img_uri"));
        // The uploaded avatar is fetched back from the local server. The 600×400 picture arrives
        // as a 480×480 image, and its centre must still be red within the tolerance allowed by the
        // checks.
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(url).openStream());
        assertEquals(480, uploaded.getWidth());
        assertEquals(480, uploaded.getHeight());
        assertTrue(Color.red(uploaded.getPixel(240, 240)) > 240 && Color.green(uploaded.getPixel(240, 240)) < 16);
    }

    @Test
    public void profilePostsAMessageWithAPhotoAndListsIt() throws Exception {
        login(Robolectric.buildActivity(SettingActivity.class).setup().get(), 0);
        UserProfileActivity profile = openOwnProfile();
        profile.findViewById(R.id.btn_startPost).performClick();
        PostMessageActivity post = start(profile, PostMessageActivity.class);
        // The photo button records the picker's launch intent. The blue picture and provider are
        // set up after that click and before the picker is built, since only the picker queries
        // the gallery.
        waitForView(post, R.id.iv_post_photo).performClick();
        Media.path = picture(Color.BLUE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        PhotoPickerActivity picker = start(post, PhotoPickerActivity.class);
        ImageView preview = waitForView(picker, R.id.super_img);
        await(() -> preview.getDrawable() != null);
        picker.findViewById(R.id.tv_title_next).performClick();
        // After next, an editor step shows its own confirm in the title bar; clicking it completes
        // the pick.
        waitForView(picker, R.id.sm_common_title_right_tv).performClick();
        finish(post, picker);
        ((EditText) post.findViewById(R.id.et_post_text)).setText("my first workout");
        post.findViewById(R.id.sm_common_title_right_tv).performClick();
        finish(profile, post);
        RecyclerView list = profile.findViewById(R.id.pull_recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_profile_header_post_count)).getText().toString());
        assertEquals("my first workout", ((TextView) list.findViewById(R.id.tv_feeds_content)).getText().toString());
        // The server stores the post's picture under an /images/ path.
        assertTrue(feedsOf(UserManager.getInstance().getUserId()).get(0).getPictureUrl().contains("/images/"));
    }

    @Test
    public void photoEditorRestoredWithoutItsPictureGoesBackToThePicker() throws Exception {
        Media.path = picture(Color.BLUE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ActivityController<PhotoPickerActivity> picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup();
        ImageView preview = waitForView(picker.get(), R.id.super_img);
        await(() -> preview.getDrawable() != null);
        picker.get().findViewById(R.id.tv_title_next).performClick();
        waitForView(picker.get(), R.id.sm_common_title_right_tv);
        // recreate() rebuilds the activity as a rotation would. The restored editor must be
        // removed, and the picker's next button shown again.
        picker.recreate(); // a rotation
        await(() -> picker.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof EditPhotoFragment));
        assertTrue(picker.get().findViewById(R.id.tv_title_next).isShown());
    }

    @Test
    public void secondAccountLikesCommentsAndFollows() throws Exception {
        // Only account 0's post exists; account 1 then signs in and acts on it.
        seed(false);
        UserManager.getInstance().logout(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        login(settings, 1);
        UserProfileActivity profile = openOwnProfile();
        // The profile opened from the test panel holds that post, so the follow, like and comment
        // below all land on account 0.
        profile.findViewById(R.id.btn_follow_profile_header).performClick();
        await(() -> "1".contentEquals(((TextView) profile.findViewById(R.id.tv_profile_header_follower_count)).getText()));
        FeedsDetailActivity detail = openPost(profile);
        detail.findViewById(R.id.iv_detailHeader_Like).performClick();
        comment(detail, "nice");
        // The server's own counts are read back through feedsOf rather than from the screen.
        await(() -> feedsOf(FIRST).get(0).getCommentCount() == 1);
        assertEquals(1, feedsOf(FIRST).get(0).getLikeCount());
    }

    @Test
    public void messageCenterShowsTheLikeTheCommentAndTheFollower() throws Exception {
        seed(true);
        UserProfileActivity profile = openOwnProfile();
        // Three messages: the like, the comment and the follow made by account 1 in seed.
        await(() -> "3".contentEquals(((TextView) profile.findViewById(R.id.tv_profile_header_message_count)).getText()));
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_profile_header_follower_count)).getText().toString());
        profile.findViewById(R.id.profile_header_message).performClick();
        MessageCenterActivity center = start(profile, MessageCenterActivity.class);
        await(() -> "nice".contentEquals(((TextView) center.findViewById(R.id.tv_comment_content)).getText()));
        center.findViewById(R.id.tab_likes).performClick();
        await(() -> "Test User Two".contentEquals(((TextView) waitForView(center, R.id.tv_msg_title)).getText()));
        center.findViewById(R.id.tab_followers).performClick();
        await(() -> "Test User Two".contentEquals(((TextView) waitForView(center, R.id.tv_follower_name)).getText()));
        center.findViewById(R.id.tab_comments).performClick(); // its page's view was dropped meanwhile
        await(() -> "nice".contentEquals(((TextView) waitForView(center, R.id.tv_comment_content)).getText()));
    }

    @Test
    public void feedDetailShowsLikesAndCommentsAndDeletesOwnComment() throws Exception {
        seed(true);
        FeedsDetailActivity detail = openPost(openOwnProfile());
        RecyclerView comments = detail.findViewById(R.id.rcv_feedsdetail_comment);
        // The adapter holds 2 items with the one seeded comment, 3 after posting another, and 2
        // again after the deletion.
        await(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("1 likes", ((TextView) detail.findViewById(R.id.tv_detailHeader_likesCount)).getText().toString());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.feedsdetail_likeview).getVisibility());
        comment(detail, "thanks");
        await(() -> comments.getAdapter().getItemCount() == 3);
        comments.scrollToPosition(2);
        // Scrolling lays out the row at position 1, so it has a view holder to click; the click
        // asks for confirmation before deleting.
        await(() -> comments.findViewHolderForAdapterPosition(1) != null);
        comments.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_action_ok).performClick();
        await(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("1 comments", ((TextView) detail.findViewById(R.id.tv_detail_commentcount)).getText().toString());
        assertEquals(1, feedsOf(FIRST).get(0).getCommentCount());
        assertTrue("opened with no post, it closes", Robolectric.buildActivity(FeedsDetailActivity.class).create().get().isFinishing());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        seed(false);
        FeedsDetailActivity detail = openPost(openOwnProfile());
        comment(detail, "");
        // With empty text the post button stays disabled, and the server still shows no comment.
        assertFalse(detail.findViewById(R.id.tv_detail_post).isEnabled());
        assertEquals(0, feedsOf(FIRST).get(0).getCommentCount());
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        login(settings, 0);
        settings.findViewById(R.id.log_out_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_action_ok).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(settings.getString(R.string.log_in_with_facebook), ((TextView) settings.findViewById(R.id.login_name)).getText().toString());
        // Logout empties the stored account info in the "sm_login_user" preferences.
        assertEquals("", settings.getSharedPreferences("sm_login_user", 0).getString("key_sm_current_account_info", ""));
    }

    /**
     * Account 0's user id as returned by the stub server.
     */
    private static final long FIRST = 144115188076006401L;

    /** Account 0 posts; with reactions account 1 likes and comments it and follows account 0. Account 0 is signed in after. */
    private static void seed(boolean reactions) throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        login(settings, 0);
        Answer post = new Answer();
        // postFeed answers through ResultCallback2<Long> with the new post's id, which await()
        // returns.
        HttpDaoFactory.newFeedsDao().postFeed(new NewFeedsParam("hello", null, null), post);
        long postId = post.await();
        if (reactions) {
            UserManager.getInstance().logout(true);
            login(settings, 1);
            // The three requests are sent together and then awaited one by one; each Answer tracks
            // its own completion.
            Answer like = new Answer(), comment = new Answer(), follow = new Answer();
            HttpDaoFactory.newLikeDao().likeFeed(postId, like);
            HttpDaoFactory.newFeedsCommentDao().addFeedComment(-1, postId, "nice", comment);
            HttpDaoFactory.newActivityDao().follow(FIRST, follow);
            like.await();
            comment.await();
            follow.await();
        }
        // Whichever branch ran, account 0 ends up signed in.
        UserManager.getInstance().logout(true);
        login(settings, 0);
    }

    /** Opens the (only) post on the profile by tapping its picture. */
    private static FeedsDetailActivity openPost(UserProfileActivity profile) throws Exception {
        RecyclerView list = profile.findViewById(R.id.pull_recyclerView);
        // The first child only exists once the feed list has loaded.
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.iv_feeds_detail).performClick();
        FeedsDetailActivity detail = start(profile, FeedsDetailActivity.class);
        // The detail is ready once its loading view is hidden and the author's name is filled in.
        await(() -> detail.findViewById(R.id.loading_view).getVisibility() != android.view.View.VISIBLE
                && !((TextView) detail.findViewById(R.id.tv_detailHeader_userName)).getText().toString().isEmpty());
        return detail;
    }

    /** Writes a comment in the detail's editor and posts it. */
    private static void comment(FeedsDetailActivity detail, String text) {
        detail.findViewById(R.id.tv_editcomment_fake).performClick();
        ((EditText) detail.findViewById(R.id.edt_editcomment)).setText(text);
        detail.findViewById(R.id.tv_detail_post).performClick();
    }

    private static List<PostFeedsBean> feedsOf(long userId) {
        final List<PostFeedsBean> got = new ArrayList<>();
        // A one-element array, because the anonymous callback cannot assign a captured local
        // variable.
        final boolean[] done = {false};
        HttpDaoFactory.newFeedsDao().getFeeds(userId, 1, 8, new ListCallback<PostFeedsBean>() {
            @Override
            public void onSuccess(List<PostFeedsBean> list, int pages, int nums) {
                got.addAll(list);
                done[0] = true;
            }

            @Override
            public void onError(SMException e) {
                // Throwing makes a server error fail the test instead of leaving the await below
                // to time out.
                throw new AssertionError(e);
            }
        });
        await(() -> done[0]);
        return got;
    }

    /** The answer of an app request, awaited by the test. */
    static class Answer implements ActionCallback, ResultCallback2<Long> {
        /**
         * value is set only by the result variant; after onSuccess() with no argument, await()
         * returns null.
         */
        private Long value;
        private boolean done;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onSuccess(Long result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(SMException e) {
            throw new AssertionError(e);
        }

        Long await() {
            BusinessFunctionsTest.await(() -> done);
            return value;
        }
    }

    /** The signed-in user's profile, opened from the test panel. */
    private static UserProfileActivity openOwnProfile() throws Exception {
        // TestActivity is the panel whose button opens the user profile.
        TestActivity panel = Robolectric.buildActivity(TestActivity.class).setup().get();
        panel.findViewById(R.id.btn_start_user_profile).performClick();
        UserProfileActivity profile = start(panel, UserProfileActivity.class);
        // An empty post count means the profile has not loaded yet.
        await(() -> !((TextView) profile.findViewById(R.id.tv_profile_header_post_count)).getText().toString().isEmpty());
        return profile;
    }

    private static String picture(int color) throws Exception {
        // A solid 600×400 picture of the given color, saved as gallery.png in the app's files
        // directory; each call overwrites the same file.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The device's gallery: one picture. */
    public static class Media extends ContentProvider {
        /**
         * The provider instance is created by Robolectric, not the test, so the path reaches it
         * through this static field.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor rejects a row whose length differs from the projection's column count,
            // so this row works only when the app queries four columns.
            cursor.addRow(new Object[]{path, new File(path).length(), 1L, 1L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is needed for the gallery; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static <V extends android.view.View> V waitForView(Activity activity, int id) {
        // Waits until the view exists, then returns it cast to the caller's type.
        await(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    private static void login(SettingActivity settings, int account) throws Exception {
        // The preference selects which test account the login signs in with; clicking the profile
        // row while signed out starts SMLoginActivity.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putInt("fb_test_account", account).commit();
        settings.findViewById(R.id.modify_layout).performClick();
        finish(settings, start(settings, SMLoginActivity.class));
    }

    static <T extends Activity> T start(Activity from, Class<T> cls) {
        // peek leaves the intent queued so that finish() can later take it with
        // getNextStartedActivity and pass it to receiveResult.
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Runs the activity that from started until it finishes, then hands its result back to from. */
    static void finish(Activity from, Activity child) throws Exception {
        // The child may finish asynchronously, after a network reply, so the test waits for it.
        await(child::isFinishing);
        // receiveResult matches the result to the intent that started the child, which also
        // removes that intent from the parent's queue.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
