/*
 * Trims an image cache directory on a background thread. When the directory holds more than 100
 * entries, it sorts them with FileDateComparator and deletes the first third. doInBackground hands
 * the work to clearCache, and onPostExecute passes the Boolean it returned to showResult. On the
 * UI thread, showResult shows a no-space toast unless deletion actually ran.
 */
package com.meltavex.tcamera.android.img.recycling;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

class ClearOldImagesTask extends AsyncTask<Void, Void, Boolean> {
    private String cacheDir;

    public ClearOldImagesTask(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    protected Boolean clearCache(Void... params) {

        File cacheFile;
        // Stays null when cacheDir is empty, the path is missing or is not a directory, or an
        // error is caught; showResult treats null the same as false.
        Boolean result = null;
        try {
            if (!TextUtils.isEmpty(cacheDir)) {

                cacheFile = new File(cacheDir);

                if (cacheFile.exists() && cacheFile.isDirectory()) {
                    File[] files = cacheFile.listFiles();
                     if(files==null){
                         result = false;
                     }else if (files.length <= 100) {
                        result = false;
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // A failed sort is only logged, and deletion still runs over the array in
                        // whatever order it was left.
                        try{Arrays.sort(files, new FileDateComparator());  }catch (Exception e){
                            e.printStackTrace();
                        }
                        // delete the first third of the sorted files
                        for (int i = 0; i < (files.length / 3); i++) {
                            // Integer division sets the count. With 301 entries, i runs from 0 to
                            // 99, so 100 files are deleted.
                            cacheFile = files[i];
                            Log.v("AutoClearImageDiskCache", "delete " + cacheFile.getName() + "\t" + sdf.format(new Date(cacheFile.lastModified())));
                            cacheFile.delete();

                        }
                        result =  true;
                    }
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    protected void  showResult(Boolean result) {
        super.onPostExecute(result);
        // Every outcome except true shows the no-space toast, including a directory too small to
        // trim.
        if (result == null || !result) {
            Logger.showToast(R.string.dash_cam_sytem_no_space, false);
        }
    }
    @Override
    protected Boolean  doInBackground(Void... params) {

        return clearCache(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }
}
