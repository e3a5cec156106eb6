/*
 * Hooks PanoRenderer calls on a new surface, before latching a frame and after each draw.
 */
package com.renbelor;

import android.view.Surface;

public abstract class RenderHooks {
	protected abstract void onSurfaceReady(Surface surface);
	protected abstract void onBeforeFrame();
	protected abstract void onAfterDraw();
}
