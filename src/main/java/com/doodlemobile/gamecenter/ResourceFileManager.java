/*
 * Finds a resource id by reflection on the nested class packageName.R$classType, such as field
 * dm_promote_dialog of R$layout. Any failure, such as a missing class or field, is printed and
 * returns 0.
 */
package com.doodlemobile.gamecenter;

public class ResourceFileManager {
	
  public static int getResourceId(String packageName, String classType, String fileName) 
  {
	  int resourceId = 0;
	  try{
		  Class c = Class.forName(packageName + ".R$" + classType);
		  resourceId = c.getField(fileName).getInt(c);  
	  }catch(Exception e){
		  e.printStackTrace();
	  }
	  
	  return resourceId;
  }
}
