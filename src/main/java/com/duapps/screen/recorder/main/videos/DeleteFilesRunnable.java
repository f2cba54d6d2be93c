package com.duapps.screen.recorder.main.videos;

import android.text.TextUtils;

import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class DeleteFilesRunnable implements Runnable {

    final ImageDeleteHelper owner;

    final ArrayList list;

    DeleteFilesRunnable(ImageDeleteHelper imageDeleteHelper, ArrayList arrayList) {
        this.owner = imageDeleteHelper;
        this.list = arrayList;
    }

    public void run() {
        boolean deleted = false;
        Iterator iterator = this.list.iterator();
        while(iterator.hasNext()) {
            String filePath = (String)iterator.next();
            // Empty paths are skipped without deleting; each path then triggers either a removal
            // or a failure notice.
            boolean removed = !TextUtils.isEmpty(filePath) && FileHelper.deleteRecursively(new File(filePath));

            if(removed) {
                deleted = true;
                this.owner.removeFile(filePath);
            } else {
                this.owner.onDeleteFailed();
            }
        }

        // One result toast per batch, shown after every path has been handled; it reports success
        // when at least one path was deleted.
        this.owner.showDeleteResult(deleted);
    }
}
