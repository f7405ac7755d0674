/*
 * Provides static file and network I/O helpers that mostly swallow exceptions: reads return null
 * on any failure, writes and copies fail silently, and downloads stream an HTTP response to a file
 * through the shared copy loop. Callers must check results such as file existence or null content
 * themselves.
 */
package com.nhn.ypyae;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class FileUtil {
    static public boolean touchFile(File file){
        // Updates the timestamp of an existing file or creates an empty one; the result is false
        // when either step fails, and a creation IOException is logged.
        boolean success=false;
        if (file.exists()) {
            success= file.setLastModified(System.currentTimeMillis());
        }else{
            try {success= file.createNewFile();}  catch (IOException e) { Log.e("ERROR",e.getMessage());}
        }
        return  success;
    }
    static public String readAll(Scanner scan){
        // "\\Z" reads the whole input as one token; an empty input throws NoSuchElementException,
        // and the scanner is closed either way.
        try {
            return scan.useDelimiter("\\Z").next().trim();
        } finally {
            scan.close();
        }
    }

    static public String readFile(File file){
        String content = null;
        try {
            // A missing file throws FileNotFoundException and an empty one NoSuchElementException;
            // both are swallowed and give null, so callers such as readVersion must handle null.
            content = readAll(new Scanner(file));
        } catch (Exception ignore) {
        }
        return content;
    }

    static public String readUrl(URL url){
        String content = null;
        try {
            // openStream performs the request on the calling thread, so this must not run on the
            // Android main thread.
            content = readAll(new Scanner(url.openStream(), "UTF-8"));
        } catch (Exception ignore) {
        }
        return content;
    }

    static public void writeFile(File file, String content){
        try {
            // Opening the writer truncates or creates the file before anything is written; an
            // exception while opening it is swallowed.
            PrintWriter out = new PrintWriter(file);
            out.print(content);
            out.close();
        } catch (Exception ignore) {
        }
    }

    static void copyStream(InputStream in, OutputStream out) {
        final int bufSize = 4096;
        byte[] buffer = new byte[bufSize];
        int len;
        // The resources are existing variables, which Java 9 allows here, and they are closed in
        // reverse order, out first and then in.
        try (in; out) {
            while(true) {
                len = in.read(buffer);
                // read returns -1 at the end of the stream; with a 4096-byte buffer it does not
                // return 0, so this test ends the loop only at the end.
                if (len <= 0) break;
                out.write(buffer, 0, len);
            }
            out.flush();
            // The try closes both streams, on success and on an IOException alike.
        } catch (IOException e) {
            e.getMessage();
        }
    }

    public static void copyFile(File src, File dest){
        try {
            copyStream(new FileInputStream(src), new FileOutputStream(dest));
        } catch(Exception e) { e.getMessage(); }
    }

    static void downloadFile(String urlString, File toDest){
        HttpURLConnection urlConnection=null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // Any status other than 200, such as 404, throws before the destination stream is
            // opened, so toDest is neither created nor truncated; the exception is swallowed
            // below.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new RuntimeException(String.format("received %d from server", urlConnection.getResponseCode()));
            InputStream inputStream = urlConnection.getInputStream();
            // copyStream closes both the response stream and this file stream.
            OutputStream os = new FileOutputStream(toDest);
            copyStream(inputStream, os);

        } catch (Exception e) {
            e.getMessage();
        } finally{
            // If the URL was invalid the connection is still null here and there is nothing to close.
            if (urlConnection != null) urlConnection.disconnect();
        }
    }
}
