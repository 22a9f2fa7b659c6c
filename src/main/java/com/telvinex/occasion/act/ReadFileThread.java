package com.telvinex.occasion.act;

import com.telvinex.occasion.util.FileUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Shows the newest log file (the log folder of the occasion dir) in ObtainAct.
 */
final class ReadFileThread extends Thread {

    final ObtainAct activity;

    ReadFileThread(ObtainAct activity) {
        this.activity = activity;
    }

    /** The log files, newest first. */
    static File[] logFiles(ObtainAct activity) {
        File[] files = new File(FileUtils.getOccasionDir(), "log").listFiles();
        if (files == null)
            return new File[0];
        Arrays.sort(files, activity.comparator);
        return files;
    }

    @Override
    public void run() {
        File[] files = logFiles(activity);
        if (files.length > 0)
            activity.readFile(files[0]);
    }
}
