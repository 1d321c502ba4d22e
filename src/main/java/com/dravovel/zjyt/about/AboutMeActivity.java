/*
 * Shows the installed app version and routes taps to an update check, a feedback screen and a help
 * page. The update check fetches a list of releases and looks only at its first item. If that
 * item's version differs from the installed one and an apk named for it is already in the public
 * downloads directory, an install prompt is shown. Otherwise compareToVersion decides between an
 * up-to-date toast and a download prompt handled by UpdateService. The installed version, read
 * once in LoadFram, is shared by the feedback intent and both comparisons.
 */
package com.dravovel.zjyt.about;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main.CatogeryDataParseUtil;
import com.dravovel.zjyt.mode.UpdateItem;
import com.dravovel.zjyt.service.UpdateService;
import com.dravovel.zjyt.setting.AboutMeParseUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.view.DialogShow;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class AboutMeActivity extends CActivity implements View.OnClickListener {
	
	/**
	 * Package info for this app; left null when the lookup throws.
	 */
	private PackageInfo info = null;
	
	/**
	 * Releases from the last successful check; the first element is treated as the newest and is
	 * read again by compareToVersion.
	 */
	private ArrayList<UpdateItem> update = null; 
	
	/**
	 * Installed versionName; stays null if the package lookup failed, and is then passed on as
	 * null.
	 */
	private String version = null;
	
	private ProgressDialog pd = null;
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.aboutme);
		findViewById(R.id.aboutme_back).setOnClickListener(this);
		findViewById(R.id.aboutme_update).setOnClickListener(this);
		findViewById(R.id.aboutme_feedback).setOnClickListener(this);
		findViewById(R.id.aboutme_help).setOnClickListener(this);
		TextView aboutme_version = (TextView)findViewById(R.id.aboutme_version);
		//更新版本号
		try {
			// Flags 0 is enough, since only versionName is read.
			info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup threw, the label keeps whatever text the layout gives it.
		if(info != null) {
			version = info.versionName;
			aboutme_version.setText("版本号:V"+version);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aboutme_back:
			finish();
			break;
		case R.id.aboutme_update:
			sendVersionReq();
			break;
		case R.id.aboutme_feedback:
			Intent intent= new Intent(this,FeedBackActivity.class);
			// The feedback screen sends this value to the server as softNo.
			intent.putExtra("version", version);
			startActivity(intent);
			break;
		case R.id.aboutme_help:
			Intent helpIntent= new Intent(this,HelpActivity.class);
			HttpClentLinkNet.getInstants();
			helpIntent.putExtra("url", "http://docs.example/help/ynyt/andr/index.html");
			helpIntent.putExtra("title", "使用帮助");
			startActivity(helpIntent);
			break;
		default:
			break;
		}
	}
	
//	检查更新
	public void sendVersionReq() {
		String url = HttpClentLinkNet.getInstants().getUpdateUrlPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// A null response is parsed as an empty string.
				String jsv = "";
				if(t != null){
					jsv = String.valueOf(t);
				}
				update = AboutMeParseUtil.getAboutMeData(jsv).getList();
				// An empty list, or a newest version equal to the installed one, goes straight to
				// compareToVersion, which decides between a toast and a download.
				if(update != null&& update.size() != 0  && ! update.get(0).getVersionNo().equals(version)){
					// The path depends only on the version number, so a file already there for
					// this version is offered for install instead of being downloaded again.
					File installFile = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
							+ "//ynzj"
							+ update.get(0).getVersionNo()
							+ ".apk");
					if (installFile.exists()) {
						showInstallDialog(installFile,update.get(0).getVersionNo());
					}else{
						compareToVersion();
					}
				}else{
					compareToVersion();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure only a toast is shown; no dialog or field is changed.
				Toast.makeText(AboutMeActivity.this, "获取版本失败", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
 
		});
	}
	public void showInstallDialog(final File installFile,final String version){
		DialogShow.showUpdateDialog(this, false, false,version , new DialogShow.ICheckedCallBack(){
			@Override
			public void OnCheckedCallBackDispath(boolean bSucceed,
					boolean bChecked) {
				// Only a confirm (bSucceed true) acts; bChecked is ignored.
				if (bSucceed) {// 确认
					SharePreferenceDataUtil.setSharedStringData(AboutMeActivity.this, "version", "");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK makes the installer start in its own task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// A file Uri with the apk MIME type lets the system package installer open it.
					intent.setDataAndType(Uri.fromFile(installFile),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}
			}
		});
	}
	
	public void showWaitDialog()
	{
		pd = ProgressDialog.show(this, null, "升级中...");  
		// The dialog can be cancelled with back but not by touching outside it.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
	}
	
	public void dismissDialog()
	{
		if(pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}
	
	public boolean isShowWaitDialog()
	{
		// Reports false when the dialog has never been created.
		return pd==null?false:pd.isShowing();
	}
	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("AboutMeActivity");
	}
	
	private void compareToVersion(){
		String updateVer = null;
		// No release info at all is reported to the user as already up to date.
		if (update == null || update.size() == 0) {
			Toast.makeText(AboutMeActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		updateVer = update.get(0).getVersionNo();
		// Only when isUpdate accepts the installed and offered versions is the download
		// confirmation shown.
		if(CatogeryDataParseUtil.isUpdate(version, updateVer)){
			softwareUpdate(update.get(0).getDownUrl(), update.get(0).getVersionNo());
		}
		else {
			Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
	/***
	 * 
	 * softwareurl 下载路径  version 版本号
	 */
	public void softwareUpdate(final String softwareurl,final String version){
		DialogShow.showUpdateDialog(this, true, false,version , new DialogShow.ICheckedCallBack(){
			@Override
			public void OnCheckedCallBackDispath(boolean bSucceed,
					boolean bChecked) {
				// On confirm, a new UpdateService downloads from softwareurl, labelled with the
				// offered version.
				if (bSucceed) {
					UpdateService upService = new UpdateService();
					upService.startDownload(AboutMeActivity.this,softwareurl, version);
				}
			}
		});
	}
}
