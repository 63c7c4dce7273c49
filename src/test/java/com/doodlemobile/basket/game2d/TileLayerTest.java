/*
 * Inflates a one-layer map from inline XML and checks that loading its tile layer, and loading it
 * again after an unload, gives one quad per non-empty cell.
 */
package com.doodlemobile.basket.game2d;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.util.Util;
import com.jalrarel.R;

import java.io.StringReader;
import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class TileLayerTest {
	/** the quads that the layer's pages draw */
	private static int quads(TileLayer layer) {
		int count = 0;
		for (TileLayer.Page page : layer.page_table)
			if (page != null && page.pObj != 0)
				count += ((FloatBuffer[]) Util.lookup(page.pObj))[0].capacity() / 8;
		return count;
	}

	@Test
	public void aLayerLoadedAgainAfterAnUnloadDrawsItsTiles() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<Map><TileLayer width='4' height='3' columns='2' rows='2' texture='"
				+ R.drawable.icon + "'><Data>0,1,2,3,-1,-1,-1,-1,3,2,1,0</Data></TileLayer></Map>"));
		TileLayer layer = (TileLayer) new MapInflater(new TestContext()).inflate(parser).getLayers()[0];
		layer.load(null);
		// Width 4 by height 3 gives 12 cells; four of them are -1, which leaves 8 tiles to draw.
		assertEquals(8, quads(layer));

		layer.unload(null);
		layer.load(null);
		assertEquals(8, quads(layer));
	}
}
