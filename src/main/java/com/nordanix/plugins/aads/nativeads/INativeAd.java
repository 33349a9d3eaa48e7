package com.nordanix.plugins.aads.nativeads;

/**
 * A loaded native ad. The network that loaded it knows what it holds; this layer only passes it
 * around.
 */
public interface INativeAd {
}
