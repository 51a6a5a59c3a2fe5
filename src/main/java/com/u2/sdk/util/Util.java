/*
 * Static helpers gathered in an enum with no constants, so it is never instantiated. Remote images
 * go through loadImage on a pool thread: a cached file named after the URL is reused, otherwise
 * the shared download client fetches it into the cache, and loadFileImage then decodes it and
 * applies the requested shape. Every image path ends by posting setImageBitmap to the view, so the
 * work can run off the main thread. The remaining helpers query packages, tasks, processes,
 * display size and the APK's channel entry, or launch other apps.
 */
package com.u2.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpHelper;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public enum Util {
;

	/**
	 * Crops to a centred square and masks it with a circle. A 200x100 bitmap gives a 100x100
	 * output with srcLeft 50, srcRight 150 and radius 50. A taller 100x200 bitmap keeps its top
	 * 100x100 square, since srcLeft stays 0 and the source bottom equals the width.
	 */
	public static void ImageCircle(final Bitmap bitmap, final ImageView imageView) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float srcLeft, srcRight, dstRight, radius;
		Bitmap out;
		if (width < height) {
			out = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
			srcRight = width;
			dstRight = width;
			radius = width / 2F;
			srcLeft = 0;
		} else {
			out = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
			srcRight = width - (width - height) / 2F;
			dstRight = height;
			radius = height / 2F;
			srcLeft = (width - height) / 2F;
		}

		Canvas canvas = new Canvas(out);

		Paint paint = new Paint();
		Rect srcRect = new Rect((int) srcLeft, 0, (int) srcRight, (int) dstRight);
		Rect dstRect = new Rect(0, 0, (int) dstRight, (int) dstRight);
		RectF dstRectF = new RectF(dstRect);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		canvas.drawCircle(radius, radius, radius, paint);

		// SRC_IN keeps the bitmap only where the circle already made the destination opaque, so
		// this must come after the circle is drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		// Posting sets the image on the view's thread, so callers may be on a worker thread.
		imageView.post(() -> imageView.setImageBitmap(out));
	}

	/**
	 * Same masking as ImageCircle without cropping, using a fixed corner radius of 30 raw pixels
	 * that does not scale with screen density.
	 */
	public static void ImageRound(final Bitmap bitmap, final ImageView imageView) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);

		Paint paint = new Paint();
		Rect srcRect = new Rect(0, 0, width, height);
		Rect dstRect = new Rect(0, 0, width, height);
		RectF dstRectF = new RectF(dstRect);

		float radius = 30.0f;

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		canvas.drawRoundRect(dstRectF, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		imageView.post(() -> imageView.setImageBitmap(out));
	}

	/**
	 * Disables the view for 500 ms after a tap so a quick second tap is ignored, then re-enables
	 * it on the view's thread.
	 */
	public static void Viewsetclickab(final View view){
		view.setClickable(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setClickable(true);
			}
		},500);
	}

	/**
	 * Checks at most the three most recent tasks and moves the first one topped by an activity of
	 * this package to the front; with no match nothing happens.
	 */
	@SuppressWarnings("deprecation")
	public static void bring2Front(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(3);
		for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
			if (null != taskInfo.topActivity) {
				// 找到本应用的 task，并将它切换到前台
				if (context.getPackageName().equals(taskInfo.topActivity.getPackageName())) {
					activityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
					break;
				}
			}
		}
	}


	/**
	 * Scans the installed APK for the first entry starting with META-INF/gamechannel and returns
	 * the text between its first and second underscore: META-INF/gamechannel_abc gives abc, and
	 * META-INF/gamechannel_a_b gives a. With no such entry, no underscore, or an IOException, it
	 * returns an empty string.
	 */
	public static String getChannel(Context context) {
		String entryName = "";
		String sourceDir = context.getApplicationInfo().sourceDir;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (true) {
				if (!entries.hasMoreElements()) {
					break;
				}
				ZipEntry zipEntry = entries.nextElement();
				String name = zipEntry.getName();
				if (name.startsWith("META-INF/gamechannel")) {
					entryName = name;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] split = entryName.split("_");
		if (null != split && 2 <= split.length) {
			return split[1];
		}
		return "";
	}


	/**
	 * Order number made of the current time in milliseconds followed by a four-digit suffix; it is
	 * also stored in U2SDKService.lastOrderId.
	 */
	public  static String getOutTradeNo() {
		System.currentTimeMillis();
		Random r=new Random();
		// nextInt(9999) gives 0 to 9998; taking it modulo 9000 and adding 1000 turns this into
		// 1000 to 9999, so the suffix always has four digits. For example, 9500 becomes 1500.
		int v = r.nextInt(9999) % (9999 - 1000 + 1) + 1000;
		return U2SDKService.lastOrderId = System.currentTimeMillis() + "" +v;
	}

	public static String getUserUa(Context context) {
		WebView webView = new WebView(context);
		webView.layout(0, 0, 0, 0);
		WebSettings webSettings = webView.getSettings();
		return webSettings.getUserAgentString();
	}

	/**
	 * A NameNotFoundException means the package is missing. The log texts are fixed and do not
	 * include packageName.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			installed = true;
			Logger.msg("微信支付已安装");
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
			Logger.msg("微信支付插件未安装");
		}
		return installed;
	}

	public static boolean isNox(Context context) {
		PackageManager pckMan = context.getPackageManager();
		List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
		String packName;
		if (null != packageInfo) {
			for (int i = 0; i < packageInfo.size(); i++) {
				packName = packageInfo.get(i).packageName;
				if ("com.bignox.launcher".equals(packName) || "com.vphone.launcher".equals(packName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Diagonal in inches from pixels over dpi on each axis; 6 or more counts as a pad. A 1080x1920
	 * screen at 440 dpi gives about 2.45 and 4.36 inches, a diagonal near 5.0, so it returns
	 * false.
	 */
	public static boolean isPad(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// Screen size
		double screenInches = Math.sqrt(x + y);
		return 6 <= screenInches;
	}

	/**
	 * Scans every installed package and compares names ignoring case, unlike isAppInstalled.
	 */
	public static boolean isQQClientAvailable(Context context,String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if(pinfo != null){
			for(int i = 0; i < pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				if(pn.equalsIgnoreCase(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApp = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo app : runningApp) {
			if (app.processName.equals(processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 在线程池中读取图片，优先使用缓存文件
	 *
	 * @param url 网络图标
	 * @param imageView 要设置图片的控件
	 * @param type 0加载普通图片  1加载圆形图片  2加载圆角图片
	 */
	public static void loadImage(String url,ImageView imageView,int type) {
		// The cache check also runs on the pool thread, so disk reads stay off the caller's
		// thread.
		ThreadPoolManager.getInstance().addTask(() -> {

			// The cache file name is the MD5 of the URL, so each URL maps to one file in the cache
			// directory and later loads skip the network.
			String fileName= Md5Util.md5(url);
			File file = new File(imageView.getContext().getCacheDir(), fileName);
			if (file.exists() && file.isFile()){
				loadFileImage(file.getAbsolutePath(),imageView,type);
				return;
			}

			// 获取网络请求客户端
			OkHttpClient client  = U2HttpHelper.getInstance(imageView.getContext()).getDownloadClient();
			// Enqueued asynchronously: the pool task ends here and the callbacks run on the
			// client's threads.
			client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					if (e != null){
						e.printStackTrace();
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (response == null) {
						return;
					}

					if (response.isSuccessful()) {// 服务器访问成功
						ResponseBody responseBody = response.body();
						if (responseBody == null) {
							return;
						}
						
						// createNewFile returns false when the file already exists, for example
						// after another load of the same URL created it; then this call writes
						// nothing and sets no image.
						if (file.createNewFile()){	
							BufferedSource source = Okio.buffer(Okio.source(responseBody.byteStream()));

							Sink sink = Okio.sink(file);
							try {
								source.readAll(sink);
							} catch (IOException e) {
								// A cut-off download leaves no partial file in the cache.
								sink.close();
								file.delete();
								throw e;
							}
							sink.close();
							source.close();

							loadFileImage(file.getAbsolutePath(),imageView,type);

							response.close();
						}

					}
				}
			});


		});
		
	}
	

	/**
	 * Decodes on the calling thread. Type 0 then posts the bitmap unchanged, 1 crops it to a
	 * circle and 2 rounds its corners; any other type sets nothing.
	 */
	private static void loadFileImage(String path, ImageView imageView, int type) {
		//将缓存文件解码为 bitmap 对象
		final Bitmap bitmap = BitmapFactory.decodeFile(path);
		switch (type) {
			case 0:// 记载普通图片
				imageView.post(() -> imageView.setImageBitmap(bitmap));
				break;
			case 1:// 加载圆形图片
				ImageCircle(bitmap, imageView);
				break;
			case 2:// 加载圆角图片
				ImageRound(bitmap, imageView);
				break;
			default:
				break;
		}
		
	}

	/**
	 * getLaunchIntentForPackage gives null for a package that is missing or has no launcher entry,
	 * and then nothing starts.
	 */
	public static void openOtherApp(Context context, String packageName) {
	
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			if (intent!=null) {
				context.startActivity(intent);
			}
	}

	/**
	 * With the companion package named in the code installed, opens its splash activity carrying
	 * the bundle as extras; otherwise opens the invite URL plus U2SDKService.agentId with a VIEW
	 * intent. Both add FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
	 * Activity.
	 */
	public static void sendmessage(Context context, Bundle bundle) {
		if (isAppInstalled(context,"com.u2g99.box")){

			ComponentName cn = new ComponentName("com.u2g99.box", "com.u2g99.box.ui.activity.SplashActivity");
			Intent intent = new Intent();
			intent.setComponent(cn);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		} else {
			Intent startIntent = new Intent();
			startIntent.setAction("android.intent.action.VIEW");
			Uri contentUrl = Uri.parse(U2Constants.URL_INVITE + U2SDKService.agentId);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.setData(contentUrl);
			context.startActivity(startIntent);
		}

	}
}
