/*
 * Keeps files in a fixed folder on external storage. getFile and saveFile first ensure the folder
 * and its .nomedia marker exist, then read or write a whole file, with names appended to the
 * folder path as given.
 */
package com.doodlemobile.gamecenter.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardUtils {

	private static final String SDCARD_DIR = "/sdcard/doodlemobile_platform/";
	private static final String NOMEID_FILE = "/sdcard/doodlemobile_platform/.nomedia";
	
	public static boolean hasSDCard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean hasDIR(){
		return new File(SDCARD_DIR).exists();
	}
	
	public static boolean hasNoMedia(){
		return new File(NOMEID_FILE).exists();
	}
	
	public static boolean createDIR(){

	
		// The marker's presence stands in for the folder's, so once it exists nothing is created
		// again.
		if(!hasNoMedia()){
			File file = new File(NOMEID_FILE);
			try {
				file.getParentFile().mkdirs();
				try {
					// A failure here is only printed, and the method still returns true.
					new File(NOMEID_FILE).createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	
	public static boolean checkFileExits(String name){
		return new File(SDCARD_DIR + name).exists();
	}
	
	public static byte[] getFile(String name) throws Exception{
		createDIR();
		InputStream is = new FileInputStream(SDCARD_DIR + name);
		try {
			// As in the internal-storage reader, one read is sized by available(); here, though,
			// an empty file returns an empty array, not null.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			return buffer;
		} finally {
			is.close();
		}
	}
	
	public static void saveFile(String name, byte[] b) throws Exception{
		createDIR();
		OutputStream fos = new FileOutputStream(SDCARD_DIR + name);
		try {
			fos.write(b);
		} finally {
			fos.close();
		}
	}
}
