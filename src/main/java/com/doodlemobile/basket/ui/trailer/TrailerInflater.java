/*
 * Builds a TrailerSet from XML. inflate skips to the first start tag and makes the set from it.
 * The set's rInflate turns each tag named trailer, in any case, into a Trailer, and the Trailer's
 * rInflate turns each nested start tag into a controller added to Trailer.controls. Every object
 * is asked of the optional Factory first, falling back to a built-in class when it returns null.
 * Parser and IO errors are rethrown as InflateException with the original exception as cause.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrailerInflater {
	
	/**
	 * Lets callers supply their own objects for each tag name; returning null from any method
	 * selects the built-in type.
	 */
	public interface Factory {
		public Trailer onCreateTrailer(String name, IContext context, AttributeSet attrs);
		public TrailerController onCreateTrailerController(String name, IContext context, AttributeSet attrs);
		public TrailerSet onCreateTrailerSet(String name, IContext context, AttributeSet attrs);
	}
	
	/**
	 * 上下文 
	 */
	private IContext mContext;
	/**
	 * 工厂类接口导入
	 */
	private Factory mFactory = null;
	
	/**
	 * 构造函数一
	 * @param context	上下文
	 */
	public TrailerInflater(IContext context) {
		this.mContext = context;
	}
	/**
	 * 构造函数二
	 * @param context	上下文
	 * @param factory	工厂类接口实例
	 */
	public TrailerInflater(IContext context, Factory factory) {
		this.mContext = context;
		this.mFactory = factory;
	}
	/**
	 * 加载代码生成XmlPullParser流
	 * @param parser	XmlPullParser解析器
	 * @return
	 */
	public TrailerSet inflate(XmlPullParser parser) {
		// attrs is a live view of whatever tag the parser is on, so every constructor must read
		// its attributes before parsing moves on.
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			// Look for the root node.
			int type;
			while ((type=parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
				// Empty loop
			}
			
			// A document with no element ends here and is reported together with the parser
			// position.
			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription()
						+ ": No start tag found!");
			}
			
			final String name = parser.getName();
			/** 建立TrailerSet对象 */
			final TrailerSet root = createTrailerSetFromTag(name, attrs);
			/** 调用重载的rInflate方法解析XmlPullParser流 */
			rInflate(parser, root, attrs);
			
			return root;
			
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			// The IO message is prefixed with the parser position so the failing place in the XML
			// is kept.
			InflateException ex = new InflateException(
					parser.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}
	
	protected void rInflate(XmlPullParser parser, TrailerSet root, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		// Depth of the opening tag; the loop stops at the end tag with this same depth, because
		// end tags of nested elements report a greater depth.
		final int depth = parser.getDepth();

		int type;

		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			if (type == XmlPullParser.START_TAG) {
				final String name = parser.getName();
				// Tags with other names are passed over, but their inner tags are still read by
				// this loop, so a trailer tag nested anywhere below the set is still collected.
				if (name.compareToIgnoreCase("trailer") == 0) {
					Trailer tr = createTrailer(name, attrs);
					rInflate(parser, tr, attrs);
					root.trailers.add(tr);
				}
			}
		}
		root.trailers.trimToSize();
	}
	/**
	 * 具体某类的解析器
	 * @param parser
	 * @param root
	 * @param attrs
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	protected void rInflate(XmlPullParser parser, Trailer root, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		final int depth = parser.getDepth();

		int type;

		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			// Every start tag below the trailer, at any depth, becomes a controller unless an
			// earlier controller's own rInflate has already consumed it.
			if (type == XmlPullParser.START_TAG) {
				final String name = parser.getName();
				TrailerController trl = createTrailerController(name, attrs);
				trl.rInflate(parser, attrs);
				root.controls.add(trl);
			}
		}
		root.controls.trimToSize();
	}
	/**
	 * 创建填充指定类型的对象
	 * @param trailerControllerName	
	 * @param attrs
	 * @return
	 */
	private TrailerController createTrailerController(String trailerControllerName, AttributeSet attrs) {
		TrailerController result = null;
		
		// The factory gets the first chance; built-in names are matched case-sensitively, and an
		// unknown name throws InflateException.
		if (mFactory != null) {
			result = mFactory.onCreateTrailerController(trailerControllerName, mContext, attrs);
		}
		if (result == null) {
			if (trailerControllerName.equals("Movement")) {
				result = new TweenMovement(mContext, attrs);
			} else if (trailerControllerName.equals("SetVisible")) {
				result = new TriggerSetVisible(mContext, attrs);
			} else if (trailerControllerName.equals("ChangeAction")) {
				result = new TriggerChangeAction(mContext, attrs);
			} else if (trailerControllerName.equals("Scale")) {
				result = new TweenScale(mContext, attrs);
			} else if (trailerControllerName.equals("Color")) {
				result = new TweenColor(mContext, attrs);			
			} else if (trailerControllerName.equals("Shake")) {
				result = new TweenShake(mContext, attrs);
			} else if (trailerControllerName.equals("Rotate")) {
				result = new TweenRotation(mContext, attrs);
			} else {
				throw new InflateException("Cannot find trailer controller " + trailerControllerName);
			}
		}
		
		return result;
	}
	
	protected Trailer createTrailer(String name, AttributeSet attrs) {
		Trailer ret = null;
		if (mFactory != null) {
			ret = mFactory.onCreateTrailer(name, mContext, attrs);
		}
		// Falls back to a plain Trailer when there is no factory or the factory returns null.
		if (ret == null)
			ret = new Trailer(mContext, attrs);
		return ret;
	}
	
	protected TrailerSet createTrailerSetFromTag(String name, AttributeSet attrs) {
		TrailerSet ret = null;
		if (mFactory != null) {
			ret = mFactory.onCreateTrailerSet(name, mContext, attrs);
		}
		if (ret == null) {
			ret = new TrailerSet(mContext, attrs);
		}
		
		return ret;
	}
}
