/*
 * Draws a focus marker for the player: a filled dot and, while animating, a stroked arc around it
 * that grows clockwise from the top until it closes into a ring. setMode drives both visibility
 * and animation. The animation is a Runnable that reposts itself on a Handler every 150 ms, sets
 * progress from elapsed wall-clock time and invalidates, and onDraw reads that shared state.
 * Centers and bounding rects are cached and recomputed on size changes, and dual mode draws two
 * markers side by side instead of one in the middle.
 */
package com.renbelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * <p>用途：UTOVR播放器对焦窗口</p>
 */
public class FocusView extends View {
	private final String ringColor = "#FF2EA8FD";
	private final String dotColor = "#FF2EA8FD";
	private final float strokeWidthDp = 1.0f; /* dp */
	/*默认圆环半径*/
	private final float defaultRingRadius = 4.0f; /* dp */
	/*默认圆点半径*/
	private final float defaultDotRadius = 1.0f; /* dp */
	/*画笔*/
	private Paint arcPaint;
	private Paint dotPaint;
	/*半径（像素）*/
	private float ringRadius, dotRadius;
	/*View中心*/
	private float centerX, centerY;
	/**
	 * Bounding square of the centered arc in pixels, rebuilt by updateRects only when the view
	 * size or the ring radius changes.
	 */
	private RectF centerRect = new RectF(0, 0, 0, 0); /* px */
	/*left*/
	private float leftX, leftY;
	private RectF leftRect = new RectF(0, 0, 0, 0); /* px */
	/*right*/
	private float rightX, rightY;
	private RectF rightRect = new RectF(0, 0, 0, 0); /* px */
	/*起始角度*/
	private final int START_ANGLE = 360 - 90; /* 度 */
	/*是否播放动画 */
	private boolean animating = false;
	/*动画进度*/
	private int progress = 0;
	/*动画阶段时长*/
	private final int ANIMATION_DURATION = 1850; /* ms */
	/*动画变换阈值，超过后每帧翻转圆点大小*/
	private final int flipThreshold = 1200; /* ms */
	/*每帧绘制时间间隙*/
	private final int frameDelay = 150; /* ms */
	/*动画开始时间*/
	private long startTime = 0;
	/*圆点大小状态，true正常, false放大*/
	private boolean expanding = true;
	/* 是否是双目模式   */
	private boolean dualMode = false;
	/*模式：可见、隐藏、动画、停止*/
	public static final int MODE_VISIBLE = 1;
	public static final int MODE_HIDDEN = 2;
	public static final int MODE_ANIMATING = 3;
	public static final int MODE_STOPPED = 4;
	private int mode = MODE_HIDDEN;
	private Handler handler;
	/**
	 * Once 1850 ms have passed, progress stays capped and the full ring stays drawn, but the task
	 * keeps reposting itself and the dot keeps blinking until stopAnimation removes it.
	 */
	private Runnable animationTask = new Runnable() {
		@Override
		public void run() {
			if (progress > ANIMATION_DURATION) {
				return;
			}
			// Progress comes from elapsed time, not from a tick count, so late frames do not slow
			// the sweep; a tick at 925 ms gives progress 925.
			long duration = System.currentTimeMillis() - startTime;
			if (duration > ANIMATION_DURATION) {
				progress = ANIMATION_DURATION;
			} else {
				progress = (int) duration;
			}
			if (progress >= flipThreshold) {
				expanding = !expanding;
			}
			invalidate();
			handler.postDelayed(this, frameDelay);
		}
	};

	/**-----------------↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓--------------
	 * 开始动画
	 */
	public void startAnimation() {
		this.progress = 0;
		this.animating = true;
		this.startTime = System.currentTimeMillis();
		this.expanding = true;
		invalidate();
		// The first tick waits one frame; the invalidate above already draws the reset state, a
		// normal dot with a zero-length arc.
		handler.postDelayed(animationTask, frameDelay);
	}

	/**-----------------↓↓↓↓------------------------停止动画-----------------↓↓↓↓---------------------------------
	 * 停止动画
	 */
	public void stopAnimation() {
		this.progress = 0;
		this.animating = false;
		this.expanding = true;
		invalidate();
		// Removing the pending task ends the repost loop, and the reset fields make the next draw
		// show the plain dot with no arc.
		handler.removeCallbacks(animationTask);
	}

	/**-----------------↓↓↓↓------------------------双目模式-----------------↓↓↓↓---------------------------------
	 * 设置为双目模式
	 */
	public void setDualMode(boolean onOff) {
		dualMode = onOff;
		invalidate();
	}

	/**-----------------↓↓↓↓------------------------焦点视图Mode-----------------↓↓↓↓---------------------------------
	 * 设置焦点视图状态
	 */
	public void setMode(int mode) {
		// Setting the current mode again does nothing, so a repeated MODE_ANIMATING does not
		// restart the sweep; unknown values leave mode unchanged.
		if (this.mode == mode) {

		} else {
			switch (mode) {
				case MODE_VISIBLE:
					this.mode = mode;
					setVisibility(VISIBLE);
					break;
				case MODE_HIDDEN:
					this.mode = mode;
					setVisibility(GONE);
					break;
				case MODE_ANIMATING:
					this.mode = mode;
					setVisibility(VISIBLE);
					// This must come after setVisibility, because the setVisibility override stops
					// the animation and would cancel a start made before it.
					startAnimation();
					break;
				case MODE_STOPPED:
					this.mode = mode;
					setVisibility(VISIBLE);
					stopAnimation();
					break;
			}
		}

	}

	public int getMode() {
		return mode;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any visibility change, even to VISIBLE, cancels a running animation and resets the dot.
		stopAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the Handler from reposting ticks once the view leaves its window.
		stopAnimation();
	}

	// ************************************************************************************************//

	public FocusView(Context context) {
		super(context);
		init(context);
	}

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/*-------------------------------↓↓↓↓-------------构造函数：初始化-------------↓↓↓↓--------------------------------*/
	private void init(Context context) {
		//创建画笔
		arcPaint = createArcPaint(context);
		dotPaint = createDotPaint(context);
		//半径
		this.ringRadius = dpToPx(defaultRingRadius);
		this.dotRadius = dpToPx(defaultDotRadius);
		// A Handler built without a Looper posts to the constructing thread's looper, so animation
		// ticks run on that thread.
		handler = new Handler();
		animating = false;
	}

	/*dp转px  ((dpValue * scale + 0.5f));*/
	public float dpToPx(float dpval) {
		float scale = getResources().getDisplayMetrics().density;
		// The 0.5 is added to a float and not truncated: at density 2.0, 4 dp gives 8.5 px.
		return (dpval * scale + 0.5f);
	}

	/*px转dp*/
	public int pxToDp(Context context, float pxval) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Here the 0.5 and the int cast round to the nearest value: at density 2.0, 9 px gives 4.5
		// + 0.5, returned as 5.
		return (int) ((pxval / scale) + 0.5f);
	}

	/*改变大小*/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateCenters();
		updateRects();
	}

	/*更新中心点*/
	private void updateCenters() {
		// Center of the content area inside the padding: a 400 px wide view with 20 px padding on
		// each side gives centerX 200.
		centerX = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		centerY = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
		// In dual mode each marker sits a quarter of the content width from the center: with 360
		// px of content and centerX 200, leftX is 110 and rightX is 290.
		leftX = centerX - (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / 4;//内容宽度的四分之一
		leftY = centerY;
		rightX = centerX + (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / 4;
		rightY = centerY;
	}

	/*更新矩形*/
	private void updateRects() {

		// Bounding squares for drawArc, sized by the current ringRadius.
		centerRect.left = centerX - ringRadius;
		centerRect.top = centerY - ringRadius;
		centerRect.right = centerX + ringRadius;
		centerRect.bottom = centerY + ringRadius;
		leftRect.left = leftX - ringRadius;
		leftRect.top = leftY - ringRadius;
		leftRect.right = leftX + ringRadius;
		leftRect.bottom = leftY + ringRadius;
		rightRect.left = rightX - ringRadius;
		rightRect.top = rightY - ringRadius;
		rightRect.right = rightX + ringRadius;
		rightRect.bottom = rightY + ringRadius;
	}


	/**-----------------↓↓↓↓------------------------绘制-----------------↓↓↓↓---------------------------------*/
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Hidden mode draws nothing, even if visibility was changed directly.
		if (mode == MODE_HIDDEN) {
			return;
		}
		if (dualMode) {
			drawRing(canvas, leftX, leftY, leftRect);
			drawRing(canvas, rightX, rightY, rightRect);
		} else {
			drawRing(canvas, centerX, centerY, centerRect);
		}
	}

	private void drawRing(Canvas canvas, float x, float y, RectF ring) {
		float radius = dotRadius;
		if (!expanding) {
			// The blink state enlarges the dot: a 2.5 px radius becomes 3.5 px.
			radius *= 1.4;
		}
		canvas.drawCircle(x, y, radius, dotPaint);
		if (animating) {
			//需要画的角度长度（0~360);
			int rotateLength;
			// Integer math gives whole degrees: 360 * 925 / 1850 = 180, a half ring, and at
			// progress 1850 the sweep is 360.
			rotateLength = (360 * progress / ANIMATION_DURATION);
			canvas.drawArc(ring, START_ANGLE, rotateLength, false, arcPaint);
		}
	}

	public void setRingRadius(float dpvalue) {
		this.ringRadius = dpToPx(dpvalue);
		// The arc rects are cached, so they have to be rebuilt here or the ring keeps its old
		// size.
		updateRects();
		invalidate();
	}

	public void setDotRadius(float dpvalue) {
		this.dotRadius = dpToPx(dpvalue);
		// The dot radius is read at draw time, so no rect update is needed.
		invalidate();

	}

	/*---↓↓↓↓---------------创建焦点View中心点-----------------↓↓↓↓---------------*/
	/**创建焦点View中心点画笔*/
	private Paint createDotPaint(Context context) {
		Paint dotPaint = new Paint();
		dotPaint.setColor(Color.parseColor(dotColor));
		dotPaint.setAntiAlias(true);
		return dotPaint;
	}

	/**创建焦点View扩散圆环画笔*/
	private Paint createArcPaint(Context context) {
		// This conversion goes through TypedValue and has no 0.5 offset, unlike dpToPx.
		float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidthDp,
				context.getResources().getDisplayMetrics());
		Paint arcPaint = new Paint();
		arcPaint.setColor(Color.parseColor(ringColor));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(widthPx);
		arcPaint.setAntiAlias(true);
		return arcPaint;
	}
}
