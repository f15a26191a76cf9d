/*
 * Opens each gallery's pager at a chosen index through the index_position extra. It checks what
 * the page shows, the captions menu item, caption state across recreation, and the photo's context
 * menu. open builds the activity and runs it through setup, so the current page and its neighbours
 * already have views when the assertions run.
 */
package com.mivorio.dev588515.app823708;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    @Test
    public void aPagerOpensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            // Index 2 rather than 0 shows that the extra is honoured and the pager does not simply
            // start at the first page.
            Activity screen = open(gallery, 2).get();

            assertEquals(2, ((PhotoViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
            final View page = Screens.page(screen, 2).getView();
            assertEquals(Screens.array(gallery, "photo_titles")[2], text(page, R.id.title));
            assertEquals(Screens.array(gallery, "photo_captions")[2], text(page, R.id.caption));
            assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
            // The photo may come from a background decode, so the test waits for a drawable before
            // checking that the tag names the same asset.
            Screens.idleUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
            assertEquals(Screens.photo(gallery, 2), page.findViewById(R.id.photo).getTag());
        }
    }

    @Test
    public void theCaptionsItemHidesAndShowsTheCaptionsOfEveryLivePage() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity screen = open(gallery, 1).get();
            // With the pager at 1, page 2 is a neighbour the ViewPager keeps live, so both caption
            // views exist before the toggle.
            View current = Screens.page(screen, 1).getView().findViewById(R.id.caption);
            View next = Screens.page(screen, 2).getView().findViewById(R.id.caption);

            shadowOf(screen).clickMenuItem(R.id.captions);

            assertEquals(gallery, View.GONE, current.getVisibility());
            assertEquals(gallery, View.GONE, next.getVisibility());
            // Only the page in view fades.
            assertNotNull(gallery, current.getAnimation());
            // The neighbour changes visibility without an animation, because the fade is requested
            // only for the page in view.
            assertNull(gallery, next.getAnimation());

            shadowOf(screen).clickMenuItem(R.id.captions);

            assertEquals(gallery, View.VISIBLE, current.getVisibility());
            assertEquals(gallery, View.VISIBLE, next.getVisibility());
        }
    }

    @Test
    public void hiddenCaptionsStayHiddenWhenTheScreenIsRecreated() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            ActivityController<? extends Activity> controller = open(gallery, 2);
            // Captions are hidden before recreate, so the restored screen must carry the hidden
            // flag.
            shadowOf(controller.get()).clickMenuItem(R.id.captions);

            controller.recreate();

            Activity screen = controller.get();
            // Page 2 is rebuilt from saved state, so its flag reaches onCreate through
            // onSaveInstanceState.
            assertEquals(gallery, View.GONE, Screens.page(screen, 2).getView().findViewById(R.id.caption).getVisibility());
            // A page made after the recreation takes the screen's restored state.
            ((PhotoViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0, false);
            assertEquals(gallery, View.GONE, Screens.page(screen, 0).getView().findViewById(R.id.caption).getVisibility());
        }
    }

    @Test
    public void aLongPressOnThePhotoOffersWallpaperAndShareForThePageShown() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity screen = open(gallery, 1).get();
            View photo = Screens.page(screen, 1).getView().findViewById(R.id.photo);

            // The menu is the activity's, reached because PhotoViewerFragment registers the photo
            // with registerForContextMenu.
            assertEquals(Arrays.asList("Set as wallpaper", "Share"), Screens.contextMenu(photo));
            Screens.pickFromContextMenu(photo, "Share");

            Intent share = Screens.chosen(screen, Intent.ACTION_SEND);
            // The shared stream is the provider's URI for page 1's asset, not the bare asset path.
            assertEquals(Uri.parse(Screens.PROVIDER + Screens.photo(gallery, 1)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    private static ActivityController<? extends Activity> open(final String gallery, final int index) throws Exception {
        // The same extra the grid puts in its intent, read by the pager as its start page.
        Intent intent = new Intent(Screens.context(), Screens.pager(gallery)).putExtra("index_position", index);
        return Robolectric.buildActivity(Screens.pager(gallery), intent).setup();
    }

    private static String text(final View page, final int id) {
        // Compares the shown text as a String, since getText returns a CharSequence.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
