/*
 * Runs each gallery's grid under Robolectric. It checks that every cell ends up showing the
 * drawable the shared ImageCache holds for its asset, and that tapping the third cell starts that
 * gallery's pager at index 2. A second test hands ThumbnailLoadCallback an image for another asset
 * than the view's tag and checks that the view keeps what it showed.
 */
package com.mivorio.dev588515.app823708;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @Test
    public void eachGridShowsItsOwnThumbnailPerPhotoAndATapOpensThePagerThere() throws Exception {
        // The same instance the screens use, since getInstance hands back one object per process.
        ImageCache cache = ImageCache.getInstance(Screens.context());
        for (String gallery : Screens.GALLERIES) {
            Activity grid = Robolectric.buildActivity(Screens.grid(gallery)).setup().get();
            final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
            String[] photos = Screens.array(gallery, "photo_index_files");
            // One laid-out child per photo, so every cell is bound and has started its load.
            assertEquals(photos.length, recycler.getChildCount());

            // Thumbnails decode on a background thread and arrive through main-thread posts, so
            // the test waits until no cell is empty.
            Screens.idleUntil(() -> {
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    if (thumbnail(recycler, i).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            for (int i = 0; i < photos.length; i++) {
                String asset = "Gallery" + gallery + "/gallery_823708_588515_" + gallery + "/" + photos[i];
                // Each call is a cache hit by now, so load returns the very drawable shown and the
                // null callback is never used.
                assertSame(cache.load(asset, null), thumbnail(recycler, i).getDrawable());
            }

            // Position 2 must reach the pager as the index_position extra 2.
            recycler.getChildAt(2).performClick();

            Intent started = shadowOf(grid).getNextStartedActivity();
            assertEquals(Screens.pager(gallery).getName(), started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void aLateImageSkipsAViewRecycledForAnotherPhoto() {
        ImageView view = new ImageView(Screens.context());
        Drawable shown = new ColorDrawable();
        view.setImageDrawable(shown);
        // The view now waits for green_circle while the callback carries red_circle, so
        // onImageLoaded must leave the view alone.
        view.setTag("Gallery158800/gallery_823708_588515_158800/green_circle.jpg");

        // A drawable with a null bitmap is enough, since it must never be shown.
        new ThumbnailLoadCallback(view, "Gallery158800/gallery_823708_588515_158800/red_circle.jpg")
                .onImageLoaded(new BitmapDrawable(Screens.context().getResources(), (android.graphics.Bitmap) null));

        assertSame(shown, view.getDrawable());
    }

    private static ImageView thumbnail(final RecyclerView recycler, final int position) {
        ImageView thumbnail = (ImageView) recycler.getChildAt(position).findViewById(R.id.thumbnail);
        assertNotNull(thumbnail);
        return thumbnail;
    }
}
