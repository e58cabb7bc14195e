/*
 * Shows the signed-in driver's profile (name, mobile, level title and icon, head image) and lets
 * the user pick a new head image and save the edited name. The head image loads on a worker thread
 * through getBitmap, which tries the memory cache, then the file cache, then HTTP, and hands the
 * result to the UI thread through handler message 1. A picked camera or gallery image is
 * downscaled, written as a PNG under the iamge_path directory, and its path is put into
 * headAddress's text. saveInfo later reads that text to attach the file as "head". The photo field
 * holds the current picked bitmap, and destoryBimap recycles it before each new pick and when the
 * profile is saved successfully.
 */
package com.example.lanrono_driver.activity;

import Util.ImageFileCache;
import Util.ImageGetFromHttp;
import Util.ImageMemoryCache;
import Util.ImageUtils;
import Util.ParamRequest;
import Util.RoundAngleImageView;
import Util.toast;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.net.NetManager.JSONObserver;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.example.lanrono.driver.Entity.PersonInfo;
import com.example.lanrono_driver.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UserInfo extends BaseActivity {
	private Button takePhoto;
	private Button getPhoto;
	/**
	 * Request code for picking from the gallery.
	 */
	private final int PIC = 1;
	/**
	 * Request code for the camera.
	 */
	private final int PHO = 2;
	private RelativeLayout level_area;
	private Context context;
	/**
	 * Its text holds the local path of the last saved head image; saveInfo uploads that file only
	 * when the text is non-empty.
	 */
	private TextView headAddress;
	private TextView save_info;
	private Dialog dialog;
	/**
	 * Bitmap decoded from the last camera or gallery result; recycled and nulled by destoryBimap
	 * before each new pick and released on leaving the screen.
	 */
	private Bitmap photo;
	private RoundAngleImageView headImage;
	private EditText userName;
	private TextView phoneNum;
	/**
	 * Second cache tier for getBitmap, checked after memoryCache and filled after a network
	 * download.
	 */
	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;
	private TextView level_name;
	/**
	 * Gets a background only when the level title maps to a nonzero icon id.
	 */
	private TextView level_ico;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_info);
		setPageName("UserInfo");
		 // Both caches must exist before downloadHead runs at the end of onCreate, because
		 // getBitmap reads them on the worker thread.
		 memoryCache = new ImageMemoryCache(this);
		 fileCache = new ImageFileCache();

		context = this;
		level_area = (RelativeLayout) findViewById(R.id.level_area);
		level_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MyLevel.class);
				startActivity(intent);
			}
		});

		headImage = (RoundAngleImageView) this.findViewById(R.id.headImage);
		headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a fresh bottom-aligned chooser; the dialog field keeps the
				// latest one so onActivityResult can cancel it after an image is saved.
				dialog = new Dialog(context, R.style.Dialog_Fullscreen);
				View content = UserInfo.this.getLayoutInflater().inflate(
						R.layout.upload_photo, null);
				takePhoto = (Button) content.findViewById(R.id.takePhoto);
				getPhoto = (Button) content.findViewById(R.id.getPhotoFromSD);
				getPhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getphoto();
					}
				});
				takePhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						takephoto();
					}
				});
				dialog.setContentView(content);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.show();
				// The window is widened to the full display width once shown, so the chooser spans
				// the screen.
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				dialog.getWindow().setAttributes(lp);
			}
		});
		userName = (EditText) findViewById(R.id.userName);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		save_info = (TextView) findViewById(R.id.save_info);
		headAddress = (TextView) findViewById(R.id.head_address);
		level_name = (TextView) findViewById(R.id.level_name);
		level_ico= (TextView) findViewById(R.id.level_ico);
		// Clicking the path text opens the same chooser as clicking the head image.
		headAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new Dialog(context, R.style.Dialog_Fullscreen);
				View content = UserInfo.this.getLayoutInflater().inflate(
						R.layout.upload_photo, null);
				takePhoto = (Button) content.findViewById(R.id.takePhoto);
				getPhoto = (Button) content.findViewById(R.id.getPhotoFromSD);
				getPhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getphoto();
					}
				});
				takePhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						takephoto();

					}
				});
				dialog.setContentView(content);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				dialog.getWindow().setAttributes(lp);
			}
		});
		save_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
		// With no stored person info, the fields stay empty and no head download starts.
		PersonInfo info = AppContext.getPersonInfo();
		if (info != null) {
			userName.setText(info.getName());
			phoneNum.setText(info.getMobile());
			// A result of zero means no icon for this title, so the background is left as the
			// layout set it.
			int levelic = ImageUtils.getHuiyuanIco(info.getTitle());
			if(levelic!=0){
			level_ico.setBackgroundResource(levelic);
			}
			level_name.setText(info.getTitle());
			downloadHead(info.getHead());
		}
	}

	/**
	 * Created in the observer's onstart and cancelled in success or failure.
	 */
	private LoadingDialog pgdialog;

	/**
	 * Sends the user key and id from preferences (null and 0 if absent), the edited name, a
	 * timestamp, action "info", an optional head file and a sign over these values; the reply
	 * arrives through infoJs.
	 */
	private void saveInfo() {
		JSONObserver infoJs = new JSONObserver() {

			@Override
			public void success(JSONObject object) {
				// Cancelling is wrapped so that an exception while dismissing does not stop the
				// reply from being handled.
				if (pgdialog != null && pgdialog.isShowing()) {
					try {
						pgdialog.cancel();
					} catch (Exception e) {
					}
				}
				ReturnMode model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				// On success the bitmap is released and the screen closes; the toast uses the
				// application context, so it still shows after finish.
				if (model.getSuccess()) {
					destoryBimap();
					finish();
					toast.toastShort(getApplicationContext(), model.getMsg());
				} else {
					toast.toastLong(getApplicationContext(), model.getMsg());
				}
			}

			@Override
			public void onstart() {
				pgdialog = new LoadingDialog(context, "正在保存信息");
				pgdialog.show();
			}

			@Override
			public void failure(String error) {
				if (pgdialog != null && pgdialog.isShowing()) {
					pgdialog.cancel();
				}
			}

			@Override
			public void success(String content) {

			}
		};
		NetManager saveRequest = new NetManager();
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getinfo(
				PreferencesUtils.getStringPreference(
						getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(
						getApplicationContext(), "mUserId", 0), userName
						.getText().toString());
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "info");
		String filepath = headAddress.getText().toString();
		// The head file is attached only when a path was produced; a FileNotFoundException is
		// logged and the request goes on without the image.
		if(filepath!=null&&!filepath.equals("")){
		File file = new File(filepath);
		try {
			param.put("head", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		}
		// The sign covers data, the action name, the fixed strings shown and the same time value
		// sent as "timestamp", so the two must come from one variable.
		param.add(
				"sign",
				ParamRequest.encryption(data + "info"
						+ "102" + "1.0" + time));
		saveRequest.post(getApplicationContext(), null, param, infoJs);
	}

	@Override
	public void back(View view) {
		// Releases the picked bitmap before closing, as onBackPressed does.
		ImageUtils.destory(photo);
		finish();
	}

	@Override
	public void onBackPressed() {
		ImageUtils.destory(photo);
		super.onBackPressed();
	}

	private Bitmap bitmap;
	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread; message 1 means the bitmap field is ready.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				headImage.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs getBitmap off the UI thread because it may hit the network; a null url does nothing,
	 * and any exception is logged and leaves the head image unchanged.
	 */
	private void downloadHead(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (url != null) {
					try {
						// The bitmap field is assigned before the message is sent, so the handler
						// reads the new value.
						bitmap = getBitmap(url);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Ensures the image directory exists, releases the previous bitmap, and launches the camera
	 * with request code PHO only when external storage is mounted.
	 */
	private void takephoto() {
		// 在根目录下，创建一个可写文件夹
		File dir = new File(getString(R.string.iamge_path));
		if (!dir.exists())
			dir.mkdirs();
		destoryBimap();
		// 首先检查sd状态
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
		else {
			Intent inten = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(inten, PHO);
		}
	}

	private void getphoto() {
		destoryBimap();
		// 在根目录下，创建一个可写文件夹
		File dir = new File(getString(R.string.iamge_path));
		if (!dir.exists())
			dir.mkdirs();

		// 首先检查sd状态
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
		else {
			Intent inten = new Intent();
			inten.setType("image/*");
			inten.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(inten, PIC);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, of either kind, first releases the previously picked bitmap.
		destoryBimap();
		// Camera branch: decodes the file at the returned URI's path, downsampled by decodeSize
		// toward 150, and falls back to the "data" extra; with no extras it toasts and returns,
		// skipping the super call.
		if (data != null && requestCode == PHO) {
			Uri uri = data.getData();
			if (uri != null) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				int size = ImageUtils.decodeSize(uri.getPath(), 150);
				op.inSampleSize = size;
				photo = BitmapFactory.decodeFile(uri.getPath(), op);
			}
			if (photo == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					photo = (Bitmap) bundle.get("data");
				} else {
					Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
					return;
				}
			}
			FileOutputStream fos = null;
			try {
				String saveDir = getString(R.string.iamge_path);
				// 检查根目录
				File dir = new File(saveDir);
				if (!dir.exists())
					dir.mkdir();
				// Saved names are "aa" plus this date pattern plus ".png".
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddssSSS");
				String name = "aa" + format.format(new Date()) + ".png";
				File file = new File(saveDir, name);
				fos = new FileOutputStream(file);
				// 以下这句是指把BitMap写到FileOutputStream里面去
				photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
				String picPath = file.getPath();
				// Stores the path where saveInfo will look for the file to upload.
				headAddress.setText(picPath);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 不管是否抓住异常，都要去释放应该被释放的资源
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Closes the chooser once the camera result is handled.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}
		if (requestCode == PIC) {
			// Gallery branch runs only when the picker returned RESULT_OK.
			if (resultCode == RESULT_OK) { // 如果图片访问有效则返回图片
				// 得到图片的全路径
				Uri uri = data.getData();
				try {
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, projection, null,
							null, null);
					if (cursor != null) {
						cursor.close();
					}
					if (uri != null) {// 成功
						String srcData = "";
						ContentResolver resolver = getContentResolver();
						// 如果是更多里面的多媒体文件
						if (data.getDataString().startsWith("file://")
								&& data.getDataString().length() > 6) {
							srcData = data.getDataString();
						} else {
							// 通过uri将它转化成路径
							srcData = ImageUtils.getPath(context, uri, data);
						}
						// Only names ending in jpg, JPG, png or PNG pass; for example "x.jpeg"
						// falls through to the unsupported-format toast.
						if (srcData.endsWith("jpg") || srcData.endsWith("JPG")
								|| srcData.endsWith("PNG")
								|| srcData.endsWith("png")) {
							BitmapFactory.Options op = new BitmapFactory.Options();
							// The stream is read twice: once so decodeSize can measure the image,
							// then reopened for decoding with the computed sample size, since the
							// first read consumes it.
							InputStream in = resolver.openInputStream(uri);
							int size = ImageUtils.decodeSize(in, 150);
							in.close();
							op.inSampleSize = size;
							in = resolver.openInputStream(uri);
							photo = BitmapFactory.decodeStream(in, null, op);
							in.close();
							String saveDir = getString(R.string.iamge_path);
							// 检查根目录
							File dir = new File(saveDir);
							if (!dir.exists()) {
								dir.mkdir();
							}
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyyMMddssSSS");
							String name = "aa" + format.format(new Date())
									+ ".png";
							File file = new File(saveDir, name);
							FileOutputStream fos = new FileOutputStream(file);
							try {
								// 以下这句是指把BitMap写到FileOutputStream里面去
								photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
							} finally {
								// Closed in finally so the file handle is released even if
								// compress throws.
								fos.close();
							}
							headAddress.setText(saveDir + "/" + name);
						} else {
							Toast.makeText(this, "格式不支持", Toast.LENGTH_LONG).show();
						}
					} else {// 失败
						// A null URI and any exception in this branch show the same toast.
						toast.toastLong(context, "所选图片不可用！");
					}
				} catch (Exception e) {
					toast.toastLong(context, "所选图片不可用！");
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		}
		// Called on every path except the camera branch's early return.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void destoryBimap() {
		// Also clears PersonalCenter's cached bitmap; the local bitmap is recycled only if not
		// already recycled, then nulled so later checks see no photo.
		PersonalCenter.clearBitMap();
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
		}
	}
	protected int sizeOf(Bitmap data) {

		// Bytes held by the pixels: for example an ARGB_8888 bitmap 100 pixels wide has 400 row
		// bytes, so 100 rows give 40000.
		return data.getRowBytes() * data.getHeight();

	}
	public Bitmap getBitmap(String url) {
		// Lookup order is memory, file, network; a file hit is copied into memory, a download is
		// saved to both tiers, and null is returned if all three fail.
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			// 文件缓存中获取
			result = fileCache.getImage(url);
			if (result == null) {
				// 从网络获取
				result = ImageGetFromHttp.downloadBitmap(url);
				if (result != null) {
					fileCache.saveBitmap(result, url);
					memoryCache.addBitmapToCache(url, result);
				}
			} else {
				// 添加到内存缓存
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}
}
