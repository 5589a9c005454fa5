/*
 * Shows the bundled photo assets as a thumbnail grid and lets the user open one, set it as
 * wallpaper, or share it. onCreate sizes square columns from the display and binds a RecyclerView
 * to PhotoAdapter. Its view holders report taps to onItemClick and add context-menu entries whose
 * group id picks the action and whose item id carries the adapter position. The wallpaper path may
 * first ask for storage write permission, keeping the position in pendingPosition so
 * onRequestPermissionsResult can resume it. wallpaperSetPending links a direct wallpaper write to
 * the receiver that toasts on the system's wallpaper-changed broadcast.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ColorCallback so the adapter's view holders can hand thumbnail taps straight back to
 * onItemClick.
 */
public class Gallery111719 extends MivorioActivity implements
		ColorCallback {
	// Activity state
	int themeIndex = -1;
	private int selectedIndex = -1;
	/**
	 * Set just before a direct WallpaperManager write and cleared when that write throws or when
	 * the wallpaper-changed broadcast arrives, so the success toast appears only for writes
	 * started here.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Both are computed once in onCreate; columnWidth also becomes the square thumbnail size given
	 * to PhotoAdapter.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value falls back to a plain
	 * vertical list.
	 */
	private int layoutMode = 1;
	/**
	 * Holds 2 for the write-permission request; onRequestPermissionsResult resumes the wallpaper
	 * flow only for that code.
	 */
	int permissionRequestCode;
	/**
	 * Remembers which photo the wallpaper request was for across the asynchronous permission round
	 * trip.
	 */
	private int pendingPosition;

	/**
	 * Static because the static PhotoViewHolder reads these flags to decide whether to offer a
	 * context menu at all.
	 */
	private static boolean isWallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean isShareEnabled = true;

	private static MivorioActivity.AdGate adGate = new MivorioActivity.AdGate();

	// adapter for photo view
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	@Override
	protected final boolean shouldShowAds() {
		return false;
	}

	@Override
	protected final void setMainLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getScreenTitle() {
		return "Photo Index";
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
	public final void initAds() {
		super.initAds();
		AdBannerHelper.show(this, findViewById(R.id.contentAdLayout));

	}	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position stored by onCreateContextMenu; -1 is what
		// getAdapterPosition yields for an unbound holder, so such items go to the superclass.
		int position = item.getItemId(); 
		if (position == -1)
			return super.onContextItemSelected(item);
		
		// Group ids match those added in onCreateContextMenu: 1 is wallpaper, 3 is share, 2 is
		// consumed without action, anything else goes to the superclass.
		switch (item.getGroupId()) {
		case 1:
			if (isWallpaperEnabled) {
				permissionRequestCode = 2;
				pendingPosition = position;
				// Without the permission the wallpaper step is deferred: either a rationale dialog
				// or a direct request runs, and setAsWallpaper is reached later from
				// onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								// Both dialog buttons share this listener; only OK leads to the
								// system request, so cancel silently ends the flow.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery111719.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						};
						new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionListener).setNegativeButton(android.R.string.cancel, permissionListener).create().show();
						break;
					}
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					break;
				}
				// Permission is already granted, so the wallpaper is set at once.
				setAsWallpaper(pendingPosition);
			}
			break;
		case 2:
			break;
		case 3:
			if (isShareEnabled) {
				sharePhoto(position);
			}
		    break;
		default:
		    return super.onContextItemSelected(item);
		}
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

		if (themeIndex == -1) {
			themeIndex = OptionsItemHandler.getThemeIndex(this);
		}
		
        setupContentView();

		this.recyclerView = this.findViewById(R.id.recycler);
		if (this.recyclerView != null) {
			// calculate number of columns
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			// Worked example, 1000x1920 display: min(333, 640) = 333, 1000 / 333 = 3, and 3 <
			// 3.003 so columnCount becomes 4 and columnWidth 1000 / 4 = 250. Rounding up keeps
			// every column no wider than a third of the shorter side; the final division spreads
			// the full width evenly.
			final int expectedColumnCount = 3;
			
			columnWidth = Math.min(display.getWidth()/expectedColumnCount, display.getHeight()/expectedColumnCount);
			columnCount = display.getWidth() / columnWidth;
			
			if (columnCount < display.getWidth() / (double)columnWidth)
				columnCount += 1;
			
			columnWidth = display.getWidth() / columnCount;
			
			this.recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
			case 0:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				this.layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			}

			this.recyclerView.setLayoutManager(this.layoutManager);

			// Passes this activity as the callback so holder clicks reach onItemClick.
			adapter = new PhotoAdapter(this, columnWidth, this);

			// spacing between grid cells
			if (layoutMode == 1) {
				this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}

			this.recyclerView.setAdapter(adapter);
		}

		AdBannerHelper.show(this, findViewById(R.id.contentAdLayout));

	}

	@Override
	public final void onItemClick(int position) {
		try {
			// The target activity is looked up by name; if the class is absent the exception is
			// swallowed and the tap does nothing.
			Class<?> next = Class.forName("com.mivorio.dev680484.app694772.Gallery111719_Content");
			Intent intent = new Intent(this, next);
			// CLEAR_TOP reuses an existing instance of the content activity by removing activities
			// above it, and index_position tells it which photo to show.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//check requestcode to identify the permission to process
		switch (requestCode) {
		case 2:
			if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Resumes with the position saved before the request; a denial or empty result
				// ends the flow with no message.
				setAsWallpaper(pendingPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
	 * Copies the asset to shared storage and looks up its media-store URI, then offers an
	 * attach-data chooser for it. If no media URI results, nothing happens. If no app handles the
	 * chooser, it uses the helper's fallback, or else writes the asset directly through
	 * WallpaperManager.
	 */
	private void openSetAsChooser(int position) {
		if (isWallpaperEnabled) {
			String mediaPath = getPhotoPath(position);
			if (mediaPath != "") {
				// copy asset to the gallery
				Uri source = this.copyAssetToGallery(position, isWallpaperEnabled);
				
				Uri mediaUri = findMediaUri(this, new File(source.getPath()));
				
				if (mediaUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
										
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					try {
						startActivity(chooser);
						return;
					} catch (ActivityNotFoundException e) {
						if (WallpaperHelper.hasFallback())
							WallpaperHelper.showFallback(this);
						else {
							try {
								if (mediaPath != "") {
									try {
										wallpaperSetPending = true;
										InputStream stream = getResources().getAssets().open(mediaPath);
										try {
											WallpaperManager.getInstance(this).setStream(stream);
										} finally {
											stream.close();
										}
									} catch (IOException e2) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								} 
							} catch (NullPointerException e1) {}
							
						}

					}
				}
			}
		}
	}

	/**
	 * Positions come from the adapter, which lists R.array.Gallery111719_photo_index_files, so
	 * this array must keep the same order and length for a position to map to its photo. An empty
	 * entry yields "", which callers treat as no photo.
	 */
	private String getPhotoPath(int position) {
		String photoPath = "";
		
		Resources resources = getResources();
		String[] files = resources.getStringArray(R.array.Gallery111719_photo_files);
		if (!"".equals(files[position]))
			photoPath = "Gallery111719/gallery_0/" + files[position];

		return photoPath;
	}

	private void setAsWallpaper(int position) {
		if (isWallpaperEnabled) {
			// On GINGERBREAD or later, or when the helper forces it, the chooser path is used;
			// only older platforms stream the asset straight to WallpaperManager.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.forceChooser()))
				openSetAsChooser(position);
			else {

				String mediaPath = getPhotoPath(position);
				if (mediaPath != "") {
					try {
						// Raised before the write so the wallpaper-changed broadcast it triggers
						// is recognised by the receiver.
						wallpaperSetPending = true;
						InputStream stream = getResources().getAssets().open(mediaPath);
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							stream.close();
						}
					} catch (IOException e2) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}					
				}
			}
		}
	}

	/**
	 * Builds a share intent whose stream is a content URI made of the provider authority followed
	 * by the asset path, for example ".../gallery_0/x.jpg", so receivers read the asset through
	 * that provider. The MIME type is fixed at image/jpeg whatever the file extension.
	 */
	private void sharePhoto(int position) {
		Intent result = null;
		if (isShareEnabled) {
			result = new Intent(Intent.ACTION_SEND);
			result.setType("image/jpeg");

			String mediaPath = getPhotoPath(position);
			if (mediaPath != "") {

				result.putExtra(Intent.EXTRA_STREAM, 
					Uri.parse("content://com.mivorio.dev680484.app694772.provider.FileAssetProvider/".concat(String.valueOf(mediaPath))));
							
				result = Intent.createChooser(result, getString(R.string.share_using));
			} else {
				result = null;
			}
		}
		
		if (result != null) {
			startActivity(result);
		}
	}

	/*
	 *	Class to handle wallpaper change intent
	 */
	
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		/**
		 * The broadcast fires for any wallpaper change; only one following a write started here
		 * produces a toast.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {

			if (wallpaperSetPending) {
				CharSequence text = context.getString(R.string.wallpaper_set_successfully);
				Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
				toast.show();
		
				wallpaperSetPending = false;
			} 
		}
		
	}

	/**
	 * Copies the photo asset into the public pictures folder
	 */
	private Uri copyAssetToGallery(int position, boolean setWallpaper) {
		// In wallpaper mode the file base is always "wallpaper" with the asset's extension, so
		// "x.png" becomes "wallpaper.png"; otherwise the asset's own name is kept. uniqueFileName
		// then adds a number on clashes.
		String assetPath = getPhotoPath(position);
		File dst = null;
		
		if (assetPath == "")
			return null;
		
		Uri base = Uri.parse(assetPath);
		if (base != null) {
			String path = base.getLastPathSegment();
			// The extension keeps its leading dot; a name without a dot gets ".jpg".
			String ext = path.contains(".") ? path.substring(path.lastIndexOf(".")) : ".jpg";
			if (setWallpaper) {
				if ((path != null) && (!"".equals(path))) {
					ext = path.contains(".") ? path.substring(path.lastIndexOf(".")) : ".jpg";
					path = "wallpaper";
				} else {
					path = "wallpaper";
					ext = ".jpg";
				}
			} else {
				if ((path == null) || ("".equals(path))) {
					path = "image";
					ext = ".jpg";
				}
			}
			
			File saveDir;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				saveDir = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Green Wallpaper");
			} else {
				saveDir = new File(Environment
						.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Green Wallpaper");
				
			}
			
			if (!saveDir.exists())
				saveDir.mkdirs();
	
			final String saveDirPath = saveDir.getAbsolutePath();
			
			String destFile = null;

			if (saveDirPath != null) {
				destFile = uniqueFileName(saveDirPath, path, ext);
			}

			Uri fileUri = null;
			if (destFile != null) {
				fileUri = Uri.parse(destFile);
				if (fileUri != null)
					dst = new File(fileUri.getPath());
			}

			if (dst != null) {
				try {
					// A failed copy is logged and its partial file deleted. The file URI is still
					// returned, so findMediaUri finds no file and returns null.
					copyStream(this.getResources().getAssets().openFd(assetPath), dst);
					
					// let the media scanner pick up the new file
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
					sendBroadcast(mediaScanIntent);
				} catch (IOException e) {
					e.printStackTrace();
					dst.delete();
				}
			}

			// Returned whether or not the copy succeeded; callers detect failure through
			// findMediaUri.
			return fileUri;
		}
		
		return null;
	}

	/**
	 * Adapter for the photo grid.
	 */
	
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * Inflater and cache are taken from the context once; thumbnailSize is the square side
		 * computed in onCreate.
		 */
		private final LayoutInflater inflater;
		private int thumbnailSize;

		private ImageCache imageCache = null;
		private ColorCallback listener;

		// Constructor
		public PhotoAdapter(Context context, int size, ColorCallback listener) {
			super();

			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			
			// photoFilesRes is already set here because field initializers run after super() and
			// before the rest of the constructor body, whatever their textual position.
			this.photoFiles = this.resources.getStringArray(this.photoFilesRes);
			this.thumbnailSize = size;
			this.listener = listener;
		}

		Resources resources;
		String[] photoFiles;
		int photoFilesRes = R.array.Gallery111719_photo_index_files;

		/**
		 * View holder for a single grid thumbnail.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ColorCallback listener;
			
			/**
			 * Forces the thumbnail to size by size pixels so cells stay square; the context menu
			 * is attached only when wallpaper or share is enabled.
			 */
			public PhotoViewHolder(View itemView, int size, ColorCallback listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);

				if (isWallpaperEnabled || isShareEnabled)
					itemView.setOnCreateContextMenuListener(this);

				this.thumbnail = itemView.findViewById(R.id.thumbnail);
				if (this.thumbnail != null)
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			}

			@Override
			public final void onClick(View v) {
				if (this.listener != null)
					this.listener.onItemClick(this.getAdapterPosition());
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				
				// The position becomes each menu item's id, and group ids 1 and 3 select the case
				// in onContextItemSelected.
				final int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (isWallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (isShareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
			
		}

		@Override
		public final int getItemCount() {
			// The row count comes from the index array, so taps and menu positions index into it.
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			if (viewHolder != null) {
				PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
				if ((holder != null) && (holder.thumbnail != null)) {

					// The cache key is the asset path, built with the same prefix getPhotoPath
					// uses.
					String key = "Gallery111719/gallery_0/" + this.photoFiles[position];
					// Add the image observer
					ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, key);

					// The tag names the key this view awaits. On a cache hit the drawable is
					// applied immediately and the tag cleared; on a miss the tag stays and the
					// task has been handed to loadDrawable.
					holder.thumbnail.setTag(key);

					// Search for a cached image
					BitmapDrawable drawable = this.imageCache.loadDrawable(key, task);

					// If the drawable was found, apply to view.
					if (drawable != null) {
						holder.thumbnail.setImageDrawable(drawable);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, listener);
		}
		
	}

	/**
	 * Looks the file up in the image media store by its DATA path and builds a content URI from
	 * the row id. If no row exists but the file does, it inserts a row holding only the path. It
	 * returns null when neither applies, for example after a failed copy.
	 */
	private static Uri findMediaUri(Context context, File src) {
		Uri mediaUri = null;
		String filePath = src.getAbsolutePath();
		
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				new String[]{MediaStore.Images.ImageColumns._ID},
				MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[]{filePath}, null);
			 
		if((c != null) && c.moveToFirst()) {
			// already in the media store
			int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));				  
		}  else {
			// File not found in media store DB
			if(src.exists()) {
				// But the file exists in file system. Adding it.
				ContentValues values = new ContentValues();
	
				values.put(MediaStore.Images.Media.DATA, filePath);
	
				mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		// The cursor is closed on both branches, including the one that inserts.
		if (c != null)
			c.close();
		return mediaUri;
	}

	private static String uniqueFileName(String path, String base, String ext) {
		String fileName = base + ext;
		int number = 0;
		File check = new File(path, fileName);
		while (check != null && check.exists()) {
			number += 1;
			fileName =  base + number + ext;
			check = new File(path, fileName);
		}

		return "file://" + path + File.separator + fileName;
	}

	/**
	 * Streams the asset in 8 KB chunks into the destination file, logging and rethrowing any read
	 * or write error.
	 */
	private static void copyStream(AssetFileDescriptor src, File dst) throws IOException {
		InputStream bis = null;
		OutputStream bos = null;

		try {
			byte[] buf = new byte[8192];
			bis = new BufferedInputStream(src.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(dst));
			int rd = 0;
			while ((rd = bis.read(buf)) != -1) {
				bos.write(buf, 0, rd);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed; an exception thrown while closing replaces any exception
			// already propagating from the copy.
			try {
				if (bis != null)
					bis.close();
				if (bos!=null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}	
}
