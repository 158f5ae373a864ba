/*
 * Converts between strings and zlib-deflated byte arrays with java.util.zip. compress encodes text
 * as UTF-8 and deflates it, by default at BEST_COMPRESSION (level 9); decompress inflates the
 * bytes back into a UTF-8 string. Both work in 1024-byte chunks into a growing
 * ByteArrayOutputStream and end their Deflater or Inflater in finally, which releases its native
 * memory. nocompress returns the plain UTF-8 bytes.
 */
package com.rentebex.sdkmodel.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CCCompress {
	/**
	 * 压缩给定的字节数据
	 * @param data 待进行压缩的数据
	 * @param offset 指定待压缩数据的偏移量
	 * @param length 指定待压缩数据的长度
	 * @param level 指定的压缩等级，等级值是一个从1到9的整数，1表示最低压缩率，应为最高压缩速度；9表示最高压缩率，为最低速度；当然选择0则表示不压缩
	 * @return 压缩后的字节数组
	 */
    public static byte[] compress(byte[] data, int offset, int length, int level) {
        byte[] ret = null;

        // The input length is only an initial capacity; the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
        Deflater compresser = new Deflater();
        try {
            compresser.setLevel(level);
            compresser.setInput(data, offset, length);
            // finish must precede the loop, so deflate flushes all input and finished eventually
            // turns true.
            compresser.finish();
            byte[] buf = new byte[1024]; //暂时定义buf的长度为1024
            int numRead = 0;
            while (!compresser.finished()) {
                numRead = compresser.deflate(buf);
                baos.write(buf, 0, numRead);
            }
            ret = baos.toByteArray();
        } finally {
            compresser.end();
        }
        return ret;
    }

    public static byte[] compress(String src) throws UnsupportedEncodingException {
        byte[] sourceBytes = src.getBytes("UTF-8");
        return compress(sourceBytes, 0, sourceBytes.length, Deflater.BEST_COMPRESSION);
    }

    /**
     * 解压缩给定的字节数据
     * @param data 待解压缩的数据
     * @return 解压缩后的字符串
     */
    public static String decompress(byte[] data) throws DataFormatException, UnsupportedEncodingException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
        // Empty input skips inflation, and an empty string is returned.
        if (data.length > 0) {
            Inflater decompresser = new Inflater();
            try {
                decompresser.setInput(data);
                byte[] buf = new byte[1024];
                int numRead = 0;
                while (!decompresser.finished()) {
                    numRead = decompresser.inflate(buf);
                    // 数据不完整时无法继续解压
                    if (numRead == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        break;
                    }
                    baos.write(buf, 0, numRead);
                }
            } catch (Exception e) {
                // DataFormatException from corrupt data is printed and swallowed, so the caller
                // gets whatever text was decoded before the error.
                e.printStackTrace();
            } finally {
                try {
                    decompresser.end();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return new String(baos.toByteArray(), "UTF-8");
    }

    /**
     * 压缩给定的字节数据
     * @param data 待进行压缩的数据
     * @param offset 指定待压缩数据的偏移量
     * @param length 指定待压缩数据的长度
     * @return 压缩后的字节数组
     */
    public static byte[] compress(byte[] data, int offset, int length) {
        return compress(data, offset, length, Deflater.BEST_COMPRESSION);
    }

    public static byte[] nocompress(String src) throws UnsupportedEncodingException{
    	return src.getBytes("UTF-8");
    }
}
