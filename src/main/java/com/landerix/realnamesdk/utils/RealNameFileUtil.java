/*
 * Writes and reads text files through RealNameCompress. writeData stores compressed bytes and
 * writeDataNoCompress stores the bytes from nocompress. readFile always runs the stored bytes
 * through decompress. A failure to decompress reaches the caller as an IOException that wraps the
 * DataFormatException. None of these methods reads the Context argument.
 */
package com.landerix.realnamesdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * Cache files: writeData stores the text compressed by RealNameCompress, readFile reads it back.
 */
public class RealNameFileUtil {

	/** @return the text writeData stored, or null when the file does not exist */
	public static String readFile(String path) throws IOException {
		File file = new File(path);
		// A directory or a missing path both give null.
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			// The loop stops when the buffer is full or read returns -1 at end of file. A file
			// that shrank after length() was read leaves its tail as zero bytes.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
		} finally {
			in.close();
		}
		try {
			return RealNameCompress.decompress(data);
		} catch (DataFormatException e) {
			throw new IOException(e);
		}
	}

	public static boolean writeData(Context context, String data, String path) throws IOException {
		return write(RealNameCompress.compress(data), path);
	}

	public static boolean writeDataNoCompress(Context context, String data, String path) throws IOException {
		return write(RealNameCompress.nocompress(data), path);
	}

	public static boolean deleteData(Context context, String path) {
		File file = new File(path);
		// Returns true when the file is gone afterwards, whether or not it existed before.
		return !file.exists() || file.delete();
	}

	private static boolean write(byte[] data, String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		// Missing parent folders are created first. The result of mkdirs is not checked, so a
		// failure surfaces when the FileOutputStream opens.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		// Returns true on every path that does not throw. Existing content is replaced, not
		// appended to.
		return true;
	}
}
