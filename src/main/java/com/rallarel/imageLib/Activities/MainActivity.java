/*
 * Runs the card editor: a frame or background image fills frameImageView inside cardLayout, and
 * photos, stickers, text views and a finger-paint layer are stacked above it as child views.
 * Images come from the gallery, the camera, the asset choosers and saved designs, mostly through
 * onActivityResult request codes. Each one becomes a StickerView through addSticker, which also
 * makes it the static selectedSticker that effects, crop and share act on. Saving captures
 * cardLayout into a scaled bitmap for storage or preview, while saveDesign encodes each child view
 * into a CardDesign row. initViews must run again after every setContentView because it rebinds
 * every view field and listener.
 */
package com.rallarel.imageLib.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rallarel.ColorPickerDialog;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.Main.AlertHelper;
import com.rallarel.imageLib.Main.AnimationHelper;
import com.rallarel.imageLib.Main.BitmapProcessor;
import com.rallarel.imageLib.Main.BlurTask;
import com.rallarel.imageLib.Main.CameraHolder;
import com.rallarel.imageLib.Main.DesignSaver;
import com.rallarel.imageLib.Main.EffectApplier;
import com.rallarel.imageLib.Main.EffectFilter;
import com.rallarel.imageLib.Main.FingerPaintController;
import com.rallarel.imageLib.Main.ImageLoader;
import com.rallarel.imageLib.Main.InternetChecker;
import com.rallarel.imageLib.Main.SavedPicturesViewer;
import com.rallarel.imageLib.Main.ShareImageTask;
import com.rallarel.imageLib.Main.ShareTextTask;
import com.rallarel.imageLib.Main.StickerShareTask;
import com.rallarel.imageLib.Main.UpdateDialog;
import com.rallarel.imageLib.Main.ViewSnapshotter;
import com.rallarel.imageLib.Quotes.QuotesActivity;
import com.rallarel.imageLib.adapters.EffectsAdapter;
import com.rallarel.imageLib.adapters.GalleryAdapter;
import com.rallarel.imageLib.ads.InterstitialAdHelper;
import com.rallarel.imageLib.camera.CameraCapture;
import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.imageLib.database.CardDatabase;
import com.rallarel.imageLib.model.CardDesign;
import com.rallarel.imageLib.model.ImageElement;
import com.rallarel.imageLib.model.StickerElement;
import com.rallarel.imageLib.model.TextElement;
import com.rallarel.imageLib.paint.FingerPaintView;
import com.rallarel.imageLib.share.SaveShareCard;
import com.rallarel.singletouch.model.StickerTransform;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.utils.BitmapUtils;
import com.rallarel.utils.FontUtils;
import com.rallarel.utils.ScreenUtils;
import com.rallarel.velosyscrop.BaseActivity;
import com.rallarel.velosyscrop.CropLauncher;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Implements the permission-result callback so that the request codes 10 to 15 sent by
 * showPermissionDialog come back to onRequestPermissionsResult.
 */
public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	public GalleryAdapter galleryAdapter;
	final int initialMode = 1;
	public Button hideListButton, hideButtonsButton, effectsButton, framesButton, objectsButton, backgroundButton,
			greetingsTextButton;
	public TextView textElement;
	public RelativeLayout cardLayout;
	public ListView effectsListView;
	public ScrollView buttonsScrollView;
	private FrameLayout foregroundLayout;
	public ImageView backgroundImageView, frameImageView;
	/**
	 * cropInProgress blocks a second startCrop until it is cleared; hasChanges is set when a
	 * gallery image is placed on the card.
	 */
	public boolean cropInProgress, hasChanges;
	public CameraHolder cameraHolder;
	/**
	 * Shared paint colour: the colour picker writes it, and it starts as red.
	 */
	public static int currentColor = Color.RED;
	/**
	 * Index of the chosen effect in the effects list. It is -1 when none is chosen and is reset to
	 * -1 whenever a new image loads or the effects list reopens.
	 */
	public static int effectIndex = -1;
	/**
	 * Target for the longer side when calculateSampleSize subsamples a camera photo read back from
	 * photoFilePath.
	 */
	public static int maxImageSize = 720;
	public static boolean debugEnabled = false;
	/**
	 * onCreate replaces this with the number of entries under assets/fonts and falls back to 60
	 * when the listing fails.
	 */
	public static int fontCount = 60;
	/**
	 * Set in initViews from the is_frame string resource. In frame mode photos sit under a dimmed
	 * frame image instead of above the background.
	 */
	public static boolean isFrame = false;
	/**
	 * Static, so it holds the selection across re-inflated layouts. addSticker and the listeners'
	 * onSelect set it; effects, crop and sharing read it.
	 */
	public static StickerView selectedSticker;
	public static Activity instance = null;
	/**
	 * pictureCallback reads this to pick the rotation for captured bytes; only the portrait
	 * default is set in this class.
	 */
	public static int orientationType = Configuration.ORIENTATION_PORTRAIT;
	public static Bitmap previewBitmap;
	public static boolean adsRemoved = false;
	/**
	 * Counts interstitials shown; the frame and sticker buttons stop requesting ads once it
	 * reaches 20.
	 */
	public static int interstitialShownCount = 0;
	/**
	 * Read from the show_facebook_ad resource on every onCreate and switched off after the third
	 * dismissal.
	 */
	public static boolean showFacebookAd = false;
	/**
	 * Static, so the helper is created and loaded only by the first onCreate; later instances show
	 * the already loaded ad instead.
	 */
	public static InterstitialAdHelper interstitialAdHelper = null;
	static {
		// Loads the native library once, when the class is first initialised and before any
		// instance exists.
		System.loadLibrary("ImageFilters");
	}

	/**
	 * Index into the listing of assets/frames. It starts at 1 and is replaced by the id returned
	 * from the frame chooser.
	 */
	int pageIndex = 1;
	/**
	 * Created lazily by captureDesignPreview or saveDesign and set back to null after each save,
	 * so every save writes a new design.
	 */
	CardDesign cardDesign = null;
	private EffectFilter effectFilter;
	public SurfaceView surfaceView = null;
	public boolean pendingCapture = false;
	public SpotsDialog progressDialog;
	/**
	 * effectBitmap is the preview copy the effects list works on; designBitmap holds the card
	 * flattened by applyChanges.
	 */
	public Bitmap effectBitmap, designBitmap;
	private AnimationHelper animationHelper;
	private CameraCapture cameraCapture;
	public ListView effectsListViewField;
	private FingerPaintController fingerPaintController;
	/**
	 * tempPhotoPending makes onResume delete temp.jpg; pendingImageLoad marks a gallery pick
	 * waiting for the window to regain focus.
	 */
	private boolean tempPhotoPending = false, effectInProgress = false, pendingImageLoad = false,
			imageReady = false, fingerPaintOn = false;
	/**
	 * Both sizes stay 0 until the first pre-draw measure of foregroundLayout; they bound gallery
	 * images and place new greeting text.
	 */
	private int viewWidth = 0;
	public int viewHeight = 0;
	private String pendingImagePath = "";
	private BitmapProcessor bitmapProcessor = new BitmapProcessor();
	private boolean listButtonShown = false;
	/**
	 * Set by the ad listener when an ad has loaded and cleared just before it is shown, so each
	 * loaded ad is shown at most once.
	 */
	private static boolean facebookAdLoaded;
	/**
	 * Static path of the last camera JPEG; pictureCallback writes it and the instance-state
	 * methods carry it across recreation.
	 */
	private static String photoFilePath;
	private static int facebookDismissCount;
	/**
	 * layoutMode records which orientation the card was locked to, and captureLayout and
	 * SaveCardTask read it. frameType goes into preferences and the saved file name.
	 */
	private int layoutMode = Configuration.ORIENTATION_PORTRAIT, frameType = 0;
	/**
	 * Decides whether showPermissionDialog adds a button that opens the app's system settings;
	 * each caller sets it before showing the dialog.
	 */
	private boolean showSettingsButton = false;

	private Gallery shareGallery;
	private ArrayList<View> stickerViews;
	private AlertDialog loadingDialog;
	private Context appContext;
	private InterstitialAd facebookAd;
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	private String orientationLabel;
	private int imageHeight;
	private int imageWidth;
	private RelativeLayout transparentLayout;
	private String sourcePath;
	private Bitmap photoBitmap;
	private String destinationPath;
	private Bitmap currentBitmap;
	private Dialog textDialog;
	private ProgressDialog effectProgressDialog;
	private FingerPaintView fingerPaintView;
	private FrameLayout fingerPaintLayout;
	Handler handler = new Handler();
	/**
	 * The camera button last pressed, kept so that a later permission grant can anchor the picker
	 * on the same view.
	 */
	private View pendingCameraView = null;
	String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	Camera.PictureCallback emptyPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	/**
	 * JPEG callback passed to takePicture: it stores the rotated photo in DCIM and puts a scaled
	 * copy on the card.
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				// The name is the capture time to the second, so a file left from a capture in the
				// same second is deleted first.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				MainActivity.photoFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
						+ File.separator + timeStamp + ".jpeg";
				File pictureFile = new File(MainActivity.photoFilePath);
				if (pictureFile.exists()) {
					pictureFile.delete();
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(pictureFile);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					InputStream inputStream = null;
					ExifInterface exif = null;
					try {
						// The EXIF is read from the captured bytes: pictureFile is still empty here.
						inputStream = new ByteArrayInputStream(data);
						exif = new ExifInterface(inputStream);
					} catch (Exception e) {
					}
					Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
					// TAG_ORIENTATION is compared as text: 6, 8 and 3 are the ExifInterface
					// rotate-90, rotate-270 and rotate-180 values, and 0 is undefined.
					if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
						// With value 6 the turn depends on orientationType: 270 degrees when it is
						// portrait, 90 otherwise.
						if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
							bitmap = BitmapUtils.rotateBitmap(bitmap, 270);
						} else {
							bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
						}
					} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
						bitmap = BitmapUtils.rotateBitmap(bitmap, 270);
					} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
						bitmap = BitmapUtils.rotateBitmap(bitmap, 180);
					} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")) {
						// With value 0 the screen also counts: a portrait orientationType rotates
						// 90 degrees only while the screen is portrait, and any other type rotates
						// 270 and then passes the result through flipBitmap.
						if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
							}
						} else {
							bitmap = BitmapUtils.flipBitmap(BitmapUtils.rotateBitmap(bitmap, 270), 2);
						}
					}
					// The full-size rotated image is written before scaling, so the DCIM file
					// keeps the camera resolution while only the scaled copy goes on the card.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					// The scaled copy is taken from the WeakReference at once and held by a local,
					// which keeps it alive through addSticker.
					Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, 700, 1080).get();
					if (fos != null) {
						fos.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					// Passing isFrame lets addSticker dim the frame image and raise it above the
					// new photo in frame mode.
					if (isFrame) {
						addSticker(scaled, true, false);
					} else {
						addSticker(scaled, false, false);
					}
				} catch (FileNotFoundException e) {
					Log.d("Info", "File not found: " + e.getMessage());
				} catch (IOException e) {
					Log.d("TAG", "Error accessing file: " + e.getMessage());
				} finally {
					if (fos != null) {
						fos.close();
					}
				}
				// These run after the inner try, so the preview is hidden and the buttons come
				// back even when writing the file failed.
				surfaceView.setVisibility(View.GONE);
				effectsButton.setEnabled(true);
				objectsButton.setEnabled(true);
			} catch (Exception e) {
				if (debugEnabled)
					e.printStackTrace();
			}
		}
	};

	/**
	 * Binds every view field and installs listeners. onCreate calls it, and so do loadInitialFrame
	 * and the orientation dialog after each setContentView, because re-inflating main replaces all
	 * views. It ends with setupCamera, so each call also builds a new CameraHolder.
	 */
	private void initViews() {
		foregroundLayout = findViewById(R.id.frameLayoutForeground);
		frameImageView = findViewById(R.id.imageViewFrames);
		effectsListViewField = findViewById(R.id.listViewEffects);
		effectsButton = findViewById(R.id.buttonEffects);
		framesButton = findViewById(R.id.buttonFrames);
		objectsButton = findViewById(R.id.buttonObjects);
		backgroundButton = findViewById(R.id.buttonSetBackground);
		greetingsTextButton = findViewById(R.id.buttonGreetingsText);
		hideListButton = findViewById(R.id.buttonHideAndShowListViewAnimation);
		buttonsScrollView = findViewById(R.id.scrollViewButtons);
		hideButtonsButton = findViewById(R.id.buttonHideAndShowScrollViewButtonsAnimation);
		cardLayout = findViewById(R.id.relativeLayoutTop);
		shareGallery = findViewById(R.id.galleryShare);
		surfaceView = findViewById(R.id.surfaceView);

		// Records the foreground size once, while both values are still 0; returning true lets
		// every frame draw. The listener stays registered, so it runs before each draw but changes
		// nothing after the first measure.
		foregroundLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				try {
					if (viewWidth == 0 && viewHeight == 0) {
						int initialHeight = foregroundLayout.getMeasuredHeight();
						int initialWidth = foregroundLayout.getMeasuredWidth();
						if (initialHeight > 0)
							viewHeight = initialHeight;
						if (initialWidth > 0)
							viewWidth = initialWidth;
						if (debugEnabled)
							Log.e("length", "Height: " + viewHeight + " Width: " + viewWidth);
					}
				} catch (Exception e) {
					if (debugEnabled)
						e.printStackTrace();
				}
				return true;
			}
		});
		// Tapping an effect applies it to selectedSticker in the background behind a spinner that
		// cannot be cancelled.
		effectsListViewField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					if (selectedSticker == null) {
						new AlertHelper().showAlert(MainActivity.this, "Please select image and try again.");
						return;
					}

					// Allows one effect at a time. applyEffect clears the flag when the effect
					// is done or fails.
					if (!effectInProgress) {
						effectInProgress = true;
						effectIndex = position;
						effectProgressDialog = new ProgressDialog(MainActivity.this);
						effectProgressDialog.setCancelable(false);
						effectProgressDialog.setCanceledOnTouchOutside(false);
						effectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						effectProgressDialog.setMessage("Please wait...\nEffect is getting applied");

						effectProgressDialog.show();

						applyEffect(position);
						backgroundImageView.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getApplicationContext(), "Effect is already getting applied. Please wait",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					if (debugEnabled)
						e.printStackTrace();
				}
			}
		});

		backgroundImageView = findViewById(R.id.imageViewBackground);
		backgroundImageView.setVisibility(View.VISIBLE);

		// In frame mode a tap on the transparent overlay ends editing of the selected sticker;
		// otherwise a tap on the frame image does the same.
		if (getResources().getString(R.string.is_frame).equalsIgnoreCase("yes")) {
			isFrame = true;
			try {
				transparentLayout = findViewById(R.id.relativeLayoutTransparent);
				transparentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isFrame) {
							if (selectedSticker != null) {
								selectedSticker.setInEdit(false);
							}
						}
					}
				});
			} catch (Exception e) {
			}
		} else {
			isFrame = false;
			frameImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isFrame) {
						if (selectedSticker != null) {
							selectedSticker.setInEdit(false);
						}
					}
				}
			});
		}

		// The helper objects are rebuilt on each initViews call, since each one is bound to this
		// activity or its context.
		fingerPaintController = new FingerPaintController(this);
		backgroundButton.setEnabled(true);
		animationHelper = new AnimationHelper(getApplicationContext());
		cameraCapture = new CameraCapture(this);

		shareGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Picks the share task from the selection: a sticker alone goes to
					// ShareImageTask, text alone to ShareTextTask, and both to StickerShareTask,
					// with the gallery position passed on. With neither, an alert asks for a
					// selection.
					if ((selectedSticker != null) && (textElement == null))
						new ShareImageTask(MainActivity.this, position).execute();
					else if ((textElement != null) && (selectedSticker == null))
						new ShareTextTask(MainActivity.this, position).execute();
					else if ((textElement != null) || (selectedSticker != null))
						new StickerShareTask(MainActivity.this, position).share();
					else
						new AlertHelper().showAlert(MainActivity.this,
								"Please select image / sticker / text you want to share and try again.");
				} catch (Exception e) {
					if (debugEnabled) {
						e.printStackTrace();
					}
				}
			}
		});

		galleryAdapter = new GalleryAdapter(getApplicationContext());
		shareGallery.setAdapter(galleryAdapter);
		// The spinner SaveCardTask shows while it captures and writes the card.
		progressDialog = new SpotsDialog(MainActivity.this, R.style.DialogCustom);

		setupCamera();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main);
			initViews();
			MainActivity.instance = this;
			if (getResources().getString(R.string.show_facebook_ad).equalsIgnoreCase("yes")) {
				showFacebookAd = true;
			} else {
				showFacebookAd = false;
			}
			if (!adsRemoved) {
				// The first instance creates the helper and starts loading; a later onCreate finds
				// the static helper and shows an ad instead.
				if (interstitialAdHelper == null) {
					interstitialAdHelper = new InterstitialAdHelper(this);
					interstitialAdHelper.loadAd(true);
				} else {
					showInterstitialAd();
				}
				if (showFacebookAd) {
					String fbUnit = getResources().getString(R.string.facebook_app_unit);
					facebookAd = new InterstitialAd(this, fbUnit);
					// The listener only tracks load and dismissal; errors are shown as a toast
					// only with debugEnabled.
					facebookAd.setAdListener(new InterstitialAdListener() {
						@Override
						public void onError(Ad ad, AdError error) {
							if (debugEnabled) {
								Toast.makeText(MainActivity.this, "Error: " + error.getErrorMessage(), Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onAdLoaded(Ad ad) {
							facebookAdLoaded = true;
						}

						@Override
						public void onInterstitialDismissed(Ad ad) {
							// The count is static, so after the third dismissal in this process
							// the ad stays off until the next onCreate reads the resource again.
							facebookDismissCount++;
							if (facebookDismissCount >= 3) {
								showFacebookAd = false;
							}
						}

						@Override
						public void onInterstitialDisplayed(Ad ad) {
						}

						@Override
						public void onAdClicked(Ad ad) {
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}
					});
					facebookAd.loadAd();
				}
			}
			try {
				// Lists assets/fonts to count the fonts available to text views.
				fontCount = getAssets().list("fonts").length;
			} catch (Exception e) {
				fontCount = 60;
			}
			if (isUpdateAvailable()) {
				if (debugEnabled)
					Log.e("", "APPLICATION UPDATE IS AVAILABLE.");
				// The flag is cleared before the dialog is built, so the notice appears once per
				// time the flag is set.
				clearUpdateFlag();

				String msg = "";
				String installerPackageName = null;
				try {
					installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
				} catch (Exception e) {
					if (debugEnabled)
						e.printStackTrace();
				}
				// The message depends on who installed the app: the two store installer package
				// names get the short message, and any other installer, or a failed lookup, gets
				// the one asking to uninstall first.
				if ("com.android.vending".equals(installerPackageName)
						|| "com.google.android.feedback".equals(installerPackageName)) {
					msg = "New version is available in Google Play Store, please update.";
				} else {
					msg = "New version of App is available in Google Play Store, please update. To update it, please uninstall first and download from Google play store.";
				}

				new UpdateDialog().show(MainActivity.this, msg);
			} else {
				if (debugEnabled)
					Log.i("", "This is the latest version of the application.");
			}
			// Default shared preferences; SaveCardTask writes the orientation label and frame type
			// through this editor.
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			prefsEditor = prefs.edit();
			b.a.a.a_2 builder = new b.a.a.a_2(this);
			builder.a(1);
			builder.b(5);
			loadingDialog = builder.a();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
		loadInitialFrame();
		appContext = this;

	}

	@Override
	protected void onDestroy() {
		// Releases the ad and the camera that setupCamera opened before the activity goes.
		if (facebookAd != null) {
			facebookAd.destroy();
		}

		cameraHolder.release();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing CARD_NUMBER extra gives 0, which makes showSavedCard skip loading and only
		// raise the stickers.
		long cardNumber = intent.getLongExtra("CARD_NUMBER", 0);
		showSavedCard(cardNumber);
	}

	/**
	 * Replaces the card with design cardNumber read from CardDatabase, whose second argument is 1
	 * here as in saveDesign. Existing stickers and text views are removed first, then the frame is
	 * decoded and the card resized to it before text, stickers and image elements are added in
	 * that order. Each addSticker call selects the view it adds, so the last image element ends up
	 * selected.
	 */
	private void showSavedCard(long cardNumber) {
		try {
			if (cardNumber != 0) {
				CardDatabase db = CardDatabase.getInstance(getApplicationContext());
				CardDesign cardDes = db.getCard(cardNumber, 1);
				if (cardDes != null) {
					clearStickers();
					removeTextViews();

					int numberOfTextViews = 0, numberOfStickers = 0, numberOfObjects = 0;

					if (cardDes.textElements != null) {
						numberOfTextViews = cardDes.textElements.size();
					}

					if (cardDes.stickerElements != null) {
						numberOfStickers = cardDes.stickerElements.size();
					}
					if (cardDes.imageElements != null) {
						numberOfObjects = cardDes.imageElements.size();
					}

					frameImageView.setImageBitmap(null);

					Bitmap bmp = BitmapUtils.decodeBitmap(cardDes.frameImage);
					fitCardToScreen(bmp);
					frameImageView.setImageBitmap(bmp);

					for (int itr = 0; itr < numberOfTextViews; itr++) {
						TextElement element = cardDes.textElements.get(itr);
						// Texts of two characters or fewer are not restored.
						if (element.text.length() > 2)
							addTextElement(element.text, element.left, element.top, element.textColor,
									element.textSize, element.fontName);
					}

					for (int itr = 0; itr < numberOfStickers; itr++) {
						StickerElement stickerElement = cardDes.stickerElements.get(itr);

						// Restored with isSticker true, so these come back as stickers.
						// saveDesign splits on that flag, which keeps stickers and image elements
						// in their own lists across a save and load.
						addSticker(BitmapUtils.decodeBitmap(stickerElement.image), stickerElement.transform, false, true);
					}

					for (int itr = 0; itr < numberOfObjects; itr++) {
						ImageElement imageElement = cardDes.imageElements.get(itr);
						Bitmap image = BitmapUtils.decodeBitmap(imageElement.image);

						// Image elements come back as photos; in frame mode the frame is raised
						// above them and dimmed again.
						if (isFrame) {
							addSticker(image, imageElement.transform, true, false);
						} else {
							addSticker(image, imageElement.transform, false, false);
						}
					}

					cardLayout.invalidate();
					cardLayout.requestLayout();
				}

			}
			// Raises stickers above the image elements that were added after them; the call is
			// made twice.
			bringStickersToFront();
			bringStickersToFront();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shares the internal file temp1.png through the FileProvider authority made of the package
	 * name plus ".fileprovider", limited to the package passed in. The read grant lets the
	 * receiver open the content Uri; the file must already exist, since this method only builds
	 * the Uri.
	 */
	@SuppressLint("NewApi")
	public void shareToWhatsApp(String whatsAppPackage) {
		try {
			File temp = this.getFileStreamPath("temp1.png");
			Uri bmpUri = FileProvider.getUriForFile(MainActivity.this, this.getPackageName() + ".fileprovider",
					temp);

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
			shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
			shareIntent.setType("image/png");
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.setPackage(whatsAppPackage);

			try {
				startActivity(Intent.createChooser(shareIntent, "Share sticker"));
			} catch (ActivityNotFoundException ex) {
				// Thrown when no activity handles the intent, which the toast reports as the app
				// not being installed.
				Toast.makeText(getApplicationContext(), "Whatsapp is not installed.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			if (pendingImageLoad) {
				pendingImageLoad = false;
				if (isFrame) {
					addSticker(ImageLoader.loadScaledBitmap(pendingImagePath, viewWidth, viewHeight), true, false);
				} else {
					addSticker(ImageLoader.loadScaledBitmap(pendingImagePath, viewWidth, viewHeight), false, false);
				}

				// Keeps the paint layer above the newly added photo.
				if (fingerPaintLayout != null) {
					fingerPaintLayout.bringToFront();
				}
				effectsButton.setEnabled(true);
				hasChanges = true;
				effectIndex = -1;
				if (surfaceView != null) {
					surfaceView.setVisibility(View.GONE);
				}
				pendingCapture = false;
				backgroundButton.setEnabled(true);
			}
			// Every focus change, not only a pending load, shows the buttons and raises the text
			// views, which stay above stickers.
			buttonsScrollView.setVisibility(View.VISIBLE);
			bringTextToFront();
			bringTextToFront();
			cardLayout.invalidate();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Raises only StickerViews whose isSticker is true, so chooser stickers sit above photos and
	 * image elements, which keep their insertion depth. bringToFront moves a child to the end of
	 * the list while the loop walks it by index.
	 */
	public void bringStickersToFront() {
		try {
			for (int i = 0; i < cardLayout.getChildCount(); i++) {
				View view = cardLayout.getChildAt(i);
				if ((view != null) && (view instanceof StickerView)) {
					StickerView sticker = (StickerView) view;
					if (sticker.isSticker) {
						view.bringToFront();
					}
				}
			}
			cardLayout.invalidate();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Moves every CustomTextView to the end of the child list so text draws above stickers and the
	 * frame.
	 */
	public void bringTextToFront() {
		try {
			for (int i = 0; i < cardLayout.getChildCount(); i++) {
				View view = cardLayout.getChildAt(i);
				if ((view != null) && (view instanceof CustomTextView)) {
					view.bringToFront();
				}
			}
			cardLayout.invalidate();
		} catch (Exception e) {
		}
	}

	/**
	 * Decodes, at full size, the file at position pageIndex in the listing of assets/frames. Any
	 * failure, including an index past the end of the listing, returns null, and callers call
	 * get() on the result inside their own try blocks.
	 */
	private WeakReference<Bitmap> loadFrameBitmap(int pageIndex, int displayWidth, int displayHeight) throws IOException {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			String files[] = getAssets().list("frames");

			String rootFolder = "frames" + File.separator;
			inputStream = getAssets().open(rootFolder + files[pageIndex]);

			bitmap = BitmapFactory.decodeStream(inputStream);
			return new WeakReference<Bitmap>(bitmap);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return null;
	}

	/**
	 * Same as loadFrameBitmap, but reads from assets/objects, the source of the sticker chooser.
	 */
	private WeakReference<Bitmap> loadObjectBitmap(int pageIndex, int displayWidth, int displayHeight) throws IOException {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			String files[] = getAssets().list("objects");

			String rootFolder = "objects" + File.separator;
			inputStream = getAssets().open(rootFolder + files[pageIndex]);

			bitmap = BitmapFactory.decodeStream(inputStream);
			return new WeakReference<Bitmap>(bitmap);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return null;
	}

	/**
	 * Shows the four temp views placed around the card.
	 */
	private void showTempViews() {
		try {
			findViewById(R.id.tempView_left).setVisibility(View.VISIBLE);
			findViewById(R.id.tempView_Right).setVisibility(View.VISIBLE);
			findViewById(R.id.tempView_Above).setVisibility(View.VISIBLE);
			findViewById(R.id.tempView_Below).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Runs effect index on a new thread: the old filteredBitmap of selectedSticker is recycled,
	 * and EffectApplier builds a new one from getBitmap(). The UI-thread runnable redraws the
	 * sticker, dismisses the spinner and clears effectInProgress; when the effect throws, the
	 * worker's catch does the last two.
	 */
	public void applyEffect(final int index) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						EffectApplier applier = new EffectApplier();
						if ((selectedSticker.filteredBitmap != null) && !selectedSticker.filteredBitmap.isRecycled()) {
							selectedSticker.filteredBitmap.recycle();
							selectedSticker.filteredBitmap = null;
						}
						selectedSticker.filteredBitmap = applier.applyEffect(getApplicationContext(),
								selectedSticker.getBitmap(), index);
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									selectedSticker.invalidate();
									if (surfaceView != null) {
										surfaceView.setVisibility(View.GONE);
									}
									if ((effectProgressDialog != null) && (effectProgressDialog.isShowing())) {
										effectProgressDialog.dismiss();
										effectProgressDialog = null;
									}
									// effectInProgress is cleared after the progress dialog is
									// dismissed.
									System.gc();
									effectInProgress = false;
								} catch (Exception e) {
									if (debugEnabled)
										e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						if (debugEnabled)
							e.printStackTrace();
						effectProgressDialog.dismiss();
						effectInProgress = false;
					}
				}
			}).start();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * On API 23 and above, a missing storage permission opens dialog 11, whose grant reopens the
	 * gallery; otherwise the picker starts at once with request code 0.
	 */
	public void galleryImageLoaderButtonClickListener(View v) {
		try {
			int result = ContextCompat.checkSelfPermission(MainActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					showSettingsButton = true;
					showPermissionDialog(11);
					return;
				} else {
					Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(gallery, 0);
				}
			} else {
				Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(gallery, 0);
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		try {
			// Below API 23 a granted result returns without reaching the switch.
			if ((grantResults.length != 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					return;
				}
			}
		} catch (Exception e) {
		}
		switch (requestCode) {
		// Case 10 checks both permissions again with checkSelfPermission instead of reading
		// grantResults, so a partial grant still ends in the toast.
		case 10:
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (grantResults.length > 0
							&& (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
									&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
						if (pendingCameraView != null) {
							cameraCapture.init();
							cameraCapture.picker.show(pendingCameraView);
						}
					} else
						Toast.makeText(getApplicationContext(),
								"App requires Camera and Storage Permission for Taking Photo with Camera...",
								Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;
		// Opens the gallery with request code 0, the same as the gallery button.
		case 11:
			try {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(gallery, 0);
				} else {
					Toast.makeText(getApplicationContext(), "Gallery requires Read Permission...", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;
		case 12:
			try {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (pendingCameraView != null) {
						cameraCapture.init();
						cameraCapture.picker.show(pendingCameraView);
					}
				} else {
					Toast.makeText(getApplicationContext(), "App requires Camera Permission for Taking Photo with Camera...",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;
		// A granted save goes through the confirmation dialog with action 3, which calls
		// savePicture.
		case 13:
			try {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showConfirmDialog("Sure to save Creation?", 3);
				} else {
					Toast.makeText(getApplicationContext(), "Save requires Storage Read/Write Permission...",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;
		case 14:
			try {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					shareCard();
				} else {
					Toast.makeText(getApplicationContext(), "Share requires Storage Read/Write Permission...",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;
		case 15:
			try {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openPreview();

				} else {
					Toast.makeText(getApplicationContext(), "Preview requires Storage Read/Write Permission...",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// gallery result
			if ((requestCode == 0) && (resultCode == Activity.RESULT_OK) && (data != null)) {
				Uri selectedImageUri = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				// The DATA column gives the file path of the picked image; the cursor is closed in
				// the finally block even when reading fails.
				Cursor cursor = getContentResolver().query(selectedImageUri, filePath, null, null, null);
				cursor.moveToFirst();
				String picturePath;
				try {
					picturePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
				} finally {
					if ((cursor != null) && !cursor.isClosed()) {
						cursor.close();
					}
				}
				// The effect preview belonged to the earlier image, so it is recycled before a new
				// one loads.
				if ((effectBitmap != null) && !effectBitmap.isRecycled()) {
					effectBitmap.recycle();
					effectBitmap = null;
				}
				if (debugEnabled)
					Log.v("", "m_imageViewForeground screen width = " + viewWidth + " height = " + viewHeight);
				effectIndex = -1;
				if (surfaceView != null) {
					surfaceView.setVisibility(View.GONE);
				}
				pendingCapture = false;
				// A path is only stored here; onWindowFocusChanged loads it once the window has
				// focus and the card size is known.
				if (picturePath != null) {
					pendingImageLoad = true;
					pendingImagePath = picturePath;
				} else {
					effectsButton.setEnabled(true);
					hasChanges = true;
					showTempViews();
				}
			} else if ((requestCode == 90) && (resultCode == Activity.RESULT_OK) && (data != null)) { // greetings text
				// QuotesActivity returns the chosen text under the key greetings_text.
				addGreetingsText(data.getExtras().getString("greetings_text"));
			} else if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (data != null)) {
				// Code 1 sets only the flag, so the next focus change reloads whatever
				// pendingImagePath already holds.
				pendingImageLoad = true;
			} else if ((requestCode == 99) && (resultCode == Activity.RESULT_OK) && (data != null)) {
				frameImageView.setImageBitmap(null);
				backgroundImageView.setImageBitmap(null);
				int selectedImageId = data.getExtras().getInt("id");
				// A nonzero id loads that frame into currentBitmap, and showOrientationDialog
				// decides whether a confirmation is needed before the layout switches orientation.
				if (selectedImageId != 0) {
					pageIndex = selectedImageId;
					currentBitmap = Bitmap.createBitmap(loadFrameBitmap(selectedImageId, frameImageView.getWidth(),
							frameImageView.getHeight()).get());
					try {
						showOrientationDialog("", 0);
						imageReady = true;
						showTempViews();
					} catch (Exception e) {
					}
				} else if (selectedImageId == 0) {
					frameImageView.setImageBitmap(null);
				}
			} else if ((requestCode == 98) && (resultCode == Activity.RESULT_OK) && (data != null)) {
				int selectedImageId = data.getExtras().getInt("id");
				// Unlike frames, index 0 is a valid sticker; the object is added with isSticker
				// true so it stays above photos.
				if (selectedImageId >= 0) {
					try {
						Bitmap bmp = loadObjectBitmap(selectedImageId, frameImageView.getWidth(),
								frameImageView.getHeight()).get();
						addSticker(bmp, false, true);
					} catch (Exception e) {
					}
				}
			} else {
				// photo stored at photoFilePath
				try {
					if ((requestCode == 2) && (resultCode == Activity.RESULT_OK)) {
						if (photoFilePath != null) {
							sourcePath = photoFilePath;
							destinationPath = photoFilePath;
							// The first decode is a full one that also fills outWidth and
							// outHeight. calculateSampleSize uses those, and the second decode
							// applies the sample size with inJustDecodeBounds back to false.
							BitmapFactory.Options option = new BitmapFactory.Options();
							option.inJustDecodeBounds = false;
							photoBitmap = BitmapFactory.decodeFile(destinationPath, option);
							option.inJustDecodeBounds = true;
							option.inSampleSize = calculateSampleSize(option, maxImageSize);
							option.inJustDecodeBounds = false;
							photoBitmap = BitmapFactory.decodeFile(sourcePath, option);
							// rotateForExif reads the EXIF of sourcePath, which is the same file
							// as destinationPath.
							rotateForExif();
							addSticker(photoBitmap, false, false);
						} else {
							Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
				}
			}

			if (requestCode == 80) {
				// Back from the settings screen, the dialog reopens while any of the three
				// permissions is still missing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						showPermissionDialog(10);
					}
				}
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}

	}

	/**
	 * Divides the longer side by maxsize and rounds. A 4000x3000 photo with maxsize 720 gives
	 * 4000/720 = 5.56, rounded to 6, which BitmapFactory rounds down to the power of two 4. A
	 * longer side below 1.5 times maxsize gives 1 or 0, and the decoder treats any value of 1 or
	 * less as no subsampling.
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int maxsize) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		final int max = width >= height ? width : height;

		return Math.round((float) max / maxsize);
	}

	/**
	 * Rewrites photoBitmap by the EXIF orientation of sourcePath; for example ROTATE_90 turns it
	 * by 90 degrees. Transpose and transverse are handled as plain 90 and 270 degree turns without
	 * a mirror, and any failure, Throwable included, leaves photoBitmap unchanged.
	 */
	private void rotateForExif() {
		try {
			ExifInterface exif = new ExifInterface(sourcePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				photoBitmap = mirrorBitmap(photoBitmap, true, false);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				photoBitmap = rotateBitmap(photoBitmap, 180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				photoBitmap = mirrorBitmap(photoBitmap, false, true);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
			case ExifInterface.ORIENTATION_ROTATE_90:
				photoBitmap = rotateBitmap(photoBitmap, 90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
			case ExifInterface.ORIENTATION_ROTATE_270:
				photoBitmap = rotateBitmap(photoBitmap, 270);
				break;
			default:
				break;
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * A 90 or 270 degree turn swaps the sides, so an 800x600 bitmap comes back 600x800; filtering
	 * smooths the resampled pixels.
	 */
	private static Bitmap rotateBitmap(Bitmap source, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * createBitmap sizes the output to the transformed bounds, so the negative scale needs no
	 * extra translate to stay in view.
	 */
	public static Bitmap mirrorBitmap(Bitmap src, boolean horizontal, boolean vertical) {
		Matrix matrix = new Matrix();
		matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Shows asset frame pageIndex at startup and locks the screen to the frame's shape: a frame
	 * wider than tall gets landscape and any other gets portrait, but only when the current
	 * configuration differs. Switching re-inflates main and reruns initViews because
	 * setContentView discards the views bound earlier. fitCardToScreen then sizes cardLayout to
	 * the frame; any exception leaves the card empty.
	 */
	private void loadInitialFrame() {
		frameImageView.setImageBitmap(null);
		backgroundImageView.setImageBitmap(null);

		try {
			currentBitmap = Bitmap.createBitmap(loadFrameBitmap(pageIndex, frameImageView.getWidth(),
					frameImageView.getHeight()).get());
			int bmpH = currentBitmap.getHeight();
			int bmpW = currentBitmap.getWidth();
			int orientation = getResources().getConfiguration().orientation;

			if (bmpH < bmpW) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					layoutMode = Configuration.ORIENTATION_LANDSCAPE;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					setContentView(R.layout.main);
					initViews();
				}
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layoutMode = Configuration.ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.main);
				initViews();
			}
			fitCardToScreen(currentBitmap);
			frameImageView.setImageBitmap(currentBitmap);
			imageReady = true;
			showTempViews();
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the effects list for selectedSticker. The old preview bitmap and EffectFilter are
	 * released before new ones are built from createPreview, so the list previews the current
	 * selection, and effectIndex goes back to -1 until an item is clicked.
	 */
	public void effectsButtonClickListener(View v) {
		try {
			if (selectedSticker == null) {
				new AlertHelper().showAlert(this, "Please choose an image and try again.");
				return;
			}
			framesButton.setEnabled(true);
			objectsButton.setEnabled(true);
			effectsListViewField.setVisibility(View.VISIBLE);
			showEffectsList(effectsListViewField);
			effectIndex = -1;
			if ((effectBitmap != null) && !effectBitmap.isRecycled()) {
				effectBitmap.recycle();
				effectBitmap = null;
			}
			effectBitmap = bitmapProcessor.createPreview(selectedSticker.getBitmap());
			if (effectFilter != null) {
				effectFilter.release();
				effectFilter = null;
			}
			effectFilter = new EffectFilter(getApplicationContext(), new WeakReference<Bitmap>(effectBitmap).get());
			EffectsAdapter effectsAdapter = new EffectsAdapter(getApplicationContext(), effectFilter);
			effectsListViewField.setAdapter(effectsAdapter);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Shows an interstitial while fewer than 20 have been shown, then opens the chooser with code
	 * 99, whose result carries the frame id.
	 */
	public void framesButtonClickListener(View v) {
		try {
			Intent selectFrameIntent = new Intent(getApplicationContext(), ImageGridLayoutActivity.class);
			selectFrameIntent.putExtra("code", 99);
			if (!adsRemoved && (interstitialShownCount < 20)) {
				showInterstitialAd();
			}
			startActivityForResult(selectFrameIntent, 99);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Both messages lead to action 4, which blurs whatever bitmap frameImageView holds.
	 */
	public void blurFramesButtonClickListener(View v) {
		try {
			showConfirmDialog(isFrame ? "Sure to blur Frame?" : "Sure to blur Background?", 4);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void hideAndShowListViewAnimationButtonClickListener(View v) {
		try {
			// Expects the button to carry a string tag from the layout or showEffectsList; "hide"
			// means the list is visible and this click hides it.
			if (hideListButton.getTag().equals("hide")) {
				hideListButton.setTag("show");
				animationHelper.hideListView(effectsListView);
				animationHelper.hideListView(hideListButton);
			} else {
				hideListButton.setTag("hide");
				animationHelper.showListView(hideListButton);
				animationHelper.showListView(effectsListView);
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * On the first call the hide button is placed at the bottom, right of the list, and made
	 * visible; later calls only reset its tag to "show" and its background.
	 */
	public void showEffectsList(ListView list) {
		try {
			if (!listButtonShown) {
				effectsListView = list;
				int buttonWidth = (int) getResources().getDimension(R.dimen.button_width);
				int buttonHeight = (int) getResources().getDimension(R.dimen.button_height);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.RIGHT_OF, list.getId());
				hideListButton.setLayoutParams(params);
				hideListButton.setVisibility(View.VISIBLE);
				listButtonShown = true;
			} else {
				hideListButton.setTag("show");
				hideListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_back));
			}
		} catch (Exception e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	public void hideAndShowScrollViewButtonsAnimationButtonClickListener(View v) {
		try {
			// Here "show" means the buttons are visible, so a click on that tag hides the scroll
			// view and the button together.
			if (hideButtonsButton.getTag().equals("show")) {
				hideButtonsButton.setTag("hide");
				animationHelper.hideButtons(buttonsScrollView);
				animationHelper.hideButtons(hideButtonsButton);
			} else {
				hideButtonsButton.setTag("show");
				animationHelper.showButtons(hideButtonsButton);
				animationHelper.showButtons(buttonsScrollView);
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void stickersButtonClickListener(View v) {
		try {
			// Starts loading the ad early so it may be ready by the next click.
			if (showFacebookAd && !facebookAdLoaded && (facebookAd != null)) {
				facebookAd.loadAd();
			}
			Intent selectStickerIntent = new Intent(getApplicationContext(), ImageGridLayoutActivity.class);
			selectStickerIntent.putExtra("code", 98);
			try {
				if (!adsRemoved && (interstitialShownCount < 20)) {
					// When that ad is enabled it takes precedence and is shown only if loaded,
					// with the flag cleared so the next click loads another; otherwise the
					// interstitial helper is used.
					if (showFacebookAd && !facebookAdLoaded) {
						facebookAd.loadAd();
					}
					if (showFacebookAd) {
						if (facebookAdLoaded) {
							facebookAdLoaded = false;
							facebookAd.show();
						}
					} else {
						showInterstitialAd();
					}
				}
			} catch (Exception e) {
			}
			startActivityForResult(selectStickerIntent, 98);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * A tap on the camera preview takes a picture when a camera is open; otherwise pendingCapture
	 * is set, and savePicture, shareCard and openPreview retry the capture when a camera is
	 * present.
	 */
	private void setupCamera() {
		try {
			surfaceView = findViewById(R.id.surfaceView);
			surfaceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						pendingCapture = false;
						if ((cameraHolder != null) && (cameraHolder.camera != null)) {
							cameraHolder.camera.takePicture(shutterCallback, emptyPictureCallback, pictureCallback);
						} else {
							pendingCapture = true;
							new AlertHelper().showAlert(MainActivity.this, "Camera is not available. Please restart.");
						}
						backgroundImageView.setVisibility(View.VISIBLE);
						backgroundButton.setEnabled(true);
						framesButton.setEnabled(true);
						objectsButton.setEnabled(true);
					} catch (Exception e) {
						if (debugEnabled)
							e.printStackTrace();
					}
				}
			});
			cameraHolder = new CameraHolder(this, surfaceView);
			cameraHolder.getTypeOfCamerasAvailable();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void cameraButtonClickListener(View v) {
		try {
			pendingCameraView = v;
			showSettingsButton = true;
			// The first test passes only when all three permissions are missing and the second
			// when just the camera is; with the camera granted but storage missing, the picker
			// opens directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				showPermissionDialog(10);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				showPermissionDialog(10);
			} else {
				cameraCapture.init();
				cameraCapture.picker.show(v);
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Software layers are used for sticker views; no other caller in this class passes a view.
	 */
	public static void disableHardwareRendering(View myView) {
		myView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Rebuilds a saved text element; setControlPosition takes the top value first and the left
	 * value second.
	 */
	private void addTextElement(final String text, final int x, final int y, final int color, final float textSize,
			final String fontName) {
		try {
			CustomTextView tv = new CustomTextView(this);

			// View.generateViewId exists only from API 17, so older devices get their ids from
			// ScreenUtils.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				tv.setId(ScreenUtils.generateViewId());
			} else {
				tv.setId(View.generateViewId());
			}

			tv.setMainActivity(this);
			tv.setControlPosition(y, x);
			tv.setTextColor(color);
			tv.setTextSize(textSize);
			tv.setFontName(fontName);
			tv.setText(text);

			cardLayout.addView(tv);
			cardLayout.invalidate();
			cardLayout.requestLayout();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * isSticker is true for chooser stickers, false for photos and image elements.
	 * In frame mode the frame image is raised above the new view and dimmed to alpha 150, so the
	 * photo beneath shows through while it is edited.
	 */
	public void addSticker(final Bitmap bitmap, boolean isFrame, boolean isSticker) {
		try {
			if (stickerViews == null) {
				stickerViews = new ArrayList<View>();
			}

			final StickerView stickerView = new StickerView(this);
			disableHardwareRendering(stickerView);
			stickerView.setBitmap(bitmap);
			stickerView.isSticker = isSticker;

			final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Every sticker view fills the whole card, centred, and joins stickerViews so
			// clearStickers and saveDesign can find it.
			cardLayout.addView(stickerView, lp);
			stickerViews.add(stickerView);

			// Clears the edit state of the previous selection and restores the frame's full alpha
			// before the new view is selected.
			selectSticker(stickerView);

			stickerView.setOperationListener(new StickerView.OperationListener() {
				@Override
				public void onDelete() {
					try {
						// Deleting removes the view from both the tracking list and the layout, so
						// it is neither saved nor captured.
						stickerViews.remove(stickerView);
						cardLayout.removeView(stickerView);
					} catch (Exception e) {
					}
				}

				@Override
				public void onSelect(StickerView stickerView) {
					try {
						// Selecting restores full frame alpha for the old selection and dims the
						// frame to 150 again only for a photo in frame mode.
						if (selectedSticker != null) {
							selectedSticker.setInEdit(false);
							frameImageView.setImageAlpha(255);
							frameImageView.invalidate();
						}
						selectedSticker = stickerView;
						selectedSticker.setInEdit(true);
						if (!selectedSticker.isSticker) {
							if (MainActivity.isFrame) {
								frameImageView.setImageAlpha(150);
							}
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onToggle(StickerView stickerView) {
					try {
						// A toggle also selects the view and flips its toggled state.
						selectedSticker = stickerView;
						selectedSticker.setInEdit(true);
						if (selectedSticker.isToggled()) {
							selectedSticker.setToggled(false);
						} else {
							selectedSticker.setToggled(true);
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onRelease(StickerView stickerView) {
					// Releasing the selected view restores the frame to full alpha, so the dimming
					// lasts only while it is held.
					if (selectedSticker == stickerView) {
						frameImageView.setImageAlpha(255);
					}
				}
			});

			// In frame mode the frame image is moved above the new photo, and chooser stickers are
			// then raised above the frame.
			if (isFrame) {
				frameImageView.setImageAlpha(150);
				frameImageView.bringToFront();
				bringStickersToFront();
			} else {
				if (isSticker) {
					stickerView.isSticker = true;
				} else {
					stickerView.isSticker = false;
				}
				bringStickersToFront();
			}

			// The paint layer goes above the photos, and the final raise puts chooser stickers
			// above the paint layer too.
			if (fingerPaintLayout != null) {
				fingerPaintLayout.bringToFront();
			}
			bringStickersToFront();
			cardLayout.invalidate();
			cardLayout.requestLayout();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	@SuppressLint("InlinedApi")
	public void addSticker(final Bitmap bitmap, final StickerTransform currentTransform, boolean isFrame, boolean isSticker) {
		try {
			if (stickerViews == null) {
				stickerViews = new ArrayList<View>();
			}
			final StickerView stickerView = new StickerView(this);
			disableHardwareRendering(stickerView);
			stickerView.setBitmap(bitmap, currentTransform);
			stickerView.isSticker = isSticker;
			final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			cardLayout.addView(stickerView, lp);
			stickerViews.add(stickerView);

			selectSticker(stickerView);

			stickerView.setOperationListener(new StickerView.OperationListener() {
				@Override
				public void onDelete() {
					try {
						stickerViews.remove(stickerView);
						cardLayout.removeView(stickerView);
					} catch (Exception e) {
					}
				}

				@Override
				public void onSelect(StickerView stickerView) {
					try {
						if (selectedSticker != null) {
							selectedSticker.setInEdit(false);
							frameImageView.setImageAlpha(255);
							frameImageView.invalidate();
						}
						selectedSticker = stickerView;
						selectedSticker.setInEdit(true);
						if (!selectedSticker.isSticker) {
							if (MainActivity.isFrame) {
								frameImageView.setImageAlpha(150);
							}
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onToggle(StickerView stickerView) {
				}

				@Override
				public void onRelease(StickerView stickerView) {
					if (selectedSticker == stickerView) {
						frameImageView.setImageAlpha(255);
					}
				}
			});

			if (isFrame) {
				frameImageView.setImageAlpha(150);
				frameImageView.bringToFront();
				bringStickersToFront();
			} else {
				if (isSticker) {
					stickerView.isSticker = true;
				} else {
					stickerView.isSticker = false;
				}
				bringStickersToFront();
			}

			if (fingerPaintLayout != null) {
				fingerPaintLayout.bringToFront();
			}
			bringStickersToFront();
			cardLayout.invalidate();
			cardLayout.requestLayout();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Deselects the previous sticker and restores full frame alpha before marking the given view
	 * as the one being edited.
	 */
	private void selectSticker(StickerView sticker) {
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
			frameImageView.setImageAlpha(255);
			frameImageView.invalidate();
		}
		selectedSticker = sticker;
		sticker.setInEdit(true);
	}

	/**
	 * Removing a child shifts the later children down one index, so each pass skips the child
	 * right after every removal; the second pass runs over the shorter list again.
	 */
	private void removeTextViews() {
		try {
			for (int i = 0; i < cardLayout.getChildCount(); i++) {
				View view = cardLayout.getChildAt(i);
				if ((view != null) && (view instanceof CustomTextView)) {
					cardLayout.removeView(view);
				}
			}
			for (int i = 0; i < cardLayout.getChildCount(); i++) {
				View view = cardLayout.getChildAt(i);
				if ((view != null) && (view instanceof CustomTextView)) {
					cardLayout.removeView(view);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes only the views tracked in stickerViews, then empties the list and recycles the
	 * filtered bitmap of the selection; selectedSticker keeps its reference.
	 */
	private void clearStickers() {
		try {
			if (stickerViews != null) {
				for (int i = 0; i < stickerViews.size(); i++) {
					cardLayout.removeView(stickerViews.get(i));
				}
			}
			if (stickerViews != null) {
				for (int i = 0; i < stickerViews.size(); i++) {
					cardLayout.removeView(stickerViews.get(i));
				}
			}
			stickerViews.clear();
			if ((selectedSticker != null) && (selectedSticker.filteredBitmap != null)
					&& !selectedSticker.filteredBitmap.isRecycled()) {
				selectedSticker.filteredBitmap.recycle();
				selectedSticker.filteredBitmap = null;
			}
		} catch (Exception e) {
		}
	}

	public void applyChangesButtonClickListener(View v) {
		// Action 0 leads to applyChanges once confirmed.
		showConfirmDialog("Changes will be lost.\nSave Design first!!\nStill want to apply changes?", 0);
	}

	/**
	 * Encodes the card into cardDesign and stores it with CardDatabase.saveCard using 1, the same
	 * value showSavedCard reads with. Stickers and photos come from stickerViews, split on
	 * isSticker, and text comes from the CustomTextView children of cardLayout. SaveDesignTask
	 * calls it from doInBackground.
	 */
	public void saveDesign() {
		try {
			if (cardDesign == null) {
				cardDesign = new CardDesign();
			}

			if (cardDesign != null) {
				if (stickerViews != null) {
					// Only stickerElements is cleared here; since cardDesign is set to null after
					// each save, the next call works on a new CardDesign.
					cardDesign.stickerElements.clear();
					for (int i = 0; i < stickerViews.size(); i++) {
						StickerView v = (StickerView) stickerViews.get(i);
						// Each view writes its current transform into a new StickerTransform, so
						// later moves of the view do not change the saved element.
						StickerTransform t = v.getTransform(new StickerTransform());
						Bitmap b = v.getBitmap();
						StickerElement stickerElement = new StickerElement();
						ImageElement imageElement = new ImageElement();
						try {
							if (v.isSticker) {
								stickerElement.image = BitmapUtils.encodeBitmap(b);
								stickerElement.transform = t;
								cardDesign.stickerElements.add(stickerElement);
							} else {
								imageElement.image = BitmapUtils.encodeBitmap(b);
								imageElement.transform = t;
								cardDesign.imageElements.add(imageElement);
							}
						} catch (Exception e) {
							if (debugEnabled)
								e.printStackTrace();
						}
					}
				}

				for (int i = 0; i < cardLayout.getChildCount(); i++) {
					View view = cardLayout.getChildAt(i);
					if ((view != null) && (view instanceof CustomTextView)) {
						TextElement element = new TextElement();
						element.text = ((CustomTextView) view).getText();
						element.fontName = ((CustomTextView) view).getFontName();
						element.left = ((CustomTextView) view).getControlLeft();
						element.top = ((CustomTextView) view).getControlTop();
						element.height = ((CustomTextView) view).getControlHeight();
						element.width = ((CustomTextView) view).getControlWidth();
						element.textColor = ((CustomTextView) view).getTextColor();
						element.textSize = ((CustomTextView) view).getTextSize();
						cardDesign.textElements.add(element);
					}
				}

				// The frame drawable must be a BitmapDrawable; it is scaled with 700 and 1080
				// before encoding to bound the stored size.
				Bitmap frame = ((BitmapDrawable) frameImageView.getDrawable()).getBitmap();
				Bitmap scaled = BitmapUtils.scaleBitmap(frame, 700, 1080).get();

				cardDesign.frameImage = BitmapUtils.encodeBitmap(scaled);
				cardDesign.setTimestamp(Calendar.getInstance().getTimeInMillis());

				CardDatabase cardDatabase = CardDatabase.getInstance(getApplicationContext());
				cardDatabase.saveCard(1, cardDesign);
				// Clearing the design here makes the next captureDesignPreview or saveDesign start
				// a new one.
				cardDesign = null;
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Flattens the whole card into designBitmap, removes the stickers and text views, and shows
	 * the flattened image as the frame, so later edits go on top of the applied result. Selection
	 * outlines and text controls are turned off first so they are not captured.
	 */
	public void applyChanges() {
		backgroundImageView.setVisibility(View.VISIBLE);
		deselectTexts();
		deselectStickers();
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
			frameImageView.setImageAlpha(255);
			frameImageView.invalidate();
		}
		backgroundImageView.refreshDrawableState();

		ViewSnapshotter snapshotter = new ViewSnapshotter(this);
		snapshotter.prepare();

		cardLayout.setDrawingCacheEnabled(true);

		Bitmap tmpBitmap = null;
		final Bitmap cardBmp = cardLayout.getDrawingCache();

		if (cardBmp != null) {
			// The copy is independent of the drawing cache, which is recycled at the end of the
			// method.
			tmpBitmap = cardBmp.copy(Bitmap.Config.ARGB_8888, false);
			tmpBitmap = new WeakReference<Bitmap>(tmpBitmap).get();
			designBitmap = tmpBitmap;
		} else {
			// When the drawing cache is unavailable, BitmapUtils.captureView renders the layout
			// instead.
			tmpBitmap = BitmapUtils.captureView(cardLayout);
			designBitmap = tmpBitmap;
		}
		cardLayout.invalidate();
		cardLayout.setDrawingCacheEnabled(false);

		if (stickerViews != null) {
			for (int i = 0; i < stickerViews.size(); i++) {
				cardLayout.removeView(stickerViews.get(i));
			}
			stickerViews.clear();
		}
		try {
			if (frameImageView != null) {
				frameImageView.setImageBitmap(null);
			}
		} catch (Exception e) {
		}

		// The same two-pass removal as removeTextViews, since removing children shifts the
		// indexes.
		try {
			for (int i = 0; i < cardLayout.getChildCount(); i++) {
				View view = cardLayout.getChildAt(i);
				if ((view != null) && (view instanceof CustomTextView)) {
					cardLayout.removeView(view);
				}
			}
			for (int i = 0; i < cardLayout.getChildCount(); i++) {
				View view = cardLayout.getChildAt(i);
				if ((view != null) && (view instanceof CustomTextView)) {
					cardLayout.removeView(view);
				}
			}
		} catch (Exception e) {
		}

		System.gc();

		Toast.makeText(getApplicationContext(), "Current changes applied.", Toast.LENGTH_SHORT).show();

		snapshotter.restore();

		try {
			if (frameImageView != null) {
				// The flattened card replaces the frame image and becomes the base for further
				// edits.
				frameImageView.setImageBitmap(new WeakReference<Bitmap>(designBitmap).get());
			}
		} catch (Exception e) {
		}

		if (cardBmp != null && !cardBmp.isRecycled()) {
			cardBmp.recycle();
		}
	}

	public void savePicturebuttonClickListener(View v) {
		int result = ContextCompat.checkSelfPermission(MainActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// On API 23 and above, a missing storage permission opens dialog 13; a later grant reaches
		// the same confirmation through onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				showSettingsButton = true;
				showPermissionDialog(13);
			} else {
				showConfirmDialog("Sure to Save Creation?", 3);
			}
		} else {
			showConfirmDialog("Sure to Save Creation?", 3);
		}
	}

	/**
	 * Turns off selection marks, takes a pending camera picture when possible, then builds the
	 * thumbnail and saves the design in the background.
	 */
	public void savePicture() {
		try {
			deselectTexts();
			deselectStickers();
			if ((pendingCapture) && (cameraHolder != null) && (cameraHolder.camera != null)) {
				pendingCapture = false;
				cameraHolder.camera.takePicture(shutterCallback, emptyPictureCallback, pictureCallback);
			} else {
				if (debugEnabled)
					Log.i("", "camera preview not running in savePicturebuttonClickListener()");
			}

			// The thumbnail is put into cardDesign before SaveDesignTask runs saveDesign, which
			// stores it with the rest and then clears cardDesign.
			captureDesignPreview();
			new SaveDesignTask().execute();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void setWallpaperButtonClickListener(View v) {
		try {
			// This sends action 1, which the confirmation dialog runs as a BlurTask.
			showConfirmDialog("Sure to set Current Card as Wallpaper?", 1);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Captures the card without selection marks and stores a quarter-size encoded thumbnail in
	 * cardDesign, creating the design if needed.
	 */
	public void captureDesignPreview() {
		deselectTexts();
		deselectStickers();
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
			frameImageView.setImageAlpha(255);
			frameImageView.invalidate();
		}
		ViewSnapshotter snapshotter = new ViewSnapshotter(this);
		snapshotter.prepare();
		cardLayout.requestLayout();
		cardLayout.invalidate();
		cardLayout.setDrawingCacheEnabled(true);

		Bitmap bmp = null;
		final Bitmap cardBmp = cardLayout.getDrawingCache();

		if (cardBmp != null) {
			bmp = cardBmp.copy(Bitmap.Config.ARGB_8888, false);
			bmp = new WeakReference<Bitmap>(bmp).get();
		} else {
			bmp = BitmapUtils.captureView(cardLayout);
		}

		if (cardDesign == null) {
			cardDesign = new CardDesign();
		}

		// Each side is divided by four, so a 700x1080 capture gives a 175x270 thumbnail.
		Bitmap scaled = BitmapUtils.resizeBitmap(bmp, bmp.getWidth() / 4, bmp.getHeight() / 4);
		cardDesign.thumbnail = BitmapUtils.encodeBitmap(scaled);
		if ((scaled != null) && !scaled.isRecycled()) {
			scaled.recycle();
		}
	}

	/**
	 * Captures the card on a background thread, writes it to external storage and then opens
	 * SaveShareCard. The captured bitmap is also handed over through the static
	 * SaveShareCard.cardBitmap.
	 */
	public class SaveCardTask extends AsyncTask<Void, String, Void> {
		MainActivity activity;

		public SaveCardTask(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				activity.progressDialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap saveBitmap = null;
			try {
				saveBitmap = activity.captureLayout(MainActivity.this.cardLayout);
				if (saveBitmap != null) {
					// orientationLabel is the value left by a previous showResult; it is written
					// before this run sets a new one.
					activity.prefsEditor.putString("ORIENTATION", activity.orientationLabel).apply();
					activity.prefsEditor.putInt("frametype", activity.frameType).apply();
					activity.saveBitmapToStorage(saveBitmap);
					SaveShareCard.cardBitmap = saveBitmap;
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showResult(result);
		}

		protected void showResult(Void result) {
			try {
				activity.progressDialog.dismiss();
			} catch (Exception e) {
			}

			try {
				// The label is worked out from layoutMode again and passed with frameType as
				// extras to SaveShareCard.
				Intent intent = new Intent(activity, SaveShareCard.class);
				activity.orientationLabel = "Portrait";
				if (layoutMode == Configuration.ORIENTATION_PORTRAIT) {
					activity.orientationLabel = "Portrait";
				} else if (layoutMode == Configuration.ORIENTATION_LANDSCAPE) {
					activity.orientationLabel = "Landscape";
				}
				intent.putExtra("ORIENTATION", activity.orientationLabel);
				intent.putExtra("frametype", activity.frameType);
				activity.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs saveDesign off the UI thread behind a plain progress dialog, then lets DesignSaver
	 * report the result.
	 */
	private class SaveDesignTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(MainActivity.this, "", getString(R.string.pls_wait));
		}

		@Override
		protected Void doInBackground(Void... params) {
			MainActivity.this.saveDesign();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onDone(result);
		}

		protected void onDone(Void result) {
			super.onPostExecute(result);
			// The result is shown first and the progress dialog is dismissed afterwards.
			new DesignSaver(MainActivity.this).showResult();
			if (progress.isShowing()) {
				progress.dismiss();
			}
		}
	}

	/**
	 * Writes the card as a quality-100 JPEG named pic_<frameType>_<n>.jpg, with n from 0 to 9999,
	 * into ExampleStudio on external storage; a file with the same name is replaced. The media
	 * scan makes the file visible to gallery apps, and its completion callback does nothing.
	 */
	private void saveBitmapToStorage(Bitmap saveBitmap) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleStudio/");
		dir.mkdirs();
		String fileName = "pic_" + frameType + "_" + new Random().nextInt(10000) + ".jpg";
		File file = new File(dir, fileName);
		if (file.exists()) {
			file.delete();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * Toggling the drawing cache off and on discards any stale cache, so getDrawingCache(true)
	 * renders the current children. createBitmap copies the cache before it is disabled again. The
	 * copy is scaled with 700 by 1080 for a portrait layout and 1080 by 700 otherwise, and the
	 * method returns null when the capture fails.
	 */
	public Bitmap captureLayout(RelativeLayout relativeLayout) {
		relativeLayout.setDrawingCacheEnabled(false);
		relativeLayout.setDrawingCacheEnabled(true);
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache(true));
		} catch (Exception e) {

		}
		relativeLayout.setDrawingCacheEnabled(false);

		if (bitmap != null) {
			return layoutMode == Configuration.ORIENTATION_PORTRAIT ? BitmapUtils.scaleBitmap(bitmap, 700, 1080).get()
					: BitmapUtils.scaleBitmap(bitmap, 1080, 700).get();
		}
		return null;
	}

	public void sharePicturebuttonClickListener(View v) {
		try {
			int result = ContextCompat.checkSelfPermission(MainActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// On API 23 and above, a missing storage permission opens dialog 14; a later grant
			// calls shareCard.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					showSettingsButton = true;
					showPermissionDialog(14);
				} else {
					shareCard();
				}
			} else {
				shareCard();
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Hides selection marks, takes a pending camera picture when possible and starts SaveCardTask,
	 * but only while InternetChecker reports a connection.
	 */
	public void shareCard() {
		try {
			deselectTexts();
			deselectStickers();
			if (selectedSticker != null) {
				selectedSticker.setInEdit(false);
				frameImageView.setImageAlpha(255);
				frameImageView.invalidate();
			}
			if (new InternetChecker().isConnected(getApplicationContext(), 0)) {
				if ((pendingCapture) && (cameraHolder != null) && (cameraHolder.camera != null)) {
					pendingCapture = false;
					cameraHolder.camera.takePicture(shutterCallback, emptyPictureCallback, pictureCallback);
				} else {
					if (debugEnabled)
						Log.i("", "camera preview not running in sharePicturebuttonClickListener()");
				}
				// Makes onResume delete temp.jpg when the user comes back.
				tempPhotoPending = true;
				new SaveCardTask(MainActivity.this).execute();
			} else {
				if (debugEnabled)
					Log.w("", "Internet is not present.");
				new AlertHelper().showAlert(this, "No Internet! Please check once.");
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Clears the edit state of every StickerView child, so borders and handles are not drawn into
	 * captures.
	 */
	public void deselectStickers() {
		try {
			for (int i = 0; i < cardLayout.getChildCount(); i++) {
				View view = cardLayout.getChildAt(i);
				if ((view != null) && (view instanceof StickerView)) {
					StickerView sticker = (StickerView) view;
					sticker.setInEdit(false);
				}
			}
			cardLayout.invalidate();
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the move and resize controls of every text view so they stay out of captures.
	 */
	void deselectTexts() {
		try {
			for (int i = 0; i < cardLayout.getChildCount(); i++) {
				View view = cardLayout.getChildAt(i);
				if ((view != null) && (view instanceof CustomTextView)) {
					CustomTextView text = (CustomTextView) view;
					text.setControlsHidden(true);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Captures the card, saves it through BitmapUtils.saveToUri and opens FinalCardActivity with
	 * the Uri under the key imagePath. Dialog 15 runs first on API 23 and above when storage
	 * permission is missing.
	 */
	private void openPreview() {
		try {
			int result = ContextCompat.checkSelfPermission(MainActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					showSettingsButton = true;
					showPermissionDialog(15);
					return;
				}
			}
			if ((pendingCapture) && (cameraHolder != null) && (cameraHolder.camera != null)) {
				pendingCapture = false;
				cameraHolder.camera.takePicture(shutterCallback, emptyPictureCallback, pictureCallback);
			} else {
				if (debugEnabled)
					Log.i("", "camera preview not running in sharePicturebuttonClickListener()");
			}

			tempPhotoPending = true;

			deselectTexts();
			deselectStickers();
			if (selectedSticker != null) {
				selectedSticker.setInEdit(false);
				frameImageView.setImageAlpha(255);
				frameImageView.invalidate();
			}
			Bitmap bitmap = null;
			Uri imageUri = null;
			try {
				bitmap = captureLayout(cardLayout);
				imageUri = BitmapUtils.saveToUri(getApplicationContext(), bitmap);
			} catch (Exception e) {
				if (debugEnabled)
					e.printStackTrace();
			}
			try {
				// The bitmap is no longer needed once written to the Uri, so it is recycled before
				// the next activity starts.
				if ((bitmap != null) && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				if (imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("imagePath", imageUri);
					intent.setClass(getApplicationContext(), FinalCardActivity.class);
					MainActivity.this.startActivity(intent);
				}
			} catch (Exception ex) {
				if (debugEnabled)
					ex.printStackTrace();
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}

	}

	public void finalPicturebuttonClickListener(View v) {
		openPreview();
	}

	/**
	 * Only one crop runs at a time: cropInProgress stays set and later calls only show a toast.
	 * The crop layout is shown and CropLauncher gets a mutable copy, so the sticker's own bitmap
	 * is not changed.
	 */
	public void startCrop(Bitmap sticker) {
		try {
			if (!cropInProgress) {
				cropInProgress = true;
				final ViewGroup cropLayout = findViewById(R.id.crop_layout);
				cropLayout.setVisibility(View.VISIBLE);
				Bitmap bitmap = sticker.copy(sticker.getConfig(), true);
				new CropLauncher(this, this, bitmap, isFrame);
			} else {
				Toast.makeText(getApplicationContext(), "Work in progress", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Opens a dialog that cannot be cancelled, with an autocomplete field fed by the
	 * auto_text_suggestions array; OK adds non-empty text as greeting text.
	 */
	public void textButtonClickListener(View v) {
		try {
			textDialog = new Dialog(this);
			textDialog.setCancelable(false);
			textDialog.setCanceledOnTouchOutside(false);
			textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			textDialog.setContentView(R.layout.enter_text_dialog);
			textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			final AutoCompleteTextView input = textDialog.findViewById(R.id.textview_auto_text);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.single_textview,
					getResources().getStringArray(R.array.auto_text_suggestions));
			input.setAdapter(adapter);
			// The suggestions drop down on every touch; returning false lets the field handle the
			// touch as usual.
			input.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent arg1) {
					try {
						input.showDropDown();
					} catch (Exception e) {
						if (debugEnabled)
							e.printStackTrace();
					}
					return false;
				}
			});
			input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						input.dismissDropDown();
					} catch (Exception e) {
						if (debugEnabled)
							e.printStackTrace();
					}
				}
			});

			final Button okButton = textDialog.findViewById(R.id.ok_but);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Empty input only closes the dialog.
						if (input.getText().length() != 0) {
							addGreetingsText(input.getText().toString());
						}
						if ((textDialog != null) && (textDialog.isShowing())) {
							textDialog.dismiss();
							textDialog = null;
						}
					} catch (Exception e) {
						if (debugEnabled)
							e.printStackTrace();
					}
				}
			});

			final Button cancelButton = textDialog.findViewById(R.id.cancel_but);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if ((textDialog != null) && (textDialog.isShowing())) {
							textDialog.dismiss();
							textDialog = null;
						}
					} catch (Exception e) {
						if (debugEnabled)
							e.printStackTrace();
					}
				}
			});
			textDialog.show();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void cropButtonClickListener(View v) {
		try {
			if (selectedSticker == null) {
				new AlertHelper().showAlert(this, "Please select image and try again.");
				return;
			}
			// Crops the filtered image when an effect has produced one; otherwise the sticker's
			// own bitmap.
			if ((selectedSticker.filteredBitmap != null) && !selectedSticker.filteredBitmap.isRecycled()) {
				startCrop(selectedSticker.filteredBitmap.copy(Bitmap.Config.ARGB_8888, false));
			} else {
				startCrop(selectedSticker.getBitmap().copy(Bitmap.Config.ARGB_8888, false));
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * New text is red, size 20, and both of its coordinates come from viewHeight: with viewHeight
	 * 1000, the top is 250 and the left 200. Before the first measure, viewHeight is 0 and the
	 * text starts at the corner.
	 */
	private void addGreetingsText(String msg) {
		try {
			CustomTextView customText = new CustomTextView(this);
			customText.setMainActivity(this);
			customText.setControlPosition(viewHeight / 4, viewHeight / 5);
			customText.setTextColor(Color.RED);
			customText.setTextSize(20);
			customText.setTypeFace(FontUtils.getTextTypeface(this));
			customText.setText(msg);
			cardLayout.addView(customText);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void greetingsTextButtonClickListener(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(getApplicationContext(), QuotesActivity.class);
			// Code 90 brings the chosen text back to onActivityResult.
			startActivityForResult(intent, 90);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Toggles finger painting. The first enable creates one FingerPaintView in the paint layout;
	 * later toggles reuse it. Enabling restores saved undo and redo states when their stacks are
	 * not empty, and disabling clears them when the controller flags any. The layer is raised
	 * above the card either way.
	 */
	public void fingerPaintButtonClickListener(View v) {
		try {
			if (!fingerPaintOn) {
				fingerPaintOn = true;
				fingerPaintLayout = findViewById(R.id.frameLayoutFingerPaint);
				if (fingerPaintLayout.getChildCount() == 0) {
					fingerPaintView = new FingerPaintView(getApplicationContext(), fingerPaintController);
					fingerPaintLayout.addView(fingerPaintView);
				}
				fingerPaintView.paintEnabled = true;
				fingerPaintController.enable();
				if (fingerPaintView.undoStack.size() != 0) {
					fingerPaintController.restoreUndoState();
				}
				if (fingerPaintView.redoStack.size() != 0) {
					fingerPaintController.restoreRedoState();
				}
			} else {
				fingerPaintOn = false;
				fingerPaintView.paintEnabled = false;
				fingerPaintController.disable();
				if (fingerPaintController.hasUndo) {
					fingerPaintController.clearUndoState();
				}
				if (fingerPaintController.hasRedo) {
					fingerPaintController.clearRedoState();
				}
			}
			if (fingerPaintLayout != null) {
				fingerPaintLayout.bringToFront();
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void undoCanvasButtonClickHandler(View v) {
		try {
			// Undo and redo act on the paint view, which exists only after finger painting has
			// been turned on once; before that the call throws and the catch ends it.
			fingerPaintView.undo();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void redoCanvasButtonClickHandler(View v) {
		try {
			fingerPaintView.redo();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void colorChangeButtonClickHandler(View v) {
		try {
			// Only currentColor changes; cancelling keeps the previous colour.
			new ColorPickerDialog(this, currentColor, new ColorPickerDialog.ColorChangeListener() {
				@Override
				public void onColorChanged(ColorPickerDialog dialog, int color) {
					currentColor = color;
				}

				@Override
				public void onCancel(ColorPickerDialog dialog) {
				}
			}).show();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Reads the update flag from the WISH_GREETING_CARD_PREF file, not from the default
	 * preferences used elsewhere; any error counts as no update.
	 */
	private boolean isUpdateAvailable() {
		boolean updateAvailable = false;
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("WISH_GREETING_CARD_PREF",
					Context.MODE_PRIVATE);
			updateAvailable = prefs.getBoolean("IS_APPLICATION_UPDATE_AVAILABLE", false);
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
		return updateAvailable;
	}

	private void clearUpdateFlag() {
		try {
			SharedPreferences prefs = getSharedPreferences("WISH_GREETING_CARD_PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("IS_APPLICATION_UPDATE_AVAILABLE", false);
			// commit writes synchronously, so the flag is already cleared when the update dialog
			// appears.
			edit.commit();
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Share and preview set the flag; coming back deletes temp.jpg from internal storage
			// once.
			if (tempPhotoPending) {
				tempPhotoPending = false;
				File file = getFileStreamPath("temp.jpg");
				if ((file != null) && (file.exists())) {
					file.delete();
				}
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Returns at once when ads are removed. A loaded interstitial is shown, another is requested
	 * and the shown count rises; an unloaded one is only requested. Any exception, such as a
	 * helper not yet created, ends the call.
	 */
	public void showInterstitialAd() {
		try {
			if (adsRemoved) {
				return;
			}
			if ((interstitialAdHelper != null) && (interstitialAdHelper.adManager != null)
					&& interstitialAdHelper.adManager.interstitialAd.isLoaded()) {
				interstitialAdHelper.adManager.interstitialAd.show();
				interstitialAdHelper.adManager.requestNewInterstitial();
				interstitialShownCount++;
				return;
			}
			if (!interstitialAdHelper.adManager.interstitialAd.isLoaded()) {
				interstitialAdHelper.adManager.requestNewInterstitial();
				return;
			}
		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
			return;
		}

		try {
			if (!adsRemoved && (interstitialShownCount < 20)) {
				if (showFacebookAd && !facebookAdLoaded) {
					facebookAd.loadAd();
				}
				if (showFacebookAd && facebookAdLoaded) {
					facebookAdLoaded = false;
					facebookAd.show();
				}
			}
		} catch (Exception e1) {
		}
	}

	public void viewSavedPicturesButtonClickHandler(View v) {
		try {
			// Saved pictures are looked up in a folder named after the app label at the root of
			// external storage.
			String root = Environment.getExternalStorageDirectory().toString() + File.separator;
			String path = root + getAppLabel();
			SavedPicturesViewer picturesViewer = new SavedPicturesViewer();
			File dirFile = new File(path);
			if (dirFile.exists()) {
				String[] files = dirFile.list();
				if (files.length != 0) {
					picturesViewer.show(MainActivity.this, files);
				} else {
					new AlertHelper().showAlert(MainActivity.this, "No Photo Saved Yet.");
				}
			} else {
				new AlertHelper().showAlert(MainActivity.this, "No Photo Saved Yet and/or check the SdCard.");
			}

		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
	}

	public void viewSavedTemplateButtonClickHandler(View v) {
		try {
			Intent intent = new Intent(getApplicationContext(), SavedCardsActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				if (debugEnabled)
					ex.printStackTrace();
			}
		}
	}

	/**
	 * Resolves the label resource from ApplicationInfo; it returns null when that fails.
	 */
	@SuppressLint("NewApi")
	private String getAppLabel() {
		String label = null;
		try {
			ApplicationInfo applicationInfo = getApplicationInfo();
			int stringId = applicationInfo.labelRes;
			label = getString(stringId);

		} catch (Exception e) {
			if (debugEnabled)
				e.printStackTrace();
		}
		return label;
	}

	/**
	 * Shows a confirmation dialog; action 0 applies changes, 1 sets the wallpaper, 2 opens more apps,
	 * 3 saves the card and 4 blurs the frame.
	 */
	void showConfirmDialog(String message, final int action) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_header_icon);
		dialog.setCancelable(false);

		TextView titleText = dialog.findViewById(R.id.title);
		TextView messageTv = dialog.findViewById(R.id.message);

		Typeface fontForAll = FontUtils.getDialogTypeface(this);

		titleText.setTextSize(20.0f);
		titleText.setTypeface(fontForAll, Typeface.BOLD);
		titleText.setText(getResources().getString(R.string.alert));

		messageTv.setTypeface(fontForAll);
		messageTv.setText(message);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom));
				dialog.dismiss();
				if (action == 0) {
					applyChanges();
				} else if (action == 1) {
					new BlurTask(MainActivity.this).execute();
				} else if (action == 2) {
					// Action 2 opens MoreApps and finishes this activity with a fade and zoom
					// transition.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setClass(getApplicationContext(), MoreApps.class);
					startActivity(i);
					finish();
					MainActivity.this.overridePendingTransition(R.anim.fadein, R.anim.zoomout_activity);
				} else if (action == 3) {
					savePicture();
				} else if (action == 4) {
					// Action 4 blurs the current frame bitmap, which must come from a
					// BitmapDrawable.
					Bitmap bitmap = ((BitmapDrawable) frameImageView.getDrawable()).getBitmap();
					new BlurImageTask().execute(bitmap);
				}
			}
		});
		dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());

		// The width is four fifths of the screen width. On a 1080x1920 screen it is 864; actions 1
		// to 4 get a height of 1920 / 2.5 = 768, and action 0 gets five sixths of the width, 900.
		int[] size = new ScreenUtils().getScreenSize(MainActivity.this);
		lp.width = size[0] - (size[0] / 5);

		if (action == 1 || action == 2 || action == 3 || action == 4) {
			lp.height = (int) (size[1] / 2.5);
		} else {
			lp.height = size[0] - (size[0] / 6);
		}

		dialog.show();
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * Shows a newly chosen frame and asks for confirmation only when showing it would force an
	 * orientation switch. Confirming locks the orientation to the frame's shape, re-inflates the
	 * layout and fits the card; cancelling leaves the old frame cleared.
	 */
	void showOrientationDialog(String message, int action) {
		final int bmpHeight = currentBitmap.getHeight();
		final int bmpWidth = currentBitmap.getWidth();
		final int orientation = this.getResources().getConfiguration().orientation;

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_header_icon);
		dialog.setCancelable(false);
		TextView messageTv = dialog.findViewById(R.id.message);
		messageTv.setText(Html
				.fromHtml("<font color='#000000'>Current changes will be lost due to orientation change, Sure to select new card?</font>"));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				frameImageView.setImageBitmap(null);
				backgroundImageView.setImageBitmap(null);
				if (bmpHeight < bmpWidth) {
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						layoutMode = Configuration.ORIENTATION_LANDSCAPE;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						setContentView(R.layout.main);
						initViews();
					}
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					layoutMode = Configuration.ORIENTATION_PORTRAIT;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setContentView(R.layout.main);
					initViews();
				}
				fitCardToScreen(currentBitmap);
				frameImageView.setImageBitmap(currentBitmap);
			}

		});
		dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		boolean needsConfirmation;
		// A frame that is wider, or at most 100 pixels taller than wide, but not square, asks only
		// in portrait; a square frame, or one more than 100 pixels taller than wide, asks only in
		// landscape. A 1080x700 frame gives 700 - 1080 = -380, so it asks while the screen is
		// portrait.
		if ((bmpHeight - bmpWidth <= 100) && (bmpHeight != bmpWidth)) {
			needsConfirmation = (orientation == Configuration.ORIENTATION_PORTRAIT);
		} else {
			needsConfirmation = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
		if (needsConfirmation) {
			dialog.show();
		} else {
			frameImageView.setImageBitmap(null);
			backgroundImageView.setImageBitmap(null);
			fitCardToScreen(currentBitmap);
			frameImageView.setImageBitmap(currentBitmap);
		}

	}

	@SuppressLint("NewApi")
	private class BlurImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
		private ProgressDialog dialog;
		private Bitmap previousBitmap;

		@Override
		protected void onPreExecute() {
			try {
				dialog = new ProgressDialog(MainActivity.this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("Applying Blur... Please Wait");
				dialog.show();
			} catch (Exception e) {
				if (debugEnabled)
					e.printStackTrace();
			}
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			return this.blur(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBlurred(result);
		}

		protected void showBlurred(Bitmap result) {
			try {
				frameImageView.setImageBitmap(null);
				frameImageView.setImageBitmap(result);
				if ((previousBitmap != null) && !previousBitmap.isRecycled()) {
					previousBitmap.recycle();
					previousBitmap = null;
				}
				if ((dialog != null) && (dialog.isShowing())) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
				if (debugEnabled)
					e.printStackTrace();
			}
		}

		/**
		 * Passes the bitmap to BitmapUtils.blurBitmap with the arguments 1.0f and 10; a failure
		 * returns null, which clears the frame view.
		 */
		protected Bitmap blur(Bitmap... params) {
			try {
				return BitmapUtils.blurBitmap(params[0], 1.0f, 10);
			} catch (Exception e) {
				if (debugEnabled)
					e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putString("IMAGE_PATH", MainActivity.photoFilePath);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			try {
				MainActivity.photoFilePath = savedInstanceState.getString("IMAGE_PATH");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Explains why permissions are needed and, on API 23 and above, requests the set matching
	 * listenerType once OK is pressed: camera and storage for 10, read for 11, and read and write
	 * for 13 to 15. The grant comes back to onRequestPermissionsResult with the same code.
	 */
	public void showPermissionDialog(final int listenerType) {
		final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog_theme_no_actionbar);
		dialog.setContentView(R.layout.permissions_dialog);
		Resources res = getResources();
		String txt = String.format(res.getString(R.string.permission_sys), res.getString(R.string.app_name));
		dialog.setTitle(getResources().getString(R.string.permission));
		dialog.setCancelable(false);

		TextView des = dialog.findViewById(R.id.permission_des1);
		des.setText(txt);

		Button ok = dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					try {
						if (listenerType == 10) {
							requestPermissions(new String[] { Manifest.permission.CAMERA,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
						} else if (listenerType == 11) {
							requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 11);
						} else if (listenerType == 13) {
							requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE }, 13);
						} else if (listenerType == 14) {
							requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE }, 14);
						} else if (listenerType == 15) {
							requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE }, 15);
						}
					} catch (Exception e) {
					}

				}
				dialog.dismiss();
			}
		});

		// The settings button opens the app details screen with code 80, and onActivityResult asks
		// again when permissions are still missing.
		if (showSettingsButton) {
			Button settings = dialog.findViewById(R.id.settings);
			settings.setVisibility(View.VISIBLE);
			settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", MainActivity.this.getPackageName(), null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(intent, 80);
					dialog.dismiss();
				}
			});
		}

		dialog.show();
	}

	/**
	 * A frame that is wider by 100 pixels or more and shorter than the display is scaled to the
	 * display height: a 1080x700 frame on a 1920x1080 display gives 1080 * (1080 / 700) = 1666, so
	 * the result is 1666x1080. Other frames shorter than the display keep the display width: a
	 * 700x1080 frame on 1080x1920 gets a height of 1666. Larger frames return the display size
	 * unchanged.
	 */
	private int[] computeFitSize(int displayWidth, int displayHeight) {
		if ((imageHeight <= imageWidth) && (imageWidth - imageHeight >= 100) && (imageHeight != imageWidth)) {
			if (imageHeight < displayHeight) {
				float scale = (float) displayHeight / imageHeight;
				displayWidth = (int) (imageWidth * scale);
			}
		} else if (imageHeight < displayHeight) {
			displayHeight = (int) (imageHeight * ((float) displayWidth / imageWidth));
		}
		return new int[] { displayWidth, displayHeight };
	}

	/**
	 * Stores the frame size in imageHeight and imageWidth for computeFitSize, then gives
	 * cardLayout the fitted size, centred in its parent.
	 */
	public void fitCardToScreen(Bitmap currentBitmap) {
		imageHeight = currentBitmap.getHeight();
		imageWidth = currentBitmap.getWidth();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int[] size = computeFitSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size[0], size[1]);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cardLayout.setLayoutParams(layoutParams);

		cardLayout.postInvalidate();
		cardLayout.requestLayout();
	}
}
