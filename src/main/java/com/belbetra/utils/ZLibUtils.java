/*
 * Compresses and decompresses whole byte arrays in zlib format, moving output through a 1 KB
 * buffer into a growing stream.
 */
package com.belbetra.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib压缩/解压
 */
public class ZLibUtils {

    /**
     * 压缩
     */
    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        // end() frees the native zlib memory at once instead of waiting for the object to be
        // collected.
        deflater.end();
        return out.toByteArray();
    }

    /**
     * 解压，数据有误时返回已解出的部分
     */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // A zero-byte result while input or a dictionary is needed means the data is cut
                // short or needs a preset dictionary. Breaking here keeps the loop from spinning
                // forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
