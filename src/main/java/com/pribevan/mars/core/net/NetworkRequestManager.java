/*
 * Queues HTTP requests built by a subclass, runs them as background tasks, and returns each
 * outcome to the request's own handler methods. sendRequest checks connectivity, gives the request
 * an id from CodeGenerator, appends it to pendingRequests and marks it Idle. A daemon Timer
 * ticking every 100 ms moves the head of the queue to Doing and posts a TaskStarter to the UI
 * thread, but only while runningTasks is empty. The same timer later sweeps finished
 * HttpRequestTask objects into finishedRequests and marks them Done. Each task picks one of six
 * connection builders by request code, waits for a status, follows 301/302 redirects, and reads
 * the body into the request; onPostExecute then calls the completion, failure or error handler and
 * releases the id through removeRequest. A shared lock guards the queue and state map between
 * callers and the timer thread, and retryCooldown, counted down by that timer, throttles the
 * offline notices.
 */
package com.pribevan.mars.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.CodeGenerator;
import com.pribevan.mars.core.common.utils.ExecutorAsyncTask;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.MarsPlatform;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

/**
 * Subclasses supply request objects through buildRequest or createRequestByCmd and may fill
 * loginExemptIds; queuing, sending and result dispatch all happen here. The constructor starts a
 * timer, so each instance runs its own queue and tick loop.
 */
public abstract class NetworkRequestManager {

    // Host for which self-signed certificates are accepted
    private static final String AllowSelfCertDomain = "192.168.199.91";
    /**
     * Multipart boundary. Each part header starts with TWO_HYPHENS plus this key, giving
     * "--*****", and the closing line adds TWO_HYPHENS on both sides, giving "--*****--". The same
     * key must appear in the Content-Type header.
     */
    private static final String BOUNDARY_KEY = "*****";
    private static final String TWO_HYPHENS = "--";
    /**
     * CRLF, the line ending the multipart format requires between headers, blank lines and
     * boundaries.
     */
    private static final String LINE_END = "\r\n";
    /**
     * Largest slice copied or written in one step of the upload loops: 1048576 bytes, which is 1
     * MiB.
     */
    private static final int MAX_UPLOAD_BUFFER = 1048576;

    /**
     * Request codes that doInBackground compares with requestCode to choose a builder. A value
     * outside 1001–1006 selects no builder.
     */
    private static final int HTTPGETWITHQUERY = 1001;
    private static final int HTTPPOSTFORM = 1002;
    private static final int HTTPUPLOADPOST_FILE = 1003;
    private static final int HTTPPOSTLONGLIVCONNECTION = 1004;
    private static final int HTTPUPLOADPOST_MULTIPART = 1005;
    private static final int HTTPUPLOADPOST_BUFFER = 1006;

    /**
     * Cooldown in timer ticks set when sendRequest finds no network: 20 ticks of 100 ms come to
     * about 2 seconds.
     */
    private static final int NETWORK_RETRY_WAIT_TICK = 20;
    /**
     * Timer period. The tick counts in tickCountdown and retryCooldown are measured in this unit.
     */
    private static final long QUEUE_TIMER_TICK_MSEC = 100L;

    /**
     * The clear() calls act on collections that were just created and so change nothing. With
     * tickCountdown at 10, the first queue pass comes on the eleventh tick: 33 ms start delay plus
     * 10 × 100 ms, about 1.03 s after construction.
     */
    public NetworkRequestManager(String baseUrl){
        this.baseUrl = baseUrl;
        this.pendingRequests = new ArrayList();
        this.runningTasks = new ArrayList();
        // Only finishedRequests is wrapped in a synchronized map. The other three collections
        // depend on lock.
        this.finishedRequests = Collections.synchronizedMap(new HashMap());
        this.requestStates = new HashMap();
        this.pendingRequests.clear();
        this.runningTasks.clear();
        this.finishedRequests.clear();
        this.requestStates.clear();
        this.tickCountdown = 10;
        // The timer starts last, so all collections exist before the first tick reads them.
        this.startTimer();
    }

    private String baseUrl = "";
    /**
     * Ticks left before offline notices are allowed again. -1 means no cooldown, a positive value
     * drops by one per timer tick, and 0 becomes -1 on the next tick.
     */
    private int retryCooldown = -1;
    /**
     * Monitor held by sendRequest, removeRequest and each queue pass of the timer while they touch
     * pendingRequests, runningTasks and requestStates.
     */
    private final Object lock = new Object();


    /**
     * Command ids that isRequestAllowed passes without a login check; subclasses add to this set.
     */
    protected Set<Integer> loginExemptIds = new HashSet<>();

    /**
     * Included as "agentID=..." in each NET_ERROR message this class sends.
     */
    public String agentID = "";

    /**
     * FIFO of requests accepted by sendRequest. dispatchNext always takes index 0.
     */
    private List<NetTaskHandlerBase> pendingRequests;
    /**
     * Tasks under way. dispatchNext sends nothing while this list holds any entry, and
     * collectFinished removes the entries whose task reports finished.
     */
    List<HttpRequestTask> runningTasks;
    /**
     * Completed requests keyed by their id (byteCount), filled by collectFinished.
     */
    private Map<Integer, NetTaskHandlerBase> finishedRequests;
    /**
     * Lifecycle per id: Idle at enqueue, Doing at dispatch, Done after collection. removeRequest
     * deletes the entry.
     */
    private Map<Integer, NetworkDefineBase.NetState> requestStates;


    /**
     * On API 23 and later, the result is whether the active network has the validated capability;
     * a null capabilities object, as for no active network, counts as offline. Older versions log
     * the connection and telephony type, then report isConnected of the active NetworkInfo.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MarsMain.Instance().GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // TelephonyManager is read here only to build log lines.
            TelephonyManager telephonyManager = (TelephonyManager) MarsMain.Instance().GetContext().getSystemService(Context.TELEPHONY_SERVICE);
            if( activeNetworkInfo == null ){
                UjLog.LogInfo("Non Network Info.");
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                UjLog.LogInfo("WIFI Network.");
                UjLog.LogInfo("Network Type = " + activeNetworkInfo.getType() + ", Telephony Type = " + telephonyManager.getNetworkType());
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                UjLog.LogInfo("Mobile Network.");
                UjLog.LogInfo("Network Type = " + activeNetworkInfo.getType() + ", Telephony Type = " + telephonyManager.getNetworkType());
                // 3G
                if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    UjLog.LogInfo("3G");
                    // 4G
                } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    UjLog.LogInfo("4G");
                }
            }
            // The connection type affects only logging. The result depends only on whether an
            // active network exists and is connected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }


    /**
     * Runs on the Timer's daemon thread every QUEUE_TIMER_TICK_MSEC. Each tick advances
     * retryCooldown and either counts tickCountdown down or runs one queue pass.
     */
    private class QueueTickTask extends TimerTask {
        private QueueTickTask() {}

        @Override
        public void run() {
            // Cooldown steps: 20 → 19 … → 0 over 20 ticks, then 0 → -1 on the next tick, which
            // ends the cooldown.
            if (NetworkRequestManager.this.retryCooldown > 0) {
                NetworkRequestManager.this.retryCooldown -= 1;
            } else if (NetworkRequestManager.this.retryCooldown == 0) {
                NetworkRequestManager.this.retryCooldown = -1;
            }
            // Queue work happens only when the countdown has reached 0. On the ticks between
            // passes the task only counts down.
            if (NetworkRequestManager.this.tickCountdown <= 0) {
                synchronized (NetworkRequestManager.this.lock) {
                    // dispatchNext runs before collectFinished in the same pass. A task that
                    // finished before this pass therefore still blocks dispatch, and the next
                    // request goes out on a later pass after the sweep clears the list.
                    if (NetworkRequestManager.this.pendingRequests.size() > 0)  NetworkRequestManager.this.dispatchNext();
                    if (NetworkRequestManager.this.runningTasks.size() > 0) NetworkRequestManager.this.collectFinished();
                }
                // With work left, the countdown becomes 1: the next tick lowers it to 0 and the
                // tick after runs a pass, about 200 ms apart. When idle it becomes 10, so the next
                // pass is 11 ticks away, about 1.1 s.
                if (NetworkRequestManager.this.pendingRequests.size() > 0 || NetworkRequestManager.this.runningTasks.size() > 0){
                    NetworkRequestManager.this.tickCountdown = 1;
                } else {
                    NetworkRequestManager.this.tickCountdown = 10;
                }
            } else {
                NetworkRequestManager.this.tickCountdown -=1;
            }
        }
    }

    /**
     * Daemon timer, so it does not keep the process's JVM alive. First run after 33 ms, then every
     * QUEUE_TIMER_TICK_MSEC.
     */
    private void startTimer() {
        Timer queueTickTimer = new Timer(true);
        QueueTickTask task = new QueueTickTask();
        queueTickTimer.schedule(task, 33, QUEUE_TIMER_TICK_MSEC);
    }


    /**
     * Handles one HTTP exchange. doInBackground builds and sends the request, waits for a status
     * and stores the body in request.url. onPostExecute passes the outcome to the request's
     * handlers and sets the finished flag that collectFinished polls.
     */
    class HttpRequestTask extends ExecutorAsyncTask<NetTaskHandlerBase, Void, NetTaskHandlerBase> {
        /**
         * -100 means no status has been read yet. The wait loop keeps polling while this value
         * holds, and failure messages report it when an exception comes before any status.
         */
        private int responseCode = -100;
        private String responseMessage = "";
        HttpURLConnection httpConnection = null;

        private NetTaskHandlerBase request = null;
        /**
         * Set to this task in onPreExecute.
         */
        HttpRequestTask currentTask = null;

        /**
         * Copied into the request's silent flag when an IOException occurs, where it suppresses
         * the toast and error log. onPreExecute resets it to false.
         */
        boolean silent = false;
        /**
         * Set only as the last step of onPostExecute. collectFinished reads it through isFinished
         * from the timer thread.
         */
        private boolean finished = false;
        private CountDownTimer timeoutTimer = null;

        HttpRequestTask() {}

        /**
         * getResponse() is called and its value ignored. The request's responseText is then used
         * as a directory and message as the file name. Returns null when that path is not a
         * regular file; doInBackground then fails on getResponseCode and reports the failure
         * through its generic Exception branch.
         */
        private HttpURLConnection uploadFilePost(NetTaskHandlerBase aRequest) throws IOException {
            aRequest.getResponse();
            String dirPath = aRequest.responseText;
            String fileName = aRequest.message;
            String fullFilePath = dirPath + File.separator + fileName;
            if(new File(fullFilePath).isFile() == false)
                return null;

            String fullUrl = aRequest.tag.equals("") ? baseUrl : baseUrl + File.separator + aRequest.tag;
            UjLog.LogInfo("UploadFileProcess_POST url path => " + baseUrl + ", full file path = " + fullFilePath);
            try {
                FileInputStream fileInputStream = new FileInputStream(fullFilePath);
                URL url = new URL(fullUrl);
                UjLog.LogInfo("UploadFileProcess_POST FileInputStream");
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();

                connection.setDoInput(true);	// 允許輸入流
                connection.setDoOutput(true);	// 允許輸出流
                connection.setUseCaches(false);	// 不允許使用緩存
                connection.setRequestMethod("POST"); // 請求方式
                connection.setRequestProperty("Connection", "Keep-Alive");	// Keep-Alive
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");	// 設定編碼
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ BOUNDARY_KEY); // Content-Type
                connection.setRequestProperty("upload_file", fileName);// 設置關聯filename為form中的name
                if(connection instanceof HttpsURLConnection && AllowSelfCertDomain.equalsIgnoreCase(connection.getURL().getHost())) {
                    UjLog.LogErr("connect to " + AllowSelfCertDomain + " allow self certs");
                    HttpsURLConnection conn = (HttpsURLConnection)connection;
                    conn.setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                    conn.setHostnameVerifier(new AllowAllHostnameVerifier());
                }

                // getOutputStream opens the connection, so every request property must be set
                // above this line.
                DataOutputStream dataOut = new DataOutputStream(connection.getOutputStream());
                // Body layout: an upload_file part holding the file bytes, a DSSSession part
                // holding the session key, then the closing boundary. Each part header ends with
                // an empty line before its content.
                dataOut.writeBytes(TWO_HYPHENS +BOUNDARY_KEY + LINE_END);
                dataOut.writeBytes("Content-Disposition: form-data; name=\"upload_file\";filename=\""+ fileName+ "\""+ LINE_END);
                dataOut.writeBytes(LINE_END);

                // The first slice size is the smaller of available() and 1 MiB. It is recomputed
                // after each write from what is still available.
                int bytesAvailable = fileInputStream.available();
                int bufferSize = Math.min(bytesAvailable, MAX_UPLOAD_BUFFER);
                byte[] buffer = new byte[bufferSize];

                while (fileInputStream.read(buffer, 0, bufferSize) > 0) {
                    dataOut.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, MAX_UPLOAD_BUFFER);
                }
                // CRLF ends the file content before the next boundary line starts.
                dataOut.writeBytes(LINE_END);
                dataOut.writeBytes(TWO_HYPHENS + BOUNDARY_KEY + LINE_END);
                dataOut.writeBytes("Content-Disposition: form-data; name=\""+ "DSSSession\"" + LINE_END);
                dataOut.writeBytes(LINE_END);
                // Session key sent as a plain form field after the file, so the server receives it
                // together with the upload.
                dataOut.writeBytes(DSSManager.Instance().GetSessionKey() + LINE_END);
                // The closing boundary "--*****--" ends the whole body.
                dataOut.writeBytes(TWO_HYPHENS + BOUNDARY_KEY + TWO_HYPHENS + LINE_END);

                dataOut.flush();
                fileInputStream.close();
                dataOut.close();
                UjLog.LogInfo("UploadFileProcess_POST Sended");
                // Returned with the body sent. doInBackground's polling loop reads the status from
                // this connection later.
                return connection;
            }
            catch(SocketTimeoutException ste){
                throw new SocketTimeoutException();
            }
            catch(MalformedURLException mue){
                throw new MalformedURLException();
            }
            catch(IOException ioe){
                throw new IOException();
            }
        }

        /**
         * Same multipart layout as uploadFilePost, but the content comes from DSSManager.
         * GetBuffer() fills upload_file, GetBuffer2() fills a second part upload_file2 under the
         * same file name, and the DSSSession part follows. getResponse() is called and its value
         * ignored; message supplies the file name.
         */
        private HttpURLConnection uploadBufferPost(NetTaskHandlerBase aRequest) throws IOException {
            aRequest.getResponse();
            String fileName = aRequest.message;
            byte[] buffer = DSSManager.Instance().GetBuffer();
            String fullUrl = aRequest.tag.equals("") ? baseUrl : baseUrl + File.separator + aRequest.tag;
            try {
                URL url = new URL(fullUrl);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();

                connection.setDoInput(true);	// 允許輸入流
                connection.setDoOutput(true);	// 允許輸出流
                connection.setUseCaches(false);	// 不允許使用緩存
                connection.setRequestMethod("POST"); // 請求方式
                connection.setRequestProperty("Connection", "Keep-Alive");	// Keep-Alive
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");	// 設定編碼
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ BOUNDARY_KEY); // Content-Type
                connection.setRequestProperty("upload_file", fileName);// 設置關聯filename為form中的name
                if(connection instanceof HttpsURLConnection && AllowSelfCertDomain.equalsIgnoreCase(connection.getURL().getHost())) {
                    UjLog.LogErr("connect to " + AllowSelfCertDomain + " allow self certs");
                    HttpsURLConnection conn = (HttpsURLConnection)connection;
                    conn.setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                    conn.setHostnameVerifier(new AllowAllHostnameVerifier());
                }

                DataOutputStream dataOut = new DataOutputStream(connection.getOutputStream());
                // create file1
                dataOut.writeBytes(TWO_HYPHENS +BOUNDARY_KEY + LINE_END);
                dataOut.writeBytes("Content-Disposition: form-data; name=\"upload_file\";filename=\""+ fileName+ "\""+ LINE_END);
                dataOut.writeBytes(LINE_END);

                // Copies the source in slices of at most 1 MiB through buf. Example: 2,500,000
                // bytes go out as 1,048,576, 1,048,576 and 402,848. Remaining then drops to 0 and
                // the loop ends because bytesRead equals the length. An empty array skips the loop
                // and leaves the part empty.
                int bytesAvailable = buffer.length;
                int bufferSize = Math.min(bytesAvailable, MAX_UPLOAD_BUFFER);
                byte[] buf = new byte[bufferSize];
                int bytesRead = 0;

                while (bytesRead < buffer.length) {
                    System.arraycopy(buffer, bytesRead, buf, 0, bufferSize);

                    dataOut.write(buf, 0, bufferSize);
                    bytesRead += bufferSize;
                    bufferSize = Math.min(buffer.length - bytesRead, MAX_UPLOAD_BUFFER);
                }

                // create file2
                dataOut.writeBytes(LINE_END);
                dataOut.writeBytes(TWO_HYPHENS + BOUNDARY_KEY + LINE_END);
                dataOut.writeBytes("Content-Disposition: form-data; name=\""+ "upload_file2" + "\";filename=\"" + fileName+"\"" + LINE_END);
                dataOut.writeBytes(LINE_END);

                // buffer now points at the second array. The counters below are reset so the same
                // slicing runs again from offset 0.
                buffer = DSSManager.Instance().GetBuffer2();

                bytesAvailable = buffer.length;
                bufferSize = Math.min(bytesAvailable, MAX_UPLOAD_BUFFER);
                buf = new byte[bufferSize];
                bytesRead = 0;

                while (bytesRead < buffer.length) {
                    System.arraycopy(buffer, bytesRead, buf, 0, bufferSize);

                    dataOut.write(buf, 0, bufferSize);
                    bytesRead += bufferSize;
                    bufferSize = Math.min(buffer.length - bytesRead, MAX_UPLOAD_BUFFER);
                }

                // CRLF ends the second part before the session field is written.
                dataOut.writeBytes(LINE_END);
                dataOut.writeBytes(TWO_HYPHENS + BOUNDARY_KEY + LINE_END);
                dataOut.writeBytes("Content-Disposition: form-data; name=\""+ "DSSSession\"" + LINE_END);
                dataOut.writeBytes(LINE_END);
                dataOut.writeBytes(DSSManager.Instance().GetSessionKey() + LINE_END);
                dataOut.writeBytes(TWO_HYPHENS + BOUNDARY_KEY + TWO_HYPHENS + LINE_END);

                dataOut.flush();
                dataOut.close();
                return connection;
            }
            catch(SocketTimeoutException ste){
                throw new SocketTimeoutException();
            }
            catch(MalformedURLException mue){
                throw new MalformedURLException();
            }
            catch(IOException ioe){
                throw new IOException();
            }
        }

        /**
         * Opens a GET to a redirect target and connects at once. Exceptions are only printed, so
         * the result can be null (new URL throws for a null or malformed target, such as a missing
         * Location header) or an unconnected connection. doInBackground's next getResponseCode
         * then fails into one of its catch blocks.
         */
        private HttpURLConnection reconnect(String aUrl) {
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL(aUrl);
                conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Asks the server not to compress the body, so the stream is read as sent.
                conn.setRequestProperty("Accept-Encoding", "identity");
                if(conn instanceof HttpsURLConnection && AllowSelfCertDomain.equalsIgnoreCase(conn.getURL().getHost())) {
                    UjLog.LogErr("connect to " + AllowSelfCertDomain + " allow self certs");
                    HttpsURLConnection communicationConnection = (HttpsURLConnection)conn;
                    communicationConnection.setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                    communicationConnection.setHostnameVerifier(new AllowAllHostnameVerifier());
                }
                conn.connect();
            } catch (MalformedURLException ex) {
                System.out.println("ReconnectionProcess MalformedURLException : " + ex.toString());
            } catch (IOException ex) {
                System.out.println("ReconnectionProcess IOException : " + ex.toString());
            }
            return conn;
        }

        /**
         * Reads httpConnection line by line and joins the lines without separators, so "a\nb"
         * becomes "ab". An IOException is printed and the text read so far is returned, which can
         * be an empty string.
         */
        private String readResponseBody(){
            StringBuilder body = new StringBuilder("");
            try {
                BufferedInputStream is = new BufferedInputStream(httpConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String inputLine = "";

                while ((inputLine = br.readLine()) != null) {
                    body.append(inputLine);
                }
            } catch (IOException ex) {
                System.out.println("LoadResponseData IOException : " + ex.toString());
            }
            return body.toString();
        }

        /**
         * Only opens the connection: no method, header or body is set, so HttpURLConnection's
         * default GET applies and the request goes out when doInBackground first calls
         * getResponseCode. Exceptions are printed and null is returned. On a 200 this connection
         * is passed to handleDownloadProgress.
         */
        private HttpURLConnection openLongLivedConnection(NetTaskHandlerBase aRequest) {
            aRequest.getResponse();
            String fullUrl = aRequest.tag.equals("") ? baseUrl : baseUrl + File.separator + aRequest.tag;

            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(fullUrl).openConnection();
                if(connection instanceof HttpsURLConnection && AllowSelfCertDomain.equalsIgnoreCase(connection.getURL().getHost()) ) {
                    UjLog.LogErr("connect to " + AllowSelfCertDomain + " allow self certs");
                    HttpsURLConnection conn = (HttpsURLConnection)connection;
                    conn.setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                    conn.setHostnameVerifier(new AllowAllHostnameVerifier());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                UjLog.LogInfo(e.getMessage());
            }
            return connection;
        }

        /**
         * Sends getResponse() as an application/x-www-form-urlencoded body such as "a=1&b=2".
         * Unlike the upload builders, it sets connect and read timeouts from
         * NETWORK_ASYNC_TASK_TIMEOUT, so a server that never answers ends in a
         * SocketTimeoutException.
         */
        private HttpURLConnection postForm(NetTaskHandlerBase aRequest) throws IOException {
            String url = aRequest.tag.equals("") ? baseUrl : baseUrl + File.separator + aRequest.tag;
            try {
                HttpURLConnection conn = (HttpURLConnection)(new URL(url)).openConnection();
                OutputStream outputStream = null;
                DataOutputStream dataOutputStream = null;

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                conn.setConnectTimeout(NetworkDefineBase.NETWORK_ASYNC_TASK_TIMEOUT);
                conn.setReadTimeout(NetworkDefineBase.NETWORK_ASYNC_TASK_TIMEOUT);

                if(conn instanceof HttpsURLConnection && AllowSelfCertDomain.equalsIgnoreCase(conn.getURL().getHost())) {
                    UjLog.LogErr("connect to " + AllowSelfCertDomain + " allow self certs");
                    HttpsURLConnection communicationConnection = (HttpsURLConnection)conn;
                    communicationConnection.setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                    communicationConnection.setHostnameVerifier(new AllowAllHostnameVerifier());
                }

                outputStream = conn.getOutputStream();
                dataOutputStream = new DataOutputStream(outputStream);
                // writeBytes keeps only the low byte of each char, so the form string must already
                // be ASCII, that is, URL-encoded.
                String request = aRequest.getResponse();
                dataOutputStream.writeBytes(request);
                dataOutputStream.flush();
                dataOutputStream.close();

                return conn;
            }
            catch(SocketTimeoutException ste) {
                throw new SocketTimeoutException();
            }
            catch(MalformedURLException mue) {
                throw new MalformedURLException();
            }
            catch(IOException ioe) {
                UjLog.LogErr("IOException : " + ioe.getMessage());
                throw new IOException();
            }
        }

        /**
         * Single-part variant of uploadBufferPost: only GetBuffer() is sent as upload_file,
         * followed by the DSSSession part. The slicing loop below works the same way, including
         * the 1 MiB limit and the empty-array case.
         */
        private HttpURLConnection uploadMultipartPost(NetTaskHandlerBase aRequest) throws IOException {
            aRequest.getResponse();
            String fileName = aRequest.message;
            byte[] buffer = DSSManager.Instance().GetBuffer();
            String fullUrl = aRequest.tag.equals("") ? baseUrl : baseUrl + File.separator + aRequest.tag;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(fullUrl);
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoInput(true);	// 允許輸入流
                conn.setDoOutput(true);	// 允許輸出流
                conn.setUseCaches(false);	// 不允許使用緩存
                conn.setRequestMethod("POST"); // 請求方式
                conn.setRequestProperty("Connection", "Keep-Alive");	// Keep-Alive
                conn.setRequestProperty("ENCTYPE", "multipart/form-data");	// 設定編碼
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ BOUNDARY_KEY); // Content-Type
                conn.setRequestProperty("upload_file", fileName);// 設置關聯filename為form中的name
                if(conn instanceof HttpsURLConnection && AllowSelfCertDomain.equalsIgnoreCase(conn.getURL().getHost())) {
                    UjLog.LogErr("connect to " + AllowSelfCertDomain + " allow self certs");
                    HttpsURLConnection communicationConnection = (HttpsURLConnection)conn;
                    communicationConnection.setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                    communicationConnection.setHostnameVerifier(new AllowAllHostnameVerifier());
                }

                DataOutputStream dataOut = new DataOutputStream(conn.getOutputStream());
                // create file1
                dataOut.writeBytes(TWO_HYPHENS +BOUNDARY_KEY + LINE_END);
                dataOut.writeBytes("Content-Disposition: form-data; name=\"upload_file\";filename=\""+ fileName+ "\""+ LINE_END);
                dataOut.writeBytes(LINE_END);

                int bytesAvailable = buffer.length;
                int bufferSize = Math.min(bytesAvailable, MAX_UPLOAD_BUFFER);
                byte[] buf = new byte[bufferSize];
                int bytesRead = 0;

                while (bytesRead < buffer.length) {
                    System.arraycopy(buffer, bytesRead, buf, 0, bufferSize);

                    dataOut.write(buf, 0, bufferSize);
                    bytesRead += bufferSize;
                    bufferSize = Math.min(buffer.length - bytesRead, MAX_UPLOAD_BUFFER);
                }

                dataOut.writeBytes(LINE_END);
                dataOut.writeBytes(TWO_HYPHENS + BOUNDARY_KEY + LINE_END);
                dataOut.writeBytes("Content-Disposition: form-data; name=\""+ "DSSSession\"" + LINE_END);
                dataOut.writeBytes(LINE_END);
                dataOut.writeBytes(DSSManager.Instance().GetSessionKey() + LINE_END);
                dataOut.writeBytes(TWO_HYPHENS + BOUNDARY_KEY + TWO_HYPHENS + LINE_END);

                dataOut.flush();
                dataOut.close();

                return conn;
            }
            catch(SocketTimeoutException ste) {
                throw new SocketTimeoutException();
            }
            catch(MalformedURLException mue) {
                throw new MalformedURLException();
            }
            catch(IOException ioe) {
                throw new IOException();
            }
        }

        /**
         * The query is appended as given after '?'. Tag "login" and getResponse() "id=7&k=x" give
         * baseUrl + "/login?id=7&k=x". Nothing here encodes it, so getResponse() must return a
         * valid query string; an empty one still leaves a trailing '?'.
         */
        private HttpURLConnection getWithQuery(NetTaskHandlerBase aRequest) throws IOException {
            String url = aRequest.tag.equals("") ? baseUrl : baseUrl + File.separator + aRequest.tag;
            try {
                HttpURLConnection connection = (HttpURLConnection)(new URL(url + "?" + aRequest.getResponse())).openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "text/html");
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                connection.setConnectTimeout(NetworkDefineBase.NETWORK_ASYNC_TASK_TIMEOUT);
                connection.setReadTimeout(NetworkDefineBase.NETWORK_ASYNC_TASK_TIMEOUT);

                if(connection instanceof HttpsURLConnection && AllowSelfCertDomain.equalsIgnoreCase(connection.getURL().getHost())) {
                    UjLog.LogErr("connect to " + AllowSelfCertDomain + " allow self certs");
                    HttpsURLConnection communicationConnection = (HttpsURLConnection) connection;
                    communicationConnection.setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                    communicationConnection.setHostnameVerifier(new AllowAllHostnameVerifier());
                }
                // Connects here; the status itself is fetched by doInBackground's polling loop.
                connection.connect();

                return connection;
            }
            catch(SocketTimeoutException ste) {
                throw new SocketTimeoutException();
            }
            catch(MalformedURLException mue) {
                throw new MalformedURLException();
            }
            catch(IOException ioe) {
                throw new IOException();
            }
        }

        @Override
        protected NetTaskHandlerBase doInBackground(NetTaskHandlerBase... aRequest) {
            NetTaskHandlerBase req = aRequest[0];
            UjLog.LogInfo("SendHttpATask:doInBackground start http connect");
            try {
                // A request code outside the six constants leaves httpConnection null.
                // getResponseCode then throws and the generic Exception branch reports it.
                if (req.requestCode == HTTPGETWITHQUERY) {
                    httpConnection = getWithQuery(req);
                } else if (req.requestCode == HTTPPOSTFORM) {
                    httpConnection = postForm(req);
                } else if (req.requestCode == HTTPUPLOADPOST_FILE) {
                    httpConnection = uploadFilePost(req);
                } else if (req.requestCode == HTTPPOSTLONGLIVCONNECTION) {
                    httpConnection = openLongLivedConnection(req);
                } else if (req.requestCode == HTTPUPLOADPOST_MULTIPART) {
                    httpConnection = uploadMultipartPost(req);
                } else if (req.requestCode == HTTPUPLOADPOST_BUFFER) {
                    httpConnection = uploadBufferPost(req);
                }

                UjLog.LogInfo("SendHttpATask:doInBackground waitting response");
                // Sleeps 200 ms before each read. getResponseCode blocks until headers arrive, so
                // the loop normally ends on its first pass and repeats only after a redirect. A
                // connection that yields no valid status gives -1, which also ends the loop.
                while (true) {
                    Thread.sleep(200);
                    responseCode = httpConnection.getResponseCode();
                    responseMessage = httpConnection.getResponseMessage();
                    // Only 301 and 302 are followed, using the Location header and a plain GET.
                    // Other 3xx codes end the loop as ordinary response codes.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String newUrl = httpConnection.getHeaderField("location");
                        httpConnection = reconnect(newUrl);
                    } else if (responseCode == HttpURLConnection.HTTP_OK && responseMessage.compareTo("OK") == 0) {
                        req.lastStatus = responseCode;
                        if (req.requestCode == HTTPPOSTLONGLIVCONNECTION) {
                            // Only long-lived requests get the open connection here, before the
                            // body is read below.
                            req.handleDownloadProgress(httpConnection);
                        }
                        break;
                    } else if (responseCode != -100) {
                        req.lastStatus = responseCode;
                        break;
                    }
                }
            } catch (SocketTimeoutException ex) {
                // If the timeout came before a status was read, responseCode in the messages below
                // is still -100.
                UjLog.LogInfo("SendHttpATask:doInBackground catch SocketTimeoutException");
                req.url = "";
                req.timedOut = true;
                req.exception = ex.toString();

                UjTools.SafeToast(UjTools.GetStringResource("ConnectionTimeout"));
                UjLog.LogErr("!!!!! HTTP Connect SocketTimeoutException, Response = " + responseCode, ex);

                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR,
                        new String[]{"1", Integer.toString(responseCode), req.exception, "agentID=" + agentID, "cmdID=" + Integer.toString(req.commandId)});
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN, new String[]{"1"});
                return req;
            } catch (MalformedURLException ex) {
                UjLog.LogInfo("SendHttpATask:doInBackground catch MalformedURLException");
                req.url = "";
                req.malformedUrl = true;
                req.exception = ex.toString();

                UjTools.SafeToast(UjTools.GetStringResource("NetworkRequestError"));
                UjLog.LogErr("!!!!! HTTP Connect MalformedURLException, Response = " + responseCode, ex);

                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR,
                        new String[]{"1", Integer.toString(responseCode), req.exception, "agentID=" + agentID, "cmdID=" + Integer.toString(req.commandId)});
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN, new String[]{"1"});
                return req;
            } catch (IOException ex) {
                // Also receives the plain IOException rethrown by the builders. silent affects
                // only the toast and the error log; both platform messages are still sent.
                UjLog.LogInfo("SendHttpATask:doInBackground catch IOException");
                req.url = "";
                req.ioError = true;
                req.silent = silent;
                req.exception = ex.toString();

                if (!silent) {
                    UjTools.SafeToast(UjTools.GetStringResource("NetworkConnectionError"));
                    UjLog.LogErr("!!!!! HTTP Connect IOException, Response = " + responseCode, ex);
                }

                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR,
                        new String[]{"1", Integer.toString(responseCode), req.exception, "agentID=" + agentID, "cmdID=" + Integer.toString(req.commandId)});
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN, new String[]{"1"});
                return req;
            } catch (InterruptedException ex) {
                // Raised by Thread.sleep in the polling loop when the worker thread is
                // interrupted.
                UjLog.LogInfo("SendHttpATask:doInBackground catch InterruptedException");
                req.url = "";
                req.interrupted = true;
                req.exception = ex.toString();

                UjTools.SafeToast(UjTools.GetStringResource("NetworkInterrupted"));
                UjLog.LogErr("!!!!! HTTP Connect InterruptedException, Response = " + responseCode, ex);

                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR,
                        new String[]{"1", Integer.toString(responseCode), req.exception, "agentID=" + agentID, "cmdID=" + Integer.toString(req.commandId)});
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN, new String[]{"1"});
                return req;
            } catch (Exception ex) {
                // Catches what the branches above do not, such as the NullPointerException when a
                // builder returned null. No error flag is set here, only the exception text.
                UjLog.LogInfo("SendHttpATask:doInBackground catch Exception");
                req.url = "";
                req.exception = ex.toString();

                UjTools.SafeToast(UjTools.GetStringResource("UnknowNetworkException"));
                UjLog.LogErr("!!!!! HTTP Connect Exception, Response = " + responseCode, ex);

                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR,
                        new String[]{"1", Integer.toString(responseCode), req.exception, "agentID=" + agentID, "cmdID=" + Integer.toString(req.commandId)});
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN, new String[]{"1"});
                return req;
            }
            UjLog.LogInfo("SendHttpATask:doInBackground get response");
            // Reached only after the loop breaks. The body is read for any recorded status, and
            // for 4xx/5xx codes getInputStream throws, so req.url ends up empty.
            req.url = readResponseBody();
            return req;
        }

        @Override
        protected void onPreExecute() {
            UjLog.LogInfo("SendHttpATask:onPreExecute set count down timer");
            silent = false;
            currentTask = this;

            timeoutTimer = new RequestTimeoutTimer(this, NetworkDefineBase.NETWORK_UJMSDK_REQUEST_TIMEOUT, 1000L);
            timeoutTimer.start();
        }

        @Override
        protected void onPostExecute(NetTaskHandlerBase request) {
            super.onPostExecute(request);
            UjLog.LogInfo("SendHttpATask:onPostExecute finish task");

            // When nothing else is queued, a finished request starts a 10-tick cooldown of about 1
            // s, unless a positive cooldown is already counting down.
            if(pendingRequests.isEmpty() && retryCooldown <= 0){
                retryCooldown = 10;
            }

            // Failures reported by hasError() come first. Otherwise responseCode alone decides, so
            // any 200 reaches handleComplete. Every other code calls handleResponseError and sends
            // a type "2" NET_ERROR without exception text.
            if(request.hasError()) {
                request.handleFailure(baseUrl);
            }else if (responseCode == HttpURLConnection.HTTP_OK) {
                request.handleComplete();
            } else {
                request.handleResponseError(baseUrl, responseCode);
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR,
                        new String[]{"2", Integer.toString(responseCode), "agentID=" + agentID, "cmdID=" + Integer.toString(request.commandId)});
            }
            // Releases the id, its state entry and its stored result, and notifies the delete
            // hook. The request object stays in this task for collectFinished to pick up.
            removeRequest(request.byteCount);

            timeoutTimer.cancel();
            this.request = request;
            // Set last, so that when collectFinished sees the task as finished, getRequest already
            // returns the request.
            finished = true;
        }

        public boolean isFinished(){
            return finished;
        }

        public NetTaskHandlerBase getRequest(){
            return request;
        }
    }

    /**
     * These three setters overwrite the state stored for an id. They are called under lock from
     * sendRequest, dispatchNext and collectFinished.
     */
    private void setIdle(int requestId) {
        this.requestStates.put(requestId, NetworkDefineBase.NetState.Idle);
    }

    private void setDone(int requestId) {
        this.requestStates.put(requestId, NetworkDefineBase.NetState.Done);
    }

    private void setDoing(int requestId) {
        this.requestStates.put(requestId, NetworkDefineBase.NetState.Doing);
    }

    /**
     * Ticks until the next queue pass. QueueTickTask resets it to 1 or 10 after each pass.
     */
    private int tickCountdown;

    /**
     * Walks the list with a separate read position, so removals do not skip entries: pos advances
     * only past tasks still running. Example: [A done, B running, C done] removes A at pos 0,
     * keeps B and moves to pos 1, then removes C, leaving [B]. Each finished request is stored in
     * finishedRequests and marked Done under its id.
     */
    private void collectFinished(){
        int count = this.runningTasks.size();

        int pos = 0;
        for(int i = 0; i < count; i++){
            HttpRequestTask task = this.runningTasks.get(pos);
            if(task.isFinished()){
                NetTaskHandlerBase request = task.getRequest();
                this.finishedRequests.put(request.byteCount, request);
                this.setDone(request.byteCount);
                this.runningTasks.remove(pos);
            }
            else{
                pos++;
            }
        }
    }

    /**
     * pendingRequests must be non-empty; the timer checks its size before calling. At most one
     * request leaves per pass, and none while runningTasks has entries. The request is dequeued
     * and marked Doing before TaskStarter is posted to the activity's UI thread. If posting
     * throws, the exception is only printed and the request is no longer in the queue.
     */
    private void dispatchNext() {
        if (this.runningTasks.size() >= 1) {
            return;
        } else {
            NetTaskHandlerBase request = this.pendingRequests.get(0);
            this.pendingRequests.remove(0);
            this.setDoing(request.byteCount);

            try {
                MarsMain.Instance().GetActivity().runOnUiThread(new TaskStarter(this, request));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Factory for the two-argument command form. Its result must be non-null, because sendRequest
     * reads its silent flag and sets its fields.
     */
    public abstract NetTaskHandlerBase buildRequest(int aCmd, int aSubCmd);

    /**
     * Returns the new request id, or -1 when offline. The request is built before the connectivity
     * check, so a refused request is still constructed. Offline notices are throttled: the toast
     * and NET_ERROR appear only when no cooldown is running, and the cooldown is then set to 20
     * ticks, so further calls within about 2 s return -1 without a notice.
     */
    public int sendRequest(int aCmd, int aSubCmd, String[] aExtraParams) {
        synchronized(this.lock) {
            NetTaskHandlerBase aRequest = this.buildRequest(aCmd, aSubCmd);
            if (!isNetworkAvailable()) {
                if (this.retryCooldown <= 0) {
                    this.retryCooldown = NETWORK_RETRY_WAIT_TICK;
                    if (!aRequest.silent) {
                        WaitProgressManager.Instance().Dismiss(0);
                    }

                    UjTools.SafeToast(UjTools.GetStringResource("NetworkConError"));
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[]{"2", "-1", "agentID=" + this.agentID, "cmdID=" + Integer.toString(aCmd)});
                }

                return -1;
            } else {
                // The CodeGenerator id is stored in byteCount and keys requestStates and
                // finishedRequests. removeRequest gives it back through release.
                aRequest.commandId = aCmd;
                aRequest.formatArgs = aExtraParams;
                aRequest.byteCount = CodeGenerator.getInstance().newCode();
                this.pendingRequests.add(aRequest);
                this.setIdle(aRequest.byteCount);
                return aRequest.byteCount;
            }
        }
    }


    /**
     * Factory for the single-command form used by the overload below.
     */
    public abstract NetTaskHandlerBase createRequestByCmd(int aCmd);

    /**
     * Queues requests like the other overload, but its offline branch always resets the cooldown
     * and always shows the toast and message, with no throttle.
     */
    public int sendRequest(int aCmd, String[] aExtraParams) {
        synchronized(this.lock) {
            NetTaskHandlerBase aRequest = this.createRequestByCmd(aCmd);
            if (!isNetworkAvailable()) {
                this.retryCooldown = NETWORK_RETRY_WAIT_TICK;
                if (!aRequest.silent) {
                    WaitProgressManager.Instance().Dismiss(0);
                }

                UjTools.SafeToast(UjTools.GetStringResource("NetworkConError"));
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[]{"2", "-1", "agentID=" + this.agentID, "cmdID=" + Integer.toString(aCmd)});
                return -1;
            } else {
                aRequest.commandId = aCmd;
                aRequest.formatArgs = aExtraParams;
                aRequest.byteCount = CodeGenerator.getInstance().newCode();
                this.pendingRequests.add(aRequest);
                this.setIdle(aRequest.byteCount);
                return aRequest.byteCount;
            }
        }
    }

    /**
     * Exempt command ids pass at once; any other id depends on LoginMgr's current login state.
     */
    public boolean isRequestAllowed(int aCmd) {
        return this.loginExemptIds.contains(aCmd) ? true : LoginMgr.Instance().CheckLoginState();
    }


    /**
     * Called by onPostExecute with the finished request's id; under lock, it removes the id's
     * state and stored result, returns the id to CodeGenerator, then calls
     * doAfterSafeDeleteProcesser. The processor is called without a null check, so it must be set
     * before the first request completes.
     */
    public void removeRequest(int requestId) {
        synchronized(this.lock) {
            this.requestStates.remove(requestId);
            this.finishedRequests.remove(requestId);
            CodeGenerator.getInstance().release(requestId);
            doAfterSafeDeleteProcesser.process(requestId);
        }
    }

    /**
     * Hook called with each id that removeRequest releases. It is static, so every instance shares
     * one processor.
     */
    public static NetworkRequestManager.SafeDeleteProcessor doAfterSafeDeleteProcesser = null;

    /**
     * Callback that receives the id just released by removeRequest.
     */
    public interface SafeDeleteProcessor {
        void process(int requestId);
    }
}
