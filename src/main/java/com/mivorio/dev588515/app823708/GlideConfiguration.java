/*
 * Supplies Glide builder settings through the GlideModule interface; its single method sets the
 * builder's g field to the ARGB_8888 decode preference.
 */
package com.mivorio.dev588515.app823708;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module that configures the image decode format.
 */
public class GlideConfiguration implements GlideModule {
  @Override
  public final void a(GlideBuilder builder) {
    // Decode images with full ARGB_8888 quality
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
