/*
 * Checks the server for a newer Android version and guides the user through installing it.
 * checkVersion fetches and parses the version record. When the comparison says the server version
 * is newer, it offers the already downloaded package through loadApk, or a download through
 * showHint. Both paths end in updateApp, which hands the file to the system installer. showHint
 * casts mContext to Activity, so the context must be one.
 */
package com.zentebex.mm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentebex.mm.MyApplication;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.Version;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zentebex.mm.request.IOFile;
import com.zentebex.mm.request.OkHttpRequest;

import java.io.File;

/**
 * app更新
 * 
 */
public class UpdateApp {

	Context mContext;

	public UpdateApp(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 获取版本号是否需要更新
	 */
	public void checkVersion() {
		OkHttpRequest okHttpRequest = new OkHttpRequest(NetURL.url_getversion + "?platform=android",
				null);
		// The callback returns on unparsable JSON and does nothing when success is false or data
		// does not parse as a Version.
		okHttpRequest.getResult(new OkHttpRequest.GetResult() {

			@Override
			public void gresult(String result) {

				ResultGson gson = JSONHelper.parseObject(result,
						ResultGson.class);
				if (gson == null) return;
				Log.d("response--", "result=" + result);
				if (gson.success) {
					Version ver = JSONHelper.parseObject(gson.data,
							Version.class);
					if (ver != null) {
						String version_local = MyUtils
								.getVersionName(MyApplication.getAppContext());
						try {
							// Only a positive result leads to a dialog; exceptions from the
							// comparison or the package check are logged and dropped.
							int i = MyUtils.compareVersion(ver.Version,
									version_local);
							if (i > 0) {
								if(isLocalExistsApk(ver.Version)){
									loadApk(ver);
								}else{
									showHint(ver);
								}
							}
							Log.d("response", "i=" + i + "----本地版本="
									+ version_local + "--获取的版本=" + ver.Version);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * 判断本地是否有指定版本的安装包
	 * @param versionName 要比对的版本名
	 * @return 本地安装包存在且版本一致时返回true
	 */
	public boolean isLocalExistsApk(String versionName) throws Exception{
		// Reads the version name from the package file at Constant.APK_PATH without installing it;
		// the result is false when the file is missing, cannot be parsed as a package, or its
		// versionName differs by exact string match.
		boolean flag =false;
		String path = Constant.APK_PATH;
		if (MyUtils.isFileExists(path)) {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if(packageInfo!=null){
				if(versionName.equals(packageInfo.versionName)){
					flag = true;
				}
			}
		}
		return flag;
	}
	
	
	/**
	 * 加载本地安装包提示框
	 * 
	 * @param version 服务端返回的版本信息
	 */
	public void loadApk(final Version version) {
		SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
		dialog.setTitleText("版本更新!").setContentText("检测到已经完成下载，可直接安装");
		dialog.setConfirmText("安装");
		// UpType 2 forces the update: there is no cancel button and the back key cannot close the
		// dialog.
		if (version.UpType == 2) {
			dialog.showCancelButton(false);
			dialog.setCancelable(false);
		}else{
			dialog.setCancelText("取消");
		}
		dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
			}
		}).setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						// This is the same cached path that isLocalExistsApk checked.
						File file=new File(Constant.APK_PATH);
						updateApp(file);
					}
				}).show();
	}

	/**
	 * 版本更新提示框
	 * 
	 * @param version 服务端返回的版本信息
	 */
	public void showHint(final Version version) {
		SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
		dialog.setTitleText("版本更新!").setContentText("新版本：" + version.Version);
		dialog.setConfirmText("更新");
		if (version.UpType == 2) {
			dialog.showCancelButton(false);
			dialog.setCancelable(false);
		}else{
			dialog.setCancelText("取消");
		}

		dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
			}
		}).setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						LayoutInflater factory = null;
						final WindowManager.LayoutParams lp;
						final ProgressBar progressBar;
						final TextView textView;
						// The progress dialog cannot be cancelled, so it stays up until the
						// download completes or fails.
						final Dialog downloadDialog = new Dialog(mContext, R.style.CustomProgressDialog);

						factory = LayoutInflater.from(mContext);
						final View view = factory.inflate(R.layout.update_app_dialog, null);

						downloadDialog.setContentView(view);
						downloadDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

						downloadDialog.setCancelable(false);

						progressBar = (ProgressBar) view
								.findViewById(R.id.progress_dialog);
						textView = (TextView) view.findViewById(R.id.progress_text);
						lp = downloadDialog.getWindow().getAttributes();
						lp.dimAmount = 0.3f;

						// The width is 30 less than what getScreenWidth returns, for example 1080
						// - 30 = 1050.
						int screenWidth = MyUtils.getScreenWidth((Activity) mContext);
						lp.width = screenWidth - 30;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						downloadDialog.getWindow().setAttributes(lp);
						downloadDialog.getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);

						// The dialog is shown before the download starts, so the first progress
						// callback already has a visible bar to update.
						downloadDialog.show();

						IOFile ioFile = new IOFile();
						ioFile.downLoadFile(version.AppUrl,
								new IOFile.IOCallBack() {

									@Override
									public void loadProgress(int progress, boolean done) {
										progressBar.setProgress(progress);
										textView.setText(progress + "%");
										// Only progress 100 together with done closes the dialog;
										// the dim is cleared first.
										if (progress == 100 && done) {
											lp.dimAmount = 0f;
											downloadDialog.getWindow().setAttributes(
													lp);
											downloadDialog.getWindow().addFlags(
													WindowManager.LayoutParams.FLAG_DIM_BEHIND);
											downloadDialog.dismiss();
										}
									}

									@Override
									public void loadFile(File file) {
										// A null file means the download failed, so the dialog is
										// closed and a toast shown instead of installing.
										if (file == null) {
											downloadDialog.dismiss();
											MyUtils.toast("下载失败");
											return;
										}
										updateApp(file);
									}
								});
					}
				}).show();
	}

	/**
	 * 安装apk
	 * 
	 * @param file 安装包文件
	 */

	public void updateApp(File file) {
		Intent intent = new Intent();
		// NEW_TASK lets the installer start from a non-Activity context; the data is a file URI
		// typed as an Android package archive.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

}
