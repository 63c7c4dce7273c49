/*
 * Writes a layer's sprite count, then each sprite in index order through the per-sprite overload,
 * so the count always comes before the sprite records in the stream.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.SaveFileReader;
import com.doodlemobile.basket.SaveFileWriter;

import java.io.IOException;

public class SpriteSerializer {
	
	public void serialize(Sprite sprite, SaveFileWriter writer) throws IOException {
	}
	
	public Sprite deserialize_sprite(SaveFileReader reader) throws IOException {
		return null;
	}
	
	public void serialize(DynamicLayer layer, SaveFileWriter writer) throws IOException {
		int sprites_count = layer.getSpriteCount();
		// The count is written before any sprite record, so the sprite records that follow always
		// number exactly this many.
		writer.putInt(sprites_count);
		for ( int sprite_index = 0; sprite_index < sprites_count; ++sprite_index ) {
			serialize(layer.getSprite(sprite_index), writer);
		}
	}
	
}
