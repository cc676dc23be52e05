/*
 * Runs one download job for a single knowledge item on a worker thread and reports each state
 * change by broadcasting the item bean. run first calls parseKnowledge: for an ORIGIN item it
 * fetches an m3u8 playlist, has matchM3u8 rewrite it to local names and save it, stores the
 * segment list through the M3u8 service, and turns the item into the M3U8 type. After that, a
 * non-M3U8 item is fetched as one file, resuming with an HTTP Range header into a
 * RandomAccessFile. An M3U8 item fetches each stored entry URL in turn and writes the key entry
 * through an AES cipher. stopCurrentThread, called from another thread, clears the isSyn flag that
 * every read loop checks and aborts the current request.
 */
package net.ixleria.koolearndownlodlib.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import net.ixleria.koolearndownlodlib.IxleriaDownloadConfigLib;
import net.ixleria.koolearndownlodlib.bean.BROADCASTRESULTLIB;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaVideoDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADLIBTYPE;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadLibTask implements Runnable {
    /**
     * Shared with the task manager and sent in every broadcast. Its downloadState, progressCurrent
     * and allprogressNums carry the progress: bytes for a single file, segment counts for an M3U8
     * item.
     */
    private volatile IxleriaKnowledgeUpdateLibBean mKnowledge = null;
    private Context mContext;
    /**
     * The stream fields are fields rather than locals so stopCurrentThread can close them from
     * another thread while run is blocked on a read.
     */
    private FileOutputStream fos = null;
    private RandomAccessFile raf = null;
    private CipherOutputStream cos = null;
    private InputStream is = null;
    private String id;
    /**
     * Each task builds its own client, and that client has a single-connection manager, so this
     * task's requests run one at a time.
     */
    private HttpClient mHttpClient = getHttpClient();
    /**
     * Holds the request in flight so stopCurrentThread can abort it and unblock a pending execute
     * or read.
     */
    private HttpGet mHttpGet = null;
    /**
     * Joined directly with sid with no separator added, so the value needs its own trailing
     * separator. If it is left empty, run skips the whole download after parsing.
     */
    private String DownloadDirectRoot = "";
    private SharedPreferences mPreferences;
    /**
     * Stays true while the task may keep downloading. stopCurrentThread sets it false, and each
     * loop checks it once per buffer and once per playlist entry.
     */
    private volatile boolean isSyn = true;
    private boolean key_exist;

    /**
     * The id is taken from the bean once. The preferences file supplies the sid and remembers the
     * root directory.
     */
    public DownloadLibTask(Context mContext, IxleriaKnowledgeUpdateLibBean mKnowledge) {
        this.mContext = mContext;
        this.mKnowledge = mKnowledge;
        this.id = mKnowledge.getKnowledge_id();
        mPreferences = mContext.getSharedPreferences("downloadrootdirect", Context.MODE_PRIVATE);
    }

    @Override
    public void run() {
        Log.v("uuu", "===runing====" + id);
        // Records whether the current playlist entry is the key, so a failure can be reported as
        // KEYNOTFOND instead of ERROR.
        boolean keyType = false;
        // The sid defaults to "-1". It forms part of the folder path and of every database lookup
        // below.
        String sid = mPreferences.getString("sid", "-1");
        // LOADING is broadcast before parsing, because parsing may need a network round trip.
        mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.LOADING.value);
        sendBroadcastMessage(BROADCASTRESULTLIB.UPDATE.value);
        // A parse failure marks PARSE_ERROR and drops the task from the manager without touching
        // any files.
        if (!parseKnowledge(sid)) {
            mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.PARSE_ERROR.value);
            sendBroadcastMessage(BROADCASTRESULTLIB.ERROR.value);
            System.out.println("解析错误，移除下载" + mKnowledge.getKnowledge_id());
            IxleriaDownloadLibTaskManager.getInstance().removeCurrentDownloadTask(this);
        } else if (!"".equals(DownloadDirectRoot)) {
            // Layout: root + sid / parentId / knowledgeId /. matchM3u8 uses the same layout for
            // the playlist.
            File mPaht = new File(DownloadDirectRoot + sid + "/" + mKnowledge.getParentId() + "/" + mKnowledge.getKnowledge_id() + "/");
            if (!mPaht.exists()) {
                mPaht.mkdirs();
            }
            // Single-file branch. Any type other than M3U8 is downloaded as one file with resume
            // support.
            if (!VIDEODOWNLOADLIBTYPE.M3U8.value.equals(mKnowledge.getKnowledge_type())) {
                try {
                    mHttpGet = new HttpGet(mKnowledge.getKnowledge_url());
                    // The file name is the id plus the type as its extension; for example, id 42
                    // with type mp4 gives 42.mp4 inside the item's folder.
                    File file = new File(mPaht, mKnowledge.getKnowledge_id() + "." + mKnowledge.getKnowledge_type());
                    // An existing file's length counts as bytes already done. With a known total
                    // of 10000 and 3000 bytes on disk, the header becomes bytes=3000-10000.
                    if (file.exists()) {
                        mKnowledge.setProgressCurrent(file.length());
                        if (0 != mKnowledge.getAllprogressNums()) {
                            Header header_size = new BasicHeader("Range", "bytes=" + mKnowledge.getProgressCurrent() + "-" + mKnowledge.getAllprogressNums());
                            mHttpGet.setHeader(header_size);
                        } else {
                            // The total is unknown here, so a first GET learns the size from
                            // Content-Length and saves it in the bean and the database. A fresh
                            // request then carries the Range header.
                            HttpResponse mResponse = mHttpClient.execute(mHttpGet);
                            // A non-200 reply to the size request ends the task. A paused task
                            // only gets an UPDATE broadcast; any other task is marked ERROR.
                            if (200 != mResponse.getStatusLine().getStatusCode()) {
                                if (mKnowledge.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.PAUSE.value) {
                                    sendBroadcastMessage(BROADCASTRESULTLIB.UPDATE.value);
                                } else {
                                    mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.ERROR.value);
                                    sendBroadcastMessage(BROADCASTRESULTLIB.ERROR.value);
                                }
                                IxleriaDownloadLibTaskManager.getInstance().removeCurrentDownloadTask(this);
                                return;
                            }
                            HttpEntity entity = mResponse.getEntity();
                            mKnowledge.setAllprogressNums(entity.getContentLength());
                            IxleriaDownloadM3u8LibService.getInstance(mContext).updateFileSize(mKnowledge.getKnowledge_url(), sid, entity.getContentLength());
                            mHttpGet = new HttpGet(mKnowledge.getKnowledge_url());
                            Header header_size = new BasicHeader("Range", "bytes=" + mKnowledge.getProgressCurrent() + "-" + mKnowledge.getAllprogressNums());
                            mHttpGet.setHeader(header_size);
                        }
                    }
                    HttpResponse mResponse = mHttpClient.execute(mHttpGet);
                    // 206 is the reply to a ranged request. 200 is accepted too, and it resets the
                    // offset to zero.
                    if (200 == mResponse.getStatusLine().getStatusCode() || 206 == mResponse.getStatusLine().getStatusCode()) {
                        HttpEntity entity = mResponse.getEntity();
                        // A 200 reply carries the whole body, so writing restarts at the beginning.
                        if (200 == mResponse.getStatusLine().getStatusCode()) {
                            mKnowledge.setProgressCurrent(0);
                        }
                        // Only a new file takes its total from this reply. A resumed file keeps
                        // the total already stored.
                        if (!file.exists()) {
                            mKnowledge.setAllprogressNums(entity.getContentLength());
                            IxleriaDownloadM3u8LibService.getInstance(mContext).updateFileSize(mKnowledge.getKnowledge_url(), sid, entity.getContentLength());
                        }
                        is = entity.getContent();
                        raf = new RandomAccessFile(file, "rw");
                        // Writing starts at the resume offset. It is 0 for a new file or a 200
                        // reply, because progress is only kept for a ranged reply.
                        raf.seek(mKnowledge.getProgressCurrent());
                        // mFrequency is percent per byte. A total of 2000 gives 0.05, so at 1000
                        // bytes the integer percentage is 50. UPDATE is broadcast only when that
                        // integer changes, which limits it to about one broadcast per percent.
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        long downloadfilesize = mKnowledge.getProgressCurrent();
                        float mFrequency = 100.0F / mKnowledge.getAllprogressNums();
                        int mCountTemp = 0;
                        // The loop ends at end of stream or once isSyn is cleared. The inner check
                        // stops the loop right after the current buffer is written.
                        while (-1 != (length = is.read(buffer)) && true == isSyn) {
                            raf.write(buffer, 0, length);
                            downloadfilesize = downloadfilesize + length;
                            mKnowledge.setProgressCurrent(downloadfilesize);
                            if (mCountTemp != (int) (downloadfilesize * mFrequency)) {
                                sendBroadcastMessage(BROADCASTRESULTLIB.UPDATE.value);
                                mCountTemp = (int) (downloadfilesize * mFrequency);
                            }
                            if (!isSyn) {
                                break;
                            }
                        }
                        if (raf != null) {
                            raf.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        // Records progress for this URL and sid in the database once the loop
                        // ends, whether it reached the end or was stopped.
                        IxleriaDownloadM3u8LibService.getInstance(mContext).updateTsProgress(mKnowledge.getKnowledge_url(), sid);
                    } else {
                        // Any status other than 200 or 206 gets the same handling as a failed size
                        // request: UPDATE if paused, otherwise ERROR, then removal and return.
                        if (mKnowledge.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.PAUSE.value) {
                            sendBroadcastMessage(BROADCASTRESULTLIB.UPDATE.value);
                        } else {
                            mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.ERROR.value);
                            sendBroadcastMessage(BROADCASTRESULTLIB.ERROR.value);
                        }
                        IxleriaDownloadLibTaskManager.getInstance().removeCurrentDownloadTask(this);
                        return;
                    }
                } catch (Exception e) {
                    // Exceptions here include those caused by stopCurrentThread's abort and
                    // closes. A paused task returns before the shared removal below, while the
                    // finally block still closes the streams. Any other error falls through to the
                    // removal and the finish check.
                    Log.v("uuu", "error ====:" + id);
                    if (mKnowledge.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.PAUSE.value) {
                        sendBroadcastMessage(BROADCASTRESULTLIB.UPDATE.value);
                        return;
                    } else {
                        mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.ERROR.value);
                        sendBroadcastMessage(BROADCASTRESULTLIB.ERROR.value);
                    }
                } finally {
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e2) {
                    }
                }
            } else {
                // Segment branch. The entry URLs come from the database for this id and sid. If
                // the lookup throws, the list stays empty, the loop does nothing, and only the
                // ERROR state is set, with no broadcast.
                List<String> mTaskUrl = new ArrayList<String>();
                try {
                    mTaskUrl = IxleriaDownloadM3u8LibService.getInstance(mContext).quertTSAll(id, sid);
                } catch (Exception e) {
                    mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.ERROR.value);
                }
                for (String ts_url : mTaskUrl) {
                    try {
                        // Checked before each entry, so a stop that falls between two entries
                        // halts the rest of the list.
                        if (false == isSyn) {
                            break;
                        }
                        mHttpGet = new HttpGet(ts_url);
                        HttpResponse mResponse = mHttpClient.execute(mHttpGet);
                        // Any non-200 entry ends the whole list instead of skipping to the next
                        // entry.
                        if (200 != mResponse.getStatusLine().getStatusCode()) {
                            if (mKnowledge.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.PAUSE.value) {
                                sendBroadcastMessage(BROADCASTRESULTLIB.UPDATE.value);
                            } else {
                                mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.ERROR.value);
                                sendBroadcastMessage(BROADCASTRESULTLIB.ERROR.value);
                            }
                            break;
                        }
                        HttpEntity entity = mResponse.getEntity();
                        // Content-Length is counted down by each write. Reaching zero or below
                        // marks the entry complete; a positive remainder is treated as a failed
                        // entry.
                        long fileSize = entity.getContentLength();
                        is = entity.getContent();
                        File file = null;
                        // The local file name is the last path part of the URL. It matches the
                        // basename written into the local playlist by matchM3u8.
                        String name = ts_url.substring(ts_url.lastIndexOf("/") + 1);
                        // A name containing .ts in any of the three casings is a segment saved
                        // under its own name. Any other entry is the key, saved as key_.bin, which
                        // is the name matchM3u8 writes into the playlist's URI.
                        if (name.contains(".ts") || name.contains(".TS") || name.contains(".Ts")) {
                            keyType = false;
                            file = new File(mPaht, name);
                            // Opened without append, so a segment fetched again replaces any
                            // partial copy.
                            fos = new FileOutputStream(file, false);
                        } else {
                            keyType = true;
                            file = new File(mPaht, "key_.bin");
                            fos = new FileOutputStream(file, false);
                        }
                        if (keyType) {
                            // The key file is stored encrypted with AES under
                            // IxleriaDownloadConfigLib.temphaha, not as the raw bytes from the
                            // server.
                            Cipher cipher = Cipher.getInstance("AES");
                            SecretKeySpec secretKeySpec = new SecretKeySpec(IxleriaDownloadConfigLib.temphaha, "AES");
                            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                            cos = new CipherOutputStream(fos, cipher);
                        }
                        int length = 0;
                        byte[] buffer = new byte[1024];
                        if (keyType) {
                            while (-1 != (length = is.read(buffer)) && true == isSyn) {
                                cos.write(buffer, 0, length);
                                fileSize = fileSize - length;
                                if (!isSyn) {
                                    break;
                                }
                            }
                            // flush does not finish the cipher. The final padded block is written
                            // only when cos is closed in the finally block.
                            cos.flush();

                            // Sent once the key bytes are written, before the completeness check
                            // below.
                            sendBroadcastMessage(BROADCASTRESULTLIB.DOWNLOADKEY_SUSS.value);
                        } else {
                            while (-1 != (length = is.read(buffer)) && true == isSyn) {
                                fos.write(buffer, 0, length);
                                fileSize = fileSize - length;
                                if (!isSyn) {
                                    break;
                                }
                            }
                            fos.flush();

                        }

                        // A complete entry is marked done in the database. Only segments move the
                        // progress counts, so the key never counts toward the total.
                        if (0 >= fileSize) {
                            IxleriaDownloadM3u8LibService.getInstance(mContext).updateTsProgress(ts_url, sid);
                            if (!keyType) {
                                long currTsnum;
                                // A progress of 0 means the count is not yet loaded, so it is
                                // taken from the database minus one, because one is added back
                                // below. If the query returns 5, currTsnum is 4 and progress
                                // becomes 5. Otherwise the bean's own count is increased by one.
                                if (mKnowledge.getProgressCurrent() == 0) {
                                    currTsnum = IxleriaDownloadM3u8LibService.getInstance(mContext).queryCurrDownloadTsNums(mKnowledge.getKnowledge_id(), sid) - 1;
                                } else {
                                    currTsnum = mKnowledge.getProgressCurrent();
                                }
                                long allTsnum;
                                // A freshly parsed item already holds the playlist's segment count
                                // from parseKnowledge. A total of 0 is filled from the database
                                // count.
                                if (mKnowledge.getAllprogressNums() == 0) {
                                    allTsnum = IxleriaDownloadM3u8LibService.getInstance(mContext).queryTsNums(mKnowledge.getKnowledge_id(), sid);
                                } else {
                                    allTsnum = mKnowledge.getAllprogressNums();
                                }
                                mKnowledge.setProgressCurrent(currTsnum + 1);
                                mKnowledge.setAllprogressNums(allTsnum);
                                sendBroadcastMessage(BROADCASTRESULTLIB.UPDATE.value);
                            }
                        } else {
                            mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.ERROR.value);
                            sendBroadcastMessage(BROADCASTRESULTLIB.ERROR.value);
                            break;
                        }
                    } catch (Exception e) {
                        // A paused task gets UPDATE; any other failure sets ERROR and reports
                        // KEYNOTFOND if the failing entry was the key. Either way the remaining
                        // entries are skipped.
                        Log.v("uuu", "error ====:" + id);
                        if (mKnowledge.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.PAUSE.value) {
                            sendBroadcastMessage(BROADCASTRESULTLIB.UPDATE.value);
                        } else {
                            mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.ERROR.value);
                            if (keyType) {
                                sendBroadcastMessage(BROADCASTRESULTLIB.KEYNOTFOND.value);
                            } else {
                                sendBroadcastMessage(BROADCASTRESULTLIB.ERROR.value);
                            }
                        }
                        break;
                    } finally {
                        try {
                            // cos is closed before fos so the cipher's final block reaches the
                            // file. Closing cos also closes the fos it wraps. Each field is reset
                            // to null so the next entry and stopCurrentThread do not see old
                            // streams.
                            if (cos != null) {
                                cos.close();
                                cos = null;
                            }
                            if (fos != null) {
                                fos.close();
                                fos = null;
                            }
                            if (is != null) {
                                is.close();
                                is = null;
                            }
                        } catch (IOException e2) {
                        }
                    }
                }
            }
            // Reached after either branch unless it returned early. FINISH needs a nonzero total
            // and progress at or above it, for example 12 of 12 segments or 10000 of 10000 bytes.
            IxleriaDownloadLibTaskManager.getInstance().removeCurrentDownloadTask(this);
            if (0 != mKnowledge.getAllprogressNums() && mKnowledge.getAllprogressNums() <= mKnowledge.getProgressCurrent()) {
                mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.FINISH.value);
                sendBroadcastMessage(BROADCASTRESULTLIB.FINISH.value);
            }
        }
    }

    /**
     * PAUSE is set before isSyn is cleared, so run's error handlers see PAUSE and broadcast UPDATE
     * instead of ERROR. Aborting the request unblocks a read that is waiting. All the closes share
     * one try, so the first exception, including one from a null field, ends the sequence and is
     * only logged.
     */
    public void stopCurrentThread() {
        try {
            Log.v("uuu", "i am stop:" + getId());
            mKnowledge.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.PAUSE.value);
            isSyn = false;
            mHttpGet.abort();
            fos.close();
            fos = null;
            cos.close();
            cos = null;
            raf.close();
            raf = null;
            is.close();
            is = null;
            notifyAll();
        } catch (Exception e) {
            Log.v("uuu", "stop close ioexception :" + getId());
        }
    }

    /**
     * Synchronized so broadcasts from run and from other callers do not interleave. setPackage
     * limits delivery to receivers in this app's own package, and the bean travels under
     * content_flag with the message type under state_flag.
     */
    private synchronized void sendBroadcastMessage(int msgType) {
        Intent intent = new Intent();
        intent.setAction("net.ixleria.koolearndownloadlib.downloadtask");
        intent.putExtra("state_flag", msgType);
        intent.putExtra("content_flag", mKnowledge);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Builds the client that run uses: HTTP/1.1 with UTF-8 and expect-continue, a 30 second
     * connect timeout and an 80 second socket read timeout. Plain and TLS sockets are registered
     * on ports 80 and 443.
     */
    public static DefaultHttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        // 设置一些基本参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, true);
        // 超时设置
        /* 连接超时 */
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        /* 请求超时 */
        HttpConnectionParams.setSoTimeout(params, 80 * 1000);
        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        // 使用单连接管理来创建HttpClient
        ClientConnectionManager conMgr = new SingleClientConnManager(params,
                schReg);
        // The single-connection manager keeps one connection per client, matching the
        // one-request-at-a-time flow in run.
        DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);
        return httpClient;
    }

    public String getId() {
        return id;
    }

    /**
     * The id feeds the log lines and the segment lookup in run. Folder and file names still come
     * from the bean's knowledge id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public IxleriaKnowledgeUpdateLibBean getmKnowledge() {
        return mKnowledge;
    }

    /**
     * Replacing the bean after construction does not update id, which still comes from the bean
     * given to the constructor.
     */
    public void setmKnowledge(IxleriaKnowledgeUpdateLibBean mKnowledge) {
        this.mKnowledge = mKnowledge;
    }

    public String getDownloadDirectRoot() {
        return DownloadDirectRoot;
    }

    /**
     * Must be set before run. parseKnowledge also stores it under rootdir the first time it runs.
     */
    public void setDownloadDirectRoot(String downloadDirectRoot) {
        DownloadDirectRoot = downloadDirectRoot;
    }

    /**
     * 原始类型的知识点：下载m3u8文件，解析出ts列表并保存下载记录
     *
     * @return 解析成功或不需要解析时返回true
     */
    private boolean parseKnowledge(String sid) {
        // Stays false on any fetch failure, because the buffer is then empty and fails the #EXTM3U
        // check.
        boolean flag = false;
        // Only ORIGIN items need parsing. Every other type returns true and is downloaded as it
        // is.
        if (mKnowledge.getKnowledge_type().equals(VIDEODOWNLOADLIBTYPE.ORIGIN.value)) {
            // 解析mKnowledge中的url
            IxleriaProductDownloadLibBean productDownloadLibBean = IxleriaDownloadM3u8LibService.getInstance(mContext).getProduct(mKnowledge.getParentId());
            ArrayList<IxleriaKnowledgeUpdateLibBean> list = new ArrayList<IxleriaKnowledgeUpdateLibBean>();
            // The root is saved only while no value is stored, so a later change of root does not
            // overwrite the first one saved.
            String rootdir = mPreferences.getString("rootdir", "");
            if (rootdir.equals("")) {
                mPreferences.edit().putString("rootdir", DownloadDirectRoot).commit();
            }
            StringBuffer strBuffer = new StringBuffer();
            HttpURLConnection connection = null;
            InputStreamReader in = null;
            try {
                // The whole playlist is read line by line into strBuffer, and each line is ended
                // with a newline, which matchM3u8's segment pattern depends on.
                URL url = new URL(mKnowledge.getKnowledge_url());
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setConnectTimeout(30 * 1000);
                in = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    strBuffer.append(line + "\n");
                }
            } catch (MalformedURLException e) {
                System.out.println("解析失败－－" + mKnowledge.getKnowledge_id());
            } catch (IOException e) {
                System.out.println("解析失败222=＝" + mKnowledge.getKnowledge_id());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The fetched text must contain #EXTM3U; otherwise the method returns false.
            if (!strBuffer.toString().trim().equals("")
                    && strBuffer.toString().trim().contains("#EXTM3U")) {
                if (!strBuffer.toString().trim().equals("")) {
                    matchM3u8(strBuffer.toString(), mKnowledge, sid);
                    list.add(mKnowledge);
                }

                if (list.size() > 0) {
                    // matchM3u8 fills the bean list only when the playlist has a key URI and
                    // #EXTINF entries. A playlist without a URI= attribute leaves the list empty,
                    // so parsing fails here.
                    if (null != mKnowledge.getmVideoDownloadBeans()
                            && mKnowledge.getmVideoDownloadBeans().size() > 0) {
                        // Switching the type to M3U8 sends run into the segment branch and keeps
                        // later runs from parsing again.
                        mKnowledge
                                .setKnowledge_type(VIDEODOWNLOADLIBTYPE.M3U8.value);
                        productDownloadLibBean.setmKnowledgeDownloadBeans(list);
                        // If the database already holds segments for this id and sid, only the key
                        // URL is updated. Otherwise the product is saved with this single
                        // knowledge item as its download list.
                        int ts_nums = IxleriaDownloadM3u8LibService.getInstance(mContext).queryTsNums(
                                mKnowledge.getKnowledge_id(), sid);
                        if (ts_nums > 0) {
                            IxleriaDownloadM3u8LibService.getInstance(mContext).updateKnowledgeKeyUrl(
                                    mKnowledge.getKnowledge_key_url(),
                                    mKnowledge.getKnowledge_id(), sid);
                        } else {
                            IxleriaDownloadM3u8LibService.getInstance(mContext).SaveProductDowloadList(
                                    productDownloadLibBean, sid);
                        }

                        // The total becomes the playlist's segment count; for example, 120 #EXTINF
                        // entries give a total of 120.
                        mKnowledge.setAllprogressNums(mKnowledge.getmVideoDownloadBeans().size());

                        System.out.println("解析成功＋＋＋"
                                + mKnowledge.getKnowledge_id()
                                + "----------"
                                + mKnowledge.getAllprogressNums());
                        flag = true;
                    } else {
                        System.out.println("解析失败=＝m3u8文件不正确＝＝"
                                + mKnowledge.getKnowledge_id());
                    }
                } else {
                    System.out.println("解析失败333=＝＝" + mKnowledge.getKnowledge_id());
                }

            }
        } else {
            System.out.println("不需要解析" + mKnowledge.getKnowledge_id());
            flag = true;
        }
        return flag;
    }

    /**
     * 解析m3u8内容，收集ts地址，并把改写为本地路径的m3u8文件保存到本地
     */
    private void matchM3u8(String strContent,
                           IxleriaKnowledgeDownloadLibBean knowledge, String sid) {
        String keyUrl = "";
        Pattern patternKey = Pattern.compile("\\bURI=\"(.*)\"");
        Matcher matcherKey = patternKey.matcher(strContent);
        if (matcherKey.find()) {
            if (matcherKey.group(1).contains("http://http://")) {
                keyUrl = matcherKey.group(1).replace("http://http://", "http://");
            } else {
                keyUrl = matcherKey.group(1);
            }
            // The key URI in the text becomes key_.bin, the name run uses for the downloaded key.
            strContent = strContent.replace(matcherKey.group(1), "key_.bin");
            Pattern patternTs = Pattern.compile("#EXTINF.*\n(.*)\n");
            Matcher matcherTs = patternTs.matcher(strContent);
            // The matcher keeps scanning the text as it was when the matcher was created, so
            // reassigning strContent inside the loop does not disturb matching.
            while (matcherTs.find()) {
                knowledge.getmVideoDownloadBeans().add(
                        new IxleriaVideoDownloadLibBean(
                                matcherTs.group(1)));
                int start = matcherTs.group(1).lastIndexOf("/");
                strContent = strContent.replace(matcherTs.group(1),
                        matcherTs.group(1).substring(start + 1));

            }
            // The same folder layout as run. An existing folder is deleted recursively, which
            // removes any earlier segments and key before the new playlist is written.
            String path = DownloadDirectRoot + sid + "/" + mKnowledge.getParentId()
                    + "/";
            File mPaht = new File(path + "/" + knowledge.getKnowledge_id()
                    + "/");
            if (mPaht.exists()) {
                IxleriaDownloadM3u8LibService
                        .RecursionDeleteFile(mPaht);
            }
            mPaht.mkdirs();
            // The local playlist is named after the knowledge id with an .m3u8 extension, next to
            // the segments it now points to by name.
            File file = new File(mPaht, knowledge.getKnowledge_id()
                    + ".m3u8");
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            BufferedWriter bw = null;
            try {
                fos = new FileOutputStream(file);
                osw = new OutputStreamWriter(fos);
                bw = new BufferedWriter(osw);
                bw.write(strContent);
            } catch (Exception e) {
                return;
            } finally {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                    if (osw != null) {
                        osw.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Set only after the playlist is written; parseKnowledge then saves this key URL to
            // the database.
            knowledge.setKnowledge_key_url(keyUrl);
        }
    }
}
