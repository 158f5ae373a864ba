/*
 * Writes an input stream to a file path, first creating any missing parent directories and the
 * file. write2SDFromInput reports any failure by returning null instead of throwing.
 */
package com.rentebex.sdkmodel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CCFileUtils {

	public static File creatSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// An existing file is returned as is and then truncated by FileOutputStream. Only a
		// missing file is created empty.
		if (file.exists()) {
			file = new File(fileName);
		} else {
			file.createNewFile();
		}
		return file;
		
	}

	public static boolean isFileExist(String fileName){
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 将输入流写到SD卡文件
	 */
	public static File write2SDFromInput(String path, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			file = creatSDFile(path);
			output = new FileOutputStream(file);

			byte[] buffer = new byte[4 * 1024];
			int temp = 0;
			// Copies in 4 KB chunks until read returns 0 or -1. The input stream stays open for
			// the caller to close.
			while ((temp = input.read(buffer)) > 0) {
				output.write(buffer, 0, temp);
			}

			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

}
