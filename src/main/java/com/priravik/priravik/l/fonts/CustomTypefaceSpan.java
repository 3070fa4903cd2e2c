/*
 * Swaps in a fixed typeface whenever text under this span is drawn or measured. If the paint's
 * previous face has a bold or italic style that the new face lacks, it imitates that style with
 * fake bold or a skew.
 */
package com.priravik.priravik.l.fonts;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface typeface;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		typeface = type;
	}

	private static void applyTypeface(TextPaint paint, Typeface newType) {
		final Typeface oldType = paint.getTypeface();
		if (oldType == newType)
			return;

		final int oldStyle = oldType == null ? 0 : oldType.getStyle();
		// Keeps only the style bits the old face has and the new one lacks. For example, an old
		// BOLD_ITALIC (3) and a new BOLD (1) give 3 & ~1 = 2, so only the italic skew is added.
		final int fakeStyle = oldStyle & ~newType.getStyle();
		if ((fakeStyle & Typeface.BOLD) != 0)
			paint.setFakeBoldText(true);
		if ((fakeStyle & Typeface.ITALIC) != 0)
			paint.setTextSkewX(-0.25f);

		// Setting the face after the fake flags keeps them in place, because setTypeface does not
		// reset fake bold or skew.
		paint.setTypeface(newType);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint, typeface);
	}
}
