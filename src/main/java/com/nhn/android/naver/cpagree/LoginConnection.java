/*
 * Sends sign-in requests as HTTP GETs through the Apache HTTP client and turns the XML replies
 * into a LoginResult. loginWithCredentials first downloads session keys from the login server.
 * OAuthRequestBuilder then builds the query from those keys, the LoginPreferences values and the
 * setter fields. loginStep2 and loginWithToken build their queries from the setter fields alone.
 * Each of these calls clears loginResult, creates a client if none exists, and shuts the client
 * down and drops it in finally. Calls on one instance must not overlap, because they share
 * httpClient and loginResult.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.nhn.android.naver.login.log.LogFacade;
import com.nhn.android.ncamera.common.config.ServerConfig;

public class LoginConnection {
    private Context context;
    private HttpClient httpClient;
    /**
     * Every public login call sets this to null first and parseLoginResult rebuilds it, so it
     * holds only the latest call's reply.
     */
    private LoginResult loginResult;
    /**
     * Target, type, mode, service id and key are inputs to OAuthRequestBuilder and must be set
     * through the setters before a login call.
     */
    private String loginTarget;
    private String loginType;
    private String serviceKey;
    private String loginMode;
    private boolean keepLogin;
    private String serviceId;

    /**
     * This constructor leaves context null, and that null is what OAuthRequestBuilder later
     * receives.
     */
    public LoginConnection() {
        this.httpClient = null;
        this.loginResult = null;
        this.serviceId = null;
        this.serviceKey = null;
        this.keepLogin = false;
        this.loginType = null;
        this.loginMode = null;
        this.loginTarget = null;
    }


    public LoginConnection(Context context) {
        this.httpClient = null;
        this.loginResult = null;
        this.serviceId = null;
        this.serviceKey = null;
        this.keepLogin = false;
        this.loginType = null;
        this.loginMode = null;
        this.loginTarget = null;

        this.context = context;
    }


    /**
     * Reads r to its end, or to limit characters when limit is not negative; null when nothing
     * was read.
     */
    static String readUpTo(BufferedReader r, long limit) throws IOException {
        // Each read asks only for the room left under the limit: with a limit of 2500 the reads
        // request 1024, 1024, then 452 characters. A limit of 0 reads nothing and returns null.
        StringBuilder sb = new StringBuilder();
        char[] chunk = new char[1024];
        int readLen;
        // The loop also stops once read returns -1 at the end of the stream.
        while ((limit < 0 || sb.length() < limit)
                && (readLen = r.read(chunk, 0,
                        limit < 0 ? chunk.length : (int) Math.min(chunk.length, limit - sb.length()))) > 0) {
            sb.append(chunk, 0, readLen);
        }
        return sb.length() <= 0 ? null : sb.toString();
    }

    /**
     * The text is read until the end of the stream, capped at Content-Length minus skipBytesCount
     * characters when the length is known.
     */
    private String fetchText(String url, int skipBytesCount) throws IOException {
        HttpGet request = null;
        HttpEntity entity = null;
        String text = null;
        // The new client is stored in httpClient, so the calling method's finally block shuts down
        // this one.
        this.httpClient = new DefaultHttpClient();
        request = new HttpGet(url);
        HttpResponse response = this.httpClient.execute(request);
        entity = response.getEntity();
        char[] buf = null;
        if (entity != null) {
            // Content-Length is -1 when unknown, which keeps len negative and reads to the end of
            // the stream; with a known length of 200 and a skip of 0, at most 200 characters are
            // read.
            long len = entity.getContentLength() - skipBytesCount;
            // With no charset given, the reader decodes with the platform default charset.
            BufferedReader r = new BufferedReader(new InputStreamReader(entity.getContent()));

            try {
                String body = readUpTo(r, len);
                if (body == null) {
                    return null;
                }
                buf = body.toCharArray();
            } catch (IOException e) {
                throw e;
            } catch (RuntimeException e) {
                // Aborting the request on a runtime failure drops the connection instead of
                // leaving it open for reuse.
                request.abort();
                throw e;
            } finally {
                // Closing the input stream will trigger connection release
                r.close();
            }
        }

        text = String.valueOf(buf);
        return text;
    }

    private String readSetCookies(HttpResponse response) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.setLength(0);

        // Header values are joined with "; " unless a value already ends with ';'.
        Header[] headers = response.getHeaders("Set-Cookie");
        if (headers != null) {
            for (int hdrIndex = 0; hdrIndex < headers.length; hdrIndex++) {
                // Values "a=1" and "b=2" give "a=1; b=2", while "a=1;" and "b=2" give "a=1;b=2";
                // no headers at all give an empty string.
                if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) != ';') {
                    stringBuilder.append("; ");
                }
                stringBuilder.append(headers[hdrIndex].getValue());
            }
        }

        return stringBuilder.toString();
    }


    /**
     * Fills loginResult from the children of the first result element and returns true as soon as
     * a code element with text is read, whatever that code says; loginResult.loginSuccess carries
     * the actual outcome. Parse errors propagate to the caller.
     */
    private boolean parseLoginResult(InputStream in)
            throws IOException, ParserConfigurationException, SAXException {
        boolean isSucccess = false;

        if (this.loginResult == null) {
            this.loginResult = new LoginResult();
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Where the parser supports this feature, documents carrying a DOCTYPE are rejected;
            // if it is unsupported, the exception is ignored and parsing goes on.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // parser does not support this feature
        }
        Document doc = factory.newDocumentBuilder().parse(in);
        Element root = doc.getDocumentElement();
        // If the reply has no result element, item(0) is null and the next line throws; the login
        // methods catch that as a failure.
        Node resultNode = root.getElementsByTagName("result").item(0);
        NodeList children = resultNode.getChildNodes();
        int childCount = children.getLength();
        for (int i = 0; i < childCount; i++) {
            Node node = children.item(i);
            Node firstChild = node.getFirstChild();

            // Nodes with no first child, such as whitespace text between elements or empty
            // elements, are skipped.
            if (firstChild != null) {
                String name = node.getNodeName();
                String value = firstChild.getNodeValue();

                // matches takes a regular expression, but none of these names contains special
                // characters, so each acts as an exact comparison.
                if (name.matches("code")) {
                    this.loginResult.code = value;

                    // Success and LoginWarning, in any letter case, count as signed in; any other
                    // code means not signed in, but the reply still counts as parsed.
                    if ((value.equalsIgnoreCase("Success")) || (value.equalsIgnoreCase("LoginWarning"))) {
                        this.loginResult.loginSuccess = true;
                        isSucccess = true;
                    } else {
                        this.loginResult.loginSuccess = false;
                        isSucccess = true;
                    }
                } else if (name.matches("id")) {
                    this.loginResult.id = value;
                } else if (name.matches("text")) {
                    this.loginResult.text = value;
                } else if (name.matches("title")) {
                    this.loginResult.title = value;
                } else if (name.matches("token")) {
                    this.loginResult.token = value;
                } else if (name.matches("token_secret")) {
                    this.loginResult.tokenSecret = value;
                } else if (name.matches("ac")) {
                    this.loginResult.ac = value;
                } else if (name.matches("auto")) {
                    this.loginResult.autoValue = value;
                    LogFacade.debug("SA", "[OauthLoginConnection] mAutoValue received");
                } else if (name.matches("birthday")) {
                    this.loginResult.birthday = value;
                } else if (name.matches("redirect_url")) {
                    this.loginResult.redirectUrl = value;
                } else if (name.matches("junior")) {
                    // Only yes, in any letter case, sets junior; any other text clears it.
                    if (value.equalsIgnoreCase("yes")) {
                        this.loginResult.junior = true;
                    } else {
                        this.loginResult.junior = false;
                    }
                } else if (name.matches("me2day")) {
                    this.loginResult.me2day = value;
                } else if (name.matches("list")) {
                    NodeList r_infos = node.getChildNodes();
                    // Only the child at index 1 of the list element is examined, and its element
                    // children fill the three result-info fields; a list with fewer than two
                    // children makes r_info null and the next line throw.
                    Node r_info = r_infos.item(1);

                    NodeList result_infos = r_info.getChildNodes();
                    int inner_child_count = result_infos.getLength();

                    for (int inner_child_i = 0; inner_child_i < inner_child_count; inner_child_i++) {
                        Node inner_node = result_infos.item(inner_child_i);
                        String inner_name = inner_node.getNodeName();
                        Node inner_firstChild = inner_node.getFirstChild();

                        if (inner_firstChild != null) {
                            if (inner_name.matches("r_info_url")) {
                                LogFacade.info("SA",
                                        "[OauthLoginConnection] r_info_url nodeValue : "
                                                + inner_firstChild.getNodeValue());
                                this.loginResult.resultInfoUrl = inner_firstChild.getNodeValue();
                            }
                            if (inner_name.matches("r_info_name")) {
                                LogFacade.info("SA",
                                        "[OauthLoginConnection] r_info_name nodeValue : "
                                                + inner_firstChild.getNodeValue());
                                this.loginResult.resultInfoName = inner_firstChild.getNodeValue();
                            }
                            if (inner_name.matches("r_info_value")) {
                                String inner_value = inner_firstChild.getNodeValue();
                                // The value is treated as a path on the sign-in server host.
                                String url = ServerConfig.get("login_server_url") + inner_value;
                                this.loginResult.resultInfoValueUrl = url;
                            }
                        }
                    }
                }
            }
        }

        return isSucccess;
    }


    /**
     * Null when the latest call threw before any reply was parsed, or when loginWithToken got a
     * non-200 status.
     */
    public LoginResult getLoginResult() {
        return this.loginResult;
    }

    public void setLoginTarget(String target) {
        this.loginTarget = target;
    }

    /**
     * Only loginWithCredentials passes this flag to its request builder.
     */
    public void setKeepLogin(boolean keepLogin) {
        this.keepLogin = keepLogin;
    }

    /**
     * Reads the id, the decrypted password, the identify key, the OTP number and the stored OTP
     * auto value for that id from preferences, then signs in. Returns true only when a 200 reply
     * carried a code element.
     */
    public boolean loginWithCredentials(LoginPreferences preferences) {
        String id = null;
        String password = null;
        String identify = null;
        String numbers = null;
        String autoValue = null;
        String loginSessionKeys = null;

        this.loginResult = null;

        boolean success = false;

        id = preferences.getLoginId();
        password = preferences.getLoginPw();

        identify = preferences.getIdentifyKey();
        numbers = preferences.getOtpNumber();
        autoValue = preferences.getOtpAutoValue(id);

        try {
            if (this.httpClient == null) {
                this.httpClient = new DefaultHttpClient();
            }

            // Keys come from a fixed path on the configured login server; a null or empty body
            // skips the sign-in request, and the call returns false.
            loginSessionKeys = fetchText(ServerConfig.get("login_server_url") + "/login/ext/keys.nhn", 0);

            if ((loginSessionKeys != null) && (loginSessionKeys.length() > 0)) {
                OAuthRequestBuilder builder = new OAuthRequestBuilder(this.context);
                builder.buildAcLoginRequest(loginSessionKeys, id, password, identify, this.serviceId, this.serviceKey,
                    this.loginTarget, this.keepLogin, numbers, autoValue);

                // When the builder could not produce a query, only an error is logged and false is
                // returned.
                if (builder.isBuilt()) {
                    HttpGet httpGet = new HttpGet(builder.getQuery());

                    HttpResponse response = this.httpClient.execute(httpGet);
                    if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
                        InputStream in = response.getEntity().getContent();
                        if (in != null) {
                            success = parseLoginResult(in);
                            // Set-Cookie values are kept only when the code meant success.
                            if (this.loginResult.loginSuccess) {
                                this.loginResult.cookies = readSetCookies(response);
                            }
                        }
                    } else if (response != null) {
                        InputStream in = response.getEntity().getContent();
                        if (in != null) {
                            parseLoginResult(in);
                        }
                    }
                } else {
                    Log.e("SA", "[AuthCodeLogin] loginQuery is invalid!!!!!!!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // This runs even after an exception, so the next call starts with httpClient null and
            // creates a new client.
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
        }

        return success;
    }


    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Signs in with a query that buildXAuthRequest builds from the service id, key, type, mode and
     * target set earlier. The reply is handled as in loginWithCredentials, and the status code of
     * a failed reply is logged.
     */
    public boolean loginStep2() {
        OAuthRequestBuilder builder = null;
        boolean success = false;

        this.loginResult = null;

        try {
            if (this.httpClient == null) {
                this.httpClient = new DefaultHttpClient();
            }


            builder = new OAuthRequestBuilder(this.context);
            builder.buildXAuthRequest(this.serviceId, this.serviceKey, this.loginType, this.loginMode,
                this.loginTarget);
            if (builder.isBuilt()) {
                HttpGet httpGet = new HttpGet(builder.getQuery());
                HttpResponse response = this.httpClient.execute(httpGet);

                if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
                    InputStream in = response.getEntity().getContent();

                    if (in != null) {
                        success = parseLoginResult(in);

                        if (this.loginResult.loginSuccess) {
                            this.loginResult.cookies = readSetCookies(response);
                        }
                    }
                } else if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    Log.e("SA", "Step2 Request Login Error !!!!!! : " + statusCode);
                    InputStream in = response.getEntity().getContent();
                    if (in != null) {
                        parseLoginResult(in);
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
        }

        return success;
    }


    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    /**
     * Sends the query that buildDeleteRequest builds from the setter fields. Unlike the other
     * calls, a non-200 reply is not parsed, so loginResult stays null.
     */
    public boolean loginWithToken() {
        OAuthRequestBuilder builder = null;

        this.loginResult = null;

        boolean success = false;

        try {
            if (this.httpClient == null) {
                this.httpClient = new DefaultHttpClient();
            }

            builder = new OAuthRequestBuilder(this.context);
            builder.buildDeleteRequest(this.serviceId, this.serviceKey, this.loginType, this.loginMode,
                this.loginTarget);

            if (builder.isBuilt()) {
                HttpGet httpGet = new HttpGet(builder.getQuery());

                HttpResponse response = this.httpClient.execute(httpGet);
                if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
                    InputStream in = response.getEntity().getContent();

                    if (in != null) {
                        success = parseLoginResult(in);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
        }

        return success;
    }

    public void setLoginType(String type) {
        this.loginType = type;
    }

    public void setLoginMode(String mode) {
        this.loginMode = mode;
    }
}
