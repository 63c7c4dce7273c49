/*
 * Lays out a string as textured glyph rectangles from an IFont and draws them through one native
 * call. Setters and constructors only raise `changed`; the layout is rebuilt lazily by
 * updateBuffer on the next render, getTextWidth or getTextHeight. updateBuffer makes two passes
 * over the text. The first measures each line's width, breaking at '\n' and, when a width limit is
 * set, where a glyph would overflow it. The second places every glyph with its line's alignment
 * padding, centred as a block around the origin, and writes screen and texture rectangles into two
 * native buffers.
 */
package com.doodlemobile.basket.font;

import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

public class IText implements Drawable {

	public String text;
	public IFont font;
	/**
	 * Line width limit, set only by the width-taking constructors, which also set hasWidthLimit.
	 */
	private float width;
	private int textSize;
	private boolean bold;
	private boolean italic;
	private boolean mSingleLine = false;
	private Alignment mAlignmentType = Alignment.CENTER;
	private float maxWidth;
	private float maxHeight;

	private boolean hasWidthLimit = false;

	/**
	 * Per-line widths from updateBuffer's first pass, read by the second pass to compute each
	 * line's alignment padding.
	 */
	private float[] widths;
	private int lineCount;
	
	/**
	 * Grown to len * 32 when too small; glyph i's rectangle is written at offset i * 8 here and in
	 * texturecoordBuffer.
	 */
	public NativeBuffer vertexBuffer;
	public NativeBuffer texturecoordBuffer;
	/**
	 * Number of glyph rectangles written by the last layout, passed to the native draw call.
	 */
	public int indexCount;
	public boolean changed = false;

	public enum Alignment {
		LEFT, CENTER, RIGHT
	}
	
	;

	public IText(String text, IFont font) {
		this(text, font, Alignment.CENTER);
	}

	public IText(String text, IFont font, Alignment alignment) {
		this(text, font, alignment, false);
	}

	public IText(String text, IFont font, Alignment alignment,
			boolean singleLine) {
		this.text = text;
		this.font = font;
		this.mAlignmentType = alignment;
		this.mSingleLine = singleLine;

		textSize = font.textSize;
		bold = font.isBold;
		italic = font.isItalic;

		hasWidthLimit = false;

		prepareLetters();
		changed = true;
	}

	public IText(String text, IFont font, float width) {
		this(text, font, width, Alignment.CENTER);
	}

	public IText(String text, IFont font, float width, Alignment alignment) {
		this(text, font, width, alignment, false);
	}

	public IText(String text, IFont font, float width, Alignment alignment,
			boolean singleline) {
		this.text = text;
		this.font = font;
		this.width = width;
		this.mAlignmentType = alignment;
		this.mSingleLine = singleline;

		textSize = font.textSize;
		bold = font.isBold;
		italic = font.isItalic;

		hasWidthLimit = true;

		prepareLetters();
		changed = true;
	}

	public IText(IFont font) {
		this("", font, Alignment.CENTER);
	}

	/**
	 * Rebuilds the layout: reloads the font if needed, measures lines, then writes one rectangle
	 * pair per visible glyph and clears `changed`.
	 */
	public void updateBuffer() {
		// With no font, one is loaded from the stored size alone; otherwise a size, bold or italic
		// mismatch reloads it with the same typeface and path.
		if (font == null) {

			font = IFontFactory.loadResource(textSize);
			prepareLetters();

		} else if (font.textSize != textSize || bold != font.isBold
				|| italic != font.isItalic) {
			font = IFontFactory.loadResource(font.mTypeface, textSize,
					bold, italic, font.path);
			prepareLetters();
		}

		int len = text.length();

		// need expansion
		if (vertexBuffer == null || vertexBuffer.size() < len * 32) {
			vertexBuffer = NativeBuffer.alloc(len * 32);
			texturecoordBuffer = NativeBuffer.alloc(len * 32);
		}

		char c;
		int lineHeight = font.getLineHeight();

		float x = 0f, y = 0f;

		lineCount = getLineCount(text, width);
		// Sized from getLineCount, plus one spare slot, before the first pass fills it.
		widths = new float[lineCount + 1];

		lineCount = 0;
		y = 0;

		int i = 0;
		for (int j = 0; j < len; j++) {
			c = text.charAt(j);
			ILetter letter = font.getLetter(c);

			if (c == '\n') {
				if (!mSingleLine) {
					widths[lineCount] = x;
					lineCount++;
					y += font.getLineHeight() + font.getLineGap();
					x = 0;
				}
			} else {
				if (hasWidthLimit && x + letter.mAdvance > width
						&& !mSingleLine) {
					widths[lineCount] = x;
					lineCount++;
					y += font.getLineHeight() + font.getLineGap();
					x = 0;
				}

				// Each glyph advances the pen by mAdvance plus one unit of spacing; advances 10
				// and 12 give a line width of 24.
				x += letter.mAdvance + 1;
			}
		}

		// The last line is always recorded, so lineCount is at least 1, even for empty text.
		widths[lineCount] = x;
		lineCount++;

		maxWidth = 0;
		for (int k = 0; k < lineCount; ++k) {
			if (maxWidth < widths[k])
				maxWidth = widths[k];
		}

		// For example, 3 lines of height 20 with gap 4 give 60 + 8 = 68, and yOffset of -34
		// centres that vertically.
		maxHeight = lineCount * lineHeight + (lineCount - 1) * font.getLineGap();
		// offset center
		float xOffset = getXOffset();

		float yOffset = -maxHeight / 2;

		x = 0;
		y = 0;

		lineCount = 0;
		// Starts at 1 so the first glyph receives its line's padding before it is placed.
		int newLineFlag = 1;
		int newLineCnt = 0;
		int retried = -1;
		for (int j = 0; j < len; j++) {
			c = text.charAt(j);
			ILetter letter = font.getLetter(c);

			if (newLineFlag == 1) {
				// With width 100 and a 60-wide line, CENTER pads 20 and RIGHT pads 40; with
				// xOffset -50, a centred line starts at -30.
				final float paddingLeft = (mAlignmentType == Alignment.LEFT) ? 0
						: (mAlignmentType == Alignment.CENTER) ? (hasWidthLimit ? (width - widths[lineCount]) / 2f
								: (maxWidth - widths[lineCount]) / 2f)
								: (hasWidthLimit ? (width - widths[lineCount])
										: maxWidth - widths[lineCount]);
				x = paddingLeft;
				lineCount++;
				newLineFlag = 0;
			}

			if (c == '\n') {
				if (!mSingleLine) {
					y += font.getLineHeight() + font.getLineGap();

					newLineFlag = 1;
				}
				// Newlines draw nothing, so they are counted and subtracted from indexCount.
				newLineCnt++;
				continue;
			} else {
				if (!mSingleLine && hasWidthLimit && (x + letter.mAdvance > width) && j != retried) {
					// Raising the flag makes the retried letter pick up the next line's padding.
					newLineFlag = 1;
					y += font.getLineHeight() + font.getLineGap();
					// retry this letter on the next line, once: a letter wider than the line stays there
					retried = j;
					j--;
					continue;
				}
			}

			// The screen quad spans the glyph's mWidth from the pen position and the full line
			// height.
			float left = x + xOffset;
			float top = y + yOffset;
			float right = x + letter.mWidth + xOffset;
			float bottom = y + lineHeight + yOffset;

			vertexBuffer.writeRect2D(i * 8, left, top, right,
					bottom);

			float texLeft = letter.mTextureX;
			float texTop = letter.mTextureY;
			float texRight = letter.mTextureX + letter.mTextureWidth;
			float texBottom = letter.mTextureY + letter.mTextureHeight;

			texturecoordBuffer.writeRect2D(i * 8,
					texLeft, texTop, texRight, texBottom);

			i++;

			x += letter.mAdvance + 1;
		}

		// Equals the number of rectangles written, since every non-newline character writes
		// exactly one.
		indexCount = len - newLineCnt;

		changed = false;
	}

	/**
	 * Calls font.getLetter for every character so each one has been looked up before layout.
	 */
	protected void prepareLetters() {
		int len = text.length();
		char c;
		for (int i = 0; i < len; i++) {
			c = text.charAt(i);
			font.getLetter(c);
		}
	}

	/**
	 * Only flags a change; updateBuffer compares bold, italic and textSize with the font's and
	 * reloads the font on mismatch.
	 */
	public void setBold(boolean bold) {
		if (this.bold != bold) {
			this.bold = bold;
			changed = true;
		}
	}

	public void setItalic(boolean italic) {
		if (this.italic != italic) {
			this.italic = italic;
			changed = true;
		}
	}

	public void setSingleLine(boolean singleLine) {
		if (this.mSingleLine != singleLine) {
			this.mSingleLine = singleLine;
			changed = true;
		}
	}

	public void setFont(IFont font) {
		if (this.font != font) {
			this.font = font;
			changed = true;
		}
	}

	public void setText(String text) {
		// Compares references, so an equal but distinct string still triggers a relayout.
		if (this.text != text) {
			this.text = text;
			prepareLetters();
			changed = true;
		}
	}

	public void setAlignmentType(Alignment type) {
		if (this.mAlignmentType != type) {
			this.mAlignmentType = type;
			changed = true;
		}
	}

	public void setTextSize(int size) {
		if (this.textSize != size) {
			this.textSize = size;
			changed = true;
		}
	}

	public float getXOffset() {
		// Shifts the block left by half its width, the limit width if set, otherwise the widest
		// measured line.
		return hasWidthLimit ? -width / 2 : -maxWidth / 2;
	}

	public float getTextWidth() {
		// Lays out first if anything changed, so the width reflects the current text.
		if (changed)
			updateBuffer();

		return maxWidth;
	}

	public float getTextHeight() {
		if (changed)
			updateBuffer();

		return maxHeight;
	}

	/**
	 * Counts lines as wrapping would produce them, returning 1 in single-line mode; it also
	 * overwrites the lineCount field.
	 */
	public int getLineCount(String str, float width) {
		if (mSingleLine)
			return 1;

		int strlen = str.length();

		lineCount = 1;
		float x = 0f;

		for (int j = 0; j < strlen; j++) {
			char c = str.charAt(j);

			ILetter letter = font.getLetter(c);

			if (c == '\n') {
				lineCount++;
				x = 0;
			} else {
				// Overflow here is tested with the glyph's mWidth, while the layout passes test
				// mAdvance.
				if (hasWidthLimit && x + letter.mWidth > width) {
					lineCount++;
					x = 0;
				}

				x += letter.mAdvance + 1;
			}
		}

		return lineCount;
	}

	public void active() {
		if (font != null)
			font.active();
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object obj) {
		int textureId = font.getTextureId();
		if (changed)
			updateBuffer();

		Util.nativeRenderRects(ms.getNativeObj(), vertexBuffer.getNativePointer(), texturecoordBuffer.getNativePointer(), textureId, indexCount, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	public void render(GLCommon gl, MatrixStack ms, Object obj, float r,
			float g, float b, float a) {
		int textureId = font.getTextureId();
		if (changed)
			updateBuffer();
		
		Util.nativeRenderRects(ms.getNativeObj(), vertexBuffer.getNativePointer(), texturecoordBuffer.getNativePointer(), textureId, indexCount, r, g, b, a);
	}
}
