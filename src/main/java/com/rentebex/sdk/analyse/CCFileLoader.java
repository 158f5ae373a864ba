/*
 * Reads a whole file into a byte array, given either a path or a File, by copying 1000-byte chunks
 * through a buffered stream into an in-memory buffer. Both methods are synchronized on the class,
 * so reads from different threads run one at a time.
 */
package com.rentebex.sdk.analyse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * <p>文件读取类</p>
 * <p>返回文件字节流</p>
 *
 */
public class CCFileLoader {
    /**
     * 读取文件
     * @param fp 文件路径
     * @return 返回文件所有字节流数据
     * @throws IOException IO异常
     */
    public static synchronized byte[] readFile(String fp) throws IOException {
        return readFile(new File(fp));
    }
    /**
     * 读取文件
     * @param f 文件
     * @return 返回文件所有字节流数据
     * @throws IOException IO异常
     */
    public static synchronized byte[] readFile(File f) throws IOException {
        if (null == f) {
            throw new NullPointerException("failed to read file with null fp pointer");
        }

        FileInputStream fin = new FileInputStream(f);
        byte[] buffer = new byte[1000];

        BufferedInputStream binput = new BufferedInputStream(fin, 1000);
        ByteArrayOutputStream rout = new ByteArrayOutputStream();
        try {
            while (true) {
                int rsize;
                // Only a negative count ends the loop; each positive count is appended as is, so a
                // last partial chunk of, say, 234 bytes is written without padding.
                if ((rsize = binput.read(buffer, 0, 1000)) < 0)    {
                    break;
                }
                rout.write(buffer, 0, rsize);
            }
        } finally {
            binput.close();
        }
        return rout.toByteArray();
    }
}
