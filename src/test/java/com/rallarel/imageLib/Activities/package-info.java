/**
 * One Robolectric configuration for every test, so that the native library ImageFilters loads in
 * one sandbox.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.rallarel.imageLib.Activities;

import org.robolectric.annotation.GraphicsMode;
