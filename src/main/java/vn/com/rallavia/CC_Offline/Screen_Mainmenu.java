/*
 * Shows the offline main menu: an animated title drawn on the canvas, plus an inflated Android
 * layout whose controls open loading screens for three game modes or the about screen, launch or
 * look up other apps, and open an options popup or an exit dialog. init draws nothing itself; it
 * prepares the title images and posts all view work to the UI thread, where it also restarts the
 * shared menu music and reads the stored vibration flag. Options are kept as a three-character
 * string under the key "CCOptions", one character each for language, sound and vibration, where
 * '0' means Vietnamese or on, and each option change rewrites the whole string. paint runs the
 * title animation until it ends and then draws the still title, while dispose stops the music,
 * frees the screen's assets and removes the layout.
 */
package vn.com.rallavia.CC_Offline;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import vn.com.welvorio.framework.ActionItem;
import vn.com.welvorio.framework.Audio;
import vn.com.welvorio.framework.FrameImage;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Input;
import vn.com.welvorio.framework.Music;
import vn.com.welvorio.framework.Pixmap;
import vn.com.welvorio.framework.PopUpIcon;
import vn.com.welvorio.framework.PopUpResult;
import vn.com.welvorio.framework.PopUpTitle;
import vn.com.welvorio.framework.PopUpType;
import vn.com.welvorio.framework.QuickAction;
import vn.com.welvorio.framework.Screen;

public class Screen_Mainmenu extends Screen implements Cons
{
	/**
	 * Static, so it outlives a single menu instance; init stops any copy still playing before
	 * replacing it, and the SOUND option and dispose stop it as well.
	 */
	public static Music m_SoundIntro;

	// for title
	private FrameImage m_frTitle;
	private Pixmap m_imgGameTitle;
	/**
	 * True while the title animation is still running; paint overwrites it with playScript's
	 * result and switches to the still title once it becomes false.
	 */
	private boolean m_isTitleEff;
	/**
	 * The animated title is drawn at full screen width, and its height is scaled by the same ratio
	 * to keep the layout's title aspect.
	 */
	private int m_iScaleTitleW;
	private int m_iScaleTitleH;
	private View m_mainmenuView = null;

	FrameImage m_frameVSCOM,m_frameVSHUMAN;

	// for option menu
	private String s_language;
	/**
	 * Together with s_language, these hold the value labels shown after each option name in the
	 * options popup; they are rebuilt from global state every time the popup is built.
	 */
	private String s_sound;
	private String s_vibrate;

	private ImageView imv_Option;

	@SuppressWarnings("deprecation")
	@Override
	public void init()
	{
		// The static title, drawn once the title animation has finished; if it is null, no title
		// is drawn after the animation.
		if (Assets.pool[k_iIMG_GAME_TITLE] != null)
		{
			m_imgGameTitle = (Pixmap) Assets.pool[k_iIMG_GAME_TITLE];
		}
		// The title sprite strip, cut into frames of the layout's title size and played as frames
		// 0 to 6.
		if (Assets.pool[k_iIMG_TITLE] != null)
		{
			m_frTitle = new FrameImage((Pixmap) Assets.pool[k_iIMG_TITLE],
					CC.s_layout.GetTitleWidth(), CC.s_layout.GetTitleHeight());
			m_frTitle.setScript(new int[] { 0, 1, 2, 3, 4, 5, 6 }, 0, 120, 1);
		}

		m_isTitleEff = true;
		m_iScaleTitleW = Game.s_iSCREEN_W;
		
		// Example: screen width 720 and layout title 480x200 give a ratio of 1.5, so the title is
		// drawn 720x300.
		float ratio = (float) Game.s_iSCREEN_W / (float) CC.s_layout.GetTitleWidth();
		m_iScaleTitleH = Math.round(CC.s_layout.GetTitleHeight() * ratio);

		// Android views must be created and changed on the UI thread, so inflation, listeners,
		// music start and option loading all run in this posted runnable, after init has returned.
		Game.s_instance.runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				m_mainmenuView = Game.s_instance.getLayoutInflater().inflate(
						R.layout.main_menu, null);
				Game.s_instance.AddLayout(m_mainmenuView);

				Button btnCotuong = (Button) Game.s_instance
						.findViewById(R.id.btnCoTuong);
				btnCotuong.setText(Text.pool[k_iTEXT_CHESS_TUONG_ID]);
				btnCotuong.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The three mode buttons differ only in the SCREEN value handed to the
						// loading screen, which then becomes the current screen.
						Screen_Loading loadingScr = new Screen_Loading();
						loadingScr.initLoading(
								SCREEN.OFFLINE_COTUONG, false);
						Game.s_instance.setScreen(loadingScr);
					}
				});

				Button btnCoup = (Button) Game.s_instance
						.findViewById(R.id.btnCoUp);
				btnCoup.setText(Text.pool[k_iTEXT_CHESS_UP_ID]);
				btnCoup.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Screen_Loading loadingScr = new Screen_Loading();
						loadingScr.initLoading(
								SCREEN.OFFLINE_COUP, false);
						Game.s_instance.setScreen(loadingScr);
					}
				});

				Button btnCoThe = (Button) Game.s_instance
						.findViewById(R.id.btnCoThe);
				btnCoThe.setText(Text.pool[k_iTEXT_CHALLENGING_REPLAY_ID]);
				btnCoThe.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Screen_Loading loadingScr = new Screen_Loading();
						loadingScr.initLoading(
								SCREEN.OFFLINE_COTHE, false);
						Game.s_instance.setScreen(loadingScr);
					}
				});

				imv_Option = (ImageView) Game.s_instance
						.findViewById(R.id.imgOption);
				imv_Option.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						v.startAnimation(Utils.GetFlashAnimation());
						// A fresh popup is built on every tap so its labels match the current
						// language, sound and vibration state.
						getOptionQuickAction().show(v);
					}
				});

				ImageView imv_About = (ImageView) Game.s_instance
						.findViewById(R.id.imgAbout);
				imv_About.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						v.startAnimation(Utils.GetFlashAnimation());
						Screen_Loading loadingScr = new Screen_Loading();
						loadingScr.initLoading(SCREEN.ABOUT,
								false);
						Game.s_instance.setScreen(loadingScr);
					}
				});

				ImageView imv_Chess = (ImageView) Game.s_instance
						.findViewById(R.id.imgChess);
				imv_Chess.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						v.startAnimation(Utils.GetFlashAnimation());
						if (isAppInstalled("com.example.game.chess"))
						{
							Game.s_instance.finish();

							Intent LaunchIntent = Game.s_instance.getPackageManager()
									.getLaunchIntentForPackage("com.example.game.chess");
							Game.s_instance.startActivity(LaunchIntent);
						}
						else
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=com.example.game.chess"));
							Game.s_instance.startActivity(intent);
						}
					}
				});

				ImageView imv_Caro = (ImageView) Game.s_instance
						.findViewById(R.id.imgCaro);
				imv_Caro.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						v.startAnimation(Utils.GetFlashAnimation());
						if (isAppInstalled("com.example.game.caro"))
						{
							Game.s_instance.finish();

							Intent LaunchIntent = Game.s_instance.getPackageManager()
									.getLaunchIntentForPackage("com.example.game.caro");
							Game.s_instance.startActivity(LaunchIntent);
						}
						else
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=com.example.game.caro"));
							Game.s_instance.startActivity(intent);
						}
					}
				});

				ImageView imv_Pikachu = (ImageView) Game.s_instance
						.findViewById(R.id.imgFunnyCouple);
				imv_Pikachu.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						v.startAnimation(Utils.GetFlashAnimation());
						if (isAppInstalled("com.example.game.pikachu_action"))
						{
							Game.s_instance.finish();
							Intent LaunchIntent = Game.s_instance
									.getPackageManager()
									.getLaunchIntentForPackage(
											"com.example.game.pikachu_action");
							Game.s_instance.startActivity(LaunchIntent);
						}
						else
						{
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.example.game.pikachu_action"));
							Game.s_instance.startActivity(intent);
						}
					}
				});

				ImageView imv_Anaconda = (ImageView) Game.s_instance
						.findViewById(R.id.imgAnaconda);
				imv_Anaconda.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						v.startAnimation(Utils.GetFlashAnimation());
						if (isAppInstalled("com.example.game.anaconda"))
						{
							Game.s_instance.finish();
							Intent LaunchIntent = Game.s_instance
									.getPackageManager()
									.getLaunchIntentForPackage(
											"com.example.game.anaconda");
							Game.s_instance.startActivity(LaunchIntent);
						}
						else
						{
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.example.game.anaconda"));
							Game.s_instance.startActivity(intent);
						}
					}
				});

				ImageView imv_Exit = (ImageView) Game.s_instance
						.findViewById(R.id.imgExit);
				imv_Exit.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						v.startAnimation(Utils.GetFlashAnimation());
						// The exit icon and the back key show the same dialog with caller name
						// "exit", which is the name OnPopUpEnd reacts to.
						Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_EXIT_ID],
								Text.pool[k_iTEXT_QUESTION_EXIT_ID], PopUpType.DIALOG,
								PopUpTitle.DIALOG, "exit");
					}
				});

				// The field is static, so a copy left playing by an earlier menu instance is
				// stopped here before it is replaced.
				if (m_SoundIntro != null && m_SoundIntro.isPlaying())
				{
					m_SoundIntro.stop();
				}

				try
				{
					m_SoundIntro = new Music(
							(AssetFileDescriptor) Assets.pool[k_iMSC_MAINMENU]);
					m_SoundIntro.play();
				}
				catch (Exception e)
				{
					// A failed load leaves the field null; every later use of it checks for null
					// first.
					m_SoundIntro = null;
				}

				// Only the third character is used here: "011" turns vibration off, "010" turns it
				// on, and a string shorter than three characters leaves it off.
				String str_options = Game.s_instance.LoadGame("CCOptions", null);

				// third option character: '1' means vibration off
				if (str_options.length() >= 3)
				{
					if (str_options.charAt(2) == '1')
					{
						s_isVibrate = false;
					}
					else
					{
						s_isVibrate = true;
					}
				}
				else
					s_isVibrate = false;
			}
		});
	}

	/**
	 * Scans the full list of installed applications, comparing package names, and stops at the
	 * first match; returns false when nothing matches.
	 */
	private boolean isAppInstalled(String package_name)
	{
		PackageManager pm = Game.s_instance.getPackageManager();
		boolean app_installed = false;

		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages)
		{
			if (packageInfo.packageName.equals(package_name))
			{
				app_installed = true;
				break;
			}
		}
		return app_installed;
	}

	/**
	 * Items are added in the order LANGUAGE, SOUND, VIBRATE at positions 0, 1 and 2, and each
	 * item's id is its enum ordinal, so the listener maps the id back with values()[actionId] and
	 * changeActionItem replaces items by those positions.
	 */
	private QuickAction getOptionQuickAction()
	{
		if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
		{
			s_language = Text.pool[k_iTEXT_L_VN_ID];
		}
		else
		{
			s_language = Text.pool[k_iTEXT_L_EN_ID];
		}
		if (Audio.s_isSoundOn)
		{
			s_sound = Text.pool[k_iTEXT_S_ON_ID];
		}
		else
		{
			s_sound = Text.pool[k_iTEXT_S_OFF_ID];
		}
		if(Screen.s_isVibrate)
		{
			s_vibrate = Text.pool[k_iTEXT_S_ON_ID];
		}
		else
		{
			s_vibrate = Text.pool[k_iTEXT_S_OFF_ID];
		}
		final QuickAction quickAction = new QuickAction(
				m_mainmenuView.getContext(),
				1, true);
		quickAction.addActionItem(new ActionItem(OptionGameMenu.LANGUAGE.ordinal(),
			Text.pool[k_iTEXT_LANGUAGE_ID] + ": " + s_language, Game.s_instance.getResources()
					.getDrawable(R.drawable.daucham)));
		quickAction.addActionItem(new ActionItem(OptionGameMenu.SOUND.ordinal(),
			Text.pool[k_iTEXT_SOUND_ID] + ": " + s_sound, Game.s_instance
					.getResources().getDrawable(R.drawable.daucham)));
		quickAction.addActionItem(new ActionItem(OptionGameMenu.VIBRATE.ordinal(),
				Text.pool[k_iTEXT_VIBRATE_ID] + ": " + s_vibrate, Game.s_instance
				.getResources().getDrawable(R.drawable.daucham)));

		// setup the action item click listener
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId)
			{

				switch (OptionGameMenu.values()[actionId])
				{
				case LANGUAGE:     
					{
						// Switches Vietnamese to English and any other language to Vietnamese.
						if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
						{
							Text.SetCurrLanguage(Text.k_iEN_LANGUAGE);
						}
						else
						{
							Text.SetCurrLanguage(Text.k_iVN_LANGUAGE);
						}
						if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
						{
							s_language = Text.pool[k_iTEXT_L_VN_ID];
						}
						else
						{
							s_language = Text.pool[k_iTEXT_L_EN_ID];
						}
						if (Audio.s_isSoundOn)
						{
							s_sound = Text.pool[k_iTEXT_S_ON_ID];
						}
						else
						{
							s_sound = Text.pool[k_iTEXT_S_OFF_ID];
						}

						// save options
						String str_options = Game.s_instance.LoadGame("CCOptions",null);
						// Only the language character is replaced and characters 1 and 2 are
						// copied; for example, a stored "101" switched to Vietnamese becomes
						// "001". All three save branches read characters 0 to 2, so the stored
						// string must hold at least three characters.
						String newOption = (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE ? "0" : "1") + str_options.charAt(1);
						newOption += str_options.charAt(2);
						Game.s_instance.SaveGame("CCOptions",newOption);

						// All three items are relabelled because both option names and values come
						// from Text.pool, which now follows the new language; the menu buttons
						// below are re-texted for the same reason.
						quickAction.changeActionItem(new ActionItem(OptionGameMenu.SOUND.ordinal(),
								Text.pool[k_iTEXT_SOUND_ID] + ": "+ s_sound,
								Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 1);
						quickAction.changeActionItem(new ActionItem(OptionGameMenu.LANGUAGE.ordinal(),
								Text.pool[k_iTEXT_LANGUAGE_ID] + ": " + s_language,
								Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 0);
						quickAction.changeActionItem(new ActionItem(OptionGameMenu.VIBRATE.ordinal(),
								Text.pool[k_iTEXT_VIBRATE_ID] + ": " + (Screen.s_isVibrate ? Text.pool[k_iTEXT_S_ON_ID] : Text.pool[k_iTEXT_S_OFF_ID]),
								Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 2);

						Button btnCotuong = (Button) Game.s_instance
								.findViewById(R.id.btnCoTuong);
						btnCotuong.setText(Text.pool[k_iTEXT_CHESS_TUONG_ID]);
						Button btnCoup = (Button) Game.s_instance
								.findViewById(R.id.btnCoUp);
						btnCoup.setText(Text.pool[k_iTEXT_CHESS_UP_ID]);
						
						Button btnCoThe = (Button) Game.s_instance
								.findViewById(R.id.btnCoThe);
						btnCoThe.setText(Text.pool[k_iTEXT_CHALLENGING_REPLAY_ID]);
					}
					break;
				case SOUND:
					{
						// Turning sound off also stops the menu music if it is playing; turning it
						// back on does not restart it.
						Audio.s_isSoundOn = !Audio.s_isSoundOn;
						if (Audio.s_isSoundOn)
						{
							s_sound = Text.pool[k_iTEXT_S_ON_ID];

						}
						else
						{
							if (m_SoundIntro != null && m_SoundIntro.isPlaying())
							{
								m_SoundIntro.stop();
							}
							s_sound = Text.pool[k_iTEXT_S_OFF_ID];
						}
						String str_options = Game.s_instance.LoadGame("CCOptions", null);
						// Only the sound character changes; for example, "000" with sound now off
						// becomes "010".
						String newOption = "" + str_options.charAt(0)
								+ (Audio.s_isSoundOn ? "0" : "1");
						newOption += str_options.charAt(2);
						Game.s_instance.SaveGame("CCOptions", newOption);
						quickAction.changeActionItem(
								new ActionItem(OptionGameMenu.SOUND.ordinal(),
										Text.pool[k_iTEXT_SOUND_ID] + ": " + s_sound,
										Game.s_instance.getResources()
										.getDrawable(R.drawable.daucham)), 1);
					}
					break;
				case VIBRATE:
					{
						s_isVibrate = !s_isVibrate;
						if(s_isVibrate)
						{
							s_vibrate = Text.pool[k_iTEXT_S_ON_ID];
						}
						else
						{
							s_vibrate = Text.pool[k_iTEXT_S_OFF_ID];
						}
						
						// save options
						String str_options = Game.s_instance.LoadGame("CCOptions", null);
						String newOption = str_options.charAt(0) + "";
						newOption += str_options.charAt(1);
						// Only the vibration character changes; for example, "010" with vibration
						// now off becomes "011".
						newOption += s_isVibrate? "0":"1";

						Game.s_instance.SaveGame("CCOptions", newOption);
						Utils.Debug("Save newOption "+newOption);

						quickAction.changeActionItem(
								new ActionItem(OptionGameMenu.VIBRATE.ordinal(),
										Text.pool[k_iTEXT_VIBRATE_ID] + ": " + s_vibrate,
										Game.s_instance.getResources()
										.getDrawable(R.drawable.daucham)), 2);
					}
				default:
					break;
				}
			}
		});

		return quickAction;
	}

	@Override
	public void update(float deltaTime)
	{
	}

	@Override
	public void paint(Canvas canvas, float deltaTime)
	{
		Utils.DrawBackground();
		if (m_isTitleEff && m_frTitle != null)
		{
			// The frame is drawn at x 0 and the layout's title offset Y, scaled to the full-width
			// size computed in init; once playScript returns false the animation is not drawn
			// again.
			m_isTitleEff = m_frTitle.playScript(canvas, 0, CC.s_layout.GetTitleOffsetY()
					+ 0, m_iScaleTitleW, m_iScaleTitleH);
		}

		if (!m_isTitleEff && m_imgGameTitle != null)
		{
			Rect srcRect = new Rect();
			Rect dstRect = new Rect();

			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = m_imgGameTitle.getWidth();
			srcRect.bottom = m_imgGameTitle.getHeight();
			dstRect.left = 0;
			dstRect.top = CC.s_layout.GetTitleOffsetY() + 0;
			dstRect.right = m_iScaleTitleW;
			// The still title is scaled by its own bitmap width rather than the layout's title
			// width, so its height can differ from the animation's; a 360x150 bitmap on a 720-wide
			// screen gives ratio 2 and is drawn 720x300.
			float ratio = (float) Game.s_iSCREEN_W / (float) m_imgGameTitle.getWidth();
			int scaleTitleH = Math.round(m_imgGameTitle.getHeight() * ratio);
			dstRect.bottom = CC.s_layout.GetTitleOffsetY() + scaleTitleH;
			canvas.drawBitmap(m_imgGameTitle.bitmap, srcRect, dstRect, null);
		}
	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void dispose()
	{
		// Music is stopped before the screen's assets are freed, then the inflated menu layout is
		// removed from the activity.
		if (m_SoundIntro != null && m_SoundIntro.isPlaying())
		{
			m_SoundIntro.stop();
		}
		Assets.FreeResource(SCREEN.MAINMENU);
		
		Game.s_instance.RemoveLayout();
	}

	@Override
	public void OnTouch(Input.TouchEvent touchEvent)
	{

	}

	@Override
	public void OnKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// The back key asks for confirmation through the same exit dialog as the exit icon
			// rather than leaving at once.
			Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_EXIT_ID], Text.pool[k_iTEXT_QUESTION_EXIT_ID], PopUpType.DIALOG,
					PopUpTitle.DIALOG, "exit");
			break;
		}
	}

	@Override
	public void OnPopUpEnd(PopUpResult res)
	{
		// Only the exit dialog is handled: OK stops the render view and then ends the process with
		// System.exit, while any other choice leaves the menu open.
		if (res.getCallerName() == "exit")
		{
			if (res.getChosenIcon() == PopUpIcon.OK) {
				Game.s_renderView.stop();
				System.exit(0);
			}
		}
	}
}
