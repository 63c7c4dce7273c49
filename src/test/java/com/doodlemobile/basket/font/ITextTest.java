/*
 * Checks the font and text classes on Robolectric with native graphics. It covers font loading and
 * unloading, style and typeface selection, layout offsets, and the setters of the text view and
 * sprite. Letter positions are read back from the vertex buffer that a text fills.
 */
package com.doodlemobile.basket.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Xml;

import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.font.IText.Alignment;
import com.doodlemobile.basket.opengl.AndroidGL20;
import com.doodlemobile.basket.util.Util;

import java.io.StringReader;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ITextTest {
	private final TestContext ctx = new TestContext();

	/** left edge of the k-th letter that the text draws */
	private static float left(IText text, int k) {
		// The offset k * 8 * 4 steps 32 bytes per letter, so letter 2 starts at byte 64; the float
		// read there is that letter's left edge.
		return ((ByteBuffer) Util.lookup(text.vertexBuffer.getNativePointer())).getFloat(k * 8 * 4);
	}

	@Test
	public void aFontUnloadedIsMadeAgain() {
		IFont font = new IFont(20);
		font.getLetter('a');
		AndroidGL20 gl = new AndroidGL20();
		font.load(gl);
		assertTrue(font.isLoaded());
		// After setUnloaded the font reports itself unloaded, so the next load must build it
		// again, which the following load and unload exercise.
		font.setUnloaded();
		assertFalse(font.isLoaded());
		font.load(gl);
		font.unload(gl);
		assertFalse(font.isLoaded());
	}

	@Test
	public void fontsFollowTheTextsStyleAndTheirTypeface() {
		IText text = new IText("ab", IFontFactory.loadResource(21));
		text.setBold(true);
		// Measuring the width makes the text pick its font, and that font must then be bold.
		text.getTextWidth();
		assertTrue(text.font.isBold);

		// A serif font of the same size is loaded first, so the assertSame shows that the
		// typeface, not just the size, decides which font is returned.
		IFontFactory.loadResource(Typeface.SERIF, 21, false, false, null);
		assertSame(Typeface.MONOSPACE, IFontFactory.loadResource(Typeface.MONOSPACE, 21, false, false, null).mTypeface);
	}

	@Test
	public void textsAreLaidOutAroundTheirPlace() {
		IFont font = IFontFactory.loadResource(20);
		IText line = new IText("ab", font, Alignment.CENTER, true);
		// Centered text starts half its width left of its place: a width of 20 puts the first
		// letter's left edge at -10.
		assertEquals(-line.getTextWidth() / 2, left(line, 0), 1e-3f);

		// a letter wider than the width limit keeps a line of its own
		IText narrow = new IText("Wa", font, 5f);
		// The expected height is three line heights plus the two gaps between those lines.
		assertEquals(font.getLineHeight() * 3 + font.getLineGap() * 2, narrow.getTextHeight(), 1e-3f);
	}

	@Test
	public void viewsAndSpritesTakeWhatIsSetOnThem() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<ITextView/>"));
		parser.next();
		AttributeSet attrs = Xml.asAttributeSet(parser);
		ITextView view = new ITextView(ctx, attrs);
		view.setColor(0xffff0000);
		// The second color must replace the first, so the red channel ends at 0 after the earlier
		// red color.
		view.setColor(0xff000000);
		assertEquals(0f, view.red, 0f);

		view = new ITextView(ctx, "ab\ncd");
		// In single-line mode the text measures one line high despite its newline.
		view.setSingleLine(true);
		assertEquals(view.font.getLineHeight(), view.drawable.getTextHeight(), 1e-3f);

		// Only checks that loading resources for a view without text completes without throwing.
		new ITextView(ctx).loadNeededResource(new AndroidGL20());

		ITextSprite sprite = new ITextSprite(ctx);
		sprite.setText("ab");
		assertEquals("ab", sprite.drawable.text);
	}
}
