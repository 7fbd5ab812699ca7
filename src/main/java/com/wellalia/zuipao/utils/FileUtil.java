/*
 * Provides small file helpers for external storage. They create a directory tree when storage is
 * mounted, strip a file's extension, rename a file to the same base name with .apk, and report
 * whether external storage is mounted and its root path with a trailing slash.
 */
package com.wellalia.zuipao.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件信息
 */
public class FileUtil {

	/**
	 * 根据所给的路径创建目录
	 * @param apkPath
	 */
	public static void createFile(String apkPath){
		// SD卡不可用时不创建
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return;
		}
		
		File dir = new File(apkPath);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
	}
	
	/**
	 * 获取去掉扩展名的文件名
	 * @param fileName
	 * @return 文件名
	 */
	public static String getName(String fileName){  
	    String subName = fileName;
	    // The length check runs before the null check, so a null name throws NullPointerException
	    // instead of being returned.
	    if(fileName.length() > 0 && null != fileName) {
	    	// The name is cut at the last dot: "app.v2.tmp" gives "app.v2", a name with no dot
	    	// comes back unchanged, and ".hidden" gives an empty string.
	    	int i = fileName.lastIndexOf(".");  
		    if((i > -1) && (i < (fileName.length()))) {  
		    	subName = fileName.substring(0, i);
		    }
	    }
	    return subName;
	}  
	
	
	public static File reNameToAPK(File file){  
		// A missing source file throws NullPointerException with a fixed message.
		if(!file.exists()){
			throw new NullPointerException("\u93c2\u56e6\u6b22\u6d93\u5d85\u74e8\u9366\ufffd");
		}
		String fileName = file.getName();
		fileName = getName(fileName);
		fileName = fileName + ".apk" ;
		File toFile = new File(file.getParent() + "/" + fileName);
		// An existing file with the target name is deleted first so the rename can take its place,
		// for example "update.tmp" becomes "update.apk" in the same folder. renameTo's result is
		// ignored, so the returned File names the target even when the rename failed.
		if(toFile.exists()){
			toFile.delete();
		}
		file.renameTo(toFile);
		return toFile;
	}  
	
	
	/**
	 * 判断SD卡是否存在
	 * 
	 * @return true : 存在, false : 不存在
	 */
	public static boolean sdCardIsExit() {
		String sDStateString = android.os.Environment.getExternalStorageState();
		if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return SD卡的路径
	 */
	public static String getSDCardPath() {
		if (sdCardIsExit()) {
			StringBuilder sb = new StringBuilder();
			sb.append(android.os.Environment.getExternalStorageDirectory().toString()).append("/");
			return sb.toString();

		} else {
			return null;
		}
	}

}
