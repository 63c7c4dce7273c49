/*
 * Reads, writes and deletes files in the app's private internal storage through the Context file
 * calls.
 */
package com.doodlemobile.gamecenter.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InternalStorageUtils {
    public static byte[] getFile(String name, Context c) {
        byte[] rst = null;
        try {
            FileInputStream is = c.openFileInput(name);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            // An empty file and any failure both yield null, so callers cannot tell them apart.
            rst = buffer.length == 0 ? null : buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    public static void saveFile(String name, byte[] b, Context c) throws Exception {
    	Log.w("tester", "in");
    	// MODE_PRIVATE replaces any existing file; the stream is closed in finally even if the
    	// write throws, and the exception still reaches the caller.
    	FileOutputStream fos = c.openFileOutput(name, Context.MODE_PRIVATE);
        try {
            fos.write(b);
            fos.flush();
        } finally {
            fos.close();
        }
    }
    
    public static void deleteFile(String name, Context c) {
    	try {
			c.deleteFile(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
