/*
 * Holds the layers built from one map XML element. rInflate reads the element's direct children
 * and creates a layer for each start tag, trying an optional factory first and then the built-in
 * tag names. It lets each layer read its own nested content and stores the layers in document
 * order. The other methods pass resource work to every layer or look one up by id.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Map {
	protected Layer[] layers;
	
	private final static int ARRAY_INITIAL_CAPACITY = 32;

	private final static int ARRAY_CAPACITY_INCREMENT = 32;

	/**
	 * Static scratch buffer shared by all maps while they collect layers. It grows in steps of 32,
	 * is copied into an exact-size array, and is then nulled out.
	 */
	private static Layer[] layerbuffer = new Layer[ARRAY_INITIAL_CAPACITY];
    
    public Map(IContext context,AttributeSet attrs) {
    	
    }
    
	protected void rInflate(MapInflater.Factory factory, IContext context,
			XmlPullParser parser, AttributeSet attrs) throws IOException,
			XmlPullParserException {
		final int depth = parser.getDepth();	
		int i = 0;
		Layer l;
		
		int type;

		// Stops at the end tag that closes the map element (the same depth as its start tag), or
		// at the end of the document.
		while (((type = parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
		
			// only direct children of the map tag become layers
			if (type != XmlPullParser.START_TAG || parser.getDepth() > depth + 1) continue;
			
			l = createLayer(factory, parser.getName(), parser, context, attrs);
			l.rInflate(parser, context, attrs);
			
			// With 40 children, for example, the buffer is 32 long when i reaches 32, so it grows
			// to 64.
			if(i >= layerbuffer.length)
				layerbuffer = Util.copyOf(layerbuffer, i + ARRAY_CAPACITY_INCREMENT);
			
			layerbuffer[i++] = l;
		}
		
		layers = Util.copyOf(layerbuffer, i);
		// Clearing the buffer drops its references, so the inflated layers are held only by this
		// map.
		Arrays.fill(layerbuffer, null);
		
    }
	
    protected Layer createLayer(MapInflater.Factory factory, String name,
			XmlPullParser parser, IContext context, AttributeSet attrs) {
		Layer layer;
        if (factory != null) {
        	// A null result from the factory means it does not handle this tag, and the built-in
        	// names are tried next.
        	layer = factory.onCreateLayer(name, context, attrs);
        	
        	if(layer != null) return layer;
        }
        
        return createLayer(name, parser, context, attrs);
	}
	
    protected Layer createLayer(String name, XmlPullParser parser, IContext context,
			AttributeSet attrs) {
		Layer layer;
        if (name.equals("BackgroundLayer")) {
            layer = new BackgroundLayer(context, attrs);

        } else if (name.equals("DynamicLayer")) {
        	layer = new DynamicLayer(context, attrs);
        	
        } else if (name.equals("TileLayer")) {
            layer = new TileLayer(context, attrs);
        } else {
        	
            // Unknown tag names fail with the parser position in the message.
            throw new InflateException(parser.getPositionDescription()
                    + ": Cannot find layer class " + name);
        }
		
		return layer;
	}

	public Layer[] getLayers() {
		return layers;
	}

	public void activeResources() {
		// layers is set only by rInflate, so this call and the ones below it need inflation to
		// have run first.
		for(int i = 0 ;i<layers.length;i++){
			layers[i].activeResources();
		}
	}
	
	public void loadNeededResource(GLCommon gl) {
		for(int i=0;i<layers.length;i++){
			layers[i].loadNeededResource(gl);
		}
	}

	/**
	 * Linear scan that returns the first layer with a matching id, or null if none matches.
	 */
	public Layer findLayerById(int id) {
		for(int i=0;i<layers.length;i++){
			if(layers[i].id == id){
				return layers[i];
			}
		}
		return null;
	}
}
