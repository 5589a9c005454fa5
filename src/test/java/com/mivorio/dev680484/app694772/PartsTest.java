/*
 * Robolectric tests of the app's smaller parts, each judged by its visible effect. They cover a
 * dashboard subclass, when the interstitial runs its action, the audio receiver's pending state,
 * and how the aspect-ratio image view measures. They also cover the column grid, the detaching
 * recycler, texture limits recorded by a layout's draw, the checkbox preference's title and
 * Glide's manifest configuration. Several tests set static fields that the code under test reads,
 * and the TextureLimits test restores its defaults in a finally block.
 */
package com.mivorio.dev680484.app694772;

import static com.mivorio.dev680484.app694772.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** A dashboard screen, as a concrete dashboard would subclass DashboardActivity. */
    public static class Dashboard extends DashboardActivity {
        /**
         * Static, so the test sets it before buildActivity; it stays set for later tests until it
         * is changed.
         */
        static boolean hideActionBar;

        @Override protected boolean showContentAd() { return false; }
        @Override protected boolean shouldHideActionBar() { return hideActionBar; }
        @Override protected boolean shouldShowAds() { return false; }
        @Override protected void setMainLayout() { setContentView(R.layout.photo_index_main); }
        /**
         * Class names are relative to the package, with the nested test class in its binary form
         * using $; this dashboard is the second entry.
         */
        @Override public String[] getActivityClasses() { return new String[] {"Gallery111719", "PartsTest$Dashboard"}; }
        @Override protected String getScreenTitle() { return "Dashboard"; }
        @Override protected String getActivityTitle() { return "Dashboard"; }
        @Override protected boolean isAdHidden() { return false; }
    }

    @Test
    public void dashboardSharesAppHandlesHomeHidesBarAndFindsItsIndex() {
        Dashboard.hideActionBar = false;
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // selectedIndex is 1, the position of this class in its own list.
        assertEquals(1, dashboard.selectedIndex);
        assertTrue(dashboard.getSupportActionBar().isShowing());

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        // The share item starts a chooser whose title and wrapped text/plain intent match
        // FeatureFlags.createShareIntent: the app name, then the store link ending with the
        // package name.
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Photo Wallpapers: "));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("=" + app().getPackageName()));

        // An item the dashboard does not handle returns false and leaves the screen running; the
        // home item returns true and finishes it.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(dashboard.isFinishing());

        Dashboard.hideActionBar = true;
        Dashboard hidden = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertFalse(hidden.getSupportActionBar().isShowing());
        // With the action bar hidden, selectedIndex is -1.
        assertEquals(-1, hidden.selectedIndex);
    }

    /** An interstitial whose state and ad the test sets; it logs the attempt and the action. */
    static class Interstitial extends InterstitialHelperBase {
        /**
         * Records the order of show attempts, action runs and the return of the show call; run
         * joins it into one string.
         */
        final List<String> log = new ArrayList<String>();
        int state;
        boolean adShown;

        /**
         * adShown alone answers every ad query, so one flag picks a shown or an unshown ad.
         */
        @Override protected boolean showAd(Activity currentActivity) { return adShown; }
        @Override protected int getAdState() { return state; }
        @Override protected boolean isAdReady() { return adShown; }
        @Override protected boolean tryShow() { log.add("show"); return adShown; }
        @Override protected boolean isAdLoaded() { return adShown; }
        @Override protected void loadAd() { }

        /**
         * Sets the state and the ad, then calls show with an action that logs run. It marks the
         * call's return with |, then fires a fail and a close if asked, in that order.
         */
        String run(int state, boolean adShown, boolean closed, boolean failed) {
            this.state = state;
            this.adShown = adShown;
            show(() -> log.add("run"));
            log.add("|");
            if (failed) onAdFailed();
            if (closed) onAdClosed();
            // One extra close and one extra fail always follow, so a second run of the action
            // would show in the log.
            onAdClosed();
            onAdFailed();
            return String.join(",", log);
        }
    }

    @Test
    public void interstitialRunsActionOnceAtTheTimeItsStateSays() {
        // For run-before-show the action runs ahead of the attempt, and for run-after-show right
        // after it, both inside the call.
        assertEquals("run,show,|", new Interstitial().run(AdConfig.RUN_BEFORE_SHOW, true, false, false));
        assertEquals("show,run,|", new Interstitial().run(AdConfig.RUN_AFTER_SHOW, true, false, false));
        // With an ad shown, the close states run the action only after the call returns, and only
        // once, though the callbacks fire repeatedly.
        assertEquals("show,|,run", new Interstitial().run(AdConfig.RUN_ON_CLOSE, true, true, true));
        assertEquals("show,|,run", new Interstitial().run(AdConfig.RUN_ON_CLOSE_OR_FAIL, true, false, true));
        // With no ad shown, the close states run the action right after the attempt, and later
        // callbacks add nothing.
        assertEquals("show,run,|", new Interstitial().run(AdConfig.RUN_ON_CLOSE, false, false, false));
        assertEquals("show,run,|", new Interstitial().run(AdConfig.RUN_ON_CLOSE_OR_FAIL, false, true, true));
    }

    @Test
    public void audioReceiverRecordsOnlyFirstPausedWhilePending() {
        // currentAudio and audioPending are static, so the test sets them directly and reads them
        // back.
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Any AudioItem serves here; only its identity is compared.
        AudioItem earlier = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.currentAudio = earlier;
        InterstitialHelperBase.audioPending = true;

        // A null intent, another action and a Playing state all leave the pending audio untouched.
        receiver.onReceive(app(), null);
        receiver.onReceive(app(), new Intent("other").putExtra("", "Paused"));
        receiver.onReceive(app(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.audioPending);
        assertSame(earlier, InterstitialHelperBase.currentAudio);

        // Paused with the receiver's action while audio is pending clears both the flag and the
        // remembered audio.
        receiver.onReceive(app(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.audioPending);
        assertNull(InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.currentAudio = earlier;
        // With nothing pending, a later Paused leaves currentAudio as it is.
        receiver.onReceive(app(), new Intent("").putExtra("", "Paused"));
        assertSame(earlier, InterstitialHelperBase.currentAudio);
    }

    /** Measures a photo view of a 200x100 drawable, its attributes as a layout gives them. */
    private static View measure(String mode, String widthRatio, int parentWidth, int widthSpec, int heightSpec) {
        // aspectRatioMode picks which side follows the drawable's 2:1 ratio; widthRatio with
        // parentId bounds the width by a share of the ancestor with that id.
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatioMode, mode);
        if (widthRatio != null) {
            attrs.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.parentId, "@id/pager");
        }
        AspectRatioImageView view = new AspectRatioImageView(app(), attrs.build());
        view.setImageDrawable(new BitmapDrawable(app().getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        FrameLayout ancestor = new FrameLayout(app());
        ancestor.setId(R.id.pager);
        // The ancestor is never measured, so parentWidth reaches the view only through these
        // layout params.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(parentWidth, 2000));
        LinearLayout parent = new LinearLayout(app());
        ancestor.addView(parent);
        parent.addView(view);
        view.measure(widthSpec, heightSpec);
        return view;
    }

    @Test
    public void aspectRatioImageViewFollowsItsRatiosWithinAChosenAncestor() {
        int w480 = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        int w800 = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        int h300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int h600 = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST);
        // In width mode an exact 480 gives 480 × 100 / 200 = 240 high.
        assertEquals(240, measure("width", null, 0, w480, h600).getMeasuredHeight());
        // In height mode an exact 300 gives 300 × 200 / 100 = 600 wide.
        assertEquals(600, measure("height", null, 0, w800, h300).getMeasuredWidth());
        // In both modes, 480 wide needs 240 high, which fits within the 600 at most, so the width
        // is kept.
        View both = measure("width|height", null, 0, w480, h600);
        assertEquals(480, both.getMeasuredWidth());
        assertEquals(240, both.getMeasuredHeight());
        // a scroll container's unspecified height bounds nothing
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        assertEquals(240, measure("width|height", null, 0, w480, free).getMeasuredHeight());
        // half of a 1000 wide ancestor bounds the width
        assertEquals(250, measure("width", "0.5", 1000, w800, h600).getMeasuredHeight());
        // At 1.0 the cap of 1000 lies above the exact 800, so 800 stands and the height is 400.
        assertEquals(400, measure("width", "1.0", 1000, w800, h600).getMeasuredHeight());
    }

    private static RecyclerView attachedGrid(int minimumSpanCount) {
        // A plain host activity, so only the grid's own layout manager decides the columns.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(host);
        recycler.setLayoutManager(new ColumnGridLayoutManager(host, minimumSpanCount));
        host.setContentView(recycler);
        return recycler;
    }

    @Test
    @Config(qualifiers = "sw800dp-w1200dp-h800dp")
    public void flexibleGridRecountsColumnsOnceLaidOut() {
        RecyclerView recycler = attachedGrid(2);
        GridLayoutManager layout = (GridLayoutManager) recycler.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // Before layout the count stays at the minimum; idle lets the first layout recount it.
        idle();
        // 1200 px wide, made for 800 / 2 = 400 px items: 3 columns fit best
        assertEquals(1200, recycler.getWidth());
        assertEquals(3, layout.getSpanCount());
        // attached again, the grid keeps its count
        ViewGroup content = (ViewGroup) recycler.getParent();
        content.removeView(recycler);
        content.addView(recycler);
        idle();
        assertEquals(3, layout.getSpanCount());
    }

    @Test
    public void phoneGridKeepsItsColumnsAndDetachingDropsAdapter() {
        RecyclerView recycler = attachedGrid(2);
        idle();
        // On the default screen, narrower than 600 dp, the count stays at 2 after layout.
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        DetachingRecyclerView detaching = new DetachingRecyclerView(app());
        detaching.setAdapter(new Gallery111719.PhotoAdapter(app(), 80, null));
        FrameLayout content = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        content.addView(detaching);
        content.removeView(detaching);
        // Removing the view from its window drops its adapter.
        assertNull(detaching.getAdapter());
    }

    /** Draws the layout, laid out in a parent, on canvases that say whether they are accelerated. */
    private static void draw(boolean... accelerated) {
        // Each call draws a new layout, so every call starts with a layout that has not drawn yet.
        FrameLayout parent = new FrameLayout(app());
        parent.addView(new MaxTextureSizeLinearLayout(app(), null));
        parent.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 10, 10);
        int limit = 4096;
        for (boolean hardware : accelerated) {
            // The limit doubles before each use: the first canvas reports 8192 by 4096, the second
            // 16384 by 8192.
            final int max = limit *= 2;
            parent.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
                @Override public boolean isHardwareAccelerated() { return hardware; }
                @Override public int getMaximumBitmapWidth() { return max; }
                @Override public int getMaximumBitmapHeight() { return max / 2; }
            });
        }
    }

    @Test
    public void textureLimitsComeFromAFirstHardwareDrawOnly() {
        try {
            // A layout first drawn in software records nothing, even when its second draw is
            // accelerated, so the 2048 default holds.
            draw(false, true);
            assertEquals(2048, TextureLimits.maxWidth);
            // A layout first drawn accelerated records that canvas's 8192 by 4096 and ignores its
            // second canvas at 16384.
            draw(true, true);
            assertEquals(8192, TextureLimits.maxWidth);
            assertEquals(4096, TextureLimits.maxHeight);
        } finally {
            // TextureLimits is static and later decodes read it, so the defaults go back even when
            // an assert fails.
            TextureLimits.maxWidth = 2048;
            TextureLimits.maxHeight = 2048;
        }
    }

    @Test
    public void checkboxPreferenceTitleWraps() {
        LinearLayout row = new LinearLayout(app());
        TextView title = new TextView(app());
        title.setId(android.R.id.title);
        title.setSingleLine(true);
        row.addView(title);
        // Binding undoes setSingleLine and leaves the title with no line limit.
        new CustomCheckboxPreference(app()).onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertEquals(Integer.MAX_VALUE, title.getMaxLines());
    }

    @Test
    public void glideFindsConfigurationInManifestAndDecodesArgb8888() throws Exception {
        // ManifestParser reads the GlideModule entries declared in the app's manifest; exactly one
        // is declared, and it is GlideConfiguration.
        List<GlideModule> modules = new ManifestParser(app()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
        // getDecodeFormat is read by reflection because it is not public.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // Glide.get builds Glide with the configuration applied, and its decode format is
        // PREFER_ARGB_8888.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app())));
    }
}
