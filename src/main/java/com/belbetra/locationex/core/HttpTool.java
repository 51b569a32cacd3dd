/*
 * Opens HTTP GET and POST connections with fixed timeouts, an optional proxy and a gzip
 * Accept-Encoding header, handing back the connection only after a 200 status and turning each
 * network failure into a LocationException that carries a message only. readStream drains any
 * input stream, such as a response body, into a byte array and closes it. The remaining static
 * helpers convert between big-endian byte arrays and int or short values. No state is shared
 * beyond the two timeout constants.
 */
package com.belbetra.locationex.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 网络工具类, 实现HTTP POST/GET,byte与基本数据类型的转换
 */
public class HttpTool {
    /**
     * Connect timeout in milliseconds: 30 * 1000 = 30 seconds.
     */
    public static final int CONN_TIMEOUT = 30 * 1000;

    /**
     * Read timeout in milliseconds: 50 * 1000 = 50 seconds, applied to both GET and POST.
     */
    public static final int READ_TIMEOUT = 50 * 1000;

    /**
     * 构造GET请求
     */
    public static HttpURLConnection makeGetRequest(String str, Proxy proxy) throws LocationException {
        HttpURLConnection conn = null;
        // A null URL is rejected before any network work.
        if (str != null) {
            try {
                URL url = new URL(str);

                if (proxy != null) {
                    conn = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(CONN_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setRequestProperty("Accept-Encoding", "gzip");
                conn.connect();

                // Any status other than 200, including 204 or an unfollowed 3xx, raises
                // LocationException; the connection is not disconnected on that path.
                int respCode = conn.getResponseCode();
                if (respCode == HttpURLConnection.HTTP_OK) {
                    return conn;
                } else {
                    throw new LocationException("http连接失败 - ConnectionException");
                }

            } catch (UnknownHostException e) {
                throw new LocationException("未知主机 - UnKnowHostException");
            } catch (MalformedURLException e) {
                throw new LocationException("url异常 - MalformedURLException");
            } catch (ProtocolException e) {
                throw new LocationException("协议解析错误 - ProtocolException");
            } catch (SocketTimeoutException e) {
                throw new LocationException("socket 连接超时 - SocketTimeoutException");
            } catch (IOException e) {
                throw new LocationException("IO 操作异常 - IOException");
            }

        } else {
            throw new LocationException("无效的参数 - IllegalArgumentException");
        }
    }

    /**
     * 构造POST请求
     */
    public static HttpURLConnection makePostRequest(String url, byte[] body, Proxy proxy) throws LocationException {
        HttpURLConnection conn = null;
        OutputStream outputStream = null;

        if (url != null) {
            try {
                URL tempUrl = new URL(url);
                if (proxy != null) {
                    conn = (HttpURLConnection) tempUrl.openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) tempUrl.openConnection();
                }
                conn.setRequestMethod("POST");
                conn.setInstanceFollowRedirects(true); // 设置自动重定向。

                conn.setConnectTimeout(CONN_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Post 请求不使用缓存
                conn.setUseCaches(false);
                // 使用URL编码
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // body must be non-null: its length is read here, and the resulting
                // NullPointerException is not mapped to LocationException.
                conn.setRequestProperty("Content-Length", String.valueOf(body.length));

                // 设置GZIP传输
                conn.setRequestProperty("Accept-Encoding", "gzip");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // 自定义协议
                ClientInfoUtil clientInfo = ClientInfoUtil.getInstance(null);
                conn.setRequestProperty("X-MapAPI", clientInfo.toStringClientInfo());
                conn.setRequestProperty("ia", "1");
                // 开发者用户编号 KEY
                conn.setRequestProperty("key", ClientInfoUtil.Key);
                conn.connect();// 连接
                // 以URL编码方式传输数据
                outputStream = conn.getOutputStream();
                outputStream.write(body);
                outputStream.flush();
                outputStream.close();

                // 判断返回状态
                int respCode = conn.getResponseCode();
                if (respCode == HttpURLConnection.HTTP_OK) {
                    return conn;

                } else {
                    throw new LocationException("http连接失败 - ConnectionException");
                }

            } catch (UnknownHostException e) {
                throw new LocationException("未知主机 - UnKnowHostException");
            } catch (MalformedURLException e) {
                throw new LocationException("url异常 - MalformedURLException");
            } catch (ProtocolException e) {
                throw new LocationException("协议解析错误 - ProtocolException");
            } catch (SocketTimeoutException e) {
                throw new LocationException("socket 连接超时 - SocketTimeoutException");
            } catch (IOException e) {
                throw new LocationException("IO 操作异常 - IOException");
            }

        } else {
            throw new LocationException("无效的参数 - IllegalArgumentException");
        }

    }

    /**
     * 读取输入流数据
     */
    public static byte[] readStream(InputStream inputstream) throws LocationException {
        byte[] buffer = null;
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

        // Reads 1024-byte chunks until read returns -1; an empty stream yields a zero-length
        // array.
        byte iobuffer[] = new byte[1024];
        int len = 0;
        try {
            while ((len = inputstream.read(iobuffer)) != -1) {
                outBuffer.write(iobuffer, 0, len);
                outBuffer.flush();
            }
        } catch (IOException e) {
            throw new LocationException("IO 操作异常 - IOException");

        } finally {
            // The stream passed in is always closed here, so callers cannot reuse it; a failure
            // while closing throws LocationException and replaces any earlier one.
            if (outBuffer != null) {
                try {
                    outBuffer.close();
                } catch (IOException e) {
                    throw new LocationException("IO 操作异常 - IOException");
                }
            }
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    throw new LocationException("IO 操作异常 - IOException");
                }
            }
        }

        // toByteArray still works after close, since closing a ByteArrayOutputStream has no
        // effect.
        buffer = outBuffer.toByteArray();
        return buffer;
    }


    /**
     * byte 转32位整
     */
    public static int bytesToInt4uint32(byte[] b) {
        // Big-endian: b[0] is the most significant byte, and masks undo sign extension.
        // {0x00,0x00,0x01,0x02} gives 258. Only the first four bytes are read; the result is a
        // signed int, so a leading 0xFF gives a negative value.
        int i1 = b[3] & 0xFF;
        int i2 = b[2] << 8 & 0xFF00;
        int i3 = b[1] << 16 & 0xFF0000;
        int i4 = b[0] << 24 & 0xFF000000;

        return i1 | i2 | i3 | i4;
    }

    /**
     * 32位整转byte
     */
    public static byte[] intToByte4uint32(int n) {
        // Inverse of bytesToInt4uint32: 258 becomes {0x00,0x00,0x01,0x02}.
        byte b[] = new byte[4];
        b[3] = (byte) (n & 0xFF);
        b[2] = (byte) ((n & 0xFF00) >> 8);
        b[1] = (byte) ((n & 0xFF0000) >> 16);
        b[0] = (byte) ((n & 0xFF000000) >> 24);

        return b;
    }

    /**
     * byte 转16位整
     */
    public static short bytesToShort(byte[] b) {
        // The compound += narrows to short, so {0xFF,0xFF} gives 65280 → -256, then -256 + 255 =
        // -1; {0x01,0x02} gives 258.
        short output = 0;
        output += (b[0] & 0xFF) << 8;
        output += (b[1] & 0xFF);
        return output;
    }

    /**
     * 16位整转byte
     */
    public static byte[] shortToBytes(short s) {
        byte output[] = new byte[2];
        // i = 1 puts the high byte in output[0], and i = 0 puts the low byte in output[1],
        // matching bytesToShort.
        for (int i = 1; i >= 0; i--) {
            output[1 - i] = (byte) (s >> (i * 8) & 0xFF);
        }
        return output;
    }

    /**
     * int 转bytes
     */
    public static byte[] intToByteArray(int a) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // writeInt emits four big-endian bytes, the same layout as intToByte4uint32.
        dos.writeInt(a);
        byte[] dest = baos.toByteArray();
        dos.close();
        baos.close();
        return dest;
    }

    /**
     * bytes 转int
     */
    public static int ByteArrayToInt(byte[] buf) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bais);
        // readInt takes the first four bytes big-endian; fewer than four raises EOFException, an
        // IOException.
        return dis.readInt();
    }

}
