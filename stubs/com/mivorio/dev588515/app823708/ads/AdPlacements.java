/*
 * Part of the ad stand-in (see AdLoader): where on a screen an ad would go.
 */
package com.mivorio.dev588515.app823708.ads;

public enum AdPlacements {
    CONTENT
}
