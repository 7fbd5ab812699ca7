/*
 * Drives an in-app update in several steps. checkUpdateInfo stores the package URL and shows a
 * notice dialog. Accepting it opens a non-cancelable progress dialog and starts a worker thread
 * that streams the download into a temporary file. The worker reports progress, completion or
 * failure as messages to a main-looper Handler, which updates the bar, dismisses the dialog and
 * either installs or shows an error toast. The volatile interceptFlag is shared between the UI
 * thread, which sets it on cancel, and the worker, which checks it before every read.
 */
package com.wellalia.zuipao.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellalia.zuipao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示新版本，下载安装包（显示进度），下载完成后交给系统安装
 */
public class UpdateManager {

	/**
	 * These are the message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private File apkFile;
	/** 用户取消下载 */
	private volatile boolean interceptFlag = false;

	/**
	 * The handler is bound to the main looper, so the dialog and progress bar are only touched on
	 * the UI thread even though the messages come from the worker.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// arg1 carries the percentage from 0 to 100 computed by the worker.
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				// apkFile was assigned by the worker before it sent DOWN_OVER, so it is ready when
				// installApk reads it.
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				ToastUtil.show(mContext, "下载失败，请检查网络");
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 提示有新版本
	 * @param apkUrl 安装包地址
	 * @param description 新版本说明
	 */
	public void checkUpdateInfo(String apkUrl, String description) {
		// apkUrl must be stored here before the download starts, because the worker reads it from
		// this field.
		this.apkUrl = apkUrl;
		showNoticeDialog(description);
	}

	private void showNoticeDialog(String description) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.check, null);
		TextView tv = (TextView) v.findViewById(R.id.newupdate_description);
		tv.setText(description);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本");
		builder.setView(v);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progressbar1);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		builder.setView(v);
		// The dialog cannot be cancelled with the back key, so the only way out is the Cancel
		// button, which also sets interceptFlag.
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The worker sees the flag before its next read, stops, deletes the temporary file
				// and sends no message.
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		// The flag is reset before the thread starts, so a cancel from an earlier attempt does not
		// stop the new download.
		interceptFlag = false;
		new Thread(mdownApkRunnable).start();
	}

	/** 保存目录：应用的外部文件目录，不可用时用缓存目录 */
	private File getSaveDir() {
		// The app-specific external files directory can be null when external storage is
		// unavailable, and the internal cache directory is used instead.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				// A non-200 response is turned into an IOException, which takes the same DOWN_FAIL
				// path as a network error.
				conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.connect();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				// getContentLength is -1 when the server sends no length, and progress is then
				// never reported, though the download still completes.
				int length = conn.getContentLength();
				// 先写入临时文件，下载完整后再改名为 .apk
				File tmpFile = new File(getSaveDir(), "update.tmp");
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(tmpFile);
				byte[] buf = new byte[4096];
				long count = 0;
				int lastProgress = -1;
				int numread;
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// count is a long, so count * 100 cannot overflow, e.g. 2,048,000 of
						// 4,096,000 bytes gives 50. A message is posted only when the whole
						// percentage changes, so there are at most 101 updates.
						int progress = (int) (count * 100 / length);
						if (progress != lastProgress) {
							lastProgress = progress;
							mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
						}
					}
				}
				fos.close();
				is.close();
				// On cancel, the partial file is removed and the method returns without notifying
				// the handler, because the dialog was already dismissed.
				if (interceptFlag) {
					tmpFile.delete();
					return;
				}
				apkFile = FileUtil.reNameToAPK(tmpFile);
				mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (IOException e) {
				LogUtil.e("download apk: " + e.toString());
				// Errors that follow a user cancel are logged only, without a failure toast.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_FAIL);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * 交给系统安装
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is required because mContext is a plain Context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
