/*
 * Stores cache text in files and reads it back. writeData and writeDataNoCompress turn the string
 * into bytes through CCCompress and write them. readFile reads the whole file and decompresses it,
 * so it expects files written by writeData, and it rethrows a decompression format error as an
 * IOException. A missing path gives null from both readers.
 */
package com.rentebex.sdkmodel.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * 缓存文件读写: writeData 经 CCCompress 压缩写入, readFile 读回并解压.
 */
public class CCFileUtil {

	/** @return the text writeData stored, or null when the file does not exist */
	public static String readFile(String path) throws IOException {
		byte[] data = readFile_joy(path);
		if (data == null) {
			return null;
		}
		try {
			return CCCompress.decompress(data);
		} catch (DataFormatException e) {
			throw new IOException(e);
		}
	}

	/** @return the raw bytes of the file, or null when it does not exist */
	public static byte[] readFile_joy(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			// read may return fewer bytes than asked, so off advances until the buffer is full or
			// the stream ends. If the file shrank after length() was taken, the tail stays zero.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	public static boolean writeData(Context context, String data, String path) throws IOException {
		return write(CCCompress.compress(data), path);
	}

	public static boolean writeDataNoCompress(Context context, String data, String path) throws IOException {
		return write(CCCompress.nocompress(data), path);
	}

	public static boolean deleteData(Context context, String path) {
		File file = new File(path);
		// True when the file is gone afterwards, whether it never existed or delete succeeded.
		return !file.exists() || file.delete();
	}

	private static boolean write(byte[] data, String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// FileOutputStream truncates an existing file, so each write replaces the whole content.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return true;
	}
}
