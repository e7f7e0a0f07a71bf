/*
 * Builds a multipart/form-data body in memory. Parts are appended to a buffer as they are added,
 * each opened by the boundary line. writeTo emits the buffer followed by the closing boundary.
 * getContentType and writeTo must come from the same instance so they share one boundary.
 */
package com.belvalin.net.request;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class MultipartBody {
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final byte[] BINARY_HEADER =
            "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();

    private static final byte[] EIGHT_BIT_HEADER =
            "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();

    /**
     * Generated once per body; every part and the closing line use it.
     */
    private String boundary = null;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public MultipartBody() {
        boundary = generateBoundary();
    }

    private void writePart(String partName, byte[] data, String mime,
                           byte[] transferEncodingHeader, String fileName){
        try{
            // With boundary "xyz", a part reads "--xyz", then Content-Type, then
            // Content-Disposition, then the transfer-encoding line ending in a blank line, then
            // the bytes, then CRLF.
            writeBoundaryLine();
            buffer.write(("Content-Type: " + mime + "\r\n").getBytes());
            buffer.write(buildPartHeader(partName, fileName));
            buffer.write(transferEncodingHeader);
            buffer.write(data);
            buffer.write("\r\n".getBytes());
        } catch (IOException e) {
            // A write failure is printed, and the part may be left half written in the buffer.
            e.printStackTrace();
        }
    }

    private byte[] buildPartHeader(String partName, String fileName) {
        final StringBuilder disposition = new StringBuilder();
        // Disposition
        disposition.append("Content-Disposition: form-data; name=\"" + partName + "\"");
        // File name
        if (!TextUtils.isEmpty(fileName)){
            disposition.append("; filename=\"" + fileName + "\"");
        }
        disposition.append("\r\n");

        return disposition.toString().getBytes();
    }

    private String generateBoundary() {
        final StringBuffer buffer = new StringBuffer();
        final Random rand = new Random();
        // The boundary is 30 characters drawn from the 64-character set.
        for (int i = 0; i < 30; i++) {
            buffer.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buffer.toString();
    }

    private void writeBoundaryLine() throws IOException {
        buffer.write(("--" + boundary + "\r\n").getBytes());
    }

    public String getContentType(){
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Write bytes to an OutputStream
     */
    public void writeTo(OutputStream out) throws IOException {
        // The buffer isn't consumed, so writeTo can run more than once and gives the same bytes
        // each time.
        String endString = "--" + boundary + "--\r\n";
        out.write(buffer.toByteArray());
        out.write(endString.getBytes());
    }

    /**
     * 设置二进制流库
     * @param partName 数据键值
     * @param data 数据字节
     */
    public void addFile(String partName, byte[] data){
        // Every file part is sent as application/octet-stream with the filename "no-file".
        writePart(partName, data, "application/octet-stream", BINARY_HEADER, "no-file");
    }
}
