/*
 * Hands an image to another app and reports the outcome. onCreate reads the imgPath, appPackage
 * and protocol extras, writes SocialMediaPlatform.SharePhotoData to a cache file when the path is
 * the marker, and calls ShareByApp. ShareByApp opens the store page when the target package is not
 * installed; otherwise it starts an ACTION_SEND image intent with protocol as the request code.
 * onActivityResult logs or toasts the result per request code, sends Instagram outcomes to
 * MarsMain, then finishes the activity. The static activity field holds the latest instance, which
 * VerificateApp and ShareByApp use.
 */
package com.pribevan.mars.platform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlatformProxyActivity extends Activity {
	
	/**
	 * Request codes; the protocol extra should be one of the share codes so onActivityResult can
	 * tell results apart, and INSTALL_APP marks the store page.
	 */
	public static final int INSTALL_APP = 0;
	public static final int INSTAGRAM_SHAREPHOTO = 1;
	public static final int FACEBOOK_SHAREPHOTO = 2;
	public static final int TWITTER_SHAREPHOTO = 3;

	/**
	 * Package names usable as appPackage; "Chooser" is the other value ShareByApp handles.
	 */
	public static final String INSTAGRAM = "com.instagram.android";
	public static final String FACEBOOK = "com.facebook.katana";
	public static final String TWITTER = "com.twitter.android";
	/**
	 * Set only in onCreate, so VerificateApp can be called only after an instance has been
	 * created.
	 */
	private static Activity activity=null;
	
	/**
	 * An app counts as installed when getApplicationInfo finds it; NameNotFoundException means it
	 * is not.
	 */
	public static boolean VerificateApp(String appPackage)
	{
		PackageManager pm = activity.getPackageManager();
		try {
			pm.getApplicationInfo(appPackage, 0);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public void ShareByApp(String appPackage, String imgPath, int protocol) {

		// Example: appPackage "com.twitter.android" not installed opens the store page with
		// request code 0, whose result falls to the last branch of onActivityResult and sends an
		// Instagram error.
		if(!"Chooser".equals(appPackage) && !VerificateApp(appPackage)){
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			goToMarket.setData(Uri.parse("market://details?id=" + appPackage));
			activity.startActivityForResult(goToMarket, INSTALL_APP);
		}else{
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			// The chooser leaves out the share activities of the packages in "excludeList".
			String[] excludeList = getIntent().getStringArrayExtra("excludeList");
			List<ComponentName> excluded = new ArrayList<>();
			
			// 當使用 file url 分享 Android 7.0 以上版本會出現
			// android.os.FileUriExposedException
			// 所以使用 fileProvider 並修改圖片 URL 格式
			if(Build.VERSION.SDK_INT >= 24) {
				File f = new File(imgPath);

				// The authority is the app's package name plus ".provider"; getUriForFile throws
				// IllegalArgumentException unless a FileProvider with that authority covers the
				// file.
				Uri u = FileProvider.getUriForFile(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider",f);
				// 允許app存取
				List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, 65536);
				// Every app that can receive the intent is granted read and write access to the
				// content URI, even ones on the exclude list, and the excluded ones are gathered
				// here for the chooser.
				for(ResolveInfo resolveInfo : resInfoList){
					String packageName = resolveInfo.activityInfo.packageName;
					// Without an excludeList extra nothing is excluded.
					if (excludeList != null && Arrays.asList(excludeList).contains(packageName)) {
						excluded.add(new ComponentName(packageName, resolveInfo.activityInfo.name));
					}
					UjLog.LogInfo("[grantUriPermission] for [" + packageName + "]permission: Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION");
					grantUriPermission(packageName, u, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				UjLog.LogInfo("Caminho download image path," + imgPath);
				UjLog.LogInfo("Caminho download image file uri," + Uri.parse("file://" + imgPath));
				UjLog.LogInfo("Caminho download image content uri," + Uri.parse("content://" + imgPath));
				UjLog.LogInfo("Caminho download image FileProvider uri," + u);
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				share.putExtra(Intent.EXTRA_STREAM, u);
			} else {
				UjLog.LogInfo("Caminho download image path," + imgPath);
				UjLog.LogInfo("Caminho download image file uri," + Uri.parse("file://" + imgPath));
				// Below API 24 the raw file URI is sent and no components are gathered, so the
				// chooser excludes nothing.
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgPath));
			}
			
			// "Chooser" shows the system chooser; any other package gets the intent with no chooser.
			if ("Chooser".equals(appPackage)) {
				share = Intent.createChooser(share, null).putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new ComponentName[0]));
			} else {
				share.setPackage(appPackage);
			}
			// Using protocol as the request code is what routes the reply in onActivityResult.
			activity.startActivityForResult(share, protocol);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		Bundle b = getIntent().getExtras();
		String imgPath = b.getString("imgPath");
		// The byte-array shares of SocialMediaPlatform send the marker "SharePhotoData" in place
		// of a path; their photo is SocialMediaPlatform.SharePhotoData, written to a file here.
		if ("SharePhotoData".equals(imgPath)) {
			// The returned path replaces the marker, so ShareByApp sees an ordinary file path.
			imgPath = saveSharePhoto(SocialMediaPlatform.SharePhotoData);
		}
		ShareByApp(b.getString("appPackage"), imgPath, b.getInt("protocol"));
	}

	/**
	 * Writes to a fixed cache file, replacing the previous photo; the path is returned even after
	 * a write error, so the share still goes ahead.
	 */
	private String saveSharePhoto(byte[] photoData) {
		File f = new File(getCacheDir(), "SharePhotoData");
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(photoData);
			out.close();
		} catch (IOException e) {
			UjLog.LogErr("saveSharePhoto : " + e.getMessage());
		}
		return f.getPath();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Twitter and Facebook results only log and toast; nothing is sent to MarsMain.
		if(requestCode == TWITTER_SHAREPHOTO)
		{//Twitter 
			if (resultCode == RESULT_OK) {
				UjLog.LogInfo("Twitter SharePhoto Success");
				UjTools.SafeToast("Twitter SharePhoto Success");
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}
			else if (resultCode == RESULT_CANCELED) {
				UjLog.LogInfo("Twitter SharePhoto Cancel");
				UjTools.SafeToast("Twitter SharePhoto Cancel");
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}
			else if (resultCode == RESULT_FIRST_USER) {
				UjLog.LogInfo("Twitter SharePhoto first user");
				UjTools.SafeToast("Twitter SharePhoto first user");
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}
		}
		else if(requestCode == FACEBOOK_SHAREPHOTO)
		{//Facebook 
			if (resultCode == RESULT_OK) {
				UjLog.LogInfo("Facbook SharePhoto Success");
				UjTools.SafeToast("Facbook SharePhoto Success");
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}
			else if (resultCode == RESULT_CANCELED) {
				UjLog.LogInfo("Facbook SharePhoto Cancel");
				UjTools.SafeToast("Facbook SharePhoto Cancel");
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}
			else if (resultCode == RESULT_FIRST_USER) {
				UjLog.LogInfo("Facbook SharePhoto first user");
				UjTools.SafeToast("Facbook SharePhoto first user");
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}		}
		else if(requestCode == INSTAGRAM_SHAREPHOTO)
			//Cancel is also reported as success
		{//Instagram 
			if (resultCode == RESULT_OK) {
				UjLog.LogInfo("Instagram SharePhoto Success");
				// Sent with id "8" and the SharePhoto_API name as its single argument.
				MarsMain.Instance().SendMessage("8", InstagramPlatform.INSTAGRAM_PLATFORM_CALLBACK_ONSUCCESS_MSG,
						new String[]{InstagramPlatform.SharePhoto_API});
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}
			else if (resultCode == RESULT_CANCELED) {
				UjLog.LogInfo("Instagram SharePhoto Cancel, but there is no success event, so send success message");
				MarsMain.Instance().SendMessage("8", InstagramPlatform.INSTAGRAM_PLATFORM_CALLBACK_ONSUCCESS_MSG,
						new String[]{InstagramPlatform.SharePhoto_API});
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}
			else if (resultCode == RESULT_FIRST_USER) {
				// RESULT_FIRST_USER is only logged, so no Instagram message follows.
				UjLog.LogInfo("Instagram SharePhoto first user");
				if(data !=null){
					UjLog.LogInfo("data:"+data.getDataString());
				}
			}
		}
		else 
		{//other request codes, including INSTALL_APP, report an Instagram error
			// resultCode is not examined here; any request code outside the three share codes
			// sends the error message.
			UjLog.LogErr("requestCode ="+requestCode+",resultCode="+resultCode);
			MarsMain.Instance().SendMessage("8", InstagramPlatform.INSTAGRAM_PLATFORM_CALLBACK_ONERROR_MSG,
					new String[]{InstagramPlatform.SharePhoto_API});
			
		}
		
		// Runs after every result, so each instance serves one share.
		finish();
	}
}
