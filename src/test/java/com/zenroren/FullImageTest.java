/*
 * Opens the full-screen image viewer with an image address from the test backend in the ImageName
 * extra. It checks that the window is full screen and that the placeholder is replaced by a loaded
 * bitmap drawable.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenroren.superadmin.view.activities.FullViewImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Full image. */
public class FullImageTest extends AppTestSupport {

    @Test
    public void imageFromTheExtraFillsTheScreen() throws Exception {
        // The address is built from the backend's base URL by swapping the api segment for a files
        // path, so the request reaches the same local server.
        String url = backend.baseUrl().replace("/api/", "/files/tickets/1.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullViewImageActivity.class).putExtra("ImageName", url);
        FullViewImageActivity screen = start(FullViewImageActivity.class, intent);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ImageView image = screen.findViewById(R.id.fullViewImage);
        Drawable placeholder = image.getDrawable();
        // Picasso loads asynchronously, so the test waits until the drawable differs from the one
        // shown at start.
        waitForLayout(() -> image.getDrawable() != placeholder);
        Drawable loaded = image.getDrawable();
        assertEquals("PicassoDrawable", loaded.getClass().getSimpleName());
        assertNotNull(((BitmapDrawable) loaded).getBitmap());
    }
}
