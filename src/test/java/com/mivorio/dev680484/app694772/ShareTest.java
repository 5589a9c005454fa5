/*
 * Tests sharing a photo from the grid and from the pager by checking the chooser intent each
 * screen starts, then reading the shared stream through the content resolver as a receiving app
 * would. The grid shares the bundled asset itself through a read-only asset provider whose URIs
 * start with ASSETS, while the pager shares a written copy through another provider and grants
 * read access to it. The helper shared pops one started activity per call, so the order of the
 * user's actions is the order the intents are checked in.
 */
package com.mivorio.dev680484.app694772;

import static com.mivorio.dev680484.app694772.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Base URI of the asset provider; appending a name from Screens.FILES gives the URI a photo is
     * shared under, for example ASSETS + "blue_triangle.jpg" for position 2.
     */
    private static final String ASSETS = "content://com.mivorio.dev680484.app694772.provider.FileAssetProvider/Gallery111719/gallery_0/";

    /** The intent inside the share chooser that the screen started. */
    private static Intent shared(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the next
        // started activity, or null when there is none.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void gridSharesPhotoThroughAssetProvider() throws Exception {
        Activity grid = grid();
        // Position 2 is blue_triangle.jpg in Screens.FILES, and item 1 of the long-press menu is
        // share.
        longPressChoose(cell(grid, 2), 1);
        Intent send = shared(grid);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(ASSETS + "blue_triangle.jpg"), stream);

        // as the receiving app reads it
        ContentResolver resolver = app().getContentResolver();
        // The bytes read through the provider must equal the asset's bytes, so the photo is served
        // unchanged.
        assertArrayEquals(asset(2), read(resolver.openInputStream(stream)));
        Cursor row = resolver.query(stream, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("blue_triangle.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset(2).length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        assertEquals("image/jpeg", resolver.getType(stream));
    }

    @Test
    public void assetProviderLeavesOutUnknownSizeRefusesMissingAssetsAndWritesNothing() throws Exception {
        ContentResolver resolver = app().getContentResolver();
        // No asset has this name, yet the query still returns a row whose display name comes from
        // the last path segment.
        Uri missing = Uri.parse(ASSETS + "missing.jpg");
        Cursor row = resolver.query(missing, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // An index of -1 means the SIZE column is left out entirely rather than filled with a
        // guess.
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The exception message is compared exactly, including the URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }

        Uri photo = Uri.parse(ASSETS + "red_circle.jpg");
        ContentValues values = new ContentValues();
        values.put(OpenableColumns.DISPLAY_NAME, "other.jpg");
        assertNull(resolver.insert(photo, values));
        assertEquals(0, resolver.update(photo, values, null, null));
        assertEquals(0, resolver.delete(photo, null, null));
        assertArrayEquals(asset(0), read(resolver.openInputStream(photo)));
    }

    @Test
    public void pagerSharesCopyThroughFileProviderWithReadGrant() throws Exception {
        Gallery111719_Content pager = pager(1);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        // The options menu share and this long-press share each start a chooser, so the loop below
        // checks two intents in turn.
        longPressChoose(page(pager, 1).findViewById(R.id.photo), 1);
        for (int i = 0; i < 2; i++) {
            Intent send = shared(pager);
            assertEquals("image/*", send.getType());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The copy comes from a different authority than the asset provider in ASSETS.
            assertEquals("com.mivorio.dev680484.app694772.provider", stream.getAuthority());
            assertArrayEquals(asset(1), read(app().getContentResolver().openInputStream(stream)));
        }

        // a copy that cannot be written starts nothing
        File files = pager.getFilesDir();
        // Emptying the files directory first lets the delete below succeed, since a non-empty
        // directory cannot be deleted.
        for (File copy : files.listFiles()) copy.delete();
        // A plain file now sits where the files directory was, so writing the copy under it fails.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        // Null means no chooser was started after the failed copy.
        assertNull(shadowOf(pager).getNextStartedActivity());
    }
}
