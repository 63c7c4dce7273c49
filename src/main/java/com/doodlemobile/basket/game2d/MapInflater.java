package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapInflater {

	public interface Factory {
		/**
		 * Hook you can supply that is called when inflating a map.
		 * 
		 * @param name
		 *            The tag name of the Layer to be created.
		 * @param context
		 *            The Context the Layer is being created in.
		 * @param attrs
		 *            Inflation attribute telling the attributes of the Layer.
		 * 
		 * @return The newly created layer. Can return null if the name is
		 *         not to be intercepted.
		 */
		public Layer onCreateLayer(String name, IContext context, AttributeSet attrs);
		
		public Map onCreateMap(String name, IContext context, AttributeSet attrs);
	}
	
	private Factory mFactory = null;
	protected final IContext mContext;

	
	/**
	 * Create a new MapInflater instance associated with a
	 * particular Context.
	 * 
	 * @param context The Context in which this MapInflater will create its
	 * maps and layers.
	 */
	public MapInflater(IContext context) {
		mContext = context;
	}
	
	/**
	 * Create a new MapInflater instance with a Context and a Factory.
	 * 
	 * @param context The Context to use.
	 * @param factory The Factory to use.
	 */
	public MapInflater(IContext context, Factory factory) {
		mContext = context;
		mFactory = factory;
	}
	
	
	
	/**
	 * Sets the {@link Factory} for this MapInflater
	 * 
	 * @see Factory
	 */
	public void setFactory(Factory factory) {
		mFactory = factory;
	}
	
	public Map inflate(XmlPullParser parser) {
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		Map map;
		
		try {
			int type;
			while ((type=parser.next()) != XmlPullParser.START_TAG &&
			        type != XmlPullParser.END_DOCUMENT) {
			    // Empty loops
			}
			
			if (type != XmlPullParser.START_TAG) {
			    throw new InflateException(parser.getPositionDescription()
			            + ": No start tag found!");
			}
			
			map = createMapFromTag(parser.getName(), parser, attrs);
			
			map.rInflate(mFactory, mContext, parser, attrs);
			
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ie = new InflateException(parser.getPositionDescription()
			        + ": " + e.getMessage());
			ie.initCause(e);
			throw ie;
		}
		
		
		return map;
	}
	
	protected Map createMapFromTag(String name, XmlPullParser parser, AttributeSet attrs) {
		Map map;
        if (mFactory != null) {
        	map = mFactory.onCreateMap(name, mContext, attrs);
        	if(map != null) return map;
        }
        if (name.equals("Map")) {
        	map = new Map(mContext,attrs);
        } else {
        	throw new InflateException(parser.getPositionDescription()
        			+ ": Cannot find map class." + name);       	
        }
        return map;
	}

}
