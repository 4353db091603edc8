package com.alsara.rocks.exoplayer;

/**
 * The DRM callback a SmoothStreaming stream is built with; it carries nothing.
 */
public class SmoothStreamingTestMediaDrmCallback {
}
