/*
 * Builds a tile animation from XML and plays it as named actions. Module tags give each tile's
 * rectangle in the texture, its offset and its scale. Action tags give a list of tile indices with
 * a delay for each, plus the action that follows. rInflate sends each child tag to parseModules or
 * parseActions. Those parsers fill static buffers shared by every instance, then copy trimmed
 * arrays into aids, nids, seq and delay. Each StateImpl keeps its own position in those arrays,
 * and render draws the tile index the state reports.
 */
package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 带动作的分块动画。
 */
public class DTileAnimation extends TileAnimation {
	public static boolean bAvoidSkipFrame = false;

	/**
	 * aids holds the action resource ids. nids holds, for each action, the index of the action
	 * that follows it, or -1 for none. seq holds the tile indices of each action. delay holds each
	 * frame's duration in the same units as tick's dt.
	 */
	int[] aids;
	int[] nids;
	int[][] seq;
	int[][] delay;
	protected float scale;
	/**
	 * Eight floats per tile, in the order x, y, w, h, cx, cy, sx, sy. A negative first slot marks
	 * a tile that no module defined.
	 */
	protected float[] modules;

	protected final static int MODULE_STRIDE = 8; /// module步长，用于从module中解析动画帧的坐标和切割区域

	/**
	 * 动作动画构造函数
	 */
	public DTileAnimation(IContext context, AttributeSet attrs) {
		super(context, attrs);

		/// 放大倍数
		scale = attrs.getAttributeFloatValue(null, "scale", 1);
		/// 记录动画帧的坐标和切割区域
		this.modules = new float[c * r * MODULE_STRIDE];
		// Filling with -1 makes render skip tiles that no module set.
		Arrays.fill(modules, -1);
	}

	@Override
	protected void rInflate(IContext context, XmlPullParser parser,
			AttributeSet attrs) {
		int d = parser.getDepth();

		try {
			while (true) {
				int i = parser.next();
				// Stop at the end tag of the element the parser was on at entry, so nested tags
				// are consumed but siblings are left alone.
				if ((i == XmlPullParser.END_TAG && parser.getDepth() <= d)
						|| i == XmlPullParser.END_DOCUMENT)
					break;
				if (i == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("modules".compareToIgnoreCase(name) == 0) {
						parseModules(parser, this, attrs);
					} else if ("actions".compareToIgnoreCase(name) == 0) {
						parseActions(parser, attrs);
					} else {
						ignoreTag(parser);
					}
				}
			}
		} catch (IOException e) {
			throw new InflateException(e);
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		}
	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, int idx) {
		render(gl, stack, idx, 1, 1, 1, 1);
	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, int idx, float red,
			float green, float blue, float alpha) {

		// 解析module信息，并将texture坐标和对应的tile分别设入pObj中。
		if (pObj == 0) {
			new RuntimeException().printStackTrace();
		}
		if (pObj == 0) {
			pObj = createNativeObject(tw / texture.width, th
					/ texture.height, c, r);

			// Half a texel is added to the start and taken off the size. Example: for width 256, x
			// 32 and w 64, u starts at 0.125 + 0.00195 and spans 0.25 - 0.00195.
			float uhalf = 0.5f / texture.width;
			float vhalf = 0.5f / texture.height;

			for (int i = 0; i < c * r; i++) {
				if (modules[i * MODULE_STRIDE] < 0)
					continue;
				float x = modules[i * MODULE_STRIDE + 0];
				float y = modules[i * MODULE_STRIDE + 1];
				float w = modules[i * MODULE_STRIDE + 2];
				float h = modules[i * MODULE_STRIDE + 3];
				float cx = modules[i * MODULE_STRIDE + 4];
				float cy = modules[i * MODULE_STRIDE + 5];
				float sx = modules[i * MODULE_STRIDE + 6];
				float sy = modules[i * MODULE_STRIDE + 7];

				setTileTexcoord(pObj, i, x / texture.width + uhalf, y
						/ texture.height + vhalf, w / texture.width - uhalf, h
						/ texture.height - vhalf);
				// Example: scale 2, cx 10 and sx 0.5 place the tile's x offset at 10.
				setTileVertices(pObj, i, scale * cx * sx, scale * cy
						* sy, scale * w * sx, scale * h * sy);
			}

		}

		// Indices outside 0 to c*r-1 draw nothing. This covers -1, which a state reports when
		// there is no frame. The colour is multiplied by alpha: red 1 with alpha 0.5 is passed as
		// 0.5.
		if (idx >= 0 && idx < c * r)
			Animation.callrender1(pObj, stack.getNativeObj(), texture
					.getTextureId(), idx, red * alpha, green * alpha, blue * alpha, alpha);
	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		if (!texture.isLoaded())
			texture.load(gl);
	}

	/**
	 * 解析module信息
	 */
	private static void parseModules(XmlPullParser parser,
			DTileAnimation anima, AttributeSet attrs) throws IOException,
			XmlPullParserException {
		int d = parser.getDepth();

		// Resetting the array clears modules from any earlier parse. Tiles not listed again then
		// stay unset.
		Arrays.fill(anima.modules, -1);
		if (anima.pObj == 0) {
			anima.pObj = createNativeObject(anima.tw
					/ anima.texture.width, anima.th / anima.texture.height,
					anima.c, anima.r);
		}

		// pos moves 8 per module, so pos / MODULE_STRIDE is the tile number. For example, the
		// third module starts at pos 16, which is tile 2.
		int pos = 0;
		float uhalf = 0.5f / anima.texture.width;
		float vhalf = 0.5f / anima.texture.height;

		while (true) {
			int i = parser.next();
			if ((i == XmlPullParser.END_TAG && parser.getDepth() <= d)
					|| i == XmlPullParser.END_DOCUMENT)
				break;
			if (i == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("module".compareToIgnoreCase(name) == 0) {
					// Sizes and offsets are read as integers but kept as floats. Only sx and sy
					// accept fractions, and they default to 1.
					float h = attrs.getAttributeIntValue(null, "h", 0);
					float w = attrs.getAttributeIntValue(null, "w", 0);
					float x = attrs.getAttributeIntValue(null, "x", 0);
					float y = attrs.getAttributeIntValue(null, "y", 0);
					float cx = attrs.getAttributeIntValue(null, "cx", 0);
					float cy = attrs.getAttributeIntValue(null, "cy", 0);
					
					float sx = attrs.getAttributeFloatValue(null, "sx", 1);
					float sy = attrs.getAttributeFloatValue(null, "sy", 1);

					setTileTexcoord(anima.pObj, pos / MODULE_STRIDE, x
							/ anima.texture.width + uhalf, y
							/ anima.texture.height + vhalf, w
							/ anima.texture.width - uhalf, h
							/ anima.texture.height - vhalf);
					setTileVertices(anima.pObj, pos / MODULE_STRIDE, anima.scale
							* cx * sx, anima.scale * cy * sy, anima.scale * w
							* sx, anima.scale * h * sy);

					anima.modules[pos++] = x;
					anima.modules[pos++] = y;
					anima.modules[pos++] = w;
					anima.modules[pos++] = h;
					anima.modules[pos++] = cx;
					anima.modules[pos++] = cy;
					anima.modules[pos++] = sx;
					anima.modules[pos++] = sy;
				} else {
					ignoreTag(parser);
				}
			}
		}
	}

	protected void parseActions(XmlPullParser parser, AttributeSet attrs) {
		int d = parser.getDepth();
		try {
			int count = 0;
			while (true) {
				int i = parser.next();
				if ((i == XmlPullParser.END_TAG && parser.getDepth() <= d)
						|| i == XmlPullParser.END_DOCUMENT)
					break;
				if (i == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("action".compareToIgnoreCase(name) == 0) {
						// The shared buffers grow by 32 slots when a 33rd, 65th, and so on action
						// arrives.
						if (count >= aidsBuffers.length) {
							aidsBuffers = Util.copyOf(aidsBuffers,
									aidsBuffers.length + ARRAY_CAPACITY_INCREMENT);
							nidsBuffers = Util.copyOf(nidsBuffers,
									nidsBuffers.length + ARRAY_CAPACITY_INCREMENT);
							seqBuffers = Util.copyOf(seqBuffers,
									seqBuffers.length + ARRAY_CAPACITY_INCREMENT);
							delayBuffers = Util.copyOf(delayBuffers,
									delayBuffers.length + ARRAY_CAPACITY_INCREMENT);
						}
						aidsBuffers[count] = attrs.getAttributeResourceValue(
								null, "id", -1);
						// With repeat set, the action names itself as next and loops. Otherwise
						// "next" is used, and it defaults to -1.
						if (attrs.getAttributeBooleanValue(null, "repeat",
								false))
							nidsBuffers[count] = aidsBuffers[count];
						else
							nidsBuffers[count] = attrs
									.getAttributeResourceValue(null, "next", -1);
						// parseAnimation writes this action's slot in seqBuffers and delayBuffers.
						// Then count moves on.
						parseAnimation(parser, this, attrs, count++);
					} else {
						ignoreTag(parser);
					}
				}
			}
			// The trimmed copies are taken before the static buffers can be reused by another
			// parse.
			aids = Util.copyOf(aidsBuffers, count);
			nids = Util.copyOf(nidsBuffers, count);
			for (int i = 0; i < nids.length; i++) {
				// Turns next ids into indices. Example: aids {101, 102} and next ids {102, 101}
				// become {1, 0}. An id that is not found gives -1, which ends playback.
				nids[i] = find(aids, nids[i]);
			}
			seq = Util.copyOf(seqBuffers, count);
			delay = Util.copyOf(delayBuffers, count);
		} catch (IOException e) {
			throw new InflateException(e);
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		}
	}

	/**
	 * Returns the first matching index, or -1 when there is no match.
	 */
	private static int find(int[] ids, int id) {
		for (int j = 0; j < ids.length; j++)
			if (ids[j] == id)
				return j;
		return -1;
	}

	/// 解析xml时使用的中间缓冲，减少new的开销
	private static final int ARRAY_INITIAL_CAPACITY = 32;
	private static final int ARRAY_CAPACITY_INCREMENT = 32;

	private static int[] aidsBuffers = new int[ARRAY_INITIAL_CAPACITY];
	private static int[] nidsBuffers = new int[ARRAY_INITIAL_CAPACITY];
	private static int[][] seqBuffers = new int[ARRAY_INITIAL_CAPACITY][];
	private static int[][] delayBuffers = new int[ARRAY_INITIAL_CAPACITY][];

	private static int[] singleseqBuffer = new int[ARRAY_INITIAL_CAPACITY];
	private static int[] singledelayBuffer = new int[ARRAY_INITIAL_CAPACITY];

	/**
	 * 解析动作信息，并将动画帧信息和时间信息解析出来
	 */
	protected static void parseAnimation(XmlPullParser parser,
			DTileAnimation anim, AttributeSet attrs, int actionIdx)
			throws IOException, XmlPullParserException {
		int d = parser.getDepth();
		int count = 0;
		while (true) {
			int i = parser.next();
			if ((i == XmlPullParser.END_TAG && parser.getDepth() <= d)
					|| i == XmlPullParser.END_DOCUMENT)
				break;
			if (i == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("sequence".compareToIgnoreCase(name) == 0) {
					if (count >= singleseqBuffer.length) {
						singleseqBuffer = Util.copyOf(singleseqBuffer,
								singleseqBuffer.length + ARRAY_CAPACITY_INCREMENT);
						singledelayBuffer = Util.copyOf(singledelayBuffer,
								singledelayBuffer.length + ARRAY_CAPACITY_INCREMENT);
					}
					// Each sequence tag gives "f", a tile index defaulting to 0, and "d", a delay
					// defaulting to 100.
					singleseqBuffer[count] = attrs.getAttributeIntValue(null,
							"f", 0);
					singledelayBuffer[count] = attrs.getAttributeIntValue(null,
							"d", 100);
					count++;
				} else {
					ignoreTag(parser);
				}
			}
		}
		// These are copied because the single buffers are overwritten by the next action.
		seqBuffers[actionIdx] = Util.copyOf(singleseqBuffer, count);
		delayBuffers[actionIdx] = Util.copyOf(singledelayBuffer, count);
	}

	protected static void ignoreTag(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// The parser is on the start tag, so this depth is that element's. Returning at its end
		// tag skips the element and all of its children.
		int d = parser.getDepth();

		while (true) {
			int i = parser.next();
			if ((i == XmlPullParser.END_TAG && parser.getDepth() <= d)
					|| i == XmlPullParser.END_DOCUMENT)
				return;
		}
	}

	@Override
	public State createState() {
		return new StateImpl();
	}

	/**
	 * 动作动画状态
	 *
	 */
	protected class StateImpl implements State {
		/**
		 * findex is the position inside the action's sequence. aindex is the action's index in
		 * aids, or -1 when no action is playing.
		 */
		int findex;
		int aindex = -1;

		long timeSpan = 0; ///时间量
		int speed = 1000;	///播放速度
		int frameId = -1;  // 动画第几帧，-1表示无帧

		@Override
		public void tick(long dt) {
			if (aindex >= 0 && delay[aindex].length > findex
					&& delay[aindex][findex] > 0) {
				// Example: speed 2000 with dt 16 adds 32.
				timeSpan += dt * speed / 1000;
				while (aindex >= 0 && findex >= 0 && delay[aindex].length > findex
						&& timeSpan >= delay[aindex][findex]
						&& delay[aindex][findex] > 0) {
					timeSpan -= delay[aindex][findex];
					findex++;
					if (findex >= seq[aindex].length) {
						// Moving to the next action sets timeSpan to 0, so time left over past the
						// last frame is dropped. When next is -1, the loop guard then stops.
						_changeAction(nids[aindex]);
					}
					if (bAvoidSkipFrame)
						break;
				}
			}
			if (aindex >= 0 && seq[aindex].length > findex) {
				frameId = seq[aindex][findex];
			} else
				frameId = -1;

			if (frameId > c * r) {
				// probaly wrong
				frameId = -1;
			}
		}

		@Override
		public void changeAction(int id) {
			if (id != -1) {
				for (int i = 0; i < aids.length; i++) {
					if (id == aids[i]) {
						_changeAction(i);
						return;
					}
				}
			}
			_changeAction(-1);
		}

		protected void _changeAction(int action) {
			aindex = action;
			findex = 0;
			timeSpan = 0;
			if (aindex >= 0 && seq[aindex].length > findex) {
				frameId = seq[aindex][findex];
			} else
				frameId = -1;
		}

		@Override
		public void setParam(int attr, int value) {
			switch (attr) {
			case 0:
				// Unlike changeAction, this keeps findex and timeSpan. The new action starts from
				// the same frame position, and goes back to frame 0 only when that position is
				// past its end. Unknown attr values are ignored.
				aindex = find(aids, value);
				if (aindex >= 0 && seq[aindex].length > 0) {
					if (seq[aindex].length <= findex)
						findex = 0;
					frameId = seq[aindex][findex];
				} else
					frameId = -1;
				break;
			case 1:
				speed = value;
				break;
			}
		}

		@Override
		public Animation getAnimation() {
			return DTileAnimation.this;
		}

		@Override
		public int getFrameId() {
			return frameId;
		}

		@Override
		public int getAction() {
			// Returns the action's resource id, not its index.
			return (aindex != -1) ? aids[aindex] : -1;
		}

		@Override
		public int getParam(int attr) {
			int result = 0;
			switch (attr) {
			case 0:
				result = getAction();
				break;
			case 1:
				result = speed;
				break;
			}
			return result;
		}
	}

}
