/*
 * Draws text from a bitmap font, which pairs a glyph texture with eight ints of metrics for each
 * character, all read from an XML resource. loadResource caches one Font per resource id. On a
 * cache miss, inflate builds it: the constructor reads the root tag's attributes, then rInflate
 * and parseModules fill the metrics from the Module child tags, in the order of the characters in
 * the string attribute. A State, created with a capacity, lays a string out as packed vertex and
 * texture-coordinate rectangles around the origin, and render passes them with the texture id to
 * native drawing.
 */
package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Font {
    static {
        Util.EnsureJNI();
    }

    /**
     * Holds one laid-out text item. Each write reads the enclosing Font's chars, modules, scale
     * and texture, so a State always draws with the font that created it.
     */
    public class State implements Drawable {
        /**
         * After a write, this is the number of rectangles actually stored, with unknown characters
         * already removed; both render methods draw exactly this many.
         */
        int len = 0;
        int maxlen;
        /**
         * Scaled size of the last written text, set by the write methods.
         */
        float width = 0;
        float height = 0;
        NativeBuffer vertexBuffer;
        NativeBuffer texcoordBuffer;

        State(int maxlen) {
            this.maxlen = maxlen;
            // Sized from maxlen; both write methods cap len at maxlen, so they never write more
            // glyph rectangles than this allows.
            vertexBuffer = NativeBuffer.alloc(32 * maxlen);
            texcoordBuffer = NativeBuffer.alloc(32 * maxlen);
        }

        public void setText(CharSequence text) {
            writeTextBuffer(text, vertexBuffer, texcoordBuffer);

        }

        public void setMultilineText(CharSequence text, float width, float spacing) {
            writeMultiLineTextBuffer(text, vertexBuffer, texcoordBuffer,  width,  spacing);
        }


        /**
         * Draws with an all-ones color tint; the overload below takes an explicit RGBA tint
         * instead.
         */
        public void render(GLCommon gl, MatrixStack matrixStack, Object param) {
            Util.nativeRenderRects(matrixStack.getNativeObj(), vertexBuffer.getNativePointer(),
                    texcoordBuffer.getNativePointer(), texture.getTextureId(), len, 1,1,1,1);
        }


        public void render(GLCommon gl, MatrixStack matrixStack, Object param, float r,float g,float b,float a) {
            Util.nativeRenderRects(matrixStack.getNativeObj(), vertexBuffer.getNativePointer(),
                    texcoordBuffer.getNativePointer(), texture.getTextureId(), len, r,g,b,a);
        }

        /**
         * Lays out a single line centered on the origin. px and py run in unscaled font pixels and
         * are multiplied by scale only when rectangles are written.
         */
        public void writeTextBuffer(CharSequence text, NativeBuffer vertexBuffer, NativeBuffer texcoordBuffer) {
            float textWidth = getTextWidth(text);
            // Start half the scaled text width to the left, converted back to unscaled units.
            // Example: glyph w=10, ml=1, mr=2 and scale 2 gives a text width of 26, so px starts
            // at -6.5.
            float px = -textWidth / scale / 2;
            float py = -getTextHeight(text) / scale / 2;
            len = Math.min(text.length(), maxlen);
            float t_pw = 1.0f / texture.width;
            float t_ph = 1.0f / texture.height;
            height = 0;
            int skip = 0;
            int bpos = 0;

            for (int k = 0; k < len; k++) {
                char c = text.charAt(k);
                // A character missing from the font's string gets no rectangle and does not move
                // the pen; it is only counted in skip.
                int pos = chars.indexOf(c);
                if (pos < 0) {
                    skip++;
                    continue;
                }
                // Each module holds 8 ints: x, y, w, h in the texture, then left, right, top and
                // bottom margins. Only the top margin (index 6) offsets glyphs vertically.
                int tx = modules[pos * 8 + 0];
                int ty = modules[pos * 8 + 1];
                int pw = modules[pos * 8 + 2];
                int ph = modules[pos * 8 + 3];
                int px_bias = modules[pos * 8 + 4];
                int py_bias = modules[pos * 8 + 6];

                px += px_bias;
                // Continuing the example, px is now -5.5, so the glyph spans x = -11 to 9. bpos
                // advances only for drawn glyphs, so the rectangles stay packed with no gaps.
                vertexBuffer.writeRect2D(bpos, px * scale, (py_bias + py) * scale, (px + pw) * scale, (py_bias + ph + py) * scale);
                // Texture coordinates are the glyph's pixel box divided by the texture size, which
                // maps it into the 0 to 1 range.
                texcoordBuffer.writeRect2D(bpos, tx * t_pw, ty * t_ph, (tx + pw) * t_pw, (ty + ph) * t_ph);
                px += pw + modules[pos * 8 + 5];
                bpos += 8;
                height = Math.max(height, ph);
            }
            // In the example px ends at 6.5, so width = 6.5*2 + 26/2 = 26, the full scaled width
            // of the text.
            width = px * scale + textWidth / 2;
            height *= scale;
            // This turns the character count into the rectangle count that render uses.
            len -= skip;
        }

        public void writeMultiLineTextBuffer(CharSequence text, NativeBuffer vertexBuffer, NativeBuffer texcoordBuffer, float max_width, float spacing) {
            // px, py count from the text's top left corner (left, top), which centers it as a block
            float left = -Math.min(getTextWidth(text), max_width) / 2;
            float top = -getMultilineTextHeight(text, max_width, spacing) / 2;
            float px = 0;
            float py = 0;
            len = Math.min(text.length(), maxlen);
            float t_pw = 1.0f / texture.width;
            float t_ph = 1.0f / texture.height;
            width = 0;
            int skip = 0;
            int bpos = 0;

            for (int k = 0; k < len; k++) {
                char c = text.charAt(k);
                int pos = chars.indexOf(c);
                // Characters outside the font draw nothing. A newline also ends the line: it
                // records that line's width and moves down by spacing.
                if (pos < 0) {
                    //包含换行情况
                    if (c == '\n') {
                        py += spacing;
                        width = Math.max(width, px);
                        px = 0;
                    }

                    skip++;
                    continue;

                }
                int tx = modules[pos * 8 + 0];
                int ty = modules[pos * 8 + 1];
                int pw = modules[pos * 8 + 2];
                int ph = modules[pos * 8 + 3];
                int px_bias = modules[pos * 8 + 4];
                int px_bias2 = modules[pos * 8 + 5];
                int py_bias = modules[pos * 8 + 6];

                // Wraps before any glyph whose full advance, scaled, would pass max_width. A glyph
                // that is wider than max_width on its own still goes onto the new line.
                if ((px + px_bias + pw + px_bias2) * scale > max_width) {
                    width = Math.max(width, px);
                    px = 0;
                    py += spacing;
                }
                px += px_bias;
                vertexBuffer.writeRect2D(bpos, left + px * scale, top + (py_bias + py) * scale, left + (px + pw) * scale, top + (py_bias + ph + py) * scale);
                texcoordBuffer.writeRect2D(bpos, tx * t_pw, ty * t_ph, (tx + pw) * t_pw, (ty + ph) * t_ph);
                px += pw + px_bias2;
                bpos += 8;
                height = Math.max(height, ph);
            }
            width = Math.max(width, px);
            width *= scale;
            // The final height is the number of lines times spacing, scaled. This matches
            // getMultilineTextHeight, which was used to compute top, so the block stays centered.
            height =  (len != 0 ? py + spacing : py) * scale;
            len -= skip;

        }
    }

    /**
     * Applied to every glyph metric when measuring and when writing rectangles.
     */
    float scale = 1.0f;
    String chars;
    Texture texture;
    int[] modules;

    /**
     * The string attribute fixes the character order and sizes modules at 8 ints per character.
     * The texture is loaded only when the attribute is a nonzero resource id.
     */
    public Font(IContext ctx, AttributeSet attrs) {
        chars = attrs.getAttributeValue(null, "string");
        if (chars == null) chars = new String();
        modules = new int[chars.length() * 8];
        int tres = attrs.getAttributeResourceValue(null, "texture", 0);
        if (tres != 0) {
            texture = Texture.loadResource(ctx, tres);
        }
        scale = attrs.getAttributeFloatValue(null, "scale", 1.0f);
    }

    /**
     * Reads children until the end tag at the Font tag's own depth. It handles only Modules and
     * skips whole subtrees of any other tag.
     */
    protected void rInflate(IContext ctx, XmlPullParser parser, AttributeSet attrs) {
        final int depth = parser.getDepth();

        try {
            int type;

            while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
                    && ((type != XmlPullParser.END_TAG) || (parser.getDepth() > depth))) {
                if (type == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    if ("Modules".equals(name)) {
                        parseModules(parser, this, attrs);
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

    /**
     * Consumes everything up to the matching end tag of the current element, so nested tags are
     * skipped as well.
     */
    protected static void ignoreTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type;

        final int depth = parser.getDepth();

        while (((type = parser.next()) != XmlPullParser.END_TAG
                || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
        }

    }

    /**
     * attrs is the parser-backed set from inflate, so each read returns the values of the Module
     * tag currently being parsed. The nth Module fills the slot of the nth character; slots with
     * no Module stay -1.
     */
    private static void parseModules(XmlPullParser parser, Font font, AttributeSet attrs) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();

        int pos = 0;

        Arrays.fill(font.modules, -1);
        int type;

        while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
                && ((type != XmlPullParser.END_TAG) || (parser.getDepth() > depth))) {
            if (type == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if ("Module".equals(name)) {
                    int h = attrs.getAttributeIntValue(null, "h", 0);
                    int w = attrs.getAttributeIntValue(null, "w", 0);
                    int x = attrs.getAttributeIntValue(null, "x", 0);
                    int y = attrs.getAttributeIntValue(null, "y", 0);
                    int ml = attrs.getAttributeIntValue(null, "ml", 0);
                    int mr = attrs.getAttributeIntValue(null, "mr", 0);
                    int mt = attrs.getAttributeIntValue(null, "mt", 0);
                    int mb = attrs.getAttributeIntValue(null, "mb", 0);
                    font.modules[pos++] = x;
                    font.modules[pos++] = y;
                    font.modules[pos++] = w;
                    font.modules[pos++] = h;
                    font.modules[pos++] = ml;
                    font.modules[pos++] = mr;
                    font.modules[pos++] = mt;
                    font.modules[pos++] = mb;
                } else {
                    ignoreTag(parser);
                }
            }
        }

    }


    /**
     * Sums w + left + right margins over the known characters, then scales the total, using the
     * same advance as the layout loops.
     */
    public float getTextWidth(CharSequence cs) {
        float px = 0;
        int len = cs.length();
        for (int i = 0; i < len; i++) {
            int pos = chars.indexOf(cs.charAt(i));
            if (pos < 0) continue;
            int px_bias = modules[pos * 8 + 4];
            int px_bias2 = modules[pos * 8 + 5];
            int pw = modules[pos * 8 + 2];
            px += pw + px_bias + px_bias2;
        }
        return px * scale;
    }

    /**
     * Returns the tallest h + top + bottom margins among the known characters, scaled; it ignores
     * newlines.
     */
    public float getTextHeight(CharSequence cs) {
        float py = 0;
        int len = cs.length();
        for (int i = 0; i < len; i++) {
            int pos = chars.indexOf(cs.charAt(i));
            if (pos < 0) continue;
            int ph = modules[pos * 8 + 3];
            int py_bias = modules[pos * 8 + 6];
            int py_bias2 = modules[pos * 8 + 7];
            py = Math.max(py, ph + py_bias + py_bias2);
        }
        return py * scale;
    }

    /**
     * Repeats the wrap and newline rules of writeMultiLineTextBuffer so that the measured height
     * matches the layout. Example: with scale 1, spacing 20 and one wrap, py reaches 20, and
     * adding the last line gives 40.
     */
    public float getMultilineTextHeight(CharSequence cs, float max_width, float spacing) {
        float px = 0;
        float py = 0;
        int len = cs.length();
        for (int i = 0; i < len; i++) {
            char c = cs.charAt(i);
            int pos = chars.indexOf(c);

            if (pos < 0) {
                if (c == '\n') {
                    py += spacing;
                    px = 0f;
                }
                continue;
            }
            int px_bias = modules[pos * 8 + 4];
            int px_bias2 = modules[pos * 8 + 5];
            int pw = modules[pos * 8 + 2];
            if ((px + pw + px_bias + px_bias2) * scale > max_width) {
                py += spacing;
                px = 0f;
            }
            px += pw + px_bias + px_bias2;
        }
        // Counts the last line. An empty string stays at 0.
        py += len != 0 ? spacing : 0;


        return py * scale;
    }

    public void loadNeededResources(GLCommon gl) {
        texture.load(gl);
    }

    public void activeResources() {
        texture.active();
    }

    /**
     * Skips to the first start tag. If none exists it throws, and any parser or IO error is
     * rethrown as an InflateException that keeps the cause.
     */
    public static Font inflate(IContext ctx, XmlPullParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);

        try {
            int type;

            while ((type = parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {
            }

            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription()
                        + ": No start tag found!");
            }

            final String name = parser.getName();
            final Font result = createFont(ctx, name, attrs);

            if (result != null)
                result.rInflate(ctx, parser, attrs);

            return result;

        } catch (XmlPullParserException e) {
            InflateException ex = new InflateException(e.getMessage());
            ex.initCause(e);
            throw ex;
        } catch (IOException e) {
            InflateException ex = new InflateException(
                    parser.getPositionDescription()
                            + ": " + e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Accepts only a root tag named Font. For any other name inflate returns null without reading
     * children.
     */
    private static final Font createFont(IContext ctx, String name, AttributeSet attrs) throws InflateException {
        if (name.equals("Font")) {
            return new Font(ctx, attrs);
        } else {
            return null;
        }
    }

    public State createState(int maxlen) {
        return new State(maxlen);
    }


    /**
     * A cache miss inflates the XML resource and stores the result, so later calls with the same
     * id return the same Font.
     */
    public static Font loadResource(IContext ctx, int resid) {
        Font font = (Font) ctx.getCachedResource(resid);
        if (font == null) {
            font = Font.inflate(ctx, ctx.getXmlResource(resid));
            ctx.cacheResource(resid, font);
        }
        return font;
    }

}
