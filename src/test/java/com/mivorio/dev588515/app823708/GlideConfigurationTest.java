/*
 * Checks that Glide's manifest parser finds exactly one module, GlideConfiguration, and that the
 * Glide singleton built for the test context ends up decoding as ARGB_8888.
 */
package com.mivorio.dev588515.app823708;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void glideFindsTheModuleInTheManifestAndStartsDecodingAsArgb8888() throws Exception {
        List<GlideModule> modules = new ManifestParser(Screens.context()).parse();
        assertEquals(1, modules.size());
        assertEquals(GlideConfiguration.class, modules.get(0).getClass());

        // Glide 3.7.0 keeps its decode format to itself; it would be PREFER_RGB_565 without the module.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        // The field is private, so reflection reads it off the singleton that Glide.get returns.
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(Screens.context())));
    }
}
