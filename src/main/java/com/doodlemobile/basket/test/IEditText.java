package com.doodlemobile.basket.test;

/**
 * A text input shown by the platform; the text typed reaches its listener.
 */
public interface IEditText {

	public interface TextListener {
		void commitText(String text);
	}
}
