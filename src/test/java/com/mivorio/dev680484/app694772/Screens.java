package com.mivorio.dev680484.app694772;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helpers: the screens as the app starts them, and what a user does on them. */
final class Screens {
    static final String[] FILES = {"red_circle.jpg", "green_square.jpg", "blue_triangle.jpg"};

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: loads finish in the background. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }

    /** Forgets the app's image cache, which outlives a test. */
    static void freshImageCache() throws Exception {
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The manifest's launcher activity, started as the host starts it. */
    static Activity grid() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        idle();
        return activity;
    }

    static Gallery111719_Content pager(Intent intent) {
        Gallery111719_Content activity = Robolectric.buildActivity(Gallery111719_Content.class, intent).setup().get();
        idle();
        return activity;
    }

    static Gallery111719_Content pager(int index) {
        return pager(new Intent(app(), Gallery111719_Content.class).putExtra("index_position", index));
    }

    static View cell(Activity grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static View page(Gallery111719_Content pager, int position) {
        return ((Fragment) pager.photoAdapter.instantiateItem(pager.pager, position)).getView();
    }

    /** Long-presses the view; returns the context menu that opens. */
    static AlertDialog longPress(View view) {
        assertTrue(view.performLongClick());
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-presses the view and picks the item of the context menu: 0 wallpaper, 1 share. */
    static void longPressChoose(View view, int item) {
        shadowOf(longPress(view)).clickOnItem(item);
        idle();
    }

    /** What the app's cache holds for the photo at the position, null while it is not cached. */
    static android.graphics.drawable.BitmapDrawable cached(int position) {
        String key = "Gallery111719/gallery_0/" + FILES[position];
        return ImageCache.getInstance(app()).loadDrawable(key, new ThumbnailLoadTask(new android.widget.ImageView(app()), key));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(int position) throws IOException {
        return read(app().getAssets().open("Gallery111719/gallery_0/" + FILES[position]));
    }
}
