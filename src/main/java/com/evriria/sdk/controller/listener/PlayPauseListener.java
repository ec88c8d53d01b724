package com.evriria.sdk.controller.listener;

/**
 * Handed to an ExecutePlacementListener when a placement's playback control is created.
 */
public interface PlayPauseListener {
}
