/*
 * Cleanup progress dialog: it cannot be cancelled by back or outside taps, shows a status text and
 * a cancel button, and schedules CleanDelayRunnable on the activity's handler 2000 ms after its
 * view is created. deleteTempFiles walks the top level of FileUtils.getOccasionDir and deletes
 * each entry recursively through deleteFile, skipping the directory named after the current user
 * key. Every step checks running, so clearing it stops the walk at the next check and keeps
 * whatever was already deleted.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.util.FileUtils;
import android.util.Log;

import java.io.File;

/**
 * 清除处理对话框
 */
public class ThreadClearDoingDlg extends AbsDialogFrag
{
    AbsFragmentAct activity = null;
    /**
     * Package-private, so the cancel listener in this package can clear it; it is checked before
     * each deletion.
     */
    boolean running = true;
    
    
    public static ThreadClearDoingDlg newInstance(AbsFragmentAct activity_) {
        ThreadClearDoingDlg f = new ThreadClearDoingDlg();
        f.activity = activity_;
        f.setCancelable(false);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(false);
        
        View view = inflater.inflate(R.layout.dlg_clean_doing, container, false);

        statusText = (TextView)view.findViewById(R.id.dlg_clean_doing_text);
        statusText.setText("正在清理中...");
        cancelButton = view.findViewById(R.id.dlg_clean_doing_cancel);
        cancelButton.setOnClickListener(new CleanCancelClickListener(this));

        activity.uiHandler.postDelayed(new CleanDelayRunnable(this), 2000);
        
        return view;
    }

    final void deleteTempFiles() {
        try
        {
            File sdcardTemp = FileUtils.getOccasionDir();
            if ( sdcardTemp.exists() && running ) {
                File[] files = sdcardTemp.listFiles();
                if ( files != null && files.length > 0 ) {
                    for ( File file : files ) {
                         if ( !running )
                             return;
                         
                         // Only a directory whose name exactly equals the user key is kept; a
                         // plain file with that name is deleted. A null user key throws, and the
                         // catch ends the whole cleanup.
                         if ( file.isDirectory() && activity.app.getUserKey().compareTo(file.getName()) == 0 )
                             continue;
                         else
                             deleteFile(file);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "SettingAct : deleteTempFile : " + e.getMessage());
        }
    }

    /**
     * Recursive. A file is removed from BadgeCounter under its absolute path before deletion. A
     * directory is deleted after its contents.
     */
    private void deleteFile(File file) {
        try
        {
            if ( running ) {
                if ( file.isFile() ) {
                    DBManager.getInstance(activity).deleteValue(file.getAbsolutePath());
                    file.delete();
                } else {
                    File[] files = file.listFiles();
                    if ( files != null && files.length > 0 ) {
                        for ( File subfile : files ) {
                            DBManager.getInstance(activity).deleteValue(file.getAbsolutePath());
                            deleteFile(subfile);
                        }
                        // If running was cleared during the loop, the remaining children are
                        // skipped, and this delete of a non-empty directory returns false, which
                        // is ignored.
                        file.delete();
                    } else {
                        // Directories for which listFiles returns null or an empty array are
                        // deleted directly.
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "SettingAct : deleteFile : " + e.getMessage());
        }
    }

    private TextView statusText;
    private View cancelButton;
}
