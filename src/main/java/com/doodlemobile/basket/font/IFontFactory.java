/*
 * Caches IFont instances in one static list so that equal requests share one atlas texture. Each
 * overload scans from newest to oldest for a font matching size, bold, italic, path and typeface,
 * and on a miss creates a font and appends it. clear only forgets the cached references.
 */
package com.doodlemobile.basket.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.doodlemobile.basket.interfaces.IContext;

import java.util.ArrayList;

public class IFontFactory {
	private static ArrayList<IFont> managedFontLibrary = new ArrayList<IFont>();

	/**
	 * Matches only plain fonts: not bold, not italic, null path and the Typeface.DEFAULT instance
	 * itself.
	 */
	public static IFont loadResource(int textSize) {
		IFont font = null;
		for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
			IFont f = managedFontLibrary.get(i);
			if (f.textSize == textSize && f.isBold == false
					&& f.isItalic == false && f.path == null && f.mTypeface == Typeface.DEFAULT) {
				font = f;
				break;
			}
		}
		if (font == null) {
			font = new IFont(Typeface.DEFAULT, textSize, false, false, null);
			managedFontLibrary.add(font);
		}
		return font;

	}

	public static IFont loadResource(Typeface typeface, int textSize,
			boolean isBold, boolean isItalic, String path) {
		IFont font = null;
		for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
			IFont f = managedFontLibrary.get(i);
			if (f.textSize == textSize && f.isBold == isBold
					&& f.isItalic == isItalic && TextUtils.equals(f.path, path) && f.mTypeface == typeface) {
				font = f;
				break;
			}
		}
		if (font == null) {
			font = new IFont(typeface, textSize, isBold, isItalic, path);
			managedFontLibrary.add(font);
		}
		return font;

	}

	public static IFont loadResource(IContext context, int textSize,
			boolean isBold, boolean isItalic, String path) {
		IFont font = null;
		for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
			IFont f = managedFontLibrary.get(i);
			if (f.textSize == textSize && f.isBold == isBold
					&& f.isItalic == isItalic && TextUtils.equals(f.path, path)
					&& (path != null || f.mTypeface == Typeface.DEFAULT)) {
				font = f;
				break;
			}
		}
		if (font == null) {
			if (path == null) { 
				font = new IFont(Typeface.DEFAULT, textSize, isBold, isItalic,
						path);
			} else {
				// A non-null path names a font file in the context's assets.
				Typeface typeface = Typeface.createFromAsset(context.getAssets(),
						path);
				font = new IFont(typeface, textSize, isBold, isItalic, path);
			}
			managedFontLibrary.add(font);
		}
		return font;

	}

	/**
	 * Fonts already handed out keep their letters and textures; only later lookups create new
	 * instances.
	 */
	public static void clear() {
		managedFontLibrary.clear();
	}
}
