/*
 * Shows the text of a file in a scrolling TextView, filled in line by line. onCreate builds the
 * view and both buttons, then starts a ReadFileThread at slightly below normal priority. readFile
 * reads a file as UTF-8 and posts each line, with a newline added back, to the UI handler as
 * message 1260. handleMessage appends each line to the text view, so the view is only touched on
 * the handler's thread. A comparator that sorts files newest first is kept as a field.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Comparator;

public class ObtainAct extends AbsFragmentAct implements ResultCallback {

    /**
     * Holds no state, so one instance serves every sort.
     */
    FileModifiedComparator comparator = new FileModifiedComparator();
    /**
     * Assigned in onCreate before the reader thread starts, so posted lines find it ready.
     */
    TextView textView = null;
    private Button copyButton;
    private Button uploadButton;

    @Override
    protected void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1260:
                    // msg.obj must be a String; anything else throws, and the exception is logged.
                    textView.append((String) msg.obj);
                    break;
            }
        }
        catch (Exception ex) {
            Log.e("", "ObtainAct : onHandleMessage : " + ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_obtain);

        textView = (TextView) findViewById(R.id.act_obtain_text);
        // Lets the text view scroll by itself as appended lines grow past its height.
        textView.setMovementMethod(new ScrollingMovementMethod());

        copyButton = (Button) findViewById(R.id.act_obtain_copy);
        copyButton.setOnClickListener(new CopyClickListener(this));

        uploadButton = (Button) findViewById(R.id.act_obtain_upload);
        uploadButton.setOnClickListener(new UploadClickListener(this));

        ReadFileThread readFileThread = new ReadFileThread(this);
        // One step below normal priority, so reading yields to the UI thread.
        readFileThread.setPriority(Thread.NORM_PRIORITY - 1);
        readFileThread.start();
    }

    @Override
    public void onResult(boolean isSuccess, NetResult response, String requestData, Object object) {

    }

    // Posts every line of the file to the handler for display
    void readFile(File file) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            String line;
            // A missing file posts nothing and raises no error.
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                bufferedReader = new BufferedReader(inputStreamReader);
                // readLine strips line endings, so one newline is added back per line; an empty
                // file posts nothing.
                while (((line = bufferedReader.readLine()) != null)) {
                    MessageHelper.postMessage(uiHandler, 1260, line
                            + "\n");
                }
            }
        }
        catch (FileNotFoundException ex) {
            Log.e("", "ObtainAct : readFile : " + file.getAbsolutePath() + " : " + ex.getMessage());
        }
        catch (IOException ex) {
            Log.e("", "ObtainAct : readFile : " + file.getAbsolutePath() + " : " + ex.getMessage());
        }
        catch (Exception ex) {
            Log.e("", "ObtainAct : readFile : " + file.getAbsolutePath() + " : " + ex.getMessage());
        }
        finally {
            // Closing the buffered reader already closes the streams under it; the later closes on
            // the same streams then have no effect.
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (inputStream != null)
                    inputStream.close();
            }
            catch (IOException ex) {
                Log.e("", "ObtainAct : readFile : " + file.getAbsolutePath() + " : " + ex.getMessage());
            }
            catch (Exception ex) {
                Log.e("", "ObtainAct : readFile : " + file.getAbsolutePath() + " : " + ex.getMessage());
            }
        }
    }

    // Orders files newest first
    static class FileModifiedComparator implements Comparator<Object> {

        /**
         * Private, yet the enclosing activity can still create it for its field.
         */
        private FileModifiedComparator() {}

        @Override
        public int compare(Object o1, Object o2) {
            int result = 0;
            try {
                File file1 = ((File) o1);
                File file2 = ((File) o2);
                long modified1 = file1.lastModified();
                long modified2 = file2.lastModified();
                // The larger timestamp sorts first: modified1 = 2000 and modified2 = 1000 give -1,
                // so file1 comes before file2; equal times give 0.
                result = modified1 > modified2 ? -1 : (modified1 < modified2 ? 1 : 0);
            }
            catch (Exception ex) {
                // A non-File argument throws here, is logged, and the pair is treated as equal
                // with result 0.
                Log.e("occasion", "LogFileCompare : compare : " + ex.getMessage());
            }
            return result;
        }
    }

}
