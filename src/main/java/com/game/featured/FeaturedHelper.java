package com.game.featured;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.featured.net.SimpleFileDownloadObserver;
import com.game.featured.net.SimpleFileDownloadThread;
import com.game.featured.net.SimpleHttpObserver;
import com.game.featured.net.SimpleHttpThread;
import com.game.util.BitmapUtil;
import com.game.util.DeviceUtil;
import com.game.util.LogUtil;
import com.game.util.SdCardUtil;
import com.game.util.URLHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedHelper implements SimpleHttpObserver, SimpleFileDownloadObserver, AdidRetrievedObserver {

	public static final String LOG_TAG = "FeaturedHelper";

	public static final String IMG_DIR = ".featured";

	public static final String SERVER_URL = "http://app.promo-service.example/register";
	
	public static final String SHOW_SERVER_URL = "http://app.promo-service.example/show";

	public static final int FEATURED_DIALOG = 0;
	public static final int PAUSE_DIALOG = 1;
	
	private Activity _activity = null;

	private DeviceUtil.DeviceInfo _deviceInfo;

	private String _rateUrl;

	private int _rateImgResId;

	private SimpleHttpThread _httpThread;
	private SimpleFileDownloadThread _downloadThread;

	private boolean _isImgStoreDirReady;

	private String _imgStoreDir;

	private boolean _isFeaturedDataReady = false;

	private String _featuredUrl;

	private String _featuredPackageName;
	private String _featuredType;

	private String _featuredImgUrl;

	private String _featuredImgMd5Digest;

	private String _featuredImgFilename;
	private Bitmap _featuredImgBitmap;

	private String _postJsonString;

	private Dialog _featuredDialog;

	private View _featuredDialogRootView;

	private String _adid;
	
	private int _dialogType = FEATURED_DIALOG;
	
	private FeaturedNotificationObserver _pauseDialogObserver;
	
	public static FeaturedHelper getInstance() {
		return FeaturedHelperHolder.INSTANCE;
	}

	private static class FeaturedHelperHolder {
		public static final FeaturedHelper INSTANCE = new FeaturedHelper();
	}

	private String genFeaturedPostJsonString() {
		JSONObject jsonObj = new JSONObject();
		String postStr = jsonObj.toString();

		try {
			jsonObj.put("imei", _deviceInfo.getImei());
			jsonObj.put("android_id", _deviceInfo.getAndroidId());
			jsonObj.put("apps", new JSONArray(_deviceInfo.getInstalledPackages()));
			jsonObj.put("package", _deviceInfo.getPackageName());
			jsonObj.put("adid", getAdid());

			postStr = jsonObj.toString();
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "gen featured json failed", e);
		}

		return postStr;
	}

	private void init(Activity activity, int rateImgResId) {
		URLHelper.init(activity);

		_activity = activity;

		initDeviceInfo();

		_rateUrl = "market://details?id=" + _deviceInfo.getPackageName();
		_rateImgResId = rateImgResId;

		initImgSaveDir();

		_httpThread = new SimpleHttpThread();
		_httpThread.init();

		_downloadThread = new SimpleFileDownloadThread();
		_downloadThread.init();
	}

	@Override
	public void onAdidRetrieved(String adid, boolean succeed) {
		setAdid(succeed ? adid : "");
		String postStr = genFeaturedPostJsonString();
		setPostJsonString(postStr);

		_httpThread.postAsyncRequest(SERVER_URL, postStr, this, false);
	}

	public void retrieveFeaturedInfo(Activity activity, int rateImgResId) {
		if (null == _activity) {
			init(activity, rateImgResId);
		}
		_activity = activity;
		URLHelper.init(activity);

		if (isFeaturedDataReady()) {
			return;
		}

		String adid = getAdid();

		if (null == adid || "".equals(adid)) {
			AdidHelper.getInstance().retrieveAdid(this, _activity);
		} else {
			String postStr = genFeaturedPostJsonString();
			_httpThread.postAsyncRequest(SERVER_URL, postStr, this, false);
		}
	}

	private synchronized void setPostJsonString(String postStr) {
		_postJsonString = postStr;
	}

	private synchronized String getPostJsonString() {
		return _postJsonString;
	}

	private void initImgSaveDir() {
		_isImgStoreDirReady = SdCardUtil.mkdir(IMG_DIR);

		if (!_isImgStoreDirReady) {
			return;
		}

		_imgStoreDir = SdCardUtil.getFullpathFromRelativePath(IMG_DIR);
	}

	private void initDeviceInfo() {
		_deviceInfo = DeviceUtil.getDeviceInfo(_activity);
	}

	@Override
	public void onAsyncHttpComplete(boolean succeed, byte[] response) {
		if (!succeed) {
			return;
		}

		handleFeaturedHttpResult(response);
	}

	private synchronized void handleFeaturedHttpResult(byte[] response) {
		try {
			String json = new String(response, "UTF-8");
			LogUtil.i(LOG_TAG, "response json=" + json);

			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.has("url") || !jsonObj.has("image") || !jsonObj.has("package") || !jsonObj.has("type")) {
				return;
			}

			_featuredUrl = jsonObj.getString("url");
			LogUtil.i(LOG_TAG, "Featured url=" + _featuredUrl);

			_featuredImgUrl = jsonObj.getString("image");
			LogUtil.i(LOG_TAG, "Featured img url=" + _featuredImgUrl);
			
			_featuredPackageName = jsonObj.getString("package");
			LogUtil.i(LOG_TAG, "Featured package=" + _featuredPackageName);
			
			_featuredType = jsonObj.getString("type");
			LogUtil.i(LOG_TAG, "Featured type=" + _featuredType);
			
			Interstitial.INTERVAL = jsonObj.getInt("interval");
			
			JSONArray seq = jsonObj.getJSONArray("sequence");
			String[] devs = new String[seq.length()];
			for (int i = 0; i < seq.length(); i++) {
				devs[i] = seq.getString(i);
			}
			Interstitial.SEQUENCE = devs;

			int index = _featuredImgUrl.lastIndexOf("/");
			int lastIndex = _featuredImgUrl.lastIndexOf(".");

			_featuredImgFilename = _featuredImgUrl.substring(index + 1, _featuredImgUrl.length());
			_featuredImgMd5Digest = _featuredImgUrl.substring(index + 1, lastIndex);

			String targetPath = getImgStoreDir() + "/" + getFeaturedImgFilename();
			_featuredImgBitmap = BitmapUtil.getBitmapFromPath(targetPath);

			if (null != _featuredImgBitmap) {
				_isFeaturedDataReady = true;
			} else {
				_downloadThread.downloadFileToMemoryAsync(_featuredImgUrl, _featuredImgMd5Digest, this, false);
			}
		} catch (Throwable e) {
			LogUtil.w(LOG_TAG, "parse feature info from server failed", e);
		}
	}

	@Override
	public void onAsyncFileDownloadComplete(boolean succeed, byte[] data) {
		if (!succeed) {
			return;
		}

		saveFeaturedImgData(data);
	}

	private synchronized void saveFeaturedImgData(byte[] data) {
		_featuredImgBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		_isFeaturedDataReady = null != _featuredImgBitmap;

		String targetPath = getImgStoreDir() + "/" + _featuredImgFilename;
		SdCardUtil.saveFile(data, targetPath);
	}

	private FeaturedHelper() {
	}

	private synchronized boolean isFeaturedDataReady() {
		return _isFeaturedDataReady;
	}

	private synchronized Bitmap getFeaturedBitmap() {
		return _featuredImgBitmap;
	}
	
	private synchronized String getFeaturedPackageName() {
		return _featuredPackageName;
	}
	
	private synchronized String getFeaturedType() {
		return _featuredType;
	}
	
	private String getImgStoreDir() {
		return _imgStoreDir;
	}

	private synchronized String getAdid() {
		return _adid;
	}

	private synchronized void setAdid(String adid) {
		_adid = adid;

		LogUtil.i(LOG_TAG, "adid: " + _adid);
	}
	
	private synchronized String getFeaturedImgFilename() {
		return _featuredImgFilename;
	}
	
	private synchronized String getFeaturedUrl() {
		return _featuredUrl;
	}
	
	private void closeFeaturedDialog() {
		if (null != _featuredDialog) {
			_featuredDialog.dismiss();
		}
		
		onDialogClose();
	}
	
	private void notifyResume() {
		if (null != _pauseDialogObserver) {
			_pauseDialogObserver.onResume();
		}
	}
	
	private void notifyPause() {
		if (null != _pauseDialogObserver) {
			_pauseDialogObserver.onPause();
		}
	}
	
	private void setRateViewDisplay() {
		// Title
		ImageView titleView = _featuredDialog.findViewById(R.id.r_dlg_title);
		titleView.setImageResource(R.drawable.featured_frame_rate);

		// Content
		ImageView contentView = _featuredDialog.findViewById(R.id.r_dlg_content);
		contentView.setImageDrawable(_activity.getResources().getDrawable(_rateImgResId));

		// Button
		ImageView urlButton = _featuredDialog.findViewById(R.id.r_dlg_urlbutton);
		urlButton.setImageDrawable(createButtonSelector(R.drawable.featured_frame_rate_a, R.drawable.featured_frame_rate_b));
	}

	private void setFeaturedViewDisplay() {
		// Title
		ImageView titleView = _featuredDialog.findViewById(R.id.r_dlg_title);
		titleView.setImageResource(R.drawable.featured_frame_game);

		// Content
		ImageView contentView = _featuredDialog.findViewById(R.id.r_dlg_content);
		contentView.setImageBitmap(getFeaturedBitmap());

		// Button
		ImageView urlButton = _featuredDialog.findViewById(R.id.r_dlg_urlbutton);
		urlButton.setImageDrawable(createButtonSelector(R.drawable.featured_frame_free_a, R.drawable.featured_frame_free_b));
	}

	private void postOpenActionToServer() {
		String packageName = getFeaturedPackageName();
		String type = getFeaturedType();

		try {
			JSONObject json = new JSONObject();
			json.put("package", packageName);
			json.put("type", type);
			json.put("from", _deviceInfo.getPackageName());
			json.put("android_id", _deviceInfo.getAndroidId());
			json.put("imei", _deviceInfo.getImei());
			json.put("adid", getAdid());
			
			_httpThread.postAsyncRequest(SHOW_SERVER_URL, json.toString(), null, false);
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "post feature open action failed", e);
		}
	}
	
	private void onDialogClose() {
		if (null != _featuredDialog) {
			_featuredDialog = null;
			_featuredDialogRootView = null;
			_httpThread.postAsyncRequest(SERVER_URL, getPostJsonString(), this, false);
		
			if (_dialogType == PAUSE_DIALOG) {
				notifyResume();
			}
		}
	}
	
	private void showFeaturedDialog(final int dialogType) {
		if (null == _featuredDialog) {
			_featuredDialogRootView = LayoutInflater.from(_activity).inflate(R.layout.r_dlg_2, null);
			_featuredDialog = new Dialog(_activity);
			_featuredDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					onDialogClose();
				}
			});

			_featuredDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			_featuredDialog.setContentView(_featuredDialogRootView);
			_featuredDialog.show();
			
			if (dialogType == PAUSE_DIALOG) {
				notifyPause();
			}
			
			_dialogType = dialogType;
			
			// Nothing happens when the dialog frame is clicked.
			_featuredDialogRootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			DisplayMetrics metrics = new DisplayMetrics();
			_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			float w = metrics.widthPixels;
			float h = metrics.heightPixels;

			float scale = Math.min(w / 800, h / 480);

			if (_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				scale = Math.min(w / 480, h / 800);
			}

			LinearLayout rootContentView = _featuredDialog.findViewById(R.id.content_panel);
			ViewGroup.LayoutParams layoutParams = rootContentView.getLayoutParams();
			layoutParams.width = (int) (layoutParams.width * scale);
			layoutParams = rootContentView.getLayoutParams();
			layoutParams.height = (int) (layoutParams.height * scale);
			rootContentView.invalidate();

			_featuredDialogRootView.setVisibility(View.VISIBLE);

			Bitmap contentImg = null;
			if (isFeaturedDataReady()) {
				contentImg = getFeaturedBitmap();
			}

			boolean needRate = (null == contentImg);

			if (needRate) {
				setRateViewDisplay();
			} else {
				setFeaturedViewDisplay();

				postOpenActionToServer();
			}
			
			// Exit image for the featured dialog, back image for the pause dialog.
			ImageView exitButton = _featuredDialog.findViewById(R.id.r_dlg_exitbutton);
			if ( _dialogType == FEATURED_DIALOG) {
				exitButton.setImageDrawable(createButtonSelector(R.drawable.featured_frame_exit_a, R.drawable.featured_frame_exit_b));
			} else {
				exitButton.setImageDrawable(createButtonSelector(R.drawable.featured_frame_back_a, R.drawable.featured_frame_back_b));
			}
			
			ImageView closeButton = _featuredDialog.findViewById(R.id.r_dlg_closebutton);
			closeButton.setImageDrawable(createButtonSelector(R.drawable.featured_frame_close_a,
								R.drawable.featured_frame_close_b));

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeFeaturedDialog();
				}
			});
			
			if (dialogType == FEATURED_DIALOG) {
				exitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeFeaturedDialog();
						_activity.finish();
					}
				});
			} else {
				exitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeFeaturedDialog();
					}
				});
			}
			
			ImageView urlButton = _featuredDialog.findViewById(R.id.r_dlg_urlbutton);
			urlButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeFeaturedDialog();
					openUrl(needRate);
				}
			});

			ImageView contentView = _featuredDialog.findViewById(R.id.r_dlg_content);
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeFeaturedDialog();
					openUrl(needRate);
				}
			});

		}
	}

	private void openUrl(boolean rate) {
		String url = _rateUrl;
		if (!rate) {
			url = getFeaturedUrl();
		}
		
		URLHelper.openURL(url);
	}
	
	public void showFeaturedDialogAtUIThread(final int dialogType) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showFeaturedDialog(dialogType);
			}
		});
	}
	
	private StateListDrawable createButtonSelector(int resNormal, int resSelected) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, _activity.getResources().getDrawable(resSelected));
		states.addState(new int[] {}, _activity.getResources().getDrawable(resNormal));

		return states;
	}

	public void setPauseDialogObserver(FeaturedNotificationObserver observer) {
		_pauseDialogObserver = observer;
	}
}
