/*
 * Drives FocusView through its modes on the Robolectric main looper and checks what onDraw draws,
 * recorded by a Canvas subclass. The checks cover the arc sweep as time passes, the alternating
 * dot size once the sweep is full, visibility per mode, dual-eye drawing and the ring size.
 */
package com.renbelor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FocusViewTest {
  /** Records the dots' radii and the arcs' sweeps that a draw makes. */
  static class Recorder extends Canvas {
    final List<Float> dots = new ArrayList<Float>();
    final List<Float> sweeps = new ArrayList<Float>();
    /**
     * Records the oval width of each arc, which is twice the ring radius in pixels.
     */
    final List<Float> arcWidths = new ArrayList<Float>();
    @Override public void drawCircle(float x, float y, float radius, Paint paint) { dots.add(radius); }
    @Override public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
      sweeps.add(sweep);
      arcWidths.add(oval.width());
    }
  }

  static Recorder draw(FocusView view) {
    Recorder canvas = new Recorder();
    // onDraw is called directly with the recording canvas, so no bitmap or window is needed.
    view.onDraw(canvas);
    return canvas;
  }

  static void advance(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void animatesFlipsTheDotAndDrawsBothEyes() {
    FocusView view = new FocusView(RuntimeEnvironment.getApplication());
    float dot = view.dpToPx(1f);
    assertEquals(0, draw(view).dots.size());

    view.setMode(FocusView.MODE_VISIBLE);
    assertEquals(View.VISIBLE, view.getVisibility());
    assertEquals(0, draw(view).sweeps.size());

    view.setMode(FocusView.MODE_ANIMATING);
    advance(900);
    Recorder half = draw(view);
    // At 900 ms the sweep is roughly half a circle; by 2000 ms it is the full 360 degrees.
    assertTrue(half.sweeps.get(0) > 150 && half.sweeps.get(0) < 190);
    // A repeated mode does not restart the sweep.
    view.setMode(FocusView.MODE_ANIMATING);
    assertEquals(half.sweeps, draw(view).sweeps);

    advance(1100);
    Recorder full = draw(view);
    assertEquals(360f, full.sweeps.get(0), 0f);
    float first = full.dots.get(0);
    advance(150);
    float second = draw(view).dots.get(0);
    // Once full, the dot alternates every 150 ms between radius dot and 1.4 × dot; the product
    // check passes whichever one is drawn first.
    assertEquals(dot * 1.4f * dot, first * second, 0.01f);

    view.setMode(FocusView.MODE_STOPPED);
    assertEquals(0, draw(view).sweeps.size());
    view.setDualMode(true);
    view.setDotRadius(3f);
    Recorder dual = draw(view);
    assertEquals(2, dual.dots.size());
    // In dual mode the dot is drawn once per eye, at setDotRadius converted from dp to px.
    assertEquals(view.dpToPx(3f), dual.dots.get(0), 0f);

    view.setMode(FocusView.MODE_HIDDEN);
    assertEquals(View.GONE, view.getVisibility());
    assertEquals(0, draw(view).dots.size());

    // A ring radius set after layout sizes the next arcs.
    view.layout(0, 0, 400, 400);
    view.setRingRadius(10f);
    view.setMode(FocusView.MODE_ANIMATING);
    advance(150);
    // An oval width of 2 × 10 dp in pixels shows that the new ring radius was used.
    assertEquals(2 * view.dpToPx(10f), draw(view).arcWidths.get(0), 0.01f);
  }
}
