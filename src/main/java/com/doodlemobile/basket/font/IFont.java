/*
 * Builds a glyph atlas: one 256x256 OpenGL texture into which characters are rendered on demand
 * with an Android Paint. getLetter creates an ILetter for an unseen character, reserving a slot by
 * moving a cursor left to right and wrapping to a new row, and queues it. load then recreates the
 * texture when needed and copies each queued glyph bitmap into its slot with texSubImage2D.
 * isLoaded is false whenever letters are queued or a reload is pending, so getTextureId uploads
 * lazily before returning the id. reload re-lays out every letter seen so far, after a size or
 * typeface change or when the GL texture is lost.
 */
package com.doodlemobile.basket.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.FloatMath;
import android.util.SparseArray;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.opengl.GLCommon;

import java.util.ArrayList;

public class IFont implements HWResource {
	/**
	 * Atlas size in pixels; also the divisor that turns slot positions into normalized texture
	 * coordinates.
	 */
	public static int DEFAULT_WIDTH = 256;
	public static int DEFAULT_HEIGHT = 256;
	/**
	 * Blank pixels to add around the text. A value of 1 will leave a border of
	 * one transparent pixel around the text.
	 */
	protected static final int PADDING = 1;

	/**
	 * Added to each measured glyph width both when reserving a slot and when sizing the glyph
	 * bitmap, so the rendered bitmap fits its slot.
	 */
	protected static final int LETTER_EXTRA_WIDTH = 10;

	protected static final float LETTER_LEFT_OFFSET = 0;

	public final int textSize;
	
	private int mLineGap;
	private int mLineHeight;
	protected Paint.FontMetrics mFontMetrics;
	
	public final Typeface mTypeface;
	public final boolean isBold;
	public final boolean isItalic;
	public final String path;

	/**
	 * Lookup from character code to its letter; cleared and rebuilt by reload.
	 */
	private final SparseArray<ILetter> mManagedCharacterToLetterMap = new SparseArray<ILetter>();
	/**
	 * Every character ever requested, in request order, so reload can recreate all slots.
	 */
	private final ArrayList<ILetter> mManagedCharacterToLetterMapBackup = new ArrayList<ILetter>();

	/**
	 * Pixel position where the next glyph slot begins; reset to 0,0 by reload.
	 */
	protected float mCurrentTextureX = 0;
	protected float mCurrentTextureY = 0;
	protected final Canvas mCanvas = new Canvas();
	protected Paint mPaint;
	private final Paint mBackgroundPaint;
	/**
	 * mReloadNeeded forces the texture to be recreated on the next load; mNewCharacterIn marks
	 * queued letters; either makes isLoaded false.
	 */
	protected boolean mReloadNeeded = false;
	protected boolean mNewCharacterIn = false;

	private Rect mGetLetterBitmapTemporaryRect = new Rect();
	private Rect mGetLetterBoundsTemporaryRect = new Rect();
	private float[] mTemporaryTextWidthFetchers = new float[1];
	
	public Bitmap bigBitmap = null;
	/**
	 * -1 means no GL texture exists.
	 */
	private int textureId = -1;
	boolean isActived = false;
	
	/**
	 * Letters whose slot is reserved but whose pixels are not yet in the texture; drained by load.
	 */
	private final ArrayList<ILetter> mLetterPendingToBeDrawnToTexture = new ArrayList<ILetter>();
	
	public IFont(int textSize) {
		this(Typeface.DEFAULT, textSize);
	}
	
	public IFont(Typeface typeface, int textSize) {
		this(typeface, textSize, false, false, null);
	}
	
	public IFont(Typeface typeface, int textSize, boolean isBold, boolean isItalic, String path) {
		mTypeface = typeface;
		this.textSize = textSize;
		this.isBold = isBold;
		this.isItalic = isItalic;
		this.path = path;
	
		mPaint = new Paint();
		mPaint.setTypeface(typeface);
		mPaint.setTextSize(textSize);
		if (this.isBold) {
			mPaint.setFakeBoldText(true);
		}
		mPaint.setAntiAlias(true);

		// Glyphs are drawn opaque white; the background paint is fully transparent.
		mPaint.setColor(0xffffffff);

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(0x00000000);
		mBackgroundPaint.setStyle(Paint.Style.FILL);

		initLineHeightAndGap();
	}

	public void initLineHeightAndGap() {
		mFontMetrics = mPaint.getFontMetrics();
		// Example: ascent -11.2 and descent 2.9 give ceil(14.1) + 1 = 16; this height is used for
		// every slot and glyph bitmap.
		mLineHeight = (int) FloatMath.ceil(Math.abs(mFontMetrics.ascent)
				+ Math.abs(mFontMetrics.descent))
				+ 1;
		
		mLineGap = (int) FloatMath.ceil(mFontMetrics.leading);
	}
	
	public void setTextSize(int textSize) {
		// Slot heights depend on the metrics, so all letters are re-laid out and the texture is
		// rebuilt on the next load.
		mPaint.setTextSize(textSize);
		initLineHeightAndGap();
		this.reload();
	}
	
	public void setTypeFace(Typeface typeFace) {
		mPaint.setTypeface(typeFace);
		initLineHeightAndGap();
		this.reload();
	}
	

	/**
	 * Returns the distance in pixels to offset the next line of text under the
	 * current line of text. Depends on the font style and point size.
	 * 
	 * @return The line gap in pixels. This value is not scaled.
	 */
	public int getLineGap() {
		return mLineGap;
	}

	/**
	 * Returns the height in pixels of one line of text in the font. Depends on
	 * the font style and point size.
	 * 
	 * @return The line height in pixels. This value is not scaled.
	 */
	public int getLineHeight() {
		return mLineHeight;
	}

	/**
	 * Width is bounds width + 10, or 1 for a glyph with empty bounds such as a space; height is
	 * the line height. The caller must recycle the result, and the shared canvas and rect make
	 * this non-reentrant.
	 */
	protected Bitmap getLetterBitmap(char pCharacter) {
		final Rect textBounds = mGetLetterBitmapTemporaryRect;
		final String characterAsString = String.valueOf(pCharacter);
		mPaint.getTextBounds(characterAsString, 0, 1, textBounds);

		int width = textBounds.width();
		if (width != 0) {
			width += LETTER_EXTRA_WIDTH;
		} else {
			width = 1;
		}

		int height = getLineHeight();

		final Bitmap letterBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		letterBitmap.eraseColor(0x00000000);
		mCanvas.setBitmap(letterBitmap);

		mCanvas.drawRect(0, 0, textBounds.width() + LETTER_EXTRA_WIDTH, height, mBackgroundPaint);
		drawCharacterString(characterAsString);

		return letterBitmap;
	}

	protected void drawCharacterString(String characterAsString) {
		// Baseline at PADDING - ascent, e.g. ascent -11.2 puts it at y 12.2, so the tallest glyph
		// starts one pixel below the top.
		mCanvas.drawText(characterAsString, PADDING, PADDING
				+ (-mFontMetrics.ascent), mPaint);
	}

	public ILetter getLetter(final char pCharacter) {
		ILetter letter = null;
		final SparseArray<ILetter> managedCharacterToLetterMap = mManagedCharacterToLetterMap;
		letter = managedCharacterToLetterMap.get(pCharacter);

		// First request for a character reserves its slot and queues it; the flag makes the next
		// getTextureId upload it.
		if (letter == null) {
			letter = createLetter(pCharacter);

			managedCharacterToLetterMap.put(pCharacter, letter);

			mLetterPendingToBeDrawnToTexture.add(letter);
			mManagedCharacterToLetterMapBackup.add(letter);
			
			mNewCharacterIn = true;
		}
		return letter;
	}
	
	/**
	 * Old texture contents are stale once positions change, so every known letter is recreated in
	 * original order and queued again; the backup list itself is not altered.
	 */
	public void reload() {
		final SparseArray<ILetter> managedCharacterToLetterMap = mManagedCharacterToLetterMap;
		final ArrayList<ILetter> managedCharacterToLetterMapBackup = mManagedCharacterToLetterMapBackup;
		mCurrentTextureX = 0;
		mCurrentTextureY = 0;
		mLetterPendingToBeDrawnToTexture.clear();
		managedCharacterToLetterMap.clear();
		final int size = managedCharacterToLetterMapBackup.size();
		for (int i = 0; i < size; i++) {
			final char character = managedCharacterToLetterMapBackup.get(i).mCharacter;
			final ILetter letter = createLetter(character);

			managedCharacterToLetterMap.put(character, letter);

			mLetterPendingToBeDrawnToTexture.add(letter);
		}
		mReloadNeeded = true;
	}

	public void getLetterBounds(final char pCharacter) {
		mPaint.getTextBounds(String.valueOf(pCharacter), 0, 1,
				mGetLetterBoundsTemporaryRect);
	}

	private int getLetterAdvance(final char pCharacter) {
		mPaint.getTextWidths(String.valueOf(pCharacter),
				mTemporaryTextWidthFetchers);
		// Advance rounded up, e.g. 7.3 becomes 8.
		return (int) FloatMath.ceil(mTemporaryTextWidthFetchers[0]);
	}

	/**
	 * Reserves the next slot. Wrap example: cursor x 250 and width 12 give 262 >= 256, so x resets
	 * to 0 and y moves down by gap + line height; a slot ending exactly at 256 also wraps.
	 * Coordinates are normalized by 256, so x 128 becomes 0.5.
	 */
	public ILetter createLetter(final char pCharacter) {

		// Get the bounds of that Letter so we know how big the
		// area inside the texture needs to be.
		final float bitmapWidth = DEFAULT_WIDTH;
		final float bitmapHeight = DEFAULT_HEIGHT;
		

		// Fills mGetLetterBoundsTemporaryRect, read on the next line.
		this.getLetterBounds(pCharacter);

		int pWidth = mGetLetterBoundsTemporaryRect.width() + LETTER_EXTRA_WIDTH;

		int pHeight = getLineHeight();
		float textureWidth = pWidth;
		float textureHeight = pHeight;
		

		// If the current position + the glyph does not fit on this line.
		// Go to the beginning of the next line.
		if (mCurrentTextureX + pWidth >= bitmapWidth) {

			mCurrentTextureX = 0;
			mCurrentTextureY += getLineGap() + getLineHeight();
		}

		final float texturePositionLeft = mCurrentTextureX / bitmapWidth;
		final float texturePositionTop = mCurrentTextureY / bitmapHeight;

		
		final ILetter letter = new ILetter(
				pCharacter,
				// Calculate the advance from XX.XX float to XX integer
				getLetterAdvance(pCharacter),
				pWidth, pHeight, texturePositionLeft, texturePositionTop,
				textureWidth / bitmapWidth, textureHeight / bitmapHeight);

		mCurrentTextureX += pWidth;

		return letter;
	}

	@Override
	public void load(GLCommon gl) {
		if (!isLoaded()) {
			// A fresh texture is allocated with an all-transparent 256x256 bitmap so later
			// sub-image uploads have storage and unused areas stay clear.
			if (textureId == -1 || mReloadNeeded) {
				gl.glDeleteTexture(textureId);
				// recreate;
				textureId = gl.glGenTexture();
				gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);
				gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
						GLCommon.GL_TEXTURE_MIN_FILTER, GLCommon.GL_LINEAR);
				gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
						GLCommon.GL_TEXTURE_MAG_FILTER, GLCommon.GL_LINEAR);
				gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
						GLCommon.GL_TEXTURE_WRAP_S, GLCommon.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
						GLCommon.GL_TEXTURE_WRAP_T, GLCommon.GL_CLAMP_TO_EDGE);
				if (bigBitmap != null) {
					bigBitmap.recycle();
					bigBitmap = null;
				}
				bigBitmap = Bitmap.createBitmap(IFont.DEFAULT_WIDTH,
						IFont.DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
				bigBitmap.eraseColor(0x00000000);

				GLUtils.texImage2D(GLCommon.GL_TEXTURE_2D, 0, bigBitmap, 0);

				bigBitmap.recycle();
				bigBitmap = null;
			}
			// Bound again because the branch above may have been skipped.
			gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);
			if (mLetterPendingToBeDrawnToTexture.size() != 0) {
				for (int i = mLetterPendingToBeDrawnToTexture.size() - 1; i >= 0; i--) {
					final ILetter letter = mLetterPendingToBeDrawnToTexture
							.get(i);
					final Bitmap letterBitmap = getLetterBitmap(letter.mCharacter);
					// Normalized coordinates are turned back into pixels, e.g. 0.5 * 256 = 128.
					GLUtils.texSubImage2D(
							GLCommon.GL_TEXTURE_2D,
							0,
							(int) (letter.mTextureX * IFont.DEFAULT_WIDTH),
							(int) (letter.mTextureY * IFont.DEFAULT_HEIGHT),
							letterBitmap);
					letterBitmap.recycle();
				}
				mLetterPendingToBeDrawnToTexture.clear();
			}
			mNewCharacterIn = false;
			mReloadNeeded = false;
			// Registered after each load.
			HWResourceManager.registerLoadedResource(this);
		}
	}

	@Override
	public boolean isLoaded() {
		return textureId != -1 && !mReloadNeeded && !mNewCharacterIn;
	}

	@Override
	public void unload(GLCommon gl) {
		this.unloadSoftwareResource();
		// If a texture existed, its id is dropped and all letters are re-queued so the next
		// getTextureId rebuilds it.
		gl.glDeleteTexture(textureId);
		if (textureId != -1) {
			textureId = -1;
			reload();
		}
	}

	@Override
	public boolean isSoftwareLoaded() {
		return false;
	}

	@Override
	public void loadSoftwareResource() {

	}

	@Override
	public void unloadSoftwareResource() {
	}

	@Override
	public void setUnloaded() {
		textureId = -1;
		reload();
	}

	@Override
	public void active() {
		// Registers with the manager only once, until onDeactive clears the flag.
		if (isActived == false) {
			HWResourceManager.activeResource(this);
			isActived = true;
		}
	}

	@Override
	public boolean isActived() {
		return isActived;
	}

	@Override
	public void onDeactive() {
		isActived = false;
	}

	public int getImageWidth() {
		return DEFAULT_WIDTH;
	}

	public int getImageHeight() {
		return DEFAULT_HEIGHT;
	}

	/**
	 * Activates and uploads lazily through the shared GLHelper.gl, so it needs the thread that
	 * holds the GL context; the returned texture already contains every requested letter.
	 */
	public int getTextureId() {
		if (isActived == false) {
			active();
		}
		if (isLoaded() == false) {
			load(GLHelper.gl);
		}
		return textureId;
	}
}
