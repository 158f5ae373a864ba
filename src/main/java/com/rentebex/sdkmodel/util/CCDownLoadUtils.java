/*
 * Copies a stream into a file, creating missing parent folders, and returns 0 once everything read
 * has been written.
 */
package com.rentebex.sdkmodel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载文件保存
 */
public class CCDownLoadUtils {

	/** @return 0 when the stream was saved to savePath, -1 on failure */
	public static int downFile(InputStream in, String savePath) throws IOException {
		// Null input returns -1 before any file is touched. I/O errors are thrown, not turned into
		// -1.
		if (in == null || savePath == null) {
			return -1;
		}
		File file = new File(savePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			// The file is closed even when a read or write throws. The input stream stays open for
			// the caller to close.
			out.close();
		}
		return 0;
	}
}
