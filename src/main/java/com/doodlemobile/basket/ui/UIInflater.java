/*
 * Builds a view tree from an XmlPullParser. inflate skips to the first start tag and builds the
 * root, then rInflate walks the elements depth-first, adding each new view to its parent before
 * reading that view's own children. Each tag goes to the optional factory first. When there is no
 * factory, or it returns null, the tag falls back to createView's fixed list of names. A single
 * AttributeSet wraps the parser for the whole pass, so each view reads the attributes of the
 * element the parser is on when that view is built. Parser and I/O errors are rethrown as
 * InflateException with the cause attached.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.test.EditText;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a view tree from UI XML: each element is a view made by the factory, or else by its tag name,
 * and the children of a group are added to it in document order.
 */
public class UIInflater {

	public interface Factory {
		public UIView onCreateView(String name, IContext context, AttributeSet attrs);
	}

	private final IContext mContext;
	private final Factory mFactory;

	public UIInflater(IContext context, Factory factory) {
		mContext = context;
		mFactory = factory;
	}

	public UIView inflate(XmlPullParser parser) {
		// The set reads from the parser itself, so every constructor must take its attributes
		// while the parser still sits on that view's start tag.
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			// The empty body skips the prolog, comments and whitespace until the first element, or
			// the end of the document if there is none.
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
			}
			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
			}
			UIView root = createViewFromTag(parser.getName(), attrs);
			// Consumes everything up to the root's own end tag, so the parser stops just after the
			// tree.
			rInflate(parser, root, attrs);
			return root;
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(parser.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	private UIView createViewFromTag(String name, AttributeSet attrs) {
		// A null from the factory means the tag is not its own, not an error.
		UIView view = mFactory != null ? mFactory.onCreateView(name, mContext, attrs) : null;
		return view != null ? view : createView(mContext, name, attrs);
	}

	private void rInflate(XmlPullParser parser, UIView parent, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		// This is the depth of the parent's start tag. The loop ends at the end tag of that same
		// depth, so each call consumes exactly the parent's content. For a root at depth 1 holding
		// <Button/> at depth 2, the child call stops at the Button end tag (depth 2), and the root
		// call stops at its own end tag (depth 1).
		final int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG)
				continue;
			// Only a group may contain elements. A leaf without children never gets here, because
			// its loop meets its own end tag first.
			if (!(parent instanceof UIViewGroup)) {
				throw new InflateException(parser.getPositionDescription() + ": " + parent + " holds no children");
			}
			UIView view = createViewFromTag(parser.getName(), attrs);
			((UIViewGroup) parent).addView(view);
			// The child is added to its parent before its own children are read, so parents join
			// the tree top-down and siblings keep document order.
			rInflate(parser, view, attrs);
		}
	}

	/** The engine's view of the given tag name. */
	public static UIView createView(IContext context, String name, AttributeSet attrs) {
		// Names must match exactly, case-sensitive and without a package prefix. Any other name
		// ends in the InflateException below.
		if (name.equals("UILayout"))
			return new UILayout(context, attrs);
		if (name.equals("UIViewGroup"))
			return new UIViewGroup(context, attrs);
		if (name.equals("Panel"))
			return new Panel(context, attrs);
		if (name.equals("MaskPanel"))
			return new MaskPanel(context, attrs);
		if (name.equals("ScrollView"))
			return new ScrollView(context, attrs);
		if (name.equals("HorizontalScrollView"))
			return new HorizontalScrollView(context, attrs);
		if (name.equals("VerticalScrollView"))
			return new VerticalScrollView(context, attrs);
		if (name.equals("UIView"))
			return new UIView(context, attrs);
		if (name.equals("AnimationView"))
			return new AnimationView(context, attrs);
		if (name.equals("Button"))
			return new Button(context, attrs);
		if (name.equals("TextView"))
			return new TextView(context, attrs);
		if (name.equals("ProgressBarView"))
			return new ProgressBarView(context, attrs);
		if (name.equals("ITextView"))
			return new ITextView(context, attrs);
		if (name.equals("EditText"))
			return new EditText(context, attrs);
		throw new InflateException("Unknown view: " + name);
	}
}
