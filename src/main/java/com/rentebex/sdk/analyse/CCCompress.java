/*
 * Wraps the java.util.zip Deflater and Inflater to turn bytes or a UTF-8 string into zlib data and
 * back. Compression feeds the whole input at once, marks it finished and drains the output 1024
 * bytes at a time. Decompression drains output the same way, but stops early when the stream is
 * cut short and returns whatever text was produced.
 */
package com.rentebex.sdk.analyse;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 压缩/解压缩类
 */
public class CCCompress {

    /**
     * 压缩ZLib
     *
     * @param data   输入
     * @param offset 偏移
     * @param length 长度
     * @param level  压缩等级
     * @return 压缩后的数据
     */
    public static byte[] compress(byte[] data, int offset, int length, int level) {
        // The input length is only a starting capacity; the stream grows if the output is larger.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(length);
        Deflater compresser = new Deflater();
        try {
            compresser.setLevel(level);
            compresser.setInput(data, offset, length);
            // finish() says no more input follows, so deflate keeps emitting output until
            // finished() turns true.
            compresser.finish();
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                outputStream.write(buf, 0, i);
            }
        } finally {
            // end() releases the native zlib memory even if deflate throws.
            compresser.end();
        }
        return outputStream.toByteArray();
    }

    /**
     * 压缩ZLib
     *
     * @param data   输入
     * @param offset 偏移
     * @param length 长度
     * @return 压缩后的数据
     */
    public static byte[] compress(byte[] data, int offset, int length) {
        return compress(data, offset, length, Deflater.BEST_COMPRESSION);
    }

    /**
     * 压缩ZLib
     *
     * @param data 输入
     * @return 压缩后的数据
     */
    public static byte[] compress(String data) throws UnsupportedEncodingException {
        byte[] bytes = data.getBytes("UTF-8");
        return compress(bytes, 0, bytes.length, Deflater.BEST_COMPRESSION);
    }

    /**
     * 解压缩ZLib
     *
     * @param data 要解压缩的数据
     * @return 解压缩后的数据, 出错时为已解出的部分
     */
    public static String decompress(byte[] data)
            throws DataFormatException, UnsupportedEncodingException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        // Empty input skips inflation and returns an empty string.
        if (data.length > 0) {
            Inflater decompresser = new Inflater();
            try {
                decompresser.setInput(data);
                byte[] buf = new byte[1024];
                while (!decompresser.finished()) {
                    int i = decompresser.inflate(buf);
                    // 数据不完整时无法继续解压
                    if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        break;
                    }
                    outputStream.write(buf, 0, i);
                }
            } catch (Exception e) {
                // Corrupt data and other errors are printed and not rethrown, so the caller gets
                // the text decoded so far.
                e.printStackTrace();
            } finally {
                try {
                    decompresser.end();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Partial output can stop in the middle of a character. new String substitutes replacement
        // characters for such sequences instead of failing.
        return new String(outputStream.toByteArray(), "UTF-8");
    }

}
