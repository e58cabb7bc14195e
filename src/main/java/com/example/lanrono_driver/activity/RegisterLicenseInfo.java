/*
 * Collects a driver's ID number, name, company and ID photo for one registration step, then checks
 * name and number with the server before moving on to RegisterPassword. The next button is enabled
 * when number, name and company text are all non-empty. Photos come from the camera or a gallery
 * app and are re-encoded as PNG under the image_path directory. The saved path is stored in
 * photoTV, the static RegisterInfo fields and the RegisterDriverInfo received under "info". After
 * a successful check, a countdown thread posts messages that the handler turns into a visible
 * count, then a pass dialog, then the launch of the next screen.
 */
package com.example.lanrono_driver.activity;

import Util.IDCard;
import Util.ImageUtils;
import Util.ParamRequest;
import Util.RegisterInfo;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.TimeUtils;
import com.example.lanrono.driver.Entity.RegisterDriverInfo;
import com.example.lanrono_driver.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the page and for the buttons inside the photo dialog, so
 * every clickable id is routed through the one switch in onClick.
 */
public class RegisterLicenseInfo extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Holds the most recently decoded photo; destoryBimap recycles and clears it before each
	 * camera or gallery request, so a null after the result means nothing new was decoded.
	 */
	private Bitmap photo;
	private RelativeLayout company;
	private TextView companyName;
	private Button nextBtn4, takePhoto, getPhoto;
	private TextView photoTV, preview, daojishi;
	private Dialog dialog, imgDialog, checkdialog, passDialog;
	private ImageView img;
	private EditText liceseNum, name;
	private Context context;
	/**
	 * Built only after the server accepts the ID check, and started by the handler once the pass
	 * dialog has been up for about a second.
	 */
	private Intent intent_next;

	private LoadingDialog ldialog;

	/**
	 * Registration data received from the previous screen; this screen fills in number, name,
	 * image and company and forwards it under the same "info" key.
	 */
	private RegisterDriverInfo info;
	/**
	 * Request codes for startActivityForResult; they must stay distinct because onActivityResult
	 * picks its branch by comparing requestCode with each of them.
	 */
	private final int PIC = 1;
	private final int PHO = 2;
	private final int getCompany = 3;
	// Lowered by the handler on the main thread and read by the countdown thread.
	private volatile int jishi = 0;
	/**
	 * Runs on the main thread and drives both dialogs: every message, whatever its arg1, lowers
	 * jishi by one and shows it. Reaching zero while the check dialog is up swaps it for the pass
	 * dialog, and an arg1 of 3 from showPass's thread closes that dialog and opens
	 * RegisterPassword. Example: starting at 4, messages bring it to 3, 2, 1, 0, and that last one
	 * triggers showPass.
	 */
	private Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jishi = jishi - 1;
			daojishi.setText(jishi + "");
			if (jishi == 0 && checkdialog != null && checkdialog.isShowing()) {
				checkdialog.cancel();
				showPass();
			}
			if (msg.arg1 == 3) {
				if (passDialog != null && passDialog.isShowing()) {
					passDialog.cancel();
					startActivity(intent_next);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_license_info);
		// info must be present, because the name field is prefilled from it and later steps write
		// into it.
		info = (RegisterDriverInfo) getIntent()
				.getSerializableExtra("info");
		context = this;
		company = (RelativeLayout) findViewById(R.id.company);
		company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCompany();
			}
		});
		nextBtn4 = (Button) findViewById(R.id.next_btn_4);
		photoTV = (TextView) findViewById(R.id.photo_register);
		preview = (TextView) findViewById(R.id.preview);
		companyName = (TextView) findViewById(R.id.companyName);
		liceseNum = (EditText) findViewById(R.id.licenseCode);
		// Only edits to the license number re-evaluate the button; the name field has no watcher,
		// and the company result repeats the same check. The license text is trimmed here, so
		// spaces alone leave the button disabled.
		liceseNum.addTextChangedListener(new TextWatcher() {// 证件号输入监听

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().trim().equals("")
						&& !name.getText().toString().equals("")
						&& !companyName.getText().toString().equals("")) {
					nextBtn4.setBackgroundResource(R.drawable.red_button);
					nextBtn4.setEnabled(true);
				} else {
					nextBtn4.setBackgroundResource(R.color.gray);
					nextBtn4.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		name = (EditText) findViewById(R.id.name);
		name.setText(info.getName());
		preview.setOnClickListener(this);
		photoTV.setOnClickListener(this);
		nextBtn4.setOnClickListener(this);
	}

	// 获取公司
	private void getCompany() {
		// The chosen company comes back to onActivityResult under the getCompany request code,
		// with "id" and "name" extras.
		Intent intent = new Intent(context, SelectCompany.class);
		startActivityForResult(intent, getCompany);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_register:
			dialog = new Dialog(this, R.style.Dialog_Fullscreen);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.upload_photo, null);
			// Both sheet buttons use this same listener, so their ids arrive as the getPhotoFromSD
			// and takePhoto cases below.
			takePhoto = (Button) layout.findViewById(R.id.takePhoto);
			getPhoto = (Button) layout.findViewById(R.id.getPhotoFromSD);
			getPhoto.setOnClickListener(this);
			takePhoto.setOnClickListener(this);
			dialog.setContentView(layout);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialog.show();
			// 获取当前屏幕的尺寸
			Display display = getWindowManager().getDefaultDisplay();

			// 获取Dialog的LayoutParams属性，并修改
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = display.getWidth(); // 表示Dialog的宽度和屏幕的宽度一样
			// 用修改的LayoutPararms属性值来修改Dialog
			dialog.getWindow().setAttributes(lp);
			break;
		case R.id.preview:
			// Any preview still showing is closed before a new one is built, so repeated taps do
			// not stack dialogs.
			if (imgDialog != null && imgDialog.isShowing()) {
				imgDialog.cancel();
			}
			imgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
			LayoutInflater previewInflater = getLayoutInflater();
			View img_dialog = previewInflater.inflate(R.layout.image_dialog,
					null);
			img = (ImageView) img_dialog.findViewById(R.id.image);
			FileInputStream fileInput;
			try {
				// The file path is whatever photoTV shows, which onActivityResult sets to the
				// saved PNG; if that text is not a readable file, the IOException is only logged
				// and no dialog appears.
				String filepath = photoTV.getText().toString();
				fileInput = new FileInputStream(filepath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 不缩放，按原大小解析
				options.inSampleSize = 1;
				BufferedInputStream bis = new BufferedInputStream(fileInput);
				// 把输入流解析成位图
				Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
				bis.close();
				img.setImageBitmap(bitmap);
				imgDialog.setContentView(img_dialog);
				Window imgDialogWindow = imgDialog.getWindow();
				imgDialogWindow.setGravity(Gravity.CENTER);
				imgDialog.show();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.next_btn_4:
			next();
			break;
		case R.id.getPhotoFromSD:
			getphoto();
			break;
		case R.id.takePhoto:
			takephoto();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the typed number and name into RegisterInfo and info, validates the number, and calls
	 * checkcard only when validation passes and an image path has been recorded.
	 */
	private void next() {
		RegisterInfo.driverNumber=liceseNum.getText().toString();
		info.setDriverNumber(liceseNum.getText().toString());
		info.setName(name.getText().toString());
					String returnCode = "";
		// Only this uppercase copy is validated; the stored number keeps the case the user typed.
		String driverNumber=info.getDriverNumber().toUpperCase();
					returnCode = IDCard.IDCardValidate(driverNumber);
					// IDCardValidate signals success with an empty string; any other text is the
					// error shown to the user.
					if (returnCode.length()==0) {
						if (info.getDriverImage().equals("")) {
							toast.toastLong(context, "请上传证件照！");
					}else{
							checkcard();
						}

				} else {
					toast.toastLong(context, returnCode);
				}

	}

	// 验证姓名和身份证号码
	private void checkcard() {
		// onstart shows a loading dialog that back cannot dismiss, and every other callback closes
		// it. Only a JSON reply whose success flag is true moves on, preparing intent_next and
		// starting the countdown in showCheck; a false flag shows the server's message.
		NetManager.JSONObserver resgiterJs = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {
				if (ldialog != null && ldialog.isShowing()) {
					ldialog.cancel();
				}
			}

			@Override
			public void success(JSONObject object) {
				if (ldialog != null && ldialog.isShowing()) {
					ldialog.cancel();
				}

				ReturnMode Model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (Model.getSuccess()) {
					intent_next = new Intent();
					Bundle mbBundle = new Bundle();
					mbBundle.putSerializable("info", info);
					intent_next.putExtras(mbBundle);
					intent_next.setClass(getApplicationContext(),
							RegisterPassword.class);
					showCheck();
				} else {
					toast.toastLong(getApplicationContext(), Model.getMsg());
				}
			}

			@Override
			public void onstart() {
				ldialog = new LoadingDialog(context, "正在验证...");
				ldialog.setCancelable(false);
				ldialog.show();
			}

			@Override
			public void failure(String error) {
				if (ldialog != null && ldialog.isShowing()) {
					ldialog.cancel();
				}
				toast.toastLong(context, error);
			}
		};
		NetManager getdata = new NetManager();
		String data = DriverConnect
				.checkcard(info.getName(), info.getDriverNumber());
		ParamRequest param = new ParamRequest();
		String time=TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp",time );
		param.add("action", "checkcard");
		// The sign covers the same data and timestamp values sent above, the action name and two
		// fixed strings, so changing any of those parameters needs the same change inside the
		// signed string.
		param.add(
				"sign",
				ParamRequest.encryption(data + "checkcard" + "102" + "1.0"+time));
		getdata.post(getApplicationContext(), null, param, resgiterJs);
	}

	/**
	 * Clears the old bitmap and makes sure the image directory exists; without mounted external
	 * storage it only shows a toast and does not start the camera.
	 */
	private void takephoto() {
		destoryBimap();
		File file = new File(getString(R.string.iamge_path));
		if (!file.exists()) {
			file.mkdirs();
		}
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// No output location is passed, so the result handler reads either a returned URI or
			// the "data" bitmap extra.
			startActivityForResult(intent, PHO);
		} else {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same preparation as takephoto, but asks any app offering images through ACTION_GET_CONTENT;
	 * storage state is not checked on this path.
	 */
	private void getphoto() {
		destoryBimap();
		File file = new File(getString(R.string.iamge_path));
		if (!file.exists()) {
			file.mkdirs();
		}
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, PIC);
	}

	/**
	 * Handles camera, gallery and company results independently. The two photo branches each write
	 * a PNG copy, record its path in three places and close the photo sheet.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		FileOutputStream fop = null;
		// This branch runs whenever data comes back with the PHO code, regardless of resultCode.
		if (data != null && requestCode == PHO) {
			Uri uri = data.getData();
			if (uri != null) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// decodeSize supplies the inSampleSize for the file at the URI's path, with 150 as
				// its second argument; if that file cannot be decoded, photo stays null and the
				// extras fallback below is used.
				int size = ImageUtils.decodeSize(uri.getPath(), 150);
				op.inSampleSize = size;
				photo = BitmapFactory.decodeFile(uri.getPath(), op);
			}
			if (photo == null) {
				// 这里直接取出
				bundle = data.getExtras();
				if (bundle != null) {
					// 数据载体Bitmap对象获取数据
					photo = (Bitmap) bundle.get("data");
				} else {
					Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
					return;
				}
			}
			try {
				// 设置存储路径，并以存储时间为名称
				String savePath = getString(R.string.iamge_path);
				File filePath = new File(savePath);
				if (!filePath.exists()) {
					filePath.mkdir();
				}
				// The name is "aa", then this pattern's date, seconds and milliseconds, then
				// ".png"; hours and minutes are not part of it.
				String stamp = new SimpleDateFormat("yyyyMMddssSSS")
						.format(new Date());
				String fileName = "aa" + stamp + ".png";
				File file = new File(savePath, fileName);
				fop = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				photo.compress(Bitmap.CompressFormat.PNG, 100, fop);
				// The same path goes to the label (read back by preview), to the static
				// RegisterInfo and to info, which next() checks before calling checkcard.
				String picPath = file.getPath();
				// 设置显示图片的路径
				photoTV.setText(picPath);
				RegisterInfo.driverImage=picPath;
				info.setDriverImage(picPath);
				preview.setBackgroundColor(getResources().getColor(
						R.color.back_red));
				preview.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fop != null) {
						fop.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}
		if (requestCode == PIC && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null) {
					cursor.close();
				}
				String path;
				if (uri != null) {
					ContentResolver cr = this.getContentResolver();
					if (data.getDataString().startsWith("file://")
							&& data.getDataString().length() > 6) {
						path = data.getDataString();
					} else {
						path = ImageUtils.getPath(context, uri, data);
					}
					// Only names ending in jpg, JPG, png or PNG pass; for example photo.jpeg or
					// photo.Jpg fall to the unsupported-format toast. The path serves only this
					// check, and the pixels are read from the URI.
					if (path.endsWith("jpg") || path.endsWith("JPG")
							|| path.endsWith("PNG")
							|| path.endsWith("png")) {

						BitmapFactory.Options op = new BitmapFactory.Options();
						// The first stream goes to decodeSize and is closed; decoding then starts
						// from a fresh stream opened on the same URI.
						InputStream in = cr.openInputStream(uri);
						int size = ImageUtils.decodeSize(in, 150);
						in.close();
						op.inSampleSize = size;
						in = cr.openInputStream(uri);
						photo = BitmapFactory.decodeStream(in, null, op);
						in.close();
						try {
							// 设置存储路径，并以存储时间为名称
							String savePath = getString(R.string.iamge_path);
							File filePath = new File(savePath);
							if (!filePath.exists()) {
								filePath.mkdir();
							}
							String stamp = new SimpleDateFormat("yyyyMMddssSSS")
									.format(new Date());
							String fileName = "aa" + stamp + ".png";
							File file = new File(savePath, fileName);
							fop = new FileOutputStream(file);
							photo.compress(Bitmap.CompressFormat.PNG, 100, fop);
							// 设置显示图片的路径
							photoTV.setText(savePath + "/" + fileName);
							RegisterInfo.driverImage=savePath + "/" + fileName;
							info.setDriverImage(savePath + "/" + fileName);
							preview.setBackgroundColor(getResources().getColor(
									R.color.back_red));
							preview.setEnabled(true);
						} finally {
							try {
								if (fop != null) {
									fop.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						Toast.makeText(this, "格式不支持", Toast.LENGTH_LONG).show();
					}
				} else {
					toast.toastLong(context, "所选图片不可用！");
				}
			} catch (Exception e) {
				// Every exception in the gallery branch ends in this same toast.
				toast.toastLong(context, "所选图片不可用！");
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}
		if (requestCode == getCompany && resultCode == RESULT_OK) {
			// A missing "id" extra records company 0.
			RegisterInfo.companyID = data.getIntExtra("id", 0);
			info.setCompanyID(data.getIntExtra("id", 0));
			companyName.setText(data.getStringExtra("name"));
			// Same enabling rule as the license watcher, but here the texts are not trimmed and
			// the company name has just been set.
			if (!name.getText().toString().equals("")
					&& !liceseNum.getText().toString().equals("")) {
				nextBtn4.setBackgroundResource(R.drawable.red_button);
				nextBtn4.setEnabled(true);
			} else {
				nextBtn4.setBackgroundResource(R.color.gray);
				nextBtn4.setEnabled(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 销毁Bitmap
	private void destoryBimap() {
		// Recycling releases the bitmap's pixel memory; nulling it lets onActivityResult tell that
		// no new photo was decoded.
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
		}
	}

	@Override
	public void back(View v) {
		// Ends this step and returns to the previous screen in the back stack.
		finish();
	}

	/**
	 * 验证身份信息
	 */
	private void showCheck() {
		// Shows the check dialog, which an outside touch cannot close. If jishi is at or below
		// zero, a thread sets it to 4 and posts a message each second until the handler brings it
		// to zero; while a count is above zero, no further thread is started.
		checkdialog = new Dialog(this, R.style.check_Dialog);
		View layout = this.getLayoutInflater().inflate(
				R.layout.dialog_checking, null);
		daojishi = (TextView) layout.findViewById(R.id.daojishi);
		checkdialog.setContentView(layout);
		checkdialog.getWindow().setGravity(Gravity.CENTER);
		checkdialog.setCanceledOnTouchOutside(false);
		checkdialog.show();
		if (jishi <= 0) {
			// 每秒发一次消息，由hanlder倒计时
			new Thread() {
				public void run() {
					jishi = 4;
					while (jishi > 0) {
						try {
							sleep(1000);
							Message msg = new Message();
							msg.arg1 = 1;
							hanlder.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					super.run();
				}
			}.start();
		}
	}

	private void showPass() {
		// Shows the pass dialog and, one second later, posts the arg1 3 message that makes the
		// handler close it and start RegisterPassword with the intent_next prepared in checkcard.
		passDialog = new Dialog(this, R.style.check_Dialog);
		View layout = this.getLayoutInflater().inflate(
				R.layout.dialog_check_pass, null);
		passDialog.setContentView(layout);
		passDialog.getWindow().setGravity(Gravity.CENTER);
		passDialog.setCanceledOnTouchOutside(false);
		passDialog.show();
		new Thread() {
			public void run() {
				try {
					sleep(1000);
					Message msg = new Message();
					msg.arg1 = 3;
					hanlder.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Image size in bytes.
	 */
	protected int sizeOf(Bitmap data) {
		// Bytes per row times row count; for example, 100 rows of 400 bytes each gives 40000.
		return data.getRowBytes() * data.getHeight();
	}
}
