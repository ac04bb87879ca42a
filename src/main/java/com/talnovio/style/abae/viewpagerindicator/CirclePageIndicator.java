/*
 * Draws a row of circles, one per page of the attached ViewPager, with the selected page's circle
 * drawn in the fill colour and every circle outlined by the stroke paint. The colours, the stroke
 * width and the radius come from the view's XML attributes, each falling back to an app resource.
 * setViewPager must be called before anything is drawn: it registers this view as the page
 * listener and reads the starting page. After that, onPageSelected keeps mCurrentPage current and
 * triggers a redraw. onMeasure sizes the height from the radius and stroke, and onDraw centres the
 * row in the view.
 */
package com.talnovio.style.abae.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talnovio.style.abae.R;

/**
 * Draws one circle per page of a ViewPager in a row, the current page's circle filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	/**
	 * Paints the circles of pages that are not selected; mPaintFill paints the selected one, and
	 * mPaintStroke then outlines every circle on top of either.
	 */
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fixed when the view is built, so both the measured height and the spacing between circles
	 * stay the same for the view's whole life.
	 */
	private final float mRadius;
	private ViewPager mViewPager;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		// Each attribute below falls back to a resource default when the layout leaves it out, so
		// every paint always has a colour and the radius always has a value.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, res.getColor(R.color.default_circle_indicator_page_color)));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, res.getColor(R.color.default_circle_indicator_stroke_color)));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, res.getColor(R.color.default_circle_indicator_fill_color)));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, res.getDimension(R.dimen.default_circle_indicator_radius));
		// Done only after the last value is read, because a recycled TypedArray must not be read
		// again.
		a.recycle();
	}

	/**
	 * The view must not be null, since its listener and current item are used at once. The current
	 * item is read here so the first draw marks the right circle before any page change arrives.
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a pager or an adapter there is no page count, so the view stays blank instead of
		// failing.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Centres sit three radii apart, so two diameters leave a gap of one radius between
		// neighbouring circles.
		float spacing = mRadius * 3;
		// Centres the row in the full width, without regard to horizontal padding. For example,
		// width 100, radius 4 and 3 pages give spacing 12 and a row 36 wide, so left is 32 + 6 =
		// 38 and the centres fall at 38, 50 and 62, with the middle one at 50.
		float left = (getWidth() - spacing * count) / 2 + spacing / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * spacing;
			canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
			// Drawn after the fill so the outline always lies over the circle's edge.
			canvas.drawCircle(x, y, mRadius, mPaintStroke);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height holds one diameter plus the stroke width, which reaches half a stroke past
		// each side, plus the vertical padding and 1 more so truncation to int does not clip. For
		// example, radius 3, stroke 1 and no padding give 6 + 1 + 0 + 1 = 8.
		int height = (int) (2 * mRadius + mPaintStroke.getStrokeWidth() + getPaddingTop() + getPaddingBottom() + 1);
		// The width takes whatever the parent offers, while resolveSize keeps the computed height
		// unless the parent's spec is exact or caps it lower.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void onPageSelected(int position) {
		// Only this callback moves the filled circle, so the indicator jumps at the end of a swipe
		// instead of sliding with it.
		mCurrentPage = position;
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
