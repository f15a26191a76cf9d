/*
 * Supplies Glide builder settings through the GlideModule interface: applyOptions sets the
 * builder's decode format to ARGB_8888, and registerComponents adds nothing.
 */
package com.mivorio.dev588515.app823708;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module that configures the image decode format.
 */
public class GlideConfiguration implements GlideModule {
  @Override
  public final void applyOptions(Context context, GlideBuilder builder) {
    // Decode images with full ARGB_8888 quality
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public void registerComponents(Context context, Glide glide) {
  }
}
