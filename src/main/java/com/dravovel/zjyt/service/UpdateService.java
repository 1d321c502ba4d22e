/*
 * Downloads an APK through the system DownloadManager and opens the package installer once that
 * download completes. startDownload stores the activity, URL and version, registers the completion
 * receiver and only then enqueues the request on a new thread; the receiver matches completion
 * broadcasts against the stored download id and rebuilds the destination path from the same
 * version string.
 */
package com.dravovel.zjyt.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class UpdateService implements  Runnable{
    private DownloadComplete onComplete;
    /**
     * Id returned by enqueue on the download thread; completion broadcasts carrying any other id
     * are ignored.
     */
    private long curdwnId;
    private String downloadUrl;
    private String version;
    Activity activity;
    public void startDownload(Activity pActivity,String pDownloadUrl,String pVersion){
        activity=pActivity;
        downloadUrl=pDownloadUrl;
        version=pVersion;
        onComplete=new DownloadComplete();
        IntentFilter mIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered before the thread enqueues the request, so the completion broadcast cannot
        // arrive before a receiver exists.
        activity.registerReceiver(onComplete, mIntentFilter);
        new Thread(this).start();
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request req=new DownloadManager.Request(uri);
        // Roaming is disallowed and the file lands in the public Downloads directory named "ynzj"
        // plus the version plus ".apk", e.g. version 2.1 gives ynzj2.1.apk.
        req.setAllowedOverRoaming(false)
                .setDescription("Downloading HitFM"+version+".apk")
                .setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE )
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"ynzj"+version+".apk");
        DownloadManager mgr=(DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        curdwnId=mgr.enqueue(req);
    }
    private class DownloadComplete extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no id extra yields 0.
            Long dwnId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if(dwnId==curdwnId){
                // This path must match the name set in run(); the doubled slash still resolves to
                // the same file.
                File f=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"//ynzj"+version+".apk");
                Intent installIntent = new Intent(android.content.Intent.ACTION_VIEW);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                // The APK MIME type makes the system offer the file to the package installer.
                installIntent.setDataAndType(Uri.fromFile(f),
                        "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            }
        }
    }
}
