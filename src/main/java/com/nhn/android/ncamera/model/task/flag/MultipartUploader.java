/*
 * Sends one file and its form fields to the request URL as an HTTP/1.1 multipart POST, written by
 * hand over a raw socket. The constructor takes the URL and a field map from the UploadRequest.
 * uploadFile first builds the whole body in a MultipartBuilder to work out Content-Length, then
 * connects with up to four attempts and writes the request line and headers. A MultipartWriter
 * then streams the same fields and the file, reporting to the listener. The first response bytes
 * are read and turned into an XML result string. The socket, stream, writer and request are
 * static, so all instances share them; every exit path closes them and resets them to null.
 */
package com.nhn.android.ncamera.model.task.flag;

import com.nhn.android.ncamera.a.FileUploadState;
import com.nhn.android.ncamera.a.NetworkError;
import com.nhn.android.ncamera.a.PathStore;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.model.datamanager.transaction.UploadProgressListener;
import com.nhn.android.ncamera.model.task.upload.UploadRequest;
import com.nhn.android.ncamera.model.network.multipart.MultipartBuilder;
import com.nhn.android.ncamera.model.network.multipart.params.UploadRequestParams;
import com.nhn.android.ncamera.model.uploadstop.UploadStopException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class MultipartUploader {

    /**
     * Parsed in uploadFile; it must use the http scheme.
     */
    String url;

    public MultipartUploader(UploadRequest multipart) {
        params = multipart;
        url = multipart.getUrl();

        parameters = ((UploadRequestParams)multipart.getParams()).toMap();
    }

    /**
     * Built from the request's UploadRequestParams. uploadFile reads the keys useridx,
     * dstresource, userid, auth, svctype, overwrite and file, where file is a local path.
     */
    Map<String, String> parameters = null;
    /**
     * Static like the socket and stream below, so one upload's objects are seen by every instance;
     * uploadFile clears them when it is done.
     */
    private static MultipartWriter writer;
    private static Socket socket = null;
    private static OutputStream outputStream;

    private static UploadRequest params = null;

    /***
     * Connects to the socket
     * 
     * @param host String host name
     * @param port int port number
     * @return true if we were able to connect, false otherwise
     */
    private static boolean tryConnect(String host, int port) {
        // If new Socket throws, socket keeps its previous value, which uploadFile has set to null.
        // The exception is dropped and false is returned.
        boolean connected = false;
        try {
            socket = new Socket(host, port);
            if (socket.isConnected()) {
                // Later reads on this socket throw SocketTimeoutException after 5000 ms without
                // data.
                socket.setSoTimeout(1000 * 5); // wait for 5 seconds.
                connected = true;
            }
        } catch (Exception e) {
        }
        return connected;
    }

    private static void closeSocket() throws IOException {
        if(socket != null) {
            socket.close();
            socket = null;
        }
    }
    
    /**
     * Upload file
     * 
     * @param listener UploadProgressListener
     * @return upload result
     * @throws com.nhn.android.ncamera.model.uploadstop.UploadStopException
     * 
     */
    public String uploadFile(final UploadProgressListener listener) throws UploadStopException, IOException {

        Logger.error("UploadFile", "send 1 ");
        StringBuffer result = new StringBuffer("");
        // Reset so that the null check after the connect loop reflects only this call's attempts.
        socket = null;
        try {

            Logger.error("UploadFile", "send 1 dataReceived : " +Config.enabled);

            final String boundaryString = MultipartWriter.createBoundary();

            // When Config.enabled is true, nothing is sent: the finally block runs and an empty
            // string is returned.
            if (!Config.enabled) {

                    URL _url = new URL(url);
                    // Only plain http is accepted, because the request is written straight to a
                    // socket. The IllegalArgumentException thrown here matches none of the catch
                    // blocks, so it reaches the caller after the finally block.
                    if (!_url.getProtocol().equals("http")) {
                        throw new IllegalArgumentException(
                                "URL must use 'http:' protocol");
                    }

                    String host = _url.getHost();

                    int port = _url.getPort();
                    // URL.getPort returns -1 when the URL has no port, so the http default of 80
                    // is used.
                    if (port == -1) {
                        port = 80;
                    }
                    // getFile returns the path plus any query string, which becomes the request
                    // target of the POST line.
                    String file = _url.getFile();

                    int count = 0;
                    long totallength = 0;

                    // Builds the multipart body once to compute the Content-Length header.
                    MultipartBuilder multiPart = new MultipartBuilder(boundaryString);
                    multiPart.write("\r\n".getBytes());

                    multiPart.addField("useridx",
                            URLEncoder.encode(parameters.get("useridx"), "UTF-8"));
                    multiPart.addField("dstresource",
                                URLEncoder.encode((parameters.get("dstresource")),
                                        "UTF-8"));
                    multiPart.addField("userid",
                                URLEncoder.encode(parameters.get("userid"), "UTF-8"));
                    multiPart.addField("auth",
                                URLEncoder.encode(parameters.get("auth"), "UTF-8"));
                    multiPart.addField("svctype",
                                URLEncoder.encode(parameters.get("svctype"), "UTF-8"));
                    multiPart.addField("overwrite",
                                URLEncoder.encode(parameters.get("overwrite"), "UTF-8"));
                    File temp = new File(parameters.get("file"));
                    multiPart.addFile("file", "application/octet-stream", temp);
                    multiPart.finish();

                    // The buffer's byte count minus 2, for the leading CRLF written above, plus
                    // the file's size on disk. For example, a 602-byte buffer and a 10,000-byte
                    // file give Content-Length 10,600.
                    totallength = multiPart.buffer.toByteArray().length - 2
                            + new File(parameters.get("file")).length();

                    ByteArrayOutputStream bais = new ByteArrayOutputStream();

                    // Because of the pre-increment, count runs from 1 to 4, so at most four
                    // connection attempts are made.
                    while (++count < 5) {
                        if (tryConnect(host, port) == true) {
                            break;
                        }
                        Logger.debug("UploadFile", "Socket Connect count: " + count);
                    }

                    // Null here means all four attempts failed. The ConnectException is caught
                    // below, logged and rethrown.
                    if (socket == null) {
                        throw new ConnectException("Unable to connect to " + host + ":" + port);
                    }

                    if (socket != null) {

                        outputStream = socket.getOutputStream();

                        socket.setKeepAlive(true);

                        // Lines are written one by one in the order below; each ends in CRLF, and
                        // the empty line at the end closes the header block before any body bytes.
                        String sendMysocket = "POST " + file + " HTTP/1.1\r\n";

                        String acceptLength = "Content-Length: "
                                + Long.toString((totallength)) + "\r\n";
                        String contentType = "content-type: multipart/form-data; boundary="
                                + boundaryString + "\r\n";

                        // The cookie header value comes from the saved login preferences, found
                        // through the DataManager context.
                        String cookie = SettingsManager.getInstance(
                                DataManager.getInstance().getContext()).getLoginPref().getCookie();

                        String cookieString = "cookie: "
                                + cookie + "\r\n";

                        String myUserAgent = PathStore.currentPath;

                        String msgUserAgent = "user-agent: " + myUserAgent
                                + "\r\n";

                        outputStream.write(sendMysocket.getBytes());
                        outputStream.write(acceptLength.getBytes());
                        outputStream.write("accept: */*\r\n".getBytes());
                        outputStream.write(contentType.getBytes());
                        outputStream.write("connection: Keep-Alive\r\n".getBytes());
                        outputStream.write("cache-control: no-cache\r\n".getBytes());
                        outputStream.write(cookieString.getBytes());
                        outputStream.write("accept-encoding: *\r\n".getBytes());
                        outputStream.write("accept-language: ko\r\n".getBytes());
                        outputStream.write(msgUserAgent.getBytes());
                        outputStream.write("host: api.upload.example\r\n"
                                .getBytes());
                        outputStream.write("\r\n".getBytes());
                    }

            // The writer sends the same fields in the same order as the builder above, so the body
            // length should match the Content-Length already sent.
            writer = new MultipartWriter(outputStream, boundaryString, listener, params);

            synchronized (outputStream) {
                Logger.debug("UploadFile", "synchronizedOutputStream  a");

                writer.writeField(
                        "useridx",
                        URLEncoder.encode(parameters.get("useridx"), "UTF-8"));

                writer.writeField(
                        "dstresource",
                        URLEncoder.encode(parameters.get("dstresource"),
                                "UTF-8"));

                writer.writeField(
                        "userid",
                        URLEncoder.encode(parameters.get("userid"), "UTF-8"));
                writer.writeField(
                        "auth",
                        URLEncoder.encode(parameters.get("auth"), "UTF-8"));

                writer.writeField(
                        "svctype",
                        URLEncoder.encode(parameters.get("svctype"), "UTF-8"));
                writer.writeField(
                        "overwrite",
                        URLEncoder.encode(parameters.get("overwrite"), "UTF-8"));

                Logger.info("UploadFile", "parameters.get(file) : " + parameters.get("file"));
                // Reuses temp, declared in the Content-Length step, and points it at the same
                // path.
                temp = new File(parameters.get("file"));

                writer.writeFile("file", "application/octet-stream", temp);

                Logger.debug("UploadFile", "synchronizedOutputStream  b");
            }

            Logger.debug("UploadFile", "synchronizedOutputStream  c");

            // Writes the closing delimiter "--" + boundary + "--" followed by CRLF after the last
            // part.
            outputStream.write("--".getBytes());
            outputStream.write(boundaryString.getBytes());
            outputStream.write("--".getBytes());
            outputStream.write("\r\n".getBytes());

            Logger.debug("UploadFile", "synchronizedOutputStream  c-1");
            outputStream.flush();

            Logger.debug("UploadFile", "synchronizedOutputStream  d");

            // If uploads are no longer active once the body is sent, the response is not read and
            // an empty string is returned.
            if (!DataManager.getInstance().isUploadActive()) {
                if (outputStream != null) {
                    outputStream.close();
                    closeSocket();
                    outputStream = null;
                    socket = null;
                    writer = null;
                }
                return "";
            }

            // response..
            String results;

            Logger.debug("UploadFile", "socketstatus a ");

            InputStream inputStream = socket.getInputStream();

            Logger.debug("UploadFile", "socketstatus b ");

            boolean socketstatus = socket.isConnected();

            Logger.debug("UploadFile", "socketstatus : " + socketstatus);

            byte[] t2 = new byte[1024];
            count = 0;
            try {

                if (socketstatus == true) {
                    // reads at most two chunks of the response
                    int read;
                    // count was left at 5 by the connect loop and is reset above. At most two
                    // reads of up to 1024 bytes each, so up to 2048 bytes of the response are
                    // kept.
                    while (count <= 1 && (read = inputStream.read(t2)) != -1) {
                        bais.write(t2, 0, read);
                        count++;
                    }
                } else {
                    bais.write("".getBytes());
                }
            } catch (SocketException e) {
                bais.write("".getBytes());
            } catch (SocketTimeoutException e) {
                Logger.error("UploadFile",  "SocketTimeoutException : " + e.toString());
            }

            results = new String(bais.toByteArray());

            results = results.trim();

            if (results != null && results.trim().length() > 0) {
                // Everything before the first '<' (status line and headers) is dropped, and the
                // rest is returned as the server's XML body.
                int startLocation = results.indexOf("<");
                if (startLocation != -1) {
                    result.append(results.substring(startLocation));

                } else if (results.indexOf("200 OK") != -1) {
                    result
                            .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data><result><resultcode>0</resultcode><message>success</message></result></data>");
                } else {
                    result
                            .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data><result><resultcode>-1</resultcode><message>Upload failure</message></result></data>");

                }
            } else {
                
                if(socketstatus == true)
                {
                    // With no reply at all on a connected socket, the upload counts as a success
                    // only if the writer reports sending exactly its content length.
                    int contentLength = writer.getContentLength();
                    int responseContent = writer.getSentLength();

                    if (responseContent == contentLength) {
                        result
                                .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data><result><resultcode>0</resultcode><message>success</message></result></data>");
                    } else {
                        result
                                .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data><result><resultcode>-1</resultcode><message>Upload failure</message></result></data>");
                    }
                }
                else
                {
                    
                    result
                    .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data><result><resultcode>-1</resultcode><message>Upload failure</message></result></data>");
                }
                

            }

                            Logger.debug("UploadFile", "gg : ");
            

            try {

                if (outputStream != null) {

                    // Closing here and nulling the static fields means the finally block finds
                    // nothing left to close.
                    outputStream.close();

                    bais.close();

                    closeSocket();

                    outputStream = null;
                    socket = null;
                    writer = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A close failure does not fail the upload; its message is stored on the shared
                // NETWORK_SOCKET_TIME_OUT_ERROR value.
                NetworkError.NETWORK_SOCKET_TIME_OUT_ERROR.setMessage(e.getMessage());
            }

            // Every branch above appends a non-empty document, so on this path the request's
            // onCompleted and the listener's FILE_UPLOAD_COMPLETED callback always run.
            if (result.toString().trim().length() > 0) {
                params.onCompleted();
                listener.onProgress(0, -1L, -1L, FileUploadState.FILE_UPLOAD_COMPLETED);
            }
            }
        } catch (ConnectException e) {
            // Each catch logs the original and throws a new instance of the same type with no
            // message or cause, so callers see only the exception type.
            Logger.debug("UploadFile", "ConnectException " + e.toString());
            throw new ConnectException();
        } catch (SocketTimeoutException e) {
            Logger.debug("UploadFile", "SocketTimeoutException " + e.toString());
            throw new SocketTimeoutException();
        } catch (SocketException e) {
            Logger.debug("UploadFile", "SocketException " + e.toString());
            throw new SocketException();
        } catch (IOException e) {
            Logger.debug("UploadFile", "IOException " + e.toString());
            throw new IOException();
        } catch (UploadStopException e) {
            Logger.debug("UploadFile", "UploadStopException " + e.toString());
            throw new UploadStopException();
        } finally {
            // Runs on every exit, including the early cancel return and exceptions. The stream and
            // socket are closed only if still open, and a socket close failure is recorded rather
            // than thrown.
            Logger.debug("UploadFile", "finally Cleaning up socket...");
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
                writer = null;
            }

            try {
                closeSocket();
            } catch(IOException e) {
                e.printStackTrace();
                NetworkError.NETWORK_SOCKET_TIME_OUT_ERROR.setMessage(e.getMessage());
            }

            Logger.debug("UploadFile", "Cleaning up socket...");
        }

        // Empty if Config.enabled was set, or if an exception was thrown before any result was
        // built.
        return result.toString();
    }
}
