/*
 * Saves a downloaded voice file into the app's external "DSS" folder and hands it to DSSManager.
 * getResponse stores the first format argument as the key in tag. onDownloadProgress takes the
 * file name from the header or from that key, streams the body to disk, and then records and plays
 * the key, so it relies on tag being set by getResponse.
 */
package com.pribevan.mars.net.voice.handler;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class VoiceDownloadHandler extends NetTaskHandlerBase {

    public VoiceDownloadHandler(int cmd) {
        super(cmd);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public String getResponse() {
        UjLog.LogInfo("VoiceDownloadHandler arg [0] = " + formatArgs[0]);
        tag = formatArgs[0];
        return null;
    }

    @Override
    public void onFailure(String url) {
    }

    @Override
    public void onResponseError(String cmd, int status) {
        UjTools.SafeToast(UjTools.GetStringResource("DSSDownloadFail") + " : " + status);
    }

    @Override
    public void onDownloadProgress(HttpURLConnection connection) {
        try {
            String fileName;
            // 取得回應標頭中的檔名
            String content = connection.getHeaderField("Content-Disposition");
            if (content != null) {
                int index = content.indexOf("filename=");
                if (index > 0) {
                    // For the header attachment; filename="a.amr", index + 10 skips filename= and
                    // the opening quote, and length - 1 drops the closing quote, giving a.amr.
                    fileName = content.substring(index + 10,
                            content.length() - 1);
                    message = fileName;
                }
            } else {
                // 取 key 最後一個 "/" 之後的字串作為檔名
                fileName = tag.substring(tag.lastIndexOf("/") + 1,
                        tag.length());
                message = fileName;
            }
            // 宣告輸入和輸出流
            InputStream inputStream = null;
            FileOutputStream outStream = null;
            // 取得 HttpURLConnection 連接的輸入流
            inputStream = connection.getInputStream();
            // 指定檔案要下載的路徑和檔名
            File baseDir = MarsMain.Instance().GetContext().getExternalFilesDir("DSS");
            File file = new File(baseDir, message);
            // The name comes from a header or the key, so its canonical path must stay under the
            // folder; a name like ../x is refused before any file is opened.
            if (!isInsideFolder(baseDir, file)) {
                inputStream.close();
                throw new IOException("Invalid download file name: " + message);
            }

            UjLog.LogInfo("File download path => " + file.toString());
            outStream = new FileOutputStream(file);
            // 建立一個 byte[] 來儲存讀取的資料
            byte[] b = new byte[1024 * 1024];
            int len = -1;
            while ((len = inputStream.read(b)) != -1) {
                // outputstream 將資料寫入檔案 (下載檔案)
                outStream.write(b, 0, len);
            }
            // 關閉流
            outStream.close();
            inputStream.close();
            //儲存完畢，將對應的 key 寫入 key map 並播放
            DSSManager.Instance().WriteDownloadKeyToKeyMap(tag);
            DSSManager.Instance().DownloadAndPlayFile(tag);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and links, so containment is checked on real locations; a null
     * folder falls back to the current directory.
     */
    private static boolean isInsideFolder(File baseDir, File file) throws IOException {
        String base = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as DSS2 from passing as inside DSS.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }
}
