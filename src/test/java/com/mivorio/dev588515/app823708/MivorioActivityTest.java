/*
 * Checks MivorioActivity's behaviour on every gallery's grid and pager. The action bar shows the
 * gallery's title. Pagers get the pinned detail style and a black window background. The ad slot
 * is folded once the screen is up. Up navigation depends on whether a parent class name loads.
 */
package com.mivorio.dev588515.app823708;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {

    @Test
    public void screensShowTheirTitleInTheActionBarAndPagersGetThePinnedDetailStyle() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            // The title is looked up by name, Gallery<id>_activity_title, so a gallery with no
            // such string fails here.
            String title = Screens.context().getString(Screens.context().getResources()
                    .getIdentifier("Gallery" + gallery + "_activity_title", "string", Screens.context().getPackageName()));
            AppCompatActivity grid = (AppCompatActivity) Robolectric.buildActivity(Screens.grid(gallery)).setup().get();
            AppCompatActivity pager = (AppCompatActivity) Robolectric.buildActivity(Screens.pager(gallery)).setup().get();

            for (AppCompatActivity screen : new AppCompatActivity[] {grid, pager}) {
                assertEquals(title, screen.getSupportActionBar().getTitle());
                assertTrue(screen.getSupportActionBar().isShowing());
            }
            // Pagers answer the pinned style rather than the base class's unpinned default.
            assertEquals(R.style.DetailOverrides_PinnedNoImage, ((MivorioActivity) pager).getDetailOverridesResId());
            // onCreate applies the detail style only for detail screens, so only the pager's theme
            // resolves windowBackground to black.
            assertEquals(android.R.color.black, windowBackground(pager));
            assertNotEquals(android.R.color.black, windowBackground(grid));
        }
    }

    @Test
    public void theAdIsReloadedOnceTheScreenIsUp() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            for (Class<? extends Activity> screen : new Class[] {Screens.grid(gallery), Screens.pager(gallery)}) {
                // Only create has run, and the slot is forced visible after it, so a later GONE
                // must come from the screen after create.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
                View adSlot = controller.get().findViewById(R.id.contentAdLayout);
                adSlot.setVisibility(View.VISIBLE);

                // visible attaches the window, after which the Runnable that onCreate posted to
                // the decor view runs onDelayedAdLoad.
                controller.start().resume().visible();

                // The ad stand-in fills nothing and folds the slot away.
                assertEquals(screen.getName(), View.GONE, adSlot.getVisibility());
            }
        }
    }

    @Test
    public void aParentIsReachableOnlyWhenOneOfItsClassNamesLoads() {
        MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();

        // A bare simple name does not load through Class.forName, so a list with no loadable name
        // has no parent.
        assertFalse(helper.isReachable(withParents("com.example.Missing", "Gallery158800"), "material"));
        // The missing name is skipped and the first name that loads is used.
        assertTrue(helper.isReachable(withParents("com.example.Missing",
                "com.mivorio.dev588515.app823708.Gallery158800"), "material"));
        // The app names no parent screen, so no screen offers up navigation.
        AppCompatActivity grid = (AppCompatActivity) Robolectric.buildActivity(Gallery158801.class).setup().get();
        // The home-as-up bit is clear because setDisplayHomeAsUpEnabled was given
        // isParentReachable, which is false here.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    private static MivorioActivity withParents(final String... classNames) {
        // This anonymous subclass is never started; it only supplies the class names that
        // parentClass tries.
        return new Gallery158800() {
            @Override
            public String[] getParentClassNamesArray() {
                return classNames;
            }
        };
    }

    private static int windowBackground(final Activity screen) {
        // Reads the theme's windowBackground resource id (0 if unset) and recycles the array
        // afterwards.
        TypedArray attributes = screen.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        try {
            return attributes.getResourceId(0, 0);
        } finally {
            attributes.recycle();
        }
    }
}
