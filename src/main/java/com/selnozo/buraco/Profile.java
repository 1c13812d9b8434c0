/*
 * Shows the player's profile: win, loss and played counts, chip total, name and picture, all read
 * from Preference. The name is edited by swapping the name label for an EditText. It is saved
 * either by the edit button or by the keyboard Done action, and both write through
 * Preference.setUserName. A picture change goes through a permission check and a choice dialog,
 * then the gallery (request 1) or the camera (request 2) fills tempPhoto1File, and the cropper
 * (request 3) returns the path stored with Preference.setUserPicture. onResume reloads name, chips
 * and picture from Preference on every return, and the static handler lives from onCreate until
 * finish.
 */
package com.selnozo.buraco;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.buraco.util.DialogManager;
import app.buraco.util.FontLoader;
import app.buraco.util.NavigationKeys;
import app.buraco.util.SoundManager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.utils.Preference;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.janmuller.android.simplecropimage.CropImage;

import base.GameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Profile extends GameActivity implements View.OnClickListener {
	/**
	 * Static so other code can reach this screen's handler; it is set in initHandler and set back
	 * to null in finish.
	 */
	public static Handler handler;
	ImageView playingmainframe;
	TextView betselectiontxttitle, dashboaradtxtcoin, dashboaradtxtusername, txtgamewoninprofile, txtgamelostinprofile
			, txtgameplayedinprofile;
	ImageView coiniconinprofile;
	Button btnclose, btneditavatarbtn, btneditnameinprofile;
	CircleImageView dashboaradimguser;
	Context context;
	/**
	 * Shared singleton that supplies longSide for scale, scaleText, formatNumber and the screen
	 * dimensions checked in onResume; onResume also registers this activity on it.
	 */
	DialogManager gameState = DialogManager.getInstance();
	FontLoader fontManager;
	SoundManager soundManager;
	Dialog messageDialog; 
	/**
	 * elapsedRealtime of the last accepted click; ignored clicks leave it unchanged.
	 */
	private long lastClickTime = 0;
	/**
	 * Picture-choice dialog; showPictureDialog dismisses any earlier instance, so at most one is
	 * held.
	 */
	private Dialog dialog;
	EditText editusernameinprofile;
	/**
	 * Set to true by onGalleryClicked and to false by onCameraClicked.
	 */
	boolean pickFromGallery = false;
	/**
	 * Passed to the cropper as "image-path"; its location is chosen in onCreate.
	 */
	private File tempPhotoFile;
	/**
	 * Holds the picture before cropping: the camera writes here and gallery bytes are copied here;
	 * it is passed to the cropper as "image-path1".
	 */
	private File tempPhoto1File;
	/**
	 * Read from the NavigationKeys.fromKey extra; stays null when that extra is absent.
	 */
	String fromScreen;

	/**
	 * Asks a camera app to write its photo into tempPhoto1File; the result arrives as request code
	 * 2. When storage is not mounted, mImageUri stays null and null is sent as EXTRA_OUTPUT.
	 */
	private void openCamera() {
		String storageState = Environment.getExternalStorageState();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		Uri mImageUri = null;
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mImageUri = FileProvider.getUriForFile(this, "de.hdodenhof.circleimageview.provider", tempPhoto1File);
			} else {
				mImageUri = Uri.fromFile(tempPhoto1File);
			}
		}
		// Failures here, such as no app handling the capture action, are printed, and the tap has
		// no visible effect.
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			intent.putExtra("return-data", true);

			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * Offers any image type through a chooser; the picked content URI comes back to
	 * onActivityResult under request code 1.
	 */
	private void openGallery() {

		try {
			Intent intent = new Intent();

			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * bindViews must run before setListeners, because the listeners are attached to the buttons it
	 * looks up.
	 */
	private void initialize() {
		fontManager = new FontLoader(this);

		soundManager = SoundManager.getInstance();
		context = this;
		bindViews();
		setListeners();
	}

	private void bindViews() {
		playingmainframe = findViewById(R.id.playingmainframe);
		betselectiontxttitle = findViewById(R.id.betselectiontxttitle);
		dashboaradtxtcoin = findViewById(R.id.dashboaradtxtcoin);
		dashboaradtxtusername = findViewById(R.id.dashboaradtxtusername);
		txtgamewoninprofile = findViewById(R.id.txtgamewoninprofile);
		txtgamelostinprofile = findViewById(R.id.txtgamelostinprofile);
		txtgameplayedinprofile = findViewById(R.id.txtgameplayedinprofile);
		coiniconinprofile = findViewById(R.id.coiniconinprofile);
		dashboaradimguser = findViewById(R.id.dashboaradimguser);
		btnclose = findViewById(R.id.btnclose);
		btneditavatarbtn = findViewById(R.id.btneditavatarbtn);
		btneditnameinprofile = findViewById(R.id.btneditnameinprofile);

		editusernameinprofile = findViewById(R.id.editusernameinprofile);
	}

	private void initHandler() {

		// The callback refers to the static handleMessage, so the handler holds no reference to
		// this activity.
		handler = new Handler(msg -> handleMessage(msg));
	}

	// Scales a size given for a 1280px long side to the current screen
	private int scale(int size) {
		// Integer math truncates: with longSide 1920, scale(26) = 49920 / 1280 = 39; with longSide
		// 800, scale(26) = 20800 / 1280 = 16.25, which becomes 16.
		return (gameState.longSide * size) / 1280;
	}

	/**
	 * Returning false claims no message, so Handler falls back to its own handleMessage.
	 */
	private static boolean handleMessage(Message msg) {


		return false;
	}

	private void setListeners() {
		btnclose.setOnClickListener(this);
		btneditavatarbtn.setOnClickListener(this);
		btneditnameinprofile.setOnClickListener(this);
	}

	@Override
	public void finish() {
		handler = null;
		overridePendingTransition(R.anim.none, R.anim.popupclose);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the popupclose exit animation in finish.
		overridePendingTransition(R.anim.popup, R.anim.none);

		setContentView(R.layout.profile);

		// Views must be bound before updateStats and the listener setup below write to them.
		initialize();
		initHandler();

		// fromScreen must be read before updateStats, which compares it with
		// NavigationKeys.profileSource.
		if (getIntent().hasExtra(NavigationKeys.fromKey)) {
			fromScreen = getIntent().getStringExtra(NavigationKeys.fromKey);
		}

		updateStats();

		// Fixed file names, so each new capture or crop overwrites the previous temp file.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
			tempPhoto1File = new File(Environment.getExternalStorageDirectory(), "temp_photo1.jpg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
			tempPhoto1File = new File(getFilesDir(), "temp_photo1.jpg");
		}

		editusernameinprofile.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Strips leading whitespace from the name while it is typed
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = editusernameinprofile.getText().toString();
				String modifiedText = text.replaceAll("^\\s+", "");

				if (text.length() != modifiedText.length()) {
					// The watcher is detached around setText so its own edit does not call
					// onTextChanged again.
					editusernameinprofile.removeTextChangedListener(this);
					editusernameinprofile.setText(modifiedText);
					editusernameinprofile.addTextChangedListener(this);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		editusernameinprofile.addTextChangedListener(watcher);

		// Returning false leaves the action unconsumed, so the EditText's default Done handling
		// still runs after this listener.
		editusernameinprofile.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// A name made only of spaces counts as empty, but the value passed to Preference.setUserName
				// is the untrimmed text.
				if (editusernameinprofile.getText().toString().trim().isEmpty()) {
					editusernameinprofile.setError("Please enter name");
				} else {
					editusernameinprofile.setVisibility(View.GONE);
					btneditnameinprofile.setBackgroundResource(R.drawable.editname);
					dashboaradtxtusername.setVisibility(View.VISIBLE);

					Preference.setUserName(editusernameinprofile.getText().toString());
					// Reads the name back from Preference so the label shows exactly what was
					// stored.
					dashboaradtxtusername.setText(Preference.getUserName());

				}
			}
			return false;
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// The picked content is copied into tempPhoto1File so the cropper can read it from a
			// file path; a null intent or null URI skips the cropper.
			case 1:
				try {
					if (data != null && data.getData() != null) {
						InputStream inputStream = getContentResolver().openInputStream(data.getData());

						FileOutputStream fileOutputStream = new FileOutputStream(tempPhoto1File);

						// If openInputStream returns null, tempPhoto1File has already been opened
						// for writing and is left empty before the cropper opens.
						if (inputStream != null) {
							copyStream(inputStream, fileOutputStream);
						}
						fileOutputStream.close();

						if (inputStream != null) {
							inputStream.close();
						}
						openCropper();
					}
				} catch (Exception e) {
					e.printStackTrace ();
				}
				break;
			// The camera app has already written to tempPhoto1File through EXTRA_OUTPUT, so the
			// cropper starts without reading data.
			case 2:
				openCropper();

				break;

			case 3:
				// The cropper returns its result path in the "image-path" extra; a null path
				// leaves the current picture in place.
				String strFilePath = data.getStringExtra("image-path");
				if (strFilePath == null) {
					return;
				}

				// The cropped path is passed to Preference.setUserPicture before Preference.setAvatarIndex(-1) and the
				// decode below, and the decode reads the path back through Preference.getUserPicture rather
				// than using strFilePath directly.
				Preference.setUserPicture(strFilePath);

				Preference.setAvatarIndex(-1);

				try {
					Bitmap bitmap = BitmapFactory.decodeFile(Preference.getUserPicture());

					if (bitmap != null) {
						// Scales to a fixed 256x256 whatever the source aspect, without filtering;
						// a failed decode shows R.drawable.me, whereas onResume falls back to
						// Preference.getProfilePic.
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
						dashboaradimguser.setImageBitmap(scaledBitmap);
					}else {
						dashboaradimguser.setImageResource(R.drawable.me);
					}
				} catch (Exception e) {
					e.printStackTrace ();
				}
				break;

		}
	}

	/**
	 * Both temp paths go to CropImage, and equal aspectX and aspectY of 6 request a square crop.
	 * The result comes back as request 3, and the transition call right after the start makes the
	 * crop screen slide in from the right.
	 */
	private void openCropper() {

		try {
			Intent cropIntent = new Intent(getApplicationContext(), CropImage.class);
			cropIntent.putExtra("image-path", tempPhotoFile.getPath());
			cropIntent.putExtra("image-path1", tempPhoto1File.getPath());
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("aspectX", 6);
			cropIntent.putExtra("aspectY", 6);

			startActivityForResult(cropIntent, 3);

			overridePendingTransition(R.anim.fromrighttoleft, 0);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignore clicks that follow within 500 ms of the previous one
		if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
			return;
		}
		// Example: an accepted click at 10000 ms blocks one at 10300 ms (300 < 500). A click at
		// 10600 ms is still accepted, because the blocked click did not move the timestamp.
		lastClickTime = SystemClock.elapsedRealtime();

		if (v == btnclose) {
			animateClick(v);
			finish();

		} else if (v == btneditavatarbtn) {
			animateClick(v);

			// All three permissions must already be granted to go straight to the picture dialog;
			// otherwise the code-12 explanation dialog leads to requestPermissions.
			if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
				showPictureDialog();
			} else {
				showMessageDialog(this, "Give Permission", "Please Allow Permission to Changed Profile image...", 12);
			}
		} else if (v == btneditnameinprofile) {
			animateClick(v);
			// The first tap shows the EditText filled with the stored name and turns the button
			// into a save icon; the second tap saves with the same checks as the Done action.
			if (editusernameinprofile.getVisibility() == View.GONE) {
				editusernameinprofile.setVisibility(View.VISIBLE);
				dashboaradtxtusername.setVisibility(View.GONE);
				editusernameinprofile.setText(Preference.getUserName());
				btneditnameinprofile.setBackgroundResource(R.drawable.savename);
			} else {
				if (editusernameinprofile.getText().toString().trim().isEmpty()) {
					editusernameinprofile.setError("Please enter name");
				} else {
					editusernameinprofile.setVisibility(View.GONE);
					btneditnameinprofile.setBackgroundResource(R.drawable.editname);
					dashboaradtxtusername.setVisibility(View.VISIBLE);

					Preference.setUserName(editusernameinprofile.getText().toString());
					dashboaradtxtusername.setText(Preference.getUserName());
				}
			}
		}

	}

	/**
	 * Shrinks the view to 95% around its centre for 50 ms, then reverses once, so it is back at
	 * full size after about 100 ms; the click sound plays when the animation starts.
	 */
	private void animateClick(View v) {
		float fromX = 1f;
		float fromY = 1f;
		float toX = 0.95f;
		float toY = 0.95f;
		ScaleAnimation scaleAnimation;
		scaleAnimation = new ScaleAnimation(fromX,
				toX,
				fromY,
				toY,
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);
		// Clearing a running animation lets rapid taps restart from full size.
		if (v.getAnimation() != null) {
			v.clearAnimation();
		}
		scaleAnimation.setRepeatCount(1);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setDuration(50);

		// Posting delays the start to a later pass of the looper, so the listener attached below
		// is already in place when the animation begins.
		new Handler().post(() -> playAnimation(v, scaleAnimation));

		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				soundManager.playSound();
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	private static void playAnimation(View v, ScaleAnimation scaleAnimation) {
		v.startAnimation(scaleAnimation);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; for example, 2500 bytes go out as 1024, 1024
	 * and 452 when each read fills the buffer. Neither stream is closed here; the caller closes
	 * both.
	 */
	private void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Replaces any earlier message dialog with a new non-cancelable one built from
	 * R.layout.dialog. Request code 12 turns it into an Allow/Close prompt; any other code shows a
	 * single OK button. context is cast to Activity, so it must be one.
	 */
	public void showMessageDialog(Context context, String title, String content, int requestcode) {
		try {
			if (messageDialog != null) {
				if (messageDialog.isShowing()) {
					messageDialog.dismiss();
				}
				messageDialog = null;
			}

			messageDialog = new Dialog(context, R.style.Theme_Transparent4);
			messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			messageDialog.setCancelable(false);
			messageDialog.setContentView(R.layout.dialog);

			TextView dialogtitle = messageDialog.findViewById(R.id.dialogtitle);
			// Sizes here come from gameState.scaleText, while showPictureDialog sizes its message
			// and buttons with the local scale.
			dialogtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleText(34));
			dialogtitle.setTypeface(FontLoader.secondaryFont);
			dialogtitle.setText(String.format("%s", title));

			TextView dialogmessage = messageDialog.findViewById(R.id.dialogmessage);
			dialogmessage.setTypeface(FontLoader.primaryFont);
			dialogmessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleText(26));
			dialogmessage.setText(String.format("%s", content));

			Button dialogbutton1 = messageDialog.findViewById(R.id.dialogbutton1);
			dialogbutton1.setTypeface(FontLoader.primaryFont);
			dialogbutton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleText(24));
			dialogbutton1.setText(getString(R.string.ok));

			Button dialogbutton2 = messageDialog.findViewById(R.id.dialogbutton2);
			dialogbutton2.setTypeface(FontLoader.primaryFont);
			dialogbutton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleText(24));
			dialogbutton2.setVisibility(View.GONE);

			// This local variable shadows the btnclose field and hides the dialog layout's own
			// close button.
			Button btnclose = messageDialog.findViewById(R.id.btnclose);
			btnclose.setVisibility(View.GONE);

			if (requestcode == 12) {
				dialogbutton1.setText(getString(R.string.allow));
				dialogbutton2.setText(getString(R.string.close));
				dialogbutton2.setVisibility(View.VISIBLE);
			}
			// requestcode is captured so the button knows whether to start the permission request.
			dialogbutton1.setOnClickListener(v -> onMessageButtonClicked(requestcode, v));

			dialogbutton2.setOnClickListener(this::onMessageCloseClicked);

			// The window is made non-focusable before show and made focusable again only after the
			// activity's system UI visibility has been copied. As a result, the dialog opens with
			// the same system bar state as the activity.
			if (!((Activity) context).isFinishing()) {
				if (messageDialog.getWindow() != null) {
					messageDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}
				messageDialog.show();
				messageDialog.getWindow().getDecorView()
						.setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
				messageDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * The 100 ms delay lets the press animation play before the dialog closes; code 12 then starts
	 * the runtime permission request.
	 */
	private void onMessageButtonClicked(int requestcode, View v) {
		animateClick(v);

		new Handler().postDelayed(() -> {

			messageDialog.dismiss();
			if (requestcode == 12) {
				requestPermissions();
			}
		}, 100);
	}

	private void onMessageCloseClicked(View v) {
		animateClick(v);
		messageDialog.dismiss();
	}

	private void updateStats() {
		try {
			// Html.fromHtml turns the br and font tags into a line break and a coloured span, so
			// each number appears in yellow on its own line.
			String gamesWon = "Games Won<br><font color=#ebce1f>" + gameState.formatNumber(Preference.getUserWonGame()) + "</font>";

			String gamesPlayed = "Games Played<br><font color=#ebce1f>" + gameState.formatNumber(Preference.getUserTotalPlayedGame()) + "</font>";

			String gamesLost = "Games Lost<br><font color=#ebce1f>" + gameState.formatNumber(Preference.getUserLostGame()) + "</font>";

			txtgamewoninprofile.setText(Html.fromHtml(gamesWon));
			txtgameplayedinprofile.setText(Html.fromHtml(gamesPlayed));
			txtgamelostinprofile.setText(Html.fromHtml(gamesLost));

			dashboaradtxtusername.setText(Preference.getUserName());
			dashboaradtxtcoin.setText(gameState.formatNumber(Preference.getChips()));

			// Matching NavigationKeys.profileSource hides both edit buttons. When fromScreen is
			// null this call throws, the catch prints it, and the buttons stay visible after the
			// texts have been filled.
			if (fromScreen.equalsIgnoreCase(NavigationKeys.profileSource)) {
				btneditnameinprofile.setVisibility(View.GONE);
				btneditavatarbtn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unset shared screen dimensions (zero or less) send the user back to Splash with
		// CLEAR_TOP; the rest of this method still runs.
		if (gameState.minDimension <= 0 || gameState.maxDimension <= 0) {
			Intent intent = new Intent(this, Splash.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		// Refreshed on every resume, so name and chip changes made on other screens appear on
		// return.
		dashboaradtxtusername.setText(Preference.getUserName());
		dashboaradtxtcoin.setText(gameState.formatNumber(Preference.getChips()));

		// An empty stored path means the built-in avatar from Preference.getProfilePic is shown. A stored path
		// whose file no longer exists is reset to empty, so later resumes take the avatar branch.
		if (Preference.getUserPicture().equals("")) {

			dashboaradimguser.setImageResource(Preference.getProfilePic());
		} else {
			String filePath = Preference.getUserPicture();
			File file = new File(filePath);
			if (file.exists()) {
				BitmapFactory.Options bfOptions = new BitmapFactory.Options();
				bfOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap;
				// try-with-resources closes the stream. A null decode leaves whatever image is
				// already shown; a read error is printed.
				try (FileInputStream in = new FileInputStream(file)) {
					bitmap = BitmapFactory.decodeStream(in, null, bfOptions);

					if (bitmap != null) {
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
						dashboaradimguser.setImageBitmap(scaledBitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Preference.setUserPicture("");

				dashboaradimguser.setImageResource(Preference.getProfilePic());
			}
		}

		// Registers this activity as the current context and activity on the shared state each
		// time it comes to the front.
		gameState.context = this;
		gameState.activity = this;
	}

	/**
	 * Dexter asks for read storage, camera and write storage together, and onSameThread delivers
	 * the callbacks on the calling thread. If all are granted, the picture dialog opens; if any is
	 * permanently denied, the settings dialog appears. A plain denial does nothing further.
	 */
	private void requestPermissions() {
		Dexter.withActivity(this)
				.withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						if (report.areAllPermissionsGranted()) {

							showPictureDialog();
						}

						if (report.isAnyPermissionPermanentlyDenied()) {

							showPermissionDeniedDialog();
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
						// Continues at once, without showing a rationale to the user.
						token.continuePermissionRequest();
					}
				}).withErrorListener(error -> showPermissionError(error))
				.onSameThread()
				.check();
	}

	/**
	 * The DexterError detail is not shown; the user sees only a generic toast.
	 */
	private void showPermissionError(DexterError error) {
		Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * "GOTO SETTINGS" closes this dialog and opens the app's system details page; "Cancel" only
	 * closes it.
	 */
	private void showPermissionDeniedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Need Permissions");
		builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
		builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
			dialog.cancel();
			openAppSettings();
		});
		builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
		builder.show();
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		// Request 101 has no case in onActivityResult, so returning from settings does nothing
		// until the user taps the avatar button again.
		startActivityForResult(intent, 101);
	}

	/**
	 * Checks only the two storage permissions. When either is missing it starts the full request
	 * and returns false, and a later grant reopens the picture dialog rather than the chosen
	 * source.
	 */
	public boolean hasStoragePermissions() {

		if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		requestPermissions();
		return false;
	}

	/**
	 * Builds a fresh dialog from the same layout as showMessageDialog, showing all three option
	 * buttons plus the close button; it is shown only while the activity is not finishing.
	 */
	private void showPictureDialog() {

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}

		dialog = new Dialog(Profile.this, R.style.Theme_Transparent4);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog);

		Button btnclose;
		btnclose = dialog.findViewById(R.id.btnclose);

		TextView dialogtitle = dialog.findViewById(R.id.dialogtitle);
		dialogtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleText(34));
		dialogtitle.setTypeface(FontLoader.secondaryFont);
		dialogtitle.setText(getString(R.string.profile_picture));

		TextView dialogmessage = dialog.findViewById(R.id.dialogmessage);
		dialogmessage.setTypeface(FontLoader.primaryFont);
		// Example: with longSide 1280, scale(26) gives 26 px and scale(24) gives 24 px.
		dialogmessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(26));
		dialogmessage.setText(getString(R.string.select_your_avatar));

		Button btnAvtar = dialog.findViewById(R.id.dialogbutton1);
		btnAvtar.setTypeface(FontLoader.primaryFont);
		btnAvtar.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(24));
		btnAvtar.setText(getString(R.string.avatar));

		Button btnGallary = dialog.findViewById(R.id.dialogbutton2);
		btnGallary.setTypeface(FontLoader.primaryFont);
		btnGallary.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(24));
		btnGallary.setText(getString(R.string.gallery));

		Button btncamera = dialog.findViewById(R.id.dialogbutton3);
		btncamera.setTypeface(FontLoader.primaryFont);
		btncamera.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(24));
		btncamera.setText(getString(R.string.camera));
		btncamera.setVisibility(View.VISIBLE);
		btnAvtar.setOnClickListener(v1 -> onAvatarOptionClicked(v1));

		btnGallary.setOnClickListener(v1 -> onGalleryClicked(v1));

		btncamera.setOnClickListener(v1 -> onCameraClicked(v1));

		btnclose.setOnClickListener(v1 -> onPictureDialogClose(v1));
		if (!isFinishing()) {
			if (dialog.getWindow() != null) {
				dialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
			dialog.show();
			dialog.getWindow().getDecorView()
					.setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	/**
	 * Plays the sound and closes the dialog.
	 */
	private void onAvatarOptionClicked(View v) {
		soundManager.playSound();
		dialog.dismiss();

	}

	/**
	 * The gallery opens only when storage permission is held; the dialog is dismissed either way,
	 * and any exception is printed.
	 */
	private void onGalleryClicked(View v) {
		try {
			soundManager.playSound();
			pickFromGallery = true;
			if (hasStoragePermissions()) {
				openGallery();
			}
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * Only storage is checked here; the camera permission was already required on every path that
	 * opens this dialog.
	 */
	private void onCameraClicked(View v) {
		soundManager.playSound();
		try {
			pickFromGallery = false;
			if (hasStoragePermissions()) {
				openCamera();
			}
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * The 100 ms delay lets the press animation show before the dialog closes.
	 */
	private void onPictureDialogClose(View v) {
		animateClick(v);
		new Handler().postDelayed(this::dismissPictureDialog, 100);
	}

	/**
	 * Reads the dialog field when the delayed call runs, so it dismisses whichever picture dialog
	 * is current at that moment.
	 */
	private void dismissPictureDialog() {
		dialog.dismiss();
	}

}
