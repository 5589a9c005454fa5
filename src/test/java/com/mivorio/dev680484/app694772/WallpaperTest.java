/*
 * Tests "set as wallpaper" from the grid's long-press menu and the pager's options menu, always on
 * photo 1 unless a test picks another. With the storage permission the photo is copied into a
 * "Green Wallpaper" folder under Pictures, inserted into MediaStore and offered to an
 * ACTION_ATTACH_DATA chooser; without it the app requests the permission with code 2, first
 * through a rationale dialog when one should be shown. When no activity can take the chooser, the
 * app sets the wallpaper itself through WallpaperManager, which WallpaperRecorder replaces, and
 * reports the outcome in toasts. screen, chooseWallpaper and chooserCopy are shared by the tests
 * so each case runs on both screens.
 */
package com.mivorio.dev680484.app694772;

import static com.mivorio.dev680484.app694772.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The one permission the app asks for, compared against the request and passed back in the
     * results.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The grid, or the pager on the same photo, 1. */
    private static Activity screen(boolean grid) throws Exception {
        // Both screens work on photo 1, so asset(1) is the expected content either way.
        return grid ? grid() : pager(1);
    }

    /** "Set as wallpaper" on photo 1: the grid's long-press menu, the pager's options menu. */
    private static void chooseWallpaper(Activity screen) {
        // A screen of class Gallery111719 is treated as the grid, any other as the pager.
        if (screen instanceof Gallery111719) {
            longPressChoose(cell(screen, 1), 0);
        } else {
            assertTrue(shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper));
        }
    }

    /** Checks the "set as" chooser that the screen started; returns the copy of the photo it offers. */
    private static File chooserCopy(Activity screen) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with both flags checks that read and write grants are both set while other flags
        // are ignored.
        assertEquals(grants, attach.getFlags() & grants);
        // The offered data must be a row under the external images URI, not a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        // The last insert is the copy just registered; its DATA value is the file path, which
        // callers read back to compare bytes.
        ShadowContentResolver.InsertStatement registered = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, registered.getUri());
        return new File(registered.getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void gridAndPagerCopyPhotoAndOfferItToSetAsChooser() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Green Wallpaper");

        Activity grid = grid();
        longPressChoose(cell(grid, 1), 0);
        assertEquals(new File(folder, "wallpaper.jpg"), chooserCopy(grid));

        Gallery111719_Content pager = pager(2);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        // Copies never overwrite one another: the first is wallpaper.jpg, then wallpaper1.jpg and
        // wallpaper2.jpg, and the count runs on across both screens because the folder keeps
        // earlier copies.
        assertEquals(new File(folder, "wallpaper1.jpg"), chooserCopy(pager));
        longPressChoose(page(pager, 2).findViewById(R.id.photo), 0);
        assertEquals(new File(folder, "wallpaper2.jpg"), chooserCopy(pager));

        // The grid copied photo 1, and both pager copies came from photo 2.
        assertArrayEquals(asset(1), read(new FileInputStream(new File(folder, "wallpaper.jpg"))));
        assertArrayEquals(asset(2), read(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
        assertArrayEquals(asset(2), read(new FileInputStream(new File(folder, "wallpaper2.jpg"))));
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantFinishesThePhoto() throws Exception {
        for (boolean onGrid : new boolean[] {true, false}) {
            Activity screen = screen(onGrid);
            chooseWallpaper(screen);
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            assertEquals(2, request.requestCode);
            assertArrayEquals(STORAGE, request.requestedPermissions);
            // The request is also recorded as a started activity; popping it here keeps it from
            // being taken for the chooser later.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

            // A denial starts nothing; only the grant below goes on to copy photo 1, so the chosen
            // photo is remembered across the request.
            screen.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
            assertArrayEquals(asset(1), read(new FileInputStream(chooserCopy(screen))));
        }
    }

    @Test
    public void rationaleDialogAsksOnlyFromItsPositiveButton() throws Exception {
        // With the rationale flag set, choosing shows an explanation dialog before any request.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        for (boolean onGrid : new boolean[] {true, false}) {
            Activity screen = screen(onGrid);
            chooseWallpaper(screen);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // The negative button closes the dialog without requesting the permission.
            assertNull(shadowOf(screen).getLastRequestedPermission());

            chooseWallpaper(screen);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's message is the file_save_permission_request string.
            assertEquals(app().getString(R.string.file_save_permission_request),
                    ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Only the positive button leads to a request, with the same code 2.
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        }
    }

    /**
     * The device's wallpaper service: Robolectric's own shadow of WallpaperManager names a class that
     * SDK 35 lacks, so this one records what the app sets.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperRecorder {
        /**
         * Bytes the app last passed to setStream; the test resets it to null before each screen.
         */
        static byte[] set;
        /**
         * When true, setStream throws instead of recording, so the app's failure path can be
         * checked.
         */
        static boolean failing;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            if (failing) {
                throw new IOException("wallpaper service failed");
            }
            set = read(data);
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperRecorder.class)
    public void withoutChooserAppPhotoIsSetDirectlyAndOnlyItsOutcomeIsToasted() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails, so there is
        // no chooser app and the app sets the wallpaper directly.
        shadowOf(app()).checkActivities(true);
        for (boolean onGrid : new boolean[] {true, false}) {
            WallpaperRecorder.set = null;
            Activity screen = screen(onGrid);
            chooseWallpaper(screen);
            assertArrayEquals(asset(1), WallpaperRecorder.set);

            // The count before the broadcast is the base that later counts are measured against.
            int toasts = ShadowToast.shownToastCount();
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            idle();
            // The first change broadcast after a set the app started adds exactly one toast.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
            // a change the app did not start shows none
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            idle();
            // The count stays at toasts + 1, so the second broadcast showed nothing.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());

            // a set that fails says so, and the change broadcast after it shows no success
            WallpaperRecorder.failing = true;
            chooseWallpaper(screen);
            // Reset right away so the next screen's set succeeds.
            WallpaperRecorder.failing = false;
            assertEquals("The wallpaper could not be set", ShadowToast.getTextOfLatestToast());
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            idle();
            // Only the failure toast was added, so the broadcast after a failed set shows no
            // success.
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
        }
    }
}
