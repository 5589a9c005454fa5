package com.mivorio.dev680484.app694772;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in Gallery111719_photo_files; wallpaper and share are
 * offered from both the options menu and the context menu.
 */
public class Gallery111719_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    // Decides whether ads are hidden for this screen
    private static MivorioActivity.AdGate adGate = new MivorioActivity.AdGate();

    int selectedIndex = -1;
    PhotoPagerAdapter photoAdapter;
    PhotoViewPager pager;
    private boolean restorePosition = true;

    // Enable photo menu items
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    // Permission requesting
    private int permissionRequestCode;

    // Wallpaper setting
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true only just before WallpaperManager.setStream, so only a change this screen
     * started produces the success toast.
     */
    private boolean wallpaperPending = false;

    // Caption visibility
    private boolean captionState = captionsEnabled;

    private ImageCache imageCache = null;

    @Override
    protected final String getScreenTitle() {
        return "Photo";
    }

    @Override
    protected final boolean shouldShowAds() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery111719_activity_title);
    }

    @Override
    protected final boolean isAdHidden() {
        return adGate.shouldHide(this, "none");
    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle() {
        int style = super.getThemeStyle();
        // Unpinned detail styles are swapped for their pinned counterparts; any other style is
        // returned unchanged.
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    @Override
    public final void initAds() {
        super.initAds();
        AdBannerHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int pos = pager.getCurrentItem();

        if (pos == -1) {
            return super.onContextItemSelected(item);
        }

        // Both context items are added with item id 0, so the group id (1 = wallpaper, 3 = share)
        // is what tells them apart; it must match onCreateContextMenu.
        switch (item.getGroupId()) {
            case 1: // Wallpaper
                if (wallpaperEnabled) {
                    // Setting a wallpaper writes a copy into public Pictures, so it goes through
                    // the storage permission check first.
                    requestStoragePermission();
                }
                return true;
            case 2:
                return true;
            case 3: // Share
                if (shareEnabled) {
                    Intent share = createShareChooser(pos);
                    if (share != null)
                        startActivity(share);
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTheme();

        // Set the caption state, if it was in a bundle
        captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // Initialize the image cache
        imageCache = ImageCache.getInstance(this);

        // Listen for wallpaper change broadcasts
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; keep the two calls paired.
        registerReceiver(wallpaperChangedReceiver, filter);

        // Create the photo pager
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // 16 dp converted to pixels and truncated to int, e.g. 32 px at density 2.0.
        int pageOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageOffset);
        pager.setAdapter(photoAdapter);
        pager.setOnPageChangeListener(this);

        // Load the starting location of the photopager from the launching bundle
        if (restorePosition) {
            Intent i = getIntent();
            Bundle bundle = i.getExtras();

            // If the starting position (index) was passed in, then show it
            int position = (bundle != null) ? bundle.getInt("index_position", -1) : -1;

            // -1 means no index was passed, so the pager stays on page 0; false jumps without a
            // scroll animation.
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        // Set up the content ad banner
        AdBannerHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add the share action with its icon
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.captions:
                // Only the current page animates its caption; the other cached pages switch
                // without animation.
                captionState = !captionState;

                // Update the caption of the current photo
                int pos = pager.getCurrentItem();
                refreshPhotoFragment(pos, captionState, true);

                // Update the caption state of the other cached photos
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    // Only fragments still held by the weak cache are updated; pages rebuilt later
                    // take captionState from getItem.
                    Fragment cached = null;
                    WeakReference<Fragment> fragmentRef = photoAdapter.fragmentCache.get(i);
                    if (fragmentRef != null) {
                        cached = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != pos && fragment != null)
                        fragment.setCaptionVisible(captionState, false);
                }
                return true;
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null)
                    startActivity(shareChooser);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshes the page at position and the one after it; refreshPhotoFragment ignores
        // position + 1 past the last page.
        refreshPhotoFragment(position, captionState, false);
        refreshPhotoFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Reset the pager's current view for the new photo
        pager.currentView = null;

        refreshPhotoFragment(position, captionState, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        // 2 is the request code used in requestStoragePermission; other codes go to the
        // superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only the first result is checked; a denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaperFromAssets(pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // "CaptionState" must match the key written in onSaveInstanceState; captions default
            // to visible when it is absent.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState under the same key.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A {@link BroadcastReceiver} for watching to see if a wallpaper change
     * was made successfully.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // This broadcast arrives for any wallpaper change, so the toast is gated on
            // wallpaperPending and shown once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the photo asset to a publicly visible file.
     * @param wallpaper True if this photo should be a wallpaper, false otherwise.
     * @return Uri of the exported file.
     */
    private Uri exportPhoto(int index, boolean wallpaper) {
        // Grab filepath of desired asset photo
        String assetString = getPhotoPath(index);
        if (assetString == "") {
            return null;
        }

        Uri assetUri = Uri.parse(assetString);
        if (assetUri == null) {
            return null;
        }

        // Determine the name of the photo to create, generally based on current filename
        String longName = assetUri.getLastPathSegment();
        // With wallpaper true, the base name becomes "wallpaper" and only the extension is kept,
        // e.g. an asset ending sunset.png exports as wallpaper.png, or wallpaper1.png if that file
        // exists.
        String extension = longName.contains(".") ? longName.substring(longName.lastIndexOf(".")) : ".jpg";
        if (wallpaper) {
            if (longName == null || "".equals(longName)) {
                longName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = longName.contains(".") ? longName.substring(longName.lastIndexOf(".")) : ".jpg";
                longName = "wallpaper";
            }
        } else {
            if (longName == null || "".equals(longName)) {
                longName = "image";
                extension = ".jpg";
            }
        }

        // Get the output folder
        File exportDir = null;
        // getExternalStoragePublicDirectory exists from API 8; older builds assemble the Pictures
        // path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Green Wallpaper");
        } else {
            File pictureDir = Environment.getExternalStorageDirectory();
            exportDir = new File(pictureDir + File.separator + "Pictures" + File.separator + "Green Wallpaper");
        }

        // Make sure the folder exists
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        File exportFile = null;
        Uri exportUri = null;
        String exportPathString = exportDir.getAbsolutePath();
        if (exportPathString != null) {
            exportPathString = buildUniqueFileUri(exportPathString, longName, extension);
            if (exportPathString != null) {
                exportUri = Uri.parse(exportPathString);
                if (exportUri != null) {
                    exportFile = new File(exportUri.getPath());
                }
            }
        }

        // Copy file from asset
        if (exportFile != null) {
            try {
                // openFd only works for assets stored uncompressed in the APK; otherwise it throws
                // and the copy and media scan are skipped.
                AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetString);

                copyAsset(assetFd, exportFile);

                // Ask the media scanner to index the new file
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(exportUri);
                // The scan makes the new file visible to gallery apps and MediaStore.
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                // A failed copy is logged and its partial file deleted; the Uri of the target file
                // is still returned, and getMediaStoreUri finds no file for it.
                e.printStackTrace();
                exportFile.delete();
            }
        }

        return exportUri;
    }

    /**
     * Find the corresponding MediaStore {@link Uri} for a given image file,
     * inserting the file if it is not there yet.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        // Attempt to find a Uri for this photo already existing within MediaStore
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { imageFile.getAbsolutePath() }, null);
        // A row whose DATA equals the absolute path is reused, e.g. _ID 42 gives
        // EXTERNAL_CONTENT_URI/42.
        if (cursor != null && cursor.moveToFirst()) {
            int currentIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(currentIndex));
        } else {
            if (cursor != null)
                cursor.close();
            // If the image is not already part of Media Store, add it as a Uri
            if (imageFile.exists()) {
                // Inserting just the DATA column registers the file already on disk; a missing
                // file yields null.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Ensures the specified filename is unique by appending a number to the end if required.
     */
    private static String buildUniqueFileUri(String folder, String filename, String extension) {
        String fullFilename = filename + extension;
        File file = new File(folder, fullFilename);
        int number = 0;

        // Suffixes start at 1: wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg, until a name is
        // free.
        while (file.exists()) {
            number++;
            fullFilename = filename + number + extension;
            file = new File(folder, fullFilename);
        }

        return "file://" + folder + File.separator + fullFilename;
    }

    /**
     * Updates the {@link PhotoViewerFragment} at the given ViewPager position
     * to reflect the given caption state.
     */
    private void refreshPhotoFragment(int position, boolean captionState, boolean animate) {
        // The bounds check lets callers pass neighbouring positions such as position + 1 on the
        // last page.
        if (position < 0 || position >= photoAdapter.getCount()) return;

        // The adapter returns the fragment it already holds for this position or builds one, and
        // the override records it in fragmentCache.
        PhotoViewerFragment fragment = (PhotoViewerFragment) photoAdapter.instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionVisible(captionState, animate);
        }
    }

    /**
     * Copies an asset from the package via an {@link AssetFileDescriptor} to the specified file.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1.
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int count;
            while ((count = in.read(buff)) != -1) {
                out.write(buff, 0, count);
            }
        } catch (IOException e) {
            // The exception is logged and rethrown so exportPhoto skips the media scan.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)   in.close();
                if (out != null)  out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Displays a dialog with the specified message; both of its buttons
     * report to the given listener.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        // Both buttons report to the same listener, so the listener must check which button was
        // pressed.
        dialog.setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener);

        dialog.create().show();
    }

    /**
     * Create an {@link Intent} object for sharing the photo at the specified index.
     */
    private Intent createShareIntent(int index) {
        if (!shareEnabled) return null;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String assetString = getPhotoPath(index);
        if (assetString != "") {
            // Copy to internal file system and share that instead
            String fileExtension = assetString.contains(".") ? assetString.substring(assetString.lastIndexOf(".")) : ".jpg";
            // Naming by current milliseconds gives each share its own file in the private files
            // dir.
            String internalFilename = System.currentTimeMillis() + fileExtension;
            File internalFile = new File(getFilesDir(), internalFilename);

            try {
                InputStream internalAssetStream = getAssets().open(assetString);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    FileOutputStream internalFileStream = new FileOutputStream(internalFile);
                    try {
                        while ((len = internalAssetStream.read(buf, 0, 1024)) > 0)
                        {
                            internalFileStream.write(buf, 0, len);
                        }
                    } finally {
                        internalFileStream.close();
                    }
                } finally {
                    internalAssetStream.close();
                }

                // The authority must match the FileProvider declared in the manifest, or the Uri
                // cannot be built.
                Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", internalFile);

                // Allow the intent to create a temporary read-only URI for the target package
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Add the Uri to the share intent
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                return shareIntent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty path or any exception during the copy returns null; the exception is logged.
        return null;
    }

    /**
     * Returns a system chooser {@link Intent} for sharing the photo at the
     * given position.
     */
    private Intent createShareChooser(int pos) {
        if (!shareEnabled) return null;

        Intent shareIntent = createShareIntent(pos);
        if (shareIntent != null) {
            // The chooser wraps the intent so the user picks the target app each time.
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        } else {
            return null;
        }
    }

    /**
     * Obtains path of asset from index.
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] fileAssets = res.getStringArray(R.array.Gallery111719_photo_files);

        // Returns "" for an index out of range or an empty entry, e.g. index 0 with entry a.jpg
        // gives Gallery111719/gallery_0/a.jpg.
        if (index >= 0 && index < fileAssets.length && !"".equals(fileAssets[index])) {
            // This prefix must match the one getItem uses to build fragment paths.
            return String.format("Gallery111719/gallery_0/%s", fileAssets[index]);
        }
        return "";
    }

    private void setWallpaperFromAssets(int index) {
        if (!wallpaperEnabled) return;

        // Use the chooser unless below API 9 and the helper does not ask for it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.forceChooser()) {
            // On API 9 and above, or when WallpaperHelper asks for it, the export-and-chooser path
            // is used instead of setting the stream directly.
            setAsWallpaper(index);
            return;
        }

        // Set the wallpaper directly from the asset
        String asset = getPhotoPath(index);
        if (asset == "") {
            return;
        }

        try {
            // Set before setStream so the change broadcast shows the toast; cleared again if the
            // asset cannot be opened.
            wallpaperPending = true;
            InputStream is = getResources().getAssets().open(asset);
            try {
                WallpaperManager.getInstance(this).setStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) return;

        String asset = getPhotoPath(index);
        if (asset == "") {
            return;
        }

        // The asset is copied to public storage and registered in MediaStore so the target app
        // receives a content Uri.
        Uri photoUri = exportPhoto(index, wallpaperEnabled);
        File photoFile = new File(photoUri.getPath());

        Uri mediaStoreUri = getMediaStoreUri(this, photoFile);
        // Without a MediaStore Uri nothing is started.
        if (mediaStoreUri != null) {
            // Start intent for picking a Wallpaper target directly
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaStoreUri, "image/*");
            // The "mimeType" extra carries the same type as setDataAndType.
            intent.putExtra("mimeType", "image/*");

            // Grant the selected package temporary read and write access to this URI
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK starts the chooser in its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // Used only when no app can handle the attach intent.
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.showFallback(this);
                } else {
                    // Fall back to setting the wallpaper directly
                    try {
                        if (asset != "") {
                            try {
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(asset);
                                try {
                                    WallpaperManager.getInstance(this).setStream(is);
                                } finally {
                                    is.close();
                                }
                            } catch (IOException ie) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) { }
                }
            }
        }
    }

    /**
     * Requests to the user to grant the app storage permission, which
     * is required to set a wallpaper.
     */
    private void requestStoragePermission() {
        // The code must stay 2 to match the check in onRequestPermissionsResult.
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Check for permission rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery111719_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            // With the permission already held, the wallpaper is set for the current page at once.
            setWallpaperFromAssets(pager.getCurrentItem());
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of Gallery111719_photo_files.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references let the caption toggle reach live fragments without keeping destroyed
         * pages in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clear the cached reference for this position
            WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
            if (fragmentRef != null) {
                // Clearing the reference leaves the key in place; get() on it then returns null.
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The titles and captions arrays are indexed by the same positions, so each needs at
            // least this many entries.
            return getResources().getStringArray(R.array.Gallery111719_photo_files).length;
        }

        /**
         * Returns the {@link PhotoViewerFragment} for the specified position.
         *
         * @param position Position of the fragment to return.
         * @return {@link PhotoViewerFragment} for the specified "position".
         */
        @Override
        public final Fragment getItem(int position) {
            Fragment result = null;
            Resources res = getResources();
            if (res == null) return result;

            String[] fileArray = res.getStringArray(R.array.Gallery111719_photo_files);
            String[] titleArray = res.getStringArray(R.array.Gallery111719_photo_titles);
            String[] descArray = res.getStringArray(R.array.Gallery111719_photo_captions);

            if (fileArray != null && titleArray != null && descArray != null) {
                // The caption state is captured at creation; later changes reach the fragment
                // through setCaptionVisible.
                result = PhotoViewerFragment.newInstance(String.format("Gallery111719/gallery_0/%s", fileArray[position]),
                        titleArray[position], descArray[position], captionState, imageCache);
            }

            return result;
        }

        /**
         * Instantiates the item at the given position and keeps a weak
         * reference to it in the cache.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment fragmentImpl = (PhotoViewerFragment) fragment;

                // Clear any existing fragment with the same position in the cache
                WeakReference<Fragment> existingRef = fragmentCache.get(position);
                // A rebuilt fragment replaces the old entry for this position.
                if (existingRef != null) {
                    existingRef.clear();
                }

                // Insert the new fragment in the cache for this position
                fragmentCache.put(position, new WeakReference<Fragment>(fragmentImpl));
            }
            return fragment;
        }
    }
}
