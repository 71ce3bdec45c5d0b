/*
 * Builds a multipart/form-data POST body and streams it straight into an HttpURLConnection. The
 * constructor opens the connection and its output stream. addFormField and addFile then write
 * parts in call order. readResponse writes the closing boundary, closes the writer and reads the
 * reply, so it must come last and only once. Text goes through the PrintWriter in the given
 * charset, while file bytes go directly to the raw output stream.
 */
package com.valnovik.network;

import com.valnovik.logging.ReelLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class MultipartUploader {

    private HttpURLConnection connection;
    private String charset;
    private OutputStream outputStream;
    private PrintWriter writer;
    /**
     * The same boundary separates every part; content that contains it would split the body at
     * that point.
     */
    private final String boundary;

    public MultipartUploader(final String urlString, final String charset) throws IOException {

        this.charset = charset;
        boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
        final URL url = new URL(urlString);
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // getOutputStream connects, so the request properties above must already be set.
        outputStream = connection.getOutputStream();
        // Autoflush acts only on println, printf and format, not on append, which is why each
        // method flushes explicitly.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public String readResponse() throws IOException {

        // The closing delimiter is the boundary with "--" on both sides, and it ends the body.
        writer.append("--" + boundary + "--").append("\r\n");
        writer.close();

        // Any status other than 200, including other 2xx codes, is thrown, for example "Server
        // returned non-OK status: 500".
        final int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {

            final InputStream inputStream = new BufferedInputStream(connection.getInputStream());

            final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            final StringBuilder builder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            reader.close();
            final String response = builder.toString();
            inputStream.close();
            connection.disconnect();

            return response;
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }
    }

    /**
     * Every file part is labelled video/mp4, whatever the file holds.
     */
    public void addFile(final String name, final File file) throws IOException {

        final String fileName = file.getName();
        ReelLog.debug(getClass().getSimpleName(), "file name =" + fileName);

        ReelLog.debug(getClass().getSimpleName(), "--" + boundary + "\r\n");
        ReelLog.debug(getClass().getSimpleName(), "Content-Disposition: form-data; name=\"" + name
                + "\"; filename=\"" + fileName + "\"" + "\r\n");
        ReelLog.debug(getClass().getSimpleName(), "Content-Type: video/mp4" + "\r\n");
        ReelLog.debug(getClass().getSimpleName(),
                "Content-Transfer-Encoding: binary" + "\r\n");

        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                + "\"").append("\r\n");
        writer.append("Content-Type: video/mp4").append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // Flushing pushes the header text out before the raw file bytes, so the two keep their
        // order in the stream.
        writer.flush();

        final FileInputStream inputStream = new FileInputStream(file);
        // Copies the file in 4096-byte chunks, so the whole file is never held in memory.
        final byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        // This CRLF ends the part before the next boundary.
        writer.append("\r\n");
        writer.flush();
    }

    /**
     * For name "a" and value "b" this writes the boundary line, then Content-Disposition:
     * form-data; name="a", a blank line, then b and CRLF. A null value is written as the text
     * "null".
     */
    public void addFormField(final String name, final String value) {

        writer.append("--" + boundary).append("\r\n");

        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }
}
