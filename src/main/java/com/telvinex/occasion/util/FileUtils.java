/*
 * Locates and prepares files under an "occasion" directory at the root of external storage.
 * getNewFileForTemp builds the directory chain and replaces a plain file that blocks the root
 * name. It falls back to the app's private files directory when the directory cannot be made or
 * any step throws. deleteFile removes a path without reporting the outcome.
 */
package com.telvinex.occasion.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * <li>通用文件方法</li>
 * 
 */
public final class FileUtils {

    /**
     * 获取 SD card中的存储路径
     * 
     * @return SD card 下的 occasion 目录
     */
    public static File getOccasionDir() {
        // Only the File object is built; the directory may not exist yet.
        File targetDir = new File(Environment.getExternalStorageDirectory(), "occasion");
        return targetDir;
    }

    /**
     * 删除对应的文件
     * 
     * @param path
     *            要删除的文件路径
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // The boolean from delete is ignored, so the caller never learns whether the file was
            // missing or the delete failed.
            file.delete();
        }
    }

    /**
     * 获取一个临时文件，SD card 不可用时退回到应用私有目录
     * 
     * @param context
     * @param dirName
     *            sd目录下的二级目录名称
     * @param fileName
     * @return
     */
    public static File getNewFileForTemp(Context context, String dirName, String fileName) {
        File targetDir = null;
        File targetFile = null;
        try {
            File rootDir = new File(Environment.getExternalStorageDirectory(), "occasion");
            // A regular file named "occasion" would make mkdir fail, so it is removed first.
            if (rootDir.exists() && rootDir.isFile()) {
                rootDir.delete();
            }
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }
            if (!TextUtils.isEmpty(dirName)) {
                targetDir = new File(rootDir, dirName);
                if (!targetDir.exists()) {
                    targetDir.mkdir();
                }
            } else {
                targetDir = rootDir;
            }
            // The mkdir results are not checked. This existence test alone decides between
            // external storage and context.getFileStreamPath, which resolves a name inside the
            // app's private files directory.
            if (targetDir.exists()) {
                targetFile = new File(targetDir, fileName);
            } else {
                targetFile = context.getFileStreamPath(fileName);
                Log.w("occasion",
                        "FileMethod : Sdcard not available : " + rootDir.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e("occasion", "FileMethod : getNewFileForTemp : " + e.getMessage());
            targetFile = context.getFileStreamPath(fileName);
        }
        return targetFile;
    }

}
