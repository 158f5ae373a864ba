package com.rentebex.sdk.analyse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>文件存储类</p>
 * <p>保存字节流到文件</p>
 *
 */
public class CCFileSaver {
    /**
     * 写入文件字节流
     * @param fp 文件路径
     * @param data 写入字节流
     * @return 成功返回true,失败返回false
     * @throws IOException IO异常
     */
    public static synchronized boolean writeFile(String fp, byte data[]) throws IOException {
        // The File overload refuses a missing file, so the file and its parent directories are
        // created first.
        if (!CCFileUtil.isFileExist(fp, false)) {
            boolean ret = CCFileUtil.makeFile(fp);
            if (!ret) {
                return false;
            }
        }

        return writeFile(new File(fp), data);
    }
    /**
     * 写入文件字节流
     * @param f 文件
     * @param data 写入字节流
     * @return 成功返回true,失败返回false
     * @throws IOException IO异常
     */
    public static synchronized boolean writeFile(File f, byte data[]) throws IOException {
        // This overload never creates the file. It returns false for a missing path, a directory
        // or null data.
        if (null == f || !f.exists() || !f.isFile() ||
                null == data) {
            return false;
        }

        ByteArrayInputStream rinput = new ByteArrayInputStream(data);
        // Opened with append=false, so the whole file is replaced. Empty data truncates it to zero
        // bytes.
        FileOutputStream fout = new FileOutputStream(f, false);
        int datalen = data.length;
        byte buffer[] = new byte[datalen];
        rinput.read(buffer, 0, datalen);

        fout.write(buffer, 0, data.length);
        fout.flush();
        fout.close();
        return true;
    }
}
