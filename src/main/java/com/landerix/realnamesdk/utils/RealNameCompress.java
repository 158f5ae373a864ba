/*
 * Wraps java.util.zip Deflater and Inflater to turn UTF-8 strings into zlib-compressed bytes and
 * back, with a nocompress variant that only encodes. The String overload and the three-argument
 * overload both delegate to the four-argument compress at BEST_COMPRESSION, and decompress
 * reverses them.
 */
package com.landerix.realnamesdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class RealNameCompress {
	public static byte[] compress(byte[] inputBytes, int pos, int len, int level) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
		Deflater compressor = new Deflater();
		try {
			compressor.setLevel(level);
			compressor.setInput(inputBytes, pos, len);
			compressor.finish();
			final byte[] buf = new byte[1024];
			// Because finish() was called, the loop drains all output in 1 KB chunks until the end
			// of the stream is written.
			while (!compressor.finished()) {
				int count = compressor.deflate(buf);
				bos.write(buf, 0, count);
			}
		} finally {
			// end() in finally frees the native zlib state even when deflate throws.
			compressor.end();
		}
		return bos.toByteArray();
	}

	public static byte[] compress(String inputString) throws UnsupportedEncodingException {

		byte[] input = inputString.getBytes("UTF-8");
		return compress(input, 0, input.length, Deflater.BEST_COMPRESSION);
	}

	public static byte[] nocompress(String inputString) throws UnsupportedEncodingException {

		return inputString.getBytes("UTF-8");
	}

	public static byte[] compress(byte[] inputBytes, int pos, int len) {
		return compress(inputBytes, pos, len, Deflater.BEST_COMPRESSION);
	}

	public static String decompress(byte[] bytes) throws DataFormatException, UnsupportedEncodingException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
		// Empty input skips inflation and decodes to an empty string.
		if (bytes.length > 0) {
			Inflater decompressor = new Inflater();
			// errors are logged and whatever was inflated so far is returned
			try {
				try {
					decompressor.setInput(bytes);
					final byte[] buf = new byte[1024];
					while (!decompressor.finished()) {
						int count = decompressor.inflate(buf);
						// Without this check, a truncated stream or one that needs a preset
						// dictionary would make inflate return 0 forever, because finished() never
						// turns true.
						if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
							throw new DataFormatException("truncated or dictionary data");
						}
						bos.write(buf, 0, count);
					}
				} finally {
					decompressor.end();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
}
