/*
 * Lays out text with fonts inflated from XML or loaded from resources, then reads back the quads a
 * Font.State writes into its native vertex buffer to check centring and line wrapping.
 */
package com.doodlemobile.basket.graphics;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.util.Util;
import com.jalrarel.R;

import java.io.StringReader;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
	private final TestContext ctx = new TestContext();

	/** left (0) or top (1) of the k-th quad that the state draws */
	private static float quad(Font.State state, int k, int side) {
		// 8 floats per quad, 4 bytes each: k = 2, side 1 reads byte (2 x 8 + 1) x 4 = 68.
		return ((ByteBuffer) Util.lookup(state.vertexBuffer.getNativePointer())).getFloat((k * 8 + side) * 4);
	}

	@Test
	public void aScaledTextIsCenteredOnItsPlace() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<Font string='0' texture='" + R.drawable.plane_number1
				+ "' scale='2'><Modules><Module x='0' y='0' w='20' h='28' mr='4'/></Modules></Font>"));
		Font font = Font.inflate(ctx, parser);
		Font.State state = font.createState(10);
		state.setText("00");
		// The first quad's left edge sits at minus half the scaled text width, and its top at
		// minus half the height.
		assertEquals(-font.getTextWidth("00") / 2, quad(state, 0, 0), 1e-3f);
		assertEquals(-font.getTextHeight("00") / 2, quad(state, 0, 1), 1e-3f);
	}

	@Test
	public void linesOfAMultilineTextStartAtOneLeft() {
		Font font = Font.loadResource(ctx, R.drawable.a_plane_number1);
		Font.State state = font.createState(10);
		// glyphs are 24 wide: the third wraps, as the height counts it
		state.setMultilineText("0000", 60, 30);
		// Two lines of height 30 make 60.
		assertEquals(60, font.getMultilineTextHeight("0000", 60, 30), 1e-3f);
		assertEquals(quad(state, 0, 0), quad(state, 2, 0), 1e-3f);
		// The third glyph starts the second line: same left as the first glyph, top 30 further on.
		assertEquals(quad(state, 0, 1) + 30, quad(state, 2, 1), 1e-3f);

		state.setMultilineText("00\n00", 200, 30);
		// An explicit newline also starts the next line at the first line's left.
		assertEquals(quad(state, 0, 0), quad(state, 2, 0), 1e-3f);
	}
}
