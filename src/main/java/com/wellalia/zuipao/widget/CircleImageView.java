/*
 * An ImageView that paints its drawable as a circle cropped from the center, with an optional ring
 * border. The border width and color come from XML attributes. Each onDraw turns the current
 * drawable into a bitmap, scales and centers it through a shader matrix, fills a circle inset by
 * the border width, then strokes the border over it. If there is no drawable or no room inside the
 * padding, it falls back to normal ImageView drawing.
 */
package com.wellalia.zuipao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellalia.zuipao.R;

/**
 * 圆形头像：图片按中心裁剪后画在圆内，可带边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/**
	 * A border width of 0 means no ring is drawn.
	 */
	private int mBorderWidth = 0;
	private int mBorderColor = Color.WHITE;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			// Attributes are read only when inflated from XML; code-created views keep the
			// defaults of 0 and white.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
			mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
			mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
			// The TypedArray must be recycled once the values are copied out.
			a.recycle();
		}
		// STROKE makes the border a ring rather than a filled disc.
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable or no space inside the padding, this falls back to normal ImageView
		// drawing.
		if (bitmap == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The circle fits the shorter side of the area inside the padding.
		float radius = Math.min(width, height) / 2f;

		// 按中心裁剪把图片铺满圆
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		// The scale is the larger of the two ratios, so the bitmap covers the diameter on both
		// axes. A 200x100 bitmap with radius 50 gets max(0.5, 1) = 1. The translation then centers
		// the scaled bitmap on (cx, cy), so 50 px are cropped from each side.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP only matters at the edges; the scale chosen above already covers the whole circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		// The image radius is reduced by the full border width so the ring sits outside the
		// picture.
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centered on its path, so radius - width/2 keeps the ring inside the
			// view. With radius 50 and width 4, the ring spans radii 46 to 50.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * Bitmap drawables are used directly; any other drawable is rendered into a new ARGB_8888
	 * bitmap.
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		// Drawables without an intrinsic size, such as solid colors that report -1, are drawn at
		// the view's size. Math.max keeps both sizes at least 1 for createBitmap.
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			w = Math.max(getWidth(), 1);
			h = Math.max(getHeight(), 1);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
