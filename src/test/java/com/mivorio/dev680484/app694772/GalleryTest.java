/*
 * Robolectric tests of the photo gallery: the grid screen Gallery111719 over three asset photos,
 * and the pager screen Gallery111719_Content. The screens are built through the shared Screens
 * helpers. await lets background decodes, which ImageCache posts back to the main looper, land
 * before the asserts run. The tests cover the grid's title and cells, thumbnail sizing against
 * TextureLimits, columns and spacing, stale loads on a recycled cell, opening the pager from a
 * tap, page content, the captions toggle across recreation and the photo's context menu.
 */
package com.mivorio.dev680484.app694772;

import static com.mivorio.dev680484.app694772.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() throws Exception {
        // ImageCache is process-wide, so each test starts from a fresh one and not from photos
        // that earlier tests decoded.
        freshImageCache();
    }

    @Test
    public void launcherShowsPhotoGridUnderTitle() throws Exception {
        Activity activity = grid();
        assertEquals("Photos", ((Gallery111719) activity).getSupportActionBar().getTitle().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // All three cells are laid out as children, not only counted by the adapter.
        assertEquals(3, recycler.getChildCount());
    }

    @Test
    public void gridCellsShowCachedThumbnailsWithinTextureLimitsSpacedInComputedColumns() throws Exception {
        // A 400 px width limit makes the decoder sample down; every thumbnail is then asserted at
        // 320 px wide.
        TextureLimits.maxWidth = 400;
        try {
            final Activity activity = grid();
            RecyclerView recycler = activity.findViewById(R.id.recycler);
            for (int i = 0; i < 3; i++) {
                final ImageView thumbnail = cell(activity, i).findViewById(R.id.thumbnail);
                await(() -> thumbnail.getDrawable() != null);
                BitmapDrawable shown = (BitmapDrawable) thumbnail.getDrawable();
                // the cache hands back the drawable it holds
                assertSame(shown, cached(i));
                assertEquals(320, shown.getBitmap().getWidth());
            }
            // 320 px wide, 470 high: 106 px columns give 3.02 across, rounded up to 4
            assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            Rect offsets = new Rect();
            recycler.getLayoutManager().calculateItemDecorationsForChild(cell(activity, 1), offsets);
            // A spacing of 4 px splits into 2 px on each side of a cell, so two neighbours sit 4
            // px apart.
            assertEquals(new Rect(2, 2, 2, 2), offsets);
        } finally {
            // TextureLimits is static and every later decode reads it, so the default is put back
            // even when an assert fails.
            TextureLimits.maxWidth = 2048;
        }
    }

    @Test
    public void recycledCellKeepsOnlyItsNewPhoto() throws Exception {
        // Photo 1 is in the cache before binding, so rebinding the cell to it sets the drawable at
        // once while photo 0 may still be loading.
        await(() -> cached(1) != null);
        Gallery111719.PhotoAdapter adapter = new Gallery111719.PhotoAdapter(app(), 80, null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // the cell, rebound to a cached photo, must not take the one it first waited for
        await(() -> cached(0) != null);
        assertSame(cached(1), ((ImageView) holder.itemView.findViewById(R.id.thumbnail)).getDrawable());
    }

    @Test
    public void tappingCellOpensPagerOnThatPhoto() throws Exception {
        Activity activity = grid();
        cell(activity, 1).performClick();
        // The started intent is recorded instead of launched, so its target, extras and flags can
        // be read.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery111719_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Gallery111719_Content pager = pager(started);
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals("Green square", ((TextView) page(pager, 1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void pagerShowsEveryPhotoWithTitleAndCaptionFromPageZero() throws Exception {
        // Without an index_position extra the pager opens on page 0.
        Gallery111719_Content pager = pager(new Intent(app(), Gallery111719_Content.class));
        assertEquals(0, pager.pager.getCurrentItem());
        assertEquals(3, pager.photoAdapter.getCount());
        String[] titles = {"Red circle", "Green square", "Blue triangle"};
        for (int i = 0; i < 3; i++) {
            assertEquals(i, pager.pager.getCurrentItem());
            View page = page(pager, i);
            final ImageView photo = page.findViewById(R.id.photo);
            await(() -> photo.getDrawable() != null);
            assertSame(cached(i), photo.getDrawable());
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals("A " + titles[i].toLowerCase() + " on white", ((TextView) page.findViewById(R.id.caption)).getText().toString());
            swipeLeft(pager.pager);
        }
    }

    @Test
    public void captionsItemTogglesEveryCachedPageAndSurvivesRecreation() throws Exception {
        Gallery111719_Content pager = pager(1);
        // The item is handled, and every page the pager holds then hides its caption.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, page(pager, i).findViewById(R.id.caption_panel).getVisibility());
        }
        // recreated, the screen keeps the captions hidden
        org.robolectric.android.controller.ActivityController<Gallery111719_Content> controller =
                org.robolectric.Robolectric.buildActivity(Gallery111719_Content.class,
                        new Intent(app(), Gallery111719_Content.class)).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // Recreation rebuilds the fragments from saved state; the hidden flag lives in their
        // arguments, where setCaptionVisible writes it.
        controller.recreate();
        idle();
        Gallery111719_Content recreated = controller.get();
        assertEquals(View.GONE, page(recreated, 0).findViewById(R.id.caption_panel).getVisibility());
        shadowOf(recreated).clickMenuItem(R.id.captions);
        // A second click on the recreated screen shows the captions again.
        assertEquals(View.VISIBLE, page(recreated, 0).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void longPressOnPhotoOpensScreensContextMenu() throws Exception {
        Gallery111719_Content pager = pager(0);
        // The photo was registered for the activity's context menu when its page view was made.
        android.app.AlertDialog menu = longPress(page(pager, 0).findViewById(R.id.photo));
        assertNotNull(menu);
        assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
    }

    /** Drags the pager's content most of a page to the left, as a finger does. */
    private static void swipeLeft(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        int w = view.getWidth(), y = view.getHeight() / 2;
        // The finger goes down 10 px inside the right edge, at mid height.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each one 8% of the width further left: on a 480 px pager the
            // finger goes from 470 to 86.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, w - 10 - i * w * 8 / 100, y, 0));
        }
        // The finger lifts at a fifth of the width, 10 ms after the last move, and idle then lets
        // the pager finish scrolling.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, w / 5, y, 0));
        idle();
    }
}
