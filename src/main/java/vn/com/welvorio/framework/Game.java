/*
 * Hosts the game as an Android activity. onCreate measures the display and sorts it into size
 * buckets that choose an asset folder. It then stores the shared RenderView, FileIO, Audio and
 * Input in static fields, calls the subclass's init() and getStartScreen(), and loads banner and
 * interstitial ads. Lifecycle callbacks pass resume and pause on to the current Screen and the
 * render view, and the wake lock is held only between onResume and onPause. Key presses and popup
 * results go to whichever Screen setScreen last installed, reached through the static s_instance,
 * while EndPopUp tears down the shared status dialog and popup list under two locks.
 */
package vn.com.welvorio.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import vn.com.rallavia.CC_Offline.R;
import vn.com.rallavia.CC_Offline.Utils;

/**
 * Subclasses supply init() and getStartScreen(). The popup and layout helpers reach the UI thread
 * through s_instance rather than this, so they act on the most recently constructed instance.
 */
public abstract class Game extends BaseGameActivity {

	public StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Size codes shared by s_iScreenDPSize and s_iScreenSize. The pixel-width bucketing in
	 * onCreate uses all six, but the dp classification assigns only 0 to 3.
	 */
	public static final int k_iTINY_SIZE = 0;
	public static final int k_iSMALL_SIZE = 1;
	public static final int k_iNORMAL_SIZE = 2;
	public static final int k_iLARGE_SIZE = 3;
	public static final int k_iHD_SIZE = 4;
	public static final int k_ifullHD_SIZE = 5;
	/**
	 * Music stream volume as a fraction of its maximum, from 0 to 1, read once in onCreate.
	 */
	public static float s_fCurrVolume = .0f;
	public static Audio s_audio;
	public static Input s_input;
	public static FileIO s_fileIO;
	public static RenderView s_renderView;
	public static PowerManager.WakeLock s_wakeLock;
	public static AssetManager s_assets;
	public static Game s_instance = null;
	public static int s_iScreenSize;
	public static int s_iScreenDPSize;
	public static int s_iSCREEN_W;
	public static int s_iSCREEN_H;
	public static List<Input.KeyEvent> s_keyEvents;
	public static String s_strAssetPath;
	public AdView adView;
	AdRequest interstitialRequest;
	public InterstitialAd interstitial;
	private static final String DEVELOPER_ID = "YOUR_STARTAPP_DEVELOPER_ID";
	private static final String APP_ID = "YOUR_STARTAPP_APP_ID";
	private TextView loginStatus;
	private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	private static final String FACEBOOK_PERMISSION = "publish_stream";
	private static final String[] FACEBOOK_LOGIN_FAILED = {
			"Kh\u00c3\u0192\u00c2\u00b4ng k\u00c3\u00a1\u00c2\u00ba\u00c2\u00bft n\u00c3\u00a1\u00c2\u00bb\u00e2\u20ac\u02dci \u00c3\u201e\u00e2\u20ac\u02dc\u00c3\u2020\u00c2\u00b0\u00c3\u00a1\u00c2\u00bb\u00c2\u00a3c t\u00c3\u00a1\u00c2\u00bb\u00e2\u20ac\u00bai Facebook !",
			"Cannot connect to Facebook !" };
	private static final String[] FACEBOOK_UPDATING = {
			"\u00c3\u201e\u00ef\u00bf\u00bdang c\u00c3\u00a1\u00c2\u00ba\u00c2\u00adp nh\u00c3\u00a1\u00c2\u00ba\u00c2\u00adt Facebook . . .",
			"Updating Facebook . . ." };
	private static final String[] FACEBOOK_UPDATED = {
			"\u00c3\u201e\u00ef\u00bf\u00bd\u00c3\u0192\u00c2\u00a3 c\u00c3\u00a1\u00c2\u00ba\u00c2\u00adp nh\u00c3\u00a1\u00c2\u00ba\u00c2\u00adt Facebook !",
			"Facebook updated !" };
	private static final String[] FACEBOOK_UPDATE_FAILED = {
			"C\u00c3\u00a1\u00c2\u00ba\u00c2\u00adp nh\u00c3\u00a1\u00c2\u00ba\u00c2\u00adp Facebook kh\u00c3\u0192\u00c2\u00b4ng th\u00c3\u0192\u00c2\u00a0nh c\u00c3\u0192\u00c2\u00b4ng !",
			"Cannot update Facebook !" };
	private Dialog m_ProgressDlg;
	/**
	 * Holds every dialog opened by the non-status branch of ShowPopUp so that EndPopUp can dismiss
	 * them all at once. It is static and guarded by m_PopUpDlgLock.
	 */
	private static ArrayList<Dialog> m_lstDialog = new ArrayList<Dialog>();
	/**
	 * Separate locks cover the single status dialog and the popup list, and EndPopUp takes them
	 * one after the other, never both at once.
	 */
	private static Object m_ProgressDlgLock = new Object();
	private static Object m_PopUpDlgLock = new Object();
	private int m_iFacebookLanguage;
	static TextView temp;
	static EditText text;
	/**
	 * Counts calls to displayInterstitial so that only every third call shows an ad; onCreate
	 * resets it to 0.
	 */
	public int count_ad;

	final Runnable mUpdateFacebookNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Facebook updated !",
					Toast.LENGTH_LONG).show();
		}
	};

	public Game() {
		// Set at construction, before onCreate, so the helpers below already have an instance to
		// post to.
		s_instance = this;
	}

	public abstract Screen getStartScreen();

	public abstract void init();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters: the content view must be set before renderView and adView are
		// looked up, and the shared objects must exist before init() and getStartScreen() run.
		super.onCreate(savedInstanceState);
		StartAppAd.init(this, DEVELOPER_ID, APP_ID);
		// Get screen size
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		s_iSCREEN_W = screenSize.x;
		s_iSCREEN_H = screenSize.y;

		// Get display density
		float density = this.getResources().getDisplayMetrics().density;
		// Converts pixels to density-independent units. For example, 1080x1920 pixels at density
		// 3.0 gives 360 x 640 dp.
		float screenInDpHeight = s_iSCREEN_H / density;
		float screenInDpWidth = s_iSCREEN_W / density;

		Log.d("CC", "screen size: " + s_iSCREEN_W + " x " + s_iSCREEN_H);
		Log.d("CC", "density: " + density + " - " + screenInDpWidth + " x "
				+ screenInDpHeight);
		// Both dimensions must meet each threshold. For 360 x 640 dp, the height meets 640 but the
		// width is below 480, so the next test (470 and 320) matches and the result is
		// k_iSMALL_SIZE.
		if (screenInDpHeight >= 960 && screenInDpWidth >= 720) {
			s_iScreenDPSize = k_iLARGE_SIZE;
			Log.d("CC", "density: " + "xlarge");
		} else if (screenInDpHeight >= 640 && screenInDpWidth >= 480) {
			s_iScreenDPSize = k_iNORMAL_SIZE;
			Log.d("CC", "density: " + "large");
		} else if (screenInDpHeight >= 470 && screenInDpWidth >= 320) {
			s_iScreenDPSize = k_iSMALL_SIZE;
			Log.d("CC", "density: " + "normal");
		} else {
			s_iScreenDPSize = k_iTINY_SIZE;
			Log.d("CC", "density: " + "small");
		}

		// Pick the asset folder by screen width in pixels
		if (s_iSCREEN_W < 320) {
			Log.d("CC", "screen size: tiny");
			s_strAssetPath = "img_tiny_size/";
			s_iScreenSize = k_iTINY_SIZE;
		} else if (s_iSCREEN_W < 480) {
			Log.d("CC", "screen size: small");
			s_strAssetPath = "img_small_size/";
			s_iScreenSize = k_iSMALL_SIZE;
		} else if (s_iSCREEN_W < 600) {
			Log.d("CC", "screen size: normal");
			s_strAssetPath = "img_normal_size/";
			s_iScreenSize = k_iNORMAL_SIZE;
		} else if (s_iSCREEN_W < 720) {
			Log.d("CC", "screen size: large");
			s_strAssetPath = "img_large_size/";
			s_iScreenSize = k_iLARGE_SIZE;
		} else if (s_iSCREEN_W < 1080) {
			Log.d("CC", "screen size: HD");
			s_strAssetPath = "img_large_size/";
			s_iScreenSize = k_iHD_SIZE;
		} else {
			Log.d("CC", "screen size: HD");
			s_strAssetPath = "img_large_size/";
			s_iScreenSize = k_ifullHD_SIZE;
		}
		// Half the difference between the getSize dimensions and the getWidth/getHeight
		// dimensions. Input receives these offsets when it is built below.
		int translateX = (s_iSCREEN_W - getWindowManager().getDefaultDisplay()
				.getWidth()) / 2;
		int translateY = (s_iSCREEN_H - getWindowManager().getDefaultDisplay()
				.getHeight()) / 2;

		// Initialize view and media
		Bitmap frameBuffer = Bitmap.createBitmap(s_iSCREEN_W, s_iSCREEN_H,
				Bitmap.Config.ARGB_8888);

		setContentView(R.layout.main);
		s_renderView = (RenderView) findViewById(R.id.renderView);
		s_renderView.init(frameBuffer);

		s_fileIO = new FileIO();
		s_audio = new Audio(this);
		s_input = new Input(this, s_renderView, translateX, translateY);
		s_assets = getAssets();

		// Custom Init
		init();

		// Set Screen
		s_screen = getStartScreen();

		// No turning off screen
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Created here but acquired only in onResume and released in onPause.
		s_wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"LVGame");

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The float cast avoids integer division. A volume of 9 out of a maximum of 15 gives 0.6,
		// where integer division would give 0.
		s_fCurrVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ (float) audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		adView = (AdView) findViewById(R.id.adView);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		// Start Loading the ad in the background.
		adView.loadAd(adRequest);
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_unit_id));

		// Create ad request.
		requestNewInterstitial();

		// Set the AdListener.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Loads a fresh ad as soon as one is closed, so the next display can use it.
				requestNewInterstitial();
			}

			// No reload after a failed load; displayInterstitial then falls back to the StartApp
			// ad whenever isLoaded() is false.
			@Override
			public void onAdFailedToLoad(int error) {
			}
		});
		count_ad = 0;
	}

	private void requestNewInterstitial() {
		// Builds a new request on each call, with the emulator registered as a test device.
		interstitialRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitial.loadAd(interstitialRequest);
	}

	public void displayInterstitial() {
		// Shows an ad on every third call: the interstitial if loaded,
		// otherwise a StartApp ad
		count_ad++;
		// The counter is incremented on the caller's thread, and calls 1, 4, 7 and so on show an
		// ad. The loaded check and the show both happen later on the UI thread.
		if (count_ad % 3 == 1) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (interstitial.isLoaded()) {
						interstitial.show();
						Log.e(getClass().toString(), "show admob 1");
					} else {
						startAppAd.showAd();
						// Starts loading the next StartApp ad right after showing the current one.
						startAppAd.loadAd();

						Log.e(getClass().toString(), "show startapp");
					}
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
		// Acquire and release are paired across onResume and onPause, which keeps the lock's
		// reference count balanced.
		s_wakeLock.acquire();
		s_screen.resume();
		s_renderView.resume();

	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
		s_wakeLock.release();
		s_renderView.pause();
		s_screen.pause();
		// The screen is disposed only when the activity is finishing, so moving to the background
		// keeps its resources for the next onResume.
		if (this.isFinishing()) {
			s_screen.dispose();
		}
	}

	// ////////////////////////////////////////////////
	//
	// Handle key event
	//
	// ////////////////////////////////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		getCurrentScreen().OnKeyDown(keyCode, event);
		// Returning true for every key means the activity's default handling, such as Back
		// finishing it, never runs; the current screen decides what each key does.
		return true;
	}

	// ////////////////////////////////////////////////
	//
	// Screen management functions
	//
	// ////////////////////////////////////////////////
	private static volatile Screen s_screen;

	public void setScreen(Screen screen) {
		if (screen == null) {
			throw new IllegalArgumentException("Screen must not be null");
		}
		// The outgoing screen is paused and disposed before the swap, and the new screen is not
		// resumed here.
		s_screen.pause();
		s_screen.dispose();
		s_screen = screen;
	}

	public Screen getCurrentScreen() {
		return s_screen;
	}

	// Functions for saving data
	public void SaveGame(String name, int savedata) {
		// These save, load and clear methods forward to SaveLoadData and pass this activity as the
		// first argument.
		SaveLoadData.Save(this, name, savedata);
	}

	public void SaveGame(String name, String savedata) {
		SaveLoadData.Save(this, name, savedata);
	}

	public int LoadGame(String name, int null_value) {
		return SaveLoadData.Load(this, name, null_value);
	}

	public String LoadGame(String name, String null_value) {
		return SaveLoadData.Load(this, name, null_value);
	}

	public void Clear(String name, SaveLoadData.Type type) {
		SaveLoadData.Clear(this, name, type);
	}

	public void ShowStatusNonCancelable(String info, final String callerName) {
		// The HTML is parsed on the caller's thread, and everything else runs on the UI thread.
		final Spanned s = Html.fromHtml(info);
		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				// The status dialog is built once and reused until EndPopUp nulls it, so repeated
				// calls only replace its text.
				if (m_ProgressDlg == null) {
					m_ProgressDlg = new Dialog(s_instance,
							R.style.DialogSlideAnim);
					m_ProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					m_ProgressDlg.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					m_ProgressDlg.setContentView(R.layout.loading);
				}

				TextView text = (TextView) m_ProgressDlg
						.findViewById(R.id.lblStatus);
				text.setText(s);

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(m_ProgressDlg.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				// The setting stays on the reused dialog, so a later SHOW_STATUS popup from
				// ShowPopUp is also non-cancelable until EndPopUp discards the dialog.
				m_ProgressDlg.setCancelable(false);
				m_ProgressDlg.show();
				// Attributes are applied after show(), with width and height changed from the
				// window's current values so that the dialog spans the screen width at the bottom.
				m_ProgressDlg.getWindow().setAttributes(lp);
				m_ProgressDlg.getWindow().setGravity(Gravity.BOTTOM);
			}
		});
	}

	public void Sleep(int duration) {
		try {
			// Blocks whichever thread calls it. An interruption is printed and the method returns
			// early.
			Thread.sleep(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Builds and shows the popup on the UI thread
	public void ShowPopUp(final String title, final String info,
			final PopUpType type, final PopUpTitle icon,
			final String callerName) {
		final Spanned s = Html.fromHtml(info);
		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				// SHOW_STATUS shares the reusable status dialog with ShowStatusNonCancelable
				// instead of stacking a new one.
				if (type == PopUpType.SHOW_STATUS) {
					// m_ProgressDlgLock is also used by EndPopUp, so it
					// synchronizes the code below with it.
					synchronized (m_ProgressDlgLock) {

						if (m_ProgressDlg == null) {
							m_ProgressDlg = new Dialog(s_instance,
									R.style.DialogSlideAnim);
							m_ProgressDlg
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							m_ProgressDlg.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							m_ProgressDlg.setContentView(R.layout.loading);
						}

						TextView text = (TextView) m_ProgressDlg
								.findViewById(R.id.lblStatus);
						text.setText(s);

						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(m_ProgressDlg.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

						m_ProgressDlg
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									// Reports PopUpIcon.NULL to the screen that is current when
									// the dialog is cancelled, which may differ from the one that
									// opened it.
									public void onCancel(DialogInterface dialog) {
										PopUpResult res = new PopUpResult();
										res.setCallerName(callerName);
										res.setChosenIcon(PopUpIcon.NULL);
										s_instance.getCurrentScreen()
												.OnPopUpEnd(res);
									}
								});
						m_ProgressDlg.show();
						m_ProgressDlg.getWindow().setAttributes(lp);
						m_ProgressDlg.getWindow()
								.setGravity(Gravity.BOTTOM);
					}
				} else { // all other types use the popup layout
					// Any other popup type first calls EndPopUp, which also dismisses every
					// earlier popup in m_lstDialog. When no status dialog exists, new popups stack
					// on top of old ones.
					if (m_ProgressDlg != null) {
						EndPopUp();
					}

					synchronized (m_PopUpDlgLock) {
						final Dialog m_PopUpDlg = new Dialog(s_instance,
								R.style.DialogSlideAnim);
						m_lstDialog.add(m_PopUpDlg);
						m_PopUpDlg
								.requestWindowFeature(Window.FEATURE_NO_TITLE);
						m_PopUpDlg.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						m_PopUpDlg.setContentView(R.layout.popup);

						TextView text = (TextView) m_PopUpDlg
								.findViewById(R.id.txtInfo);
						text.setText(s);

						TextView txtTitle = (TextView) m_PopUpDlg
								.findViewById(R.id.txtTitle);
						txtTitle.setText(title);

						ImageView imgIcon = (ImageView) m_PopUpDlg
								.findViewById(R.id.imgPopupIcn);
						if (icon != null) {
							switch (icon) {
							case ERROR:
								imgIcon.setImageResource(R.drawable.error);
								break;
							case INFO:
								imgIcon.setImageResource(R.drawable.info);
								break;
							case DIALOG:
								imgIcon.setImageResource(R.drawable.dialog);
								break;
							}
						} else {
							imgIcon.setVisibility(View.INVISIBLE);
						}
						// For example, "playinfo_12" takes the text after the first underscore,
						// "12", and shows the image for level 12. The suffix must be a decimal
						// integer or parseInt throws. When icon is null the image view stays
						// INVISIBLE even after this.
						if (callerName != null
								&& callerName.startsWith("playinfo_")) {
							String s_level = callerName.substring(callerName
									.indexOf("_") + 1);
							int ilevel = Integer.parseInt(s_level);
							imgIcon.setImageResource(Utils
									.GetLevelImageResourceId(ilevel));
						}

						Button btnOK = (Button) m_PopUpDlg
								.findViewById(R.id.btnOK);
						Button btnCancel = (Button) m_PopUpDlg
								.findViewById(R.id.btnCancel);

						// dismiss() does not fire an OnCancelListener, so each button reports
						// exactly once, and the cancel listener handles only Back or outside-touch
						// cancellation.
						switch (type) {
						case DIALOG:
							btnOK.setOnClickListener(new Button.OnClickListener() {
								@Override
								public void onClick(View v) {
									PopUpResult res = new PopUpResult();
									res.setCallerName(callerName);
									res.setChosenIcon(PopUpIcon.OK);
									m_PopUpDlg.dismiss();
									s_instance.getCurrentScreen().OnPopUpEnd(
											res);
								}
							});

							btnCancel
									.setOnClickListener(new Button.OnClickListener() {
										@Override
										public void onClick(View v) {
											v.startAnimation(Utils
													.GetFlashAnimation());
											PopUpResult res = new PopUpResult();
											res.setCallerName(callerName);
											res.setChosenIcon(PopUpIcon.CANCEL);
											m_PopUpDlg.dismiss();
											s_instance.getCurrentScreen()
													.OnPopUpEnd(res);
										}
									});
							// Cancelling a DIALOG popup reports CANCEL, the same result as the
							// Cancel button.
							m_PopUpDlg
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(
												DialogInterface dialog) {
											PopUpResult res = new PopUpResult();
											res.setCallerName(callerName);
											res.setChosenIcon(PopUpIcon.CANCEL);
											s_instance.getCurrentScreen()
													.OnPopUpEnd(res);
										}
									});
							break;
						case SHOW_INFO:
							// Only the OK button is shown, and a cancel reports PopUpIcon.NULL
							// instead of OK.
							btnCancel.setVisibility(View.INVISIBLE);
							btnOK.setOnClickListener(new Button.OnClickListener() {
								@Override
								public void onClick(View v) {
									v.startAnimation(Utils.GetFlashAnimation());
									PopUpResult res = new PopUpResult();
									res.setCallerName(callerName);
									res.setChosenIcon(PopUpIcon.OK);
									m_PopUpDlg.dismiss();
									s_instance.getCurrentScreen().OnPopUpEnd(
											res);
								}
							});
							m_PopUpDlg
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(
												DialogInterface dialog) {
											PopUpResult res = new PopUpResult();
											res.setCallerName(callerName);
											res.setChosenIcon(PopUpIcon.NULL);
											s_instance.getCurrentScreen()
													.OnPopUpEnd(res);
										}
									});
							break;
						// Other types get no listeners, so neither button nor a cancel reports
						// anything to the screen.
						default:
							break;
						}

						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(m_PopUpDlg.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

						m_PopUpDlg.show();
						m_PopUpDlg.getWindow().setAttributes(lp);
						m_PopUpDlg.getWindow().setGravity(Gravity.BOTTOM);
					}
				}
			}
		});
	}

	// Builds and shows the input popup on the UI thread
	public void ShowInputPopUp(final String title, final String info,
			final String hint, final PopUpTitle icon, final String callerName) {
		// Input popups are not added to m_lstDialog, so EndPopUp does not close them; they close
		// only through their own buttons or by being cancelled.
		final Spanned s = Html.fromHtml(info);
		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				if (m_ProgressDlg != null) {
					EndPopUp();
				}

				final Dialog dialog = new Dialog(s_instance,
						R.style.DialogSlideAnim);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.input_popup);

				TextView text = (TextView) dialog.findViewById(R.id.txtInfo);
				text.setText(s);

				TextView txtTitle = (TextView) dialog
						.findViewById(R.id.txtTitle);
				txtTitle.setText(title);

				ImageView imgIcon = (ImageView) dialog
						.findViewById(R.id.imgPopupIcn);
				if (icon != null) {
					switch (icon) {
					case ERROR:
						imgIcon.setImageResource(R.drawable.error);
						break;
					case INFO:
						imgIcon.setImageResource(R.drawable.info);
						break;
					case DIALOG:
						imgIcon.setImageResource(R.drawable.dialog);
						break;
					}
				} else {
					imgIcon.setVisibility(View.INVISIBLE);
				}

				EditText edtInput = (EditText) dialog
						.findViewById(R.id.edtInput);
				if (hint != null) {
					// The hint is placed as editable text, so pressing OK without editing returns
					// it unchanged.
					edtInput.setText(hint);
				}

				Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
				Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
				btnOK.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopUpResult res = new PopUpResult();
						res.setCallerName(callerName);
						res.setChosenIcon(PopUpIcon.OK);
						EditText edtInput = (EditText) dialog
								.findViewById(R.id.edtInput);
						// The text is read when OK is clicked, and the dismiss comes before the
						// screen is notified.
						res.setInput(edtInput.getText().toString());
						dialog.dismiss();
						s_instance.getCurrentScreen().OnPopUpEnd(res);
					}
				});

				btnCancel.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopUpResult res = new PopUpResult();
						res.setCallerName(callerName);
						res.setChosenIcon(PopUpIcon.CANCEL);
						dialog.dismiss();
						s_instance.getCurrentScreen().OnPopUpEnd(res);
					}
				});

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						PopUpResult res = new PopUpResult();
						res.setCallerName(callerName);
						res.setChosenIcon(PopUpIcon.CANCEL);
						s_instance.getCurrentScreen().OnPopUpEnd(res);
					}
				});

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

				dialog.show();
				dialog.getWindow().setAttributes(lp);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
			}
		});
	}

	/**
	 * Both locks are taken in turn. After this runs, the next status call builds a new, cancelable
	 * dialog and the popup list is empty.
	 */
	public void EndPopUp() {
		synchronized (m_ProgressDlgLock) {
			if (m_ProgressDlg != null) {
				m_ProgressDlg.dismiss();
				m_ProgressDlg = null;
			}
		}

		synchronized (m_PopUpDlgLock) {
			for (Dialog dlg : m_lstDialog) {
				dlg.dismiss();
			}
			m_lstDialog.clear();
		}
	}

	public void AddLayout(final View v) {
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The added view fills the wrapper, and each call adds another child without
				// removing earlier ones.
				LinearLayout wrapper = (LinearLayout) findViewById(R.id.WrapperLayout);
				v.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				wrapper.addView(v);
			}
		});
	}

	public void RemoveLayout() {
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout wrapper = (LinearLayout) findViewById(R.id.WrapperLayout);
				// Removes every child of the wrapper, including views added by more than one
				// AddLayout call.
				wrapper.removeAllViews();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses all tracked dialogs before the activity's window is destroyed.
		EndPopUp();
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}
