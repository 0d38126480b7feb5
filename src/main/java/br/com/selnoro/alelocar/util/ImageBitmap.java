/*
 * Builds a rounded marker bitmap by filling a rounded rectangle with colorBg and drawing the
 * source bitmap clipped to that shape. The text is drawn on top, then a colorBorda outline. Every
 * step draws onto one output bitmap in a fixed order, and the paint's transfer mode set midway
 * also applies to the text and the border.
 */
package br.com.selnoro.alelocar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class ImageBitmap {

	public static Bitmap getRoundedCornerBitmap(final Bitmap bitmap, final String texto,
			final int textSize, final int textColor, final int pixels, final int borderSizeDP,
			final int defaultSize,
			final int colorBorda, final int colorBg,
			Context context) {
		// Output size comes from defaultSize: 100 gives 89 by 113 pixels.
		final int w = defaultSize - 11, h = defaultSize + 13;

		final Bitmap output = Bitmap.createBitmap(w, h, Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		// The border and corner sizes are in dp and are converted to pixels. At density 2, a 3 dp
		// border becomes 6 px.
		int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderSizeDP, context.getResources().getDisplayMetrics());
		int cornerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, context.getResources().getDisplayMetrics());

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);


		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		// The layout width is textSize pixels, so the text wraps at that width.
		StaticLayout mTextLayout = new StaticLayout(texto, textPaint, textSize,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);

		paint.setAntiAlias(true);
		paint.setColor(colorBg);
		paint.setStyle(Style.FILL);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
		Bitmap bmp = Bitmap.createScaledBitmap(bitmap, w, h, false);
		float measureText = (int) (-paint.ascent() + 0.5f);

		// SRC_IN keeps new pixels only where the rounded rectangle was already painted, so the
		// scaled bitmap takes the rounded shape. Without it, the corners would show the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);

		canvas.drawText(texto, 0, measureText, paint);

		paint.setColor(colorBorda);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(borderSizePx);
		canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);

		// Offsets the black text layout to about a third of the width and a quarter of the height:
		// (31, 28) for an 89 by 113 output.
		canvas.translate((w / 3) + 2, h / 4);
		mTextLayout.draw(canvas);
		return output;
	}

}
