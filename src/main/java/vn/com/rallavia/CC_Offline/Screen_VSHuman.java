/*
 * Runs a two-player game on one device over a 9-by-10 grid: a touch selects or moves a piece of
 * whichever side is to move, and Search.pos checks legality, applies moves and detects the end of
 * the game. Each accepted move goes into m_MoveList, any captured piece into m_CaptureMove keyed
 * by move index, and the board before the move into squaresBeforeMove, so paint() can slide the
 * piece before responseMove() tests for mate, repetition or the 600-move limit. The phase field
 * orders the frames: STARTING plays the opening sound, WAITING accepts touches and undo, and
 * EXITTING counts down to ShowResult. A pop-up menu built on the UI thread offers help, restart
 * (which update() carries out), options kept in a three-character preference string, and saving or
 * browsing replay files: a 15-byte header, two UTF-16LE strings each followed by a six-byte
 * separator, then two-byte moves. saveGame() and LoadGame() keep the game in progress as
 * '|'-separated preference strings.
 */
package vn.com.rallavia.CC_Offline;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import vn.com.welvorio.framework.ActionItem;
import vn.com.welvorio.framework.Audio;
import vn.com.welvorio.framework.FrameImage;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Graphics;
import vn.com.welvorio.framework.Input;
import vn.com.welvorio.framework.Music;
import vn.com.welvorio.framework.Pixmap;
import vn.com.welvorio.framework.PopUpIcon;
import vn.com.welvorio.framework.PopUpResult;
import vn.com.welvorio.framework.PopUpTitle;
import vn.com.welvorio.framework.PopUpType;
import vn.com.welvorio.framework.QuickAction;
import vn.com.welvorio.framework.SaveLoadData;
import vn.com.welvorio.framework.Screen;
import vn.com.welvorio.framework.Sound;

public class Screen_VSHuman extends Screen implements Runnable, Cons {
	/**
	 * Picks the sprite set for the screen size before initVar(), which reads imgBoard's size to
	 * place the board, so the assets must be assigned before that call; initSound() then caches
	 * the sounds.
	 */
	@Override
	public void init() {
		// A tiny screen uses the zoomed asset set and layout sizes. The piece sheet and check
		// effect are also rotated by 180 degrees to draw the opposite side.
		if (Game.s_iScreenSize == Game.k_iTINY_SIZE) {
			Pixmap pieces = (Pixmap) Assets.pool[k_iIMG_PIECES_ZOOM];
			pcFrame = new FrameImage(pieces,
					CC.s_layout.GetPieceSizeZoom(), CC.s_layout.GetPieceSizeZoom());
			// The second piece sheet is cut from a copy turned 180 degrees, and drawSquarebyFrame
			// counts its frames from the other end.
			pcFrame2 = new FrameImage(new Pixmap(Utils.rotate(pieces.bitmap, 180), Pixmap.PixmapFormat.ARGB8888),
					CC.s_layout.GetPieceSizeZoom(), CC.s_layout.GetPieceSizeZoom());
			imgBoard = (Pixmap) Assets.pool[k_iIMG_BOARD_ZOOM];
			imgPre = (Pixmap) Assets.pool[k_iIMG_PRE_ZOOM];
			imgCurr = (Pixmap) Assets.pool[k_iIMG_CURR_ZOOM];
			frSelect = new FrameImage((Pixmap) Assets.pool[k_iIMG_SELECT_ZOOM]);
			frSelect.setScript(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, 0, 120, 0);
			Pixmap imgCheckEff = (Pixmap) Assets.pool[k_iIMG_CHECK_EFF_ZOOM];
			// Check-effect frames are cut as squares as wide as the image, and the four frames
			// loop through the script.
			frCheckEff = new FrameImage(imgCheckEff, imgCheckEff.getWidth(),
					imgCheckEff.getWidth());

			frCheckEff.setScript(new int[] { 0, 1, 2, 3 }, 0, 120, 0);
			Pixmap imgCheckEff2 = new Pixmap(Utils.rotate(imgCheckEff.bitmap, 180), Pixmap.PixmapFormat.ARGB8888);
			frCheckEff2 = new FrameImage(imgCheckEff2,
					imgCheckEff2.getWidth(),
					imgCheckEff2.getWidth());

			frCheckEff2.setScript(new int[] { 0, 1, 2, 3 }, 0, 120, 0);
		} else {
			Pixmap pieces = (Pixmap) Assets.pool[k_iIMG_PIECES];
			pcFrame = new FrameImage(pieces,
					CC.s_layout.GetPieceSize(), CC.s_layout.GetPieceSize());
			pcFrame2 = new FrameImage(new Pixmap(Utils.rotate(pieces.bitmap, 180), Pixmap.PixmapFormat.ARGB8888),
					CC.s_layout.GetPieceSize(), CC.s_layout.GetPieceSize());
			imgBoard = (Pixmap) Assets.pool[k_iIMG_BOARD];
			imgPre = (Pixmap) Assets.pool[k_iIMG_PRE];
			imgCurr = (Pixmap) Assets.pool[k_iIMG_CURR];
			frSelect = new FrameImage((Pixmap) Assets.pool[k_iIMG_SELECT],
					CC.s_layout.GetSelectFrameW(), CC.s_layout.GetSelectFrameH());
			frSelect.setScript(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, 0, 120, 0);
			Pixmap imgCheckEff = (Pixmap) Assets.pool[k_iIMG_CHECK_EFF];
			frCheckEff = new FrameImage(imgCheckEff, imgCheckEff.getWidth(),
					imgCheckEff.getWidth());

			frCheckEff.setScript(new int[] { 0, 1, 2, 3 }, 0, 120, 0);
			Pixmap imgCheckEff2 = new Pixmap(Utils.rotate(imgCheckEff.bitmap, 180), Pixmap.PixmapFormat.ARGB8888);
			frCheckEff2 = new FrameImage(imgCheckEff2,
					imgCheckEff2.getWidth(),
					imgCheckEff2.getWidth());

			frCheckEff2.setScript(new int[] { 0, 1, 2, 3 }, 0, 120, 0);
		}

		// With isAddButton false, the next update() adds the menu and undo buttons; clearing
		// isReset drops any restart that was pending.
		isAddButton = false;

		isReset = false;

		initVar();
		initSound();
	}

	/**
	 * Builds the pause menu again on each click of the menu icon. Each item's action id is the
	 * ordinal of a PauseMenu constant, and the listener turns it back into that constant through
	 * PauseMenu.values(), so a new item needs a matching ordinal.
	 */
	private QuickAction getPauseQuickAction() {
		// Create quick action object
		QuickAction quickAction = new QuickAction(m_gamemenuView.getContext(),
				1);

		// Add action items into QuickAction
		quickAction.addActionItem(new ActionItem(
				Cons.PauseMenu.HELP.ordinal(), Text.pool[k_iTEXT_HELP_ID],
				Game.s_instance.getResources().getDrawable(
						R.drawable.daucham)));
		quickAction
				.addActionItem(new ActionItem(
						Cons.PauseMenu.AGAIN
								.ordinal(),
						Text.pool[k_iTEXT_AGAIN_ID],
						Game.s_instance.getResources()
								.getDrawable(R.drawable.daucham)));

		quickAction
		.addActionItem(new ActionItem(
				Cons.PauseMenu.SAVE_GAME
						.ordinal(),
				Text.pool[k_iTEXT_SAVE_REPLAY_ID],
				Game.s_instance.getResources()
						.getDrawable(R.drawable.daucham)));

		quickAction
		.addActionItem(new ActionItem(
				Cons.PauseMenu.LOAD
						.ordinal(),
				Text.pool[k_iTEXT_LOADHELPTITLE_ID],
				Game.s_instance.getResources()
						.getDrawable(R.drawable.daucham)));

		
		quickAction
				.addActionItem(new ActionItem(
						Cons.PauseMenu.CHOOSE_OPPONENT
								.ordinal(),
								Text.pool[k_iTEXT_CONFIGURATION_ID],
						Game.s_instance
								.getResources()
								.getDrawable(
										R.drawable.daucham)));

		quickAction
				.addActionItem(new ActionItem(
						Cons.PauseMenu.GOMAINMENU
								.ordinal(),
						Text.pool[k_iTEXT_GO_TO_MAINMENU_ID],
						Game.s_instance
								.getResources()
								.getDrawable(
										R.drawable.daucham)));

		// on quick action item click listener
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// An action id outside the PauseMenu range would make values()[actionId]
						// throw, so ids must come from ordinals.
						switch (PauseMenu.values()[actionId]) {
						case CHOOSE_OPPONENT: {
							// The option labels are worked out from the current language and sound
							// state before the sub-menu is built, so the menu opens showing the
							// live values.
							if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
								s_language = Text.pool[k_iTEXT_L_VN_ID];
							else
								s_language = Text.pool[k_iTEXT_L_EN_ID];

							if (Audio.s_isSoundOn)
								s_sound = Text.pool[k_iTEXT_S_ON_ID];
							else
								s_sound = Text.pool[k_iTEXT_S_OFF_ID];
							// Create quick action object
							QuickAction m_quickAction = new QuickAction(
									m_gamemenuView.getContext(),
									1, true);

							// Add action items into QuickAction
							m_quickAction
									.addActionItem(new ActionItem(
											Cons.OptionGameMenu.LANGUAGE
													.ordinal(),
											Text.pool[k_iTEXT_LANGUAGE_ID] + ": "
													+ s_language,
											Game.s_instance
													.getResources()
													.getDrawable(
															R.drawable.daucham)));
							m_quickAction
									.addActionItem(new ActionItem(
											Cons.OptionGameMenu.SOUND
													.ordinal(),
											Text.pool[k_iTEXT_SOUND_ID] + ": "
													+ s_sound, Game.s_instance
													.getResources()
													.getDrawable(
															R.drawable.daucham)));

							// on quick action item click listener
							m_quickAction
									.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
										@Override
										public void onItemClick(
												QuickAction source, int pos,
												int actionId) {
											// Item ids are OptionGameMenu ordinals: item 0 is
											// LANGUAGE and item 1 is SOUND, which matches the
											// indexes used by changeActionItem below.
											switch (OptionGameMenu.values()[actionId]) {
											case LANGUAGE: {
												// Toggles between k_iVN_LANGUAGE and k_iEN_LANGUAGE;
												// any other current language also switches to
												// k_iVN_LANGUAGE.
												if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE) {
													Text.SetCurrLanguage(Text.k_iEN_LANGUAGE);
												} else {
													Text.SetCurrLanguage(Text.k_iVN_LANGUAGE);
												}

												if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
													s_language = Text.pool[k_iTEXT_L_VN_ID];
												else
													s_language = Text.pool[k_iTEXT_L_EN_ID];

												if (Audio.s_isSoundOn) {
													s_sound = Text.pool[k_iTEXT_S_ON_ID];
												} else {
													s_sound = Text.pool[k_iTEXT_S_OFF_ID];
												}

												// CCOptions keeps one character per setting:
												// position 0 is language ('0' for k_iVN_LANGUAGE,
												// '1' otherwise), position 1 is sound, and position
												// 2 is copied unchanged. The stored string must
												// exist and hold at least three characters for
												// charAt to succeed.
												String str_options = Game.s_instance
														.LoadGame(
																"CCOptions",
																null);

												String newOption = "";
												if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
													newOption = "0";
												else
													newOption = "1";

												// Only the first character is replaced; for example,
												// a stored "101" becomes "001" after a switch to
												// k_iVN_LANGUAGE.
												newOption = newOption
														+ str_options.charAt(1);

												newOption = newOption
														+ str_options.charAt(2);

												Game.s_instance
														.SaveGame(
																"CCOptions",
																newOption);
												
												// Both labels are rebuilt after the switch so their
												// text is read from Text.pool again under the new
												// language, and each is written back at the index
												// where it was added.
												source
												.changeActionItem(
														new ActionItem(
																Cons.OptionGameMenu.SOUND
																		.ordinal(),
																Text.pool[k_iTEXT_SOUND_ID]
																		+ ": "
																		+ s_sound,
																Game.s_instance
																		.getResources()
																		.getDrawable(
																				R.drawable.daucham)),
														1);
												
												source
												.changeActionItem(
														new ActionItem(
																Cons.OptionGameMenu.LANGUAGE
																		.ordinal(),
																Text.pool[k_iTEXT_LANGUAGE_ID]
																		+ ": "
																		+ s_language,
																Game.s_instance
																		.getResources()
																		.getDrawable(
																				R.drawable.daucham)),
														0);
												}
												break;

											case SOUND: {
												// The sound flag takes effect at once. Position 1
												// stores '0' for on and '1' for off, so "001"
												// becomes "011" when sound is turned off.
												Audio.s_isSoundOn = !Audio.s_isSoundOn;
												if (Audio.s_isSoundOn)
													s_sound = Text.pool[k_iTEXT_S_ON_ID];
												else
													s_sound = Text.pool[k_iTEXT_S_OFF_ID];

												String str_options = Game.s_instance
														.LoadGame(
																"CCOptions",
																null);

												String newOption = str_options.charAt(0) + "";

												newOption = newOption
														+ (Audio.s_isSoundOn ? "0"
																: "1");
												newOption = newOption
														+ str_options.charAt(2);

												Game.s_instance
														.SaveGame(
																"CCOptions",
																newOption);

												// Only the sound label changes here, so only item 1
												// is replaced.
												source
														.changeActionItem(
																new ActionItem(
																		Cons.OptionGameMenu.SOUND
																				.ordinal(),
																		Text.pool[k_iTEXT_SOUND_ID]
																				+ ": "
																				+ s_sound,
																		Game.s_instance
																				.getResources()
																				.getDrawable(
																						R.drawable.daucham)),
																1);
												break;
											}
											default:
												break;
											}
										}
									});

							// Show quick action view below the menu button
							m_quickAction.show((ImageView) Game.s_instance
									.findViewById(R.id.imgMenu));
							break;
						}
						case GOMAINMENU: {
							// The player's answer comes back through OnPopUpEnd under the caller
							// name "gomainmenu".
							Game.s_instance
									.ShowPopUp(
											Text.pool[k_iTEXT_GO_TO_MAINMENU_ID],
											Text.pool[k_iTEXT_QUESTION_ENDGAME_ID],
											PopUpType.DIALOG,
											PopUpTitle.DIALOG, "gomainmenu");
							break;
						}
						case AGAIN: {
							// The restart is not done here: update() sees isReset on its next call
							// and runs Restart() there.
							isReset = true;
							break;
						}
						case HELP: {
							// Fills the help layout's text views from Text.pool, turning the HTML
							// markup in those strings into styled text, and shows the dialog
							// full-screen at the bottom.
							final Dialog m_dlgHelp = new Dialog(Game.s_instance,R.style.DialogSlideAnim);
							m_dlgHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
							m_dlgHelp.getWindow().setBackgroundDrawable(new ColorDrawable(	Color.TRANSPARENT));

							// The visible display frame of the window.
							Rect displayRectangle = new Rect();
							Window window = Game.s_instance.getWindow();
							window.getDecorView().getWindowVisibleDisplayFrame(
									displayRectangle);
							m_dlgHelp.setContentView(R.layout.help_vshuman);

							TextView txtVSHumanHelp = (TextView) m_dlgHelp
									.findViewById(R.id.txtVSHumanHelp);
							txtVSHumanHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_VSHUMAN_HELP_ID]));

							TextView txtGUIHelp = (TextView) m_dlgHelp
									.findViewById(R.id.txtGUIHelp);
							txtGUIHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_GUI_HELP_ID]));
							
							TextView txtOptionHelpTitle = (TextView) m_dlgHelp
									.findViewById(R.id.txtOptionHelpTitle);
							txtOptionHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_OPTIONHELPTITLE_ID]));
							
							TextView txtOptionHelpContent = (TextView) m_dlgHelp
									.findViewById(R.id.txtOptionHelpContent);
							txtOptionHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_OPTIONHELPCONTENT_ID]));
							
							TextView txtUndoHelpTitle = (TextView) m_dlgHelp
									.findViewById(R.id.txtUndoHelpTitle);
							txtUndoHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_UNDOHELPTITLE_ID]));
							
							TextView txtUndoHelpContent = (TextView) m_dlgHelp
									.findViewById(R.id.txtUndoHelpContent);
							txtUndoHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_UNDOHELPCONTENT_ID]));
							
							TextView tv_title = (TextView) m_dlgHelp
									.findViewById(R.id.txtOnlineHelpTitle);
							tv_title.setText(Text.pool[k_iTEXT_HELP_ID]);

							Button btnOK = (Button) m_dlgHelp
									.findViewById(R.id.btnOK);
							btnOK.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									m_dlgHelp.cancel();
								}
							});

							// The size is copied from the dialog's own attributes and applied
							// after show(), so only width and height change.
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							lp.copyFrom(m_dlgHelp.getWindow().getAttributes());
							lp.width = LayoutParams.MATCH_PARENT;
							lp.height = LayoutParams.MATCH_PARENT;
							Game.s_instance.EndPopUp();
							m_dlgHelp.show();
							m_dlgHelp.getWindow().setAttributes(lp);
							m_dlgHelp.getWindow().setGravity(Gravity.BOTTOM);
							m_dlgHelp.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
							break;
						}
						case LOAD:
							getLoadDialog();
							break;
						case END_GAME: {
							// Only offered when at least one move exists; the name dialog leads to
							// the "inputfilename" pop-up and then to SaveReplay.
							if (m_MoveList != null
									&& m_MoveList.size() > 0) {
								ShowInputNameDialog();
							}
							break;
						}
						case SAVE_GAME:
							SaveGame();
							break;

						default:
							break;
						}
					}
				});

		return quickAction;
	}

	private void getLoadDialog() {
		// Points the file browser at the replay folder on external storage and seeds pathParts
		// with that folder's names, so that "Up" can climb back towards the storage root one level
		// at a time.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			File dirReplay = new File(Environment
					.getExternalStorageDirectory() + "/CChess/Replays/CoTuong");
			// mkdir creates only the last folder; loadFileList() later calls mkdirs() on the same
			// path, which also creates missing parents. If this is still not a directory,
			// pathParts and firstLvl keep their earlier values.
			dirReplay.mkdir();
			if (dirReplay.isDirectory()) {
				firstLvl = false;
				// pathParts is emptied, then the replay path is split on "/" into it, one entry per
				// folder. The "Up" entry later pops entries off the end to walk back up.
				pathParts.clear();
				String str_cotuong = "CChess/Replays/CoTuong";
				String tmp = "";
				// Each '/' ends a name. The last name has no slash after it, so it is added after
				// the loop, which gives three entries for this two-slash path.
				for (char c : str_cotuong.toCharArray()) {
					if (c == '/') {
						pathParts.add(tmp);
						tmp = "";
					} else {
						tmp += c;
					}
				}

				chosenFile = tmp;
				pathParts.add(chosenFile);
			}
			fileList = null;
			// path is set even when the folder check failed, and the dialog then lists whatever
			// loadFileList() finds there.
			path = new File("" + dirReplay);
			CreateBrowseFileDialog();
		} else {
			// Something else is wrong. It may be one of many other
			// states, but all we need to know is we can neither read
			// nor write
			Game.s_instance.ShowPopUp(
					Text.pool[k_iTEXT_SD_CARD_ID],
					Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID],
					PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
		}
	}

	/**
	 * Every navigation step cancels the current dialog and calls this method again, so the list is
	 * rebuilt from path, pathParts and firstLvl instead of being changed in place.
	 */
	protected void CreateBrowseFileDialog() {
		loadFileList();
		dlgBrowseFile = new Dialog(Game.s_instance,R.style.DialogSlideAnim);
		dlgBrowseFile.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgBrowseFile.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The visible display frame of the window.
		Rect displayRectangle = new Rect();
		Window window = Game.s_instance.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		dlgBrowseFile.setContentView(R.layout.friend_list);
		TextView title = (TextView) dlgBrowseFile
				.findViewById(R.id.txtFriendListTitle);
		title.setText(path.getPath());
		ListView replayList = (ListView) dlgBrowseFile
				.findViewById(R.id.FriendList);
		final ChessAdapter chessAdapter = new ChessAdapter();
		replayList.setAdapter(chessAdapter);
		replayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterview, View v,
					int i, long l) {
				v.startAnimation(Utils.GetFlashAnimation());
				// Rows map one-to-one onto fileList, including the "Up" row at index 0 when
				// firstLvl is false.
				chosenFile = fileList[i].file;
				final File sel = new File(path + "/" + chosenFile);
				// The folder test comes first, so a real folder named Up is entered rather than
				// treated as the up link.
				if (sel.isDirectory()) {
					firstLvl = false;

					// Adds chosen directory to list
					pathParts.add(chosenFile);
					fileList = null;
					path = new File(sel + "");
					dlgBrowseFile.cancel();
					CreateBrowseFileDialog();
					Utils.Debug(path.getAbsolutePath());
				}

				// "Up" entry: go back one directory level
				else if (chosenFile.equalsIgnoreCase("up") && !sel.exists()) {
					// The popped name is cut from the path at its last occurrence: popping "C"
					// from "/x/A/B/C" leaves "/x/A/B/".
					String s = pathParts.remove(pathParts.size() - 1);
					path = new File(path.toString().substring(0,
							path.toString().lastIndexOf(s)));
					fileList = null;
					// Once pathParts is empty, loadFileList() adds no Up row, so the browser
					// cannot climb any higher.
					if (pathParts.isEmpty()) {
						firstLvl = true;
					}
					dlgBrowseFile.cancel();
					CreateBrowseFileDialog();
					Utils.Debug(path.getAbsolutePath());
				} else {
					// A plain file gets a small menu in which action 0 loads it and action 1
					// deletes it.
					QuickAction mQA = new QuickAction(
							m_gamemenuView.getContext(),
							1);
					mQA.addActionItem(new ActionItem(0,
							Text.pool[k_iTEXT_LOADHELPTITLE_ID], Game.s_instance
									.getResources().getDrawable(
											R.drawable.daucham)));
					mQA.addActionItem(new ActionItem(1, Text.pool[k_iTEXT_FRIEND_DELETE_ID],
							Game.s_instance
							.getResources().getDrawable(
									R.drawable.daucham)));

					mQA.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							switch (actionId) {
							case 0: {

								// Load the selected replay
								try {
									dlgBrowseFile.cancel();
									FileInputStream f = new FileInputStream(
											sel);
									// The first 15 bytes must equal "LVClassicReplay" byte for
									// byte. read() returns -1 at end of file, which never matches
									// a character, so a shorter file fails too.
									boolean isOK = true;
									for (char c : "LVClassicReplay"
											.toCharArray()) {
										int d = f.read();
										if (c != d) {
											isOK = false;
											break;
										}
									}
									if (!isOK) {
										f.close();
										Game.s_instance
												.ShowPopUp(
														Text.pool[k_iTEXT_LOAD_REPLAY_ID],
														Text.pool[k_iTEXT_FILE_WRONG_FORMAT_ID],
														PopUpType.SHOW_INFO,
														PopUpTitle.ERROR,
														null);
										// This break leaves the switch, so nothing is loaded and
										// the current game stays as it was.
										break;
									}
									// The two strings are read with Utils.ReadStringFromFile, in
									// the order SaveGame() and SaveReplay() write them.
									String replayName = Utils.ReadStringFromFile(f);
									String detail = Utils.ReadStringFromFile(f);
									String startupFen = "";
									// A detail starting with "CR_" marks a file whose remaining
									// bytes are a FEN string read to the end of the file. The
									// prefix is removed for display, and because the stream is now
									// used up, the move loop below finds no moves.
									if (detail.startsWith("CR_")) {
										while (true) {
											int c = f.read();
											if (c == -1)
												break;
											startupFen += (char) c;
										}
										detail = detail.substring(3);
									}

									final ArrayList<Integer> moveList = new ArrayList<Integer>();
									while (true) {
										// Each move is two bytes, low byte first: bytes 0x21 then
										// 0x43 give 0x4321. An odd byte left at the end is
										// dropped.
										int b1 = f.read();
										if (b1 == -1)
											break;
										int b2 = f.read();
										if (b2 == -1)
											break;

										int move = (b2 << 8) + b1;
										moveList.add(move);
									}

									f.close();
									// The pop-up title is the details label with its last
									// character removed, and the body is "name - detail".
									final String message = replayName
											+ " - " + detail;
									Game.s_instance
											.ShowPopUp(
													Text.pool[k_iTEXT_DETAILS_ID]
															.substring(
																	0,
																	Text.pool[k_iTEXT_DETAILS_ID]
																			.length() - 1),
													message, PopUpType.SHOW_INFO,
													PopUpTitle.INFO, null);
									// The game in progress is dropped first, so reset() sets up
									// the start position, with no stale captures for undo.
									m_MoveList.clear();
									m_CaptureMove.clear();
									reset();
									// A FEN from the file replaces the start position that reset()
									// set from STARTUP_FEN[0].
									if (startupFen != "")
										search.pos.fromFen(startupFen);
									// The loaded moves are applied with makeMove only, so no
									// entries are added to m_CaptureMove for them.
									m_MoveList = moveList;
									if (m_MoveList != null) {
										for (int i = 0; i < m_MoveList.size(); i++) {
											search.pos
													.makeMove(m_MoveList
															.get(i));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}

							case 1: {
								// The result of the delete is only logged, and the list is
								// reloaded either way so the view matches the folder.
								boolean deleted = sel.delete();
								Utils.Debug("delete file " + path + "/"
										+ chosenFile + " " + deleted);
								loadFileList();
								ChessAdapter adap = (ChessAdapter) replayList
										.getAdapter();
								if (adap != null) {
									adap.notifyDataSetChanged();
								} else {
									replayList
											.setAdapter(new ChessAdapter());
								}

								break;
							}
							default:
								break;
							}
						}
					});
					mQA.show(v);
				}
			}
		});

		// Fills the screen: the size is copied from the dialog's attributes and applied after
		// show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dlgBrowseFile.getWindow().getAttributes());
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;

		dlgBrowseFile.show();
		dlgBrowseFile.getWindow().setAttributes(lp);
		dlgBrowseFile.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * One browser row: the entry name relative to path, and the drawable id shown beside it;
	 * toString gives the name.
	 */
	private class Item {
		public String file;
		public int icon;

		public Item(String file, Integer icon) {
			this.file = file;
			this.icon = icon;
		}

		@Override
		public String toString() {
			return file;
		}
	}

	/**
	 * Feeds fileList to the browser's ListView and reads the outer fields on every call, so after
	 * loadFileList() replaces the array, notifyDataSetChanged() is enough to refresh.
	 */
	public class ChessAdapter extends BaseAdapter {
		/**
		 * One placeholder row is shown when there is no file list.
		 */
		public int getCount() {
			return fileList == null ? 1 : fileList.length;
		}

		/**
		 * Valid only while fileList is not null; getView fills the placeholder row without calling
		 * it.
		 */
		public Object getItem(int position) {
			return fileList[position];
		}

		/**
		 * Use the array index as a unique id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// When convertView is not null, we can reuse it
			// directly, there is no need
			// to re-inflate it. We only inflate a new View when
			// the view supplied by ListView is null.
			if (convertView == null) {
				convertView = Game.s_instance.getLayoutInflater()
						.inflate(R.layout.rank_layout_item, null);
			}

			TextView txtRank = (TextView) convertView
					.findViewById(R.id.txt_rank);
			TextView txtName = (TextView) convertView
					.findViewById(R.id.txt_rankName);
			TextView txtExp = (TextView) convertView
					.findViewById(R.id.txt_rankExp);
			ImageView img_level = (ImageView) convertView
					.findViewById(R.id.img_rankLevel);

			// Rows reuse the rank list layout: the rank text and level image are hidden, leaving
			// the name, the modified time and an icon.
			if (fileList != null) {
				txtRank.setVisibility(View.GONE);
				txtName.setVisibility(View.VISIBLE);
				convertView
						.setBackgroundResource(R.drawable.bg_textbox);

				// The modified time is read from disk for each row; it is hidden for the Up row,
				// where no such file usually exists and File.lastModified() gives 0.
				File file = new File(path + "/" + fileList[position].file);
				txtName.setText(file.getName());
				txtExp.setText(Utils.getTimeFormat(new Date(file.lastModified())));
				if (file.getName().equals("Up"))
					txtExp.setVisibility(View.INVISIBLE);
				else
					txtExp.setVisibility(View.VISIBLE);

				img_level.setVisibility(View.GONE);
				txtName.setCompoundDrawablesWithIntrinsicBounds(
						fileList[position].icon, 0, 0, 0);
				final float scale = Game.s_instance.getResources()
						.getDisplayMetrics().density;
				// Turns 5 dp into pixels with rounding: a density of 1.5 gives 7.5 + 0.5 = 8
				// pixels.
				int pixels = (int) (5 * scale + 0.5f);
				txtName.setCompoundDrawablePadding(pixels);
			} else {
				txtName.setText(Text.pool[k_iTEXT_NO_RANK_ID]);
				img_level.setVisibility(View.GONE);
				txtExp.setVisibility(View.GONE);
				txtRank.setVisibility(View.GONE);
				convertView.setBackgroundDrawable(null);
			}
			return convertView;
		}
	}

	/**
	 * Rebuilds fileList from path: the non-hidden files and folders in File.list() order, each
	 * with a file or folder icon, with an "Up" row in front unless firstLvl is true.
	 */
	private void loadFileList() {
		try {
			// mkdirs creates the folder and any missing parents; a SecurityException is only
			// logged, and listing goes on.
			path.mkdirs();
		} catch (SecurityException e) {
			Utils.Debug("unable to write on the sd card ");
		}

		if (path.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return (sel.isFile() || sel.isDirectory())
							&& !sel.isHidden();
				}
			};

			String[] fList = path.list(filter);
			// A folder that cannot be listed shows as empty.
			if (fList == null) fList = new String[0];
			// A folder that exists but cannot be listed gives an empty array here, not null, so
			// the adapter shows no rows apart from Up.
			fileList = new Item[fList.length];
			for (int i = 0; i < fList.length; i++) {
				fileList[i] = new Item(fList[i],
						R.drawable.file_icon);

				File sel = new File(path, fList[i]);
				if (sel.isDirectory()) {
					fileList[i].icon = R.drawable.directory_icon;
					Log.d("DIRECTORY", fileList[i].file);
				} else {
					Log.d("FILE", fileList[i].file);
				}
			}
			// Example: two entries become a three-slot array with Up at index 0 and the entries at
			// 1 and 2.
			if (!firstLvl) {
				Item temp[] = new Item[fileList.length + 1];
				for (int i = 0; i < fileList.length; i++) {
					temp[i + 1] = fileList[i];
				}
				temp[0] = new Item("Up",
						R.drawable.directory_up);
				fileList = temp;
			}
		} else {
			// fileList keeps its previous value here; callers set it to null first, so the adapter
			// shows its placeholder row.
			Utils.Debug("path does not exist");
		}
	}

	/**
	 * Asks for a name and details and writes the replay to the replay folder as name + ".ctu", in
	 * the layout the loader reads back.
	 */
	private void SaveGame() {
		final Dialog dlgSave = new Dialog(Game.s_instance,R.style.DialogSlideAnim);
		dlgSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgSave.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The visible display frame of the window.
		Rect displayRectangle = new Rect();
		Window window = Game.s_instance.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		dlgSave.setContentView(R.layout.save_challenging_replay);
		dlgSave.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dlgSave.dismiss();
			}
		});

		Button btnCancel = (Button) dlgSave.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlgSave.dismiss();
			}
		});

		TextView txtSaveTitle = (TextView) dlgSave
				.findViewById(R.id.txtSaveChallengingReplayTitle);
		txtSaveTitle.setText(Text.pool[k_iTEXT_SAVE_REPLAY_ID]);

		TextView txtReplayName = (TextView) dlgSave
				.findViewById(R.id.txtChallengingReplayName);
		txtReplayName.setText(Text.pool[k_iTEXT_GAME_NAME_ID]);

		TextView txtLongDesc = (TextView) dlgSave
				.findViewById(R.id.txtLongDesc);
		txtLongDesc.setText(Text.pool[k_iTEXT_DETAILS_ID]); 
		
		TextView txtMoveFirst = (TextView) dlgSave
				.findViewById(R.id.txtMoveFirst);
		// This layout's move-first row is hidden, and nothing in this dialog reads it.
		txtMoveFirst.setVisibility(View.GONE);

		RadioButton rdRedMoveFirst = (RadioButton) dlgSave
				.findViewById(R.id.rdRedMoveFirst);
		rdRedMoveFirst.setVisibility(View.GONE);

		RadioButton rdBlackMoveFirst = (RadioButton) dlgSave
				.findViewById(R.id.rdBlackMoveFirst);
		rdBlackMoveFirst.setVisibility(View.GONE);

		final EditText edtReplayName = (EditText) dlgSave
				.findViewById(R.id.edtChallengingReplayName);
		edtReplayName.setText("Player1 vs Player2");

		Button btnOK = (Button) dlgSave.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String replayName = edtReplayName.getText().toString();

				final EditText editLongDesc = (EditText) dlgSave
						.findViewById(R.id.editLongDesc);

				final String details = editLongDesc.getText().toString();

				// An empty name keeps the dialog open and shows an error; the details may be
				// empty.
				if (replayName.equals("")) {
					Game.s_instance
							.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID],
									Text.pool[k_iTEXT_NOT_FILL_INFO_ID],
									PopUpType.SHOW_INFO,
									PopUpTitle.ERROR, null);
				} else {
					dlgSave.dismiss();
					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard.getAbsolutePath() + "/"
							+ "CChess/Replays/CoTuong");
					dir.mkdirs();
					// FileOutputStream replaces any file that already has this name.
					File file = new File(dir, replayName + ".ctu");
					boolean ok = true;
					try {
						FileOutputStream f = new FileOutputStream(file);

						// Write the header
						f.write("LVClassicReplay".getBytes());

						// Write replay name
						f.write(replayName.getBytes("UTF-16LE"));
						// Each string is followed by the six bytes '!', '@', '#', ')', ':', '>' as
						// a separator before the next field.
						f.write('!');
						f.write('@');
						f.write('#');
						f.write(')');
						f.write(':');
						f.write('>');

						// Write replay details
						f.write(details.getBytes("UTF-16LE"));
						f.write('!');
						f.write('@');
						f.write('#');
						f.write(')');
						f.write(':');
						f.write('>');

						// Write replay moves

						for (int i : m_MoveList) {
							// Only the low 16 bits of each move are written, low byte first, to
							// match the loader's (b2 << 8) + b1: 0x1234 is written as 0x34 then
							// 0x12.
							int b = i & 0xff;
							f.write(b);
							b = (i >> 8) & 0xff;
							f.write(b);
						}

						f.close();

						// Once the file is written, the result dialog's Save button, if that
						// dialog is showing, is hidden on the UI thread.
						Game.s_instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (m_dlgResult != null && m_dlgResult.isShowing()) {
									Button btnSave = (Button) m_dlgResult
											.findViewById(R.id.btnSave);
									if (btnSave != null)
										btnSave.setVisibility(View.GONE);
								}
							}
						});
					} catch (Exception e) {
						ok = false;
						Game.s_instance
								.ShowPopUp(
										Text.pool[k_iTEXT_SD_CARD_ID],
										Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID],
										PopUpType.SHOW_INFO,
										PopUpTitle.ERROR, null);
						e.printStackTrace();
					}

					if (ok) {
						Game.s_instance
								.ShowPopUp(
										Text.pool[k_iTEXT_SAVE_REPLAY_ID],
										Text.pool[k_iTEXT_SAVE_SUCCESSFUL_ID],
										PopUpType.SHOW_INFO, PopUpTitle.INFO,
										"save_successful");
					}
				}

			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dlgSave.getWindow().getAttributes());
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;

		// Shown full width and as tall as its content, anchored at the bottom of the screen.
		dlgSave.show();
		dlgSave.getWindow().setAttributes(lp);
		dlgSave.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlgSave.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * The browser dialog on screen; each navigation step cancels it and replaces it.
	 */
	Dialog dlgBrowseFile;

	/**
	 * The folder the browser lists; getLoadDialog() points it at the replay folder, and the Up row
	 * trims it.
	 */
	private File path = new File(Environment.getExternalStorageDirectory() + "/CChess/Replays");
	/**
	 * Name of the entry last clicked, or of the last folder during seeding.
	 */
	private String chosenFile;
	/**
	 * Rows for the browser; null means the list has not been built for the current path.
	 */
	private Item[] fileList;
	/**
	 * Folder names from the top down; each Up pops one name, and when none are left firstLvl turns
	 * true.
	 */
	ArrayList<String> pathParts = new ArrayList<String>();
	
	private Dialog m_dlgInputPlayerName;
	
	private Sound m_sndNewGame;
	private Music m_sndEndGame;
	private Sound m_sndSelect;
	private Sound m_sndMove;
	private Sound m_sndCheck;

	/**
	 * Value parts of the option labels, such as the current language and sound state.
	 */
	private String s_language;
	private String s_sound;

	/**
	 * Game menu layout inflated by update(); its context builds each QuickAction.
	 */
	private View m_gamemenuView;
	
	/**
	 * Player names used by SaveReplay; they start as Player1 and Player2, and the name dialog
	 * replaces them when its fields are not blank.
	 */
	public String m_strOppName;
	public String m_strHostName;
	public boolean m_isShow;

	/**
	 * Caches the sound effects from Assets.pool and makes a new end-game Music.
	 */
	private void initSound() {
		m_sndNewGame = (Sound) Assets.pool[k_iSND_NEWGAME];
		m_sndSelect = (Sound) Assets.pool[k_iSND_SELECT];
		m_sndMove = (Sound) Assets.pool[k_iSND_MOVE];
		m_sndCheck = (Sound) Assets.pool[k_iSND_CHECK];
		// An end-game track still playing from earlier is stopped before the field is replaced.
		if (m_sndEndGame != null && m_sndEndGame.isPlaying()) {
			m_sndEndGame.stop();
		}
		try {
			m_sndEndGame = new Music((AssetFileDescriptor) Assets.pool[k_iMSC_ENDGAME]);
		} catch (Exception e) {
			// null means there is no end-game music; ShowResult and dispose check for it.
			m_sndEndGame = null;
		}
	}

	/**
	 * Codes kept in responseSound. paint() acts only on RESP_MOVE, RESP_CAPTURE and RESP_CHECK,
	 * which addMove sets, and -999 means nothing is pending.
	 */
	private static final int RESP_CLICK = 0;
	private static final int RESP_ILLEGAL = 1;
	private static final int RESP_MOVE = 2;
	private static final int RESP_MOVE2 = 3;
	private static final int RESP_CAPTURE = 4;
	private static final int RESP_CAPTURE2 = 5;
	private static final int RESP_CHECK = 6;
	private static final int RESP_CHECK2 = 7;
	private static final int RESP_WIN = 8;
	private static final int RESP_DRAW = 9;
	private static final int RESP_LOSS = 10;

	/**
	 * Kinds passed to drawSquare; its switch draws SELECTED, PRE_POS and CURR_POS.
	 */
	private static final short POINTER = 0; // Cursor
	private static final short POINTER2 = 1; // Cursor
	private static final short SELECTED = 2; // Selected piece
	private static final short PRE_POS = 3; // Previous position
	private static final short CURR_POS = 4; // Current position

	/**
	 * Phase values are not in flow order: STARTING goes to WAITING, then a finished game goes to
	 * EXITTING and then SHOWRESULT.
	 */
	private static final int PHASE_STARTING = 0;
	private static final int PHASE_THINKING = 2;
	private static final int PHASE_WAITING = 1;
	private static final int PHASE_EXITTING = 3;
	private static final int PHASE_SHOWRESULT = 4;

	private short anime;
	private boolean res;
	/**
	 * A static 512-byte record shared by every instance: saveGame stores flipped at index 16,
	 * level at 18 and language at 21, and getResult writes index 0 and may copy the board into 256
	 * to 511.
	 */
	private static byte[] rsData;
	private String message;
	private Search search;
	/**
	 * sqSelected and mvLast are 0 when there is no selection or last move; cursorX runs 0 to 8 and
	 * cursorY 0 to 9 in grid coordinates.
	 */
	private int sqSelected, mvLast, cursorX, cursorY, cursorX2, cursorY2;
	/**
	 * volatile, so a phase written on one thread is seen by reads on another.
	 */
	private volatile int phase;
	private int responseSound;
	/**
	 * left and top are the pixel position of grid intersection (0, 0); width and height are the
	 * area used to centre the board.
	 */
	private int left, top, width, height;
	private FrameImage pcFrame;
	private FrameImage pcFrame2;
	private FrameImage frSelect;
	private FrameImage frCheckEff;
	private FrameImage frCheckEff2;
	private Pixmap imgBoard, imgPre, imgCurr;
	private long time1;
	/**
	 * Copy of the 256-square board taken just before a move, drawn during the slide.
	 */
	private byte[] squaresBeforeMove;
	private boolean isAddButton;
	private boolean isReset;
	private boolean bLoaded;
	private int squareWidth, squareHeight;
	/**
	 * Pixel position of the sliding piece, -1 when no slide has started; during EXITTING currY
	 * also counts frames.
	 */
	private int currX, currY;
	private long timeStart, timeDrawTime;
	public static boolean end_thread = false;
	/**
	 * True while paint_move_piece is animating; touches are ignored meanwhile.
	 */
	private boolean moveFlag;
	private short flag;
	public int level;
	/**
	 * When true, squares are mirrored between board and screen in both drawing and touch handling.
	 */
	public boolean flipped;
	private Dialog m_dlgResult;
	/**
	 * Moves in order of play, used for undo, saving and replay.
	 */
	private ArrayList<Integer> m_MoveList;
	/**
	 * Maps a move's index in m_MoveList to the piece it captured, so undo can put that piece back.
	 */
	HashMap<Integer, Integer> m_CaptureMove;
	/**
	 * True when the browser is at its top level and shows no Up row.
	 */
	private Boolean firstLvl = true;
	

	/**
	 * Sets the board geometry and all game state to its starting values. Example for left: screen
	 * width 720, board width 680 and a layout margin of 40 give (720 - 680) / 2 + 40 = 60.
	 */
	private void initVar() {
		width = Game.s_iSCREEN_W;
		if (Game.s_iScreenSize == Game.k_iTINY_SIZE) {
			height = Game.s_iSCREEN_H;
			squareWidth = CC.s_layout.GetSquareWidthZoom();
			squareHeight = CC.s_layout.GetSquareHeightZoom();
			left = (width - imgBoard.getWidth()) / 2 + CC.s_layout.GetBoardLeftZoom();
			top = (height - imgBoard.getHeight()) / 2 + CC.s_layout.GetBoardTopZoom();
		} else {
			// Non-tiny screens add a layout offset to the height used for centring. Both top and
			// the board image in paint() use this height, so they move down together by half the
			// offset.
			height = Game.s_iSCREEN_H + CC.s_layout.GetBoardOffsetY();
			squareWidth = CC.s_layout.GetSquareWidth();
			squareHeight = CC.s_layout.GetSquareHeight();
			left = (width - imgBoard.getWidth()) / 2 + CC.s_layout.GetBoardLeft();
			top = (height - imgBoard.getHeight()) / 2 + CC.s_layout.GetBoardTop();
		}
		m_strHostName = "Player1";
		m_strOppName = "Player2";
		responseSound = -999;
		moveFlag = false;
		currY = -1;
		currX = -1;
		timeStart = 0;
		flag = -1;

		squaresBeforeMove = new byte[256];

		res = true;

		anime = 0;
		search = new Search();
		search.pos = new Position();
		phase = PHASE_STARTING;
		bLoaded = false;
		bLoaded = true;
		time1 = 0;
		m_MoveList = new ArrayList<Integer>();
		m_CaptureMove = new HashMap<Integer, Integer>();
		// rsData is static, so this also replaces the record seen by any other instance.
		rsData = new byte[512];
		level = 0;
		flipped = false;
	}

	/**
	 * Writes the game in progress to two preference strings only when at least one move exists.
	 * Each value is a decimal followed by '|', so moves 1234 and 5678 give "1234|5678|", and the
	 * 512 rsData bytes give 512 signed entries.
	 */
	public void saveGame() {
		if (m_MoveList.size() > 0) {
			Utils.Debug("Do save");
			// The settings are written into rsData just before it is serialised, at the indexes
			// LoadGame reads back.
			rsData[16] = (byte) (flipped ? 1 : 0);
			rsData[18] = (byte) level;
			rsData[21] = (byte) Text.GetCurrLanguage();
			String s = "";
			for (byte b : rsData)
				s += b + "|";
			Game.s_instance.SaveGame("CCVSHumanData", s);
			
			s = "";
			for (int n : m_MoveList) {
				s += n + "|";
			}
			Game.s_instance.SaveGame("CCVSHumanReplay", s);
		}
	}

	/**
	 * Parses the strings written by saveGame back into rsData and m_MoveList; both keys are
	 * expected to be present. Text after the last '|' is ignored, and moves are appended, so the
	 * list should start empty.
	 */
	public void LoadGame() {
		String s = Game.s_instance.LoadGame("CCVSHumanData", null);
		String tmp = "";
		int count = 0;
		for (char c : s.toCharArray()) {
			if (c == '|') {
				rsData[count++] = Byte.parseByte(tmp);
				tmp = "";
			} else
				tmp += c;
		}
		flipped = rsData[16] != 0;
		// The level is clamped to 0 to 2: a stored 5 becomes 2, and -1 becomes 0.
		level = Math.min(Math.max(0, rsData[18]), 2);

		s = Game.s_instance.LoadGame("CCVSHumanReplay", null);
		tmp = "";
		for (char c : s.toCharArray()) {
			if (c == '|') {
				m_MoveList.add(Integer.parseInt(tmp));
				tmp = "";
			} else
				tmp += c;
		}
		// Both keys are cleared after reading, so a saved game is restored only once.
		Game.s_instance.Clear("CCVSHumanData", SaveLoadData.Type.STRING);
		Game.s_instance.Clear("CCVSHumanReplay", SaveLoadData.Type.STRING);
	}

	/**
	 * Puts the view state back to the start and loads STARTUP_FEN[0]. If moves are stored, it
	 * plays them again and records each capture under its move index so that undo can restore it.
	 */
	public void reset() {
		responseSound = -999;
		moveFlag = false;
		currY = -1;
		currX = -1;
		cursorY = 7;
		cursorX = 7;
		mvLast = 0;
		sqSelected = 0;
		res = true;

		if (m_MoveList.size() == 0) {
			search.pos.fromFen(Position.STARTUP_FEN[0]);
			// Restart
			byte[] temp2 = new byte[512];
			for (int i = 0; i < 512; i++) {
				if (i < 256) {
					temp2[i] = rsData[i];
				} else {
					temp2[i] = search.pos.squares[i - 256];
				}
			}
		} else {
			search.pos.fromFen(Position.STARTUP_FEN[0]);
			// Restart
			byte[] temp2 = new byte[512];
			for (int i = 0; i < 512; i++) {
				if (i < 256) {
					temp2[i] = rsData[i];
				} else {
					temp2[i] = search.pos.squares[i - 256];
				}
			}
			// Replay the stored moves, remembering captured pieces by move index
			int moveIndex = 0;
			for (int mv : m_MoveList) {
				// The destination is read before makeMove, because after the move that square
				// holds the moving piece.
				int pc = search.pos.squares[Position.DST(mv)];
				search.pos.makeMove(mv);
				if (pc > 0)
					m_CaptureMove.put(moveIndex, pc);
				moveIndex++;
			}
		}

		phase = PHASE_STARTING;
	}

	/**
	 * Draws one frame. While a move slides it hands over to paint_move_piece; otherwise it handles
	 * a pending move response, steps the phase, then draws the board, pieces, highlights and the
	 * end-game countdown in that order.
	 */
	@Override
	public void paint(Canvas canvas, float deltaTime) {
		if (moveFlag) {
			paint_move_piece(canvas);
		} else {

			// A response left by paint_move_piece is handled on the first frame after the slide
			// ends, so the end-of-game checks see the finished move.
			if (responseSound == RESP_MOVE || responseSound == RESP_CAPTURE
					|| responseSound == RESP_CHECK) {
				responseMove();
				responseSound = -999;
			}

			if (phase == PHASE_THINKING && flag == -1) {
				drawClock(canvas);
				return;
			}

			if (phase == PHASE_STARTING) {
				m_sndNewGame.play();
				phase = PHASE_WAITING;
				// With flipped false this is true when side 1 is to move; with flipped true, when
				// side 0 is. responseMove then checks the result, and this frame draws nothing.
				if ((search.pos.sdPlayer == 0) ? flipped : !flipped) {
					responseMove();
					return;
				}

			}

			if (phase == PHASE_THINKING) {
			}

			Utils.DrawBackground();

			drawClock(canvas, time1);
			Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2,
					(height - imgBoard.getHeight()) / 2, 0);

			// Paint all pieces
			int sq;
			for (sq = 0; sq < 256; sq++) {
				if (Position.IN_BOARD(sq)) {
					// Paint piece

					int pc;
					// While THINKING, the snapshot is drawn instead of the live board.
					if (phase != PHASE_THINKING)
						pc = search.pos.squares[sq];
					else
						pc = squaresBeforeMove[sq];
					if (pc > 0) {
						// Codes 9 to 15 become frames 0 to 6 of the upright sheet, and codes above
						// 16 become indexes 7 and up, which go to the rotated sheet: code 17
						// becomes index 7.
						if (pc > 8 && pc < 16) {
							drawSquarebyFrame(pc - 9, sq, canvas);
						}
						if (pc > 16) {
							drawSquarebyFrame(pc - 10, sq, canvas);
						}
					}
				}
			}

			// Paint last move or selected piece
			int sqSrc = 0, sqDst = 0;
			// The last move takes priority over the selection; clickSquare clears mvLast when a
			// piece is picked, so a fresh selection is shown instead.
			if (mvLast > 0) {
				sqSrc = Position.SRC(mvLast);
				sqDst = Position.DST(mvLast);
				drawSquare(canvas, PRE_POS, sqSrc);
				drawSquare(canvas, CURR_POS, sqDst);
			} else if (sqSelected > 0) {
				drawSquare(canvas, SELECTED, sqSelected);
			}

			// Paint cursor
			sq = Position.COORD_XY(cursorX + 3, cursorY + 3);
			if (flipped)
				sq = Position.SQUARE_FLIP(sq);
			if (sq != sqSrc && sq != sqDst && sq != sqSelected) {
				if (flipped) {
					if ((search.pos.squares[sq] & 8) != 0)
						drawSquare(canvas, POINTER, sq);
					else
						drawSquare(canvas, POINTER2, sq);
				} else {
					if ((search.pos.squares[sq] & 8) == 0)
						drawSquare(canvas, POINTER, sq);
					else
						drawSquare(canvas, POINTER2, sq);
				}
			}

			// Clock while thinking, end-of-game delay before the result
			if (phase == PHASE_THINKING)
				drawClock(canvas);
			else if (phase == PHASE_EXITTING) {
				// currY, left at -1 by the finished slide, counts frames: with squareHeight 60,
				// ShowResult runs on the 62nd EXITTING frame, after which phase is SHOWRESULT and
				// this branch stops.
				if (currY < squareHeight)
					currY++;
				else {
					ShowResult();
				}
			}
			flag = -1;

			// Show visual assist touch
			if (Screen.s_isTouchVisualAssist) {
				if (m_TouchEvent != null) {
					if (phase == PHASE_WAITING	&& m_TouchEvent.type == Input.TouchEvent.TOUCH_DRAGGED) {
						// Snaps to the nearest intersection in the same way as OnTouch.
						int cursorX = (m_TouchEvent.x - left + squareWidth / 2)	/ squareWidth;
						int cursorY = (m_TouchEvent.y - top + squareHeight / 2) / squareHeight;

						// Off the 9-by-10 grid no crosshair is drawn, and return ends drawing for
						// this frame.
						if (cursorX < 0 || cursorY < 0 || cursorX > 8 || cursorY > 9)
							return;

						Graphics.drawLine(canvas, m_TouchEvent.x, 0, m_TouchEvent.x, Game.s_iSCREEN_H, Color.GREEN);
						Graphics.drawLine(canvas, 0, m_TouchEvent.y, Game.s_iSCREEN_W, m_TouchEvent.y, Color.GREEN);
					}
				}
			}
		}
	}

	/**
	 * Turns the cursor into a board square, flipping it when the view is flipped, then either
	 * selects a piece of the side to move or tries a move from the selected square.
	 */
	private void clickSquare() {
		int sq = Position.COORD_XY(cursorX + 3, cursorY + 3);
		if (flipped)
			sq = Position.SQUARE_FLIP(sq);
		int pc = search.pos.squares[sq];
		// A piece of the side to move is selected and replaces any earlier choice; any other
		// square is treated as a move target.
		if ((pc & Position.SIDE_TAG(search.pos.sdPlayer)) != 0) {
			m_sndSelect.play();
			mvLast = 0;
			sqSelected = sq;
			cursorX2 = cursorX;
			cursorY2 = cursorY;
		} else {
			int temp1 = sq;
			int temp2 = sqSelected;
			// Without a selection, or when addMove refuses, nothing changes and the selection
			// stays.
			if (sqSelected > 0
					&& addMove(Position.MOVE(sqSelected, sq))) {
				System.out.println(temp1 + " " + temp2);
				System.out.println((byte) temp1 + " " + (byte) temp2);
			}
		}
	}

	/**
	 * Finds a square's pixel centre: column FILE_X - 3 and row RANK_Y - 3, scaled by the square
	 * size from left and top, after flipping for display when flipped is set.
	 */
	private void drawSquare(Canvas canvas, short kind, int sq) {
		int sqKind = sq;
		if (flipped) {
			sqKind = Position.SQUARE_FLIP(sq);
		}
		int sqX = left
				+ (Position.FILE_X(sqKind) - 3) * squareWidth;
		int sqY = top
				+ (Position.RANK_Y(sqKind) - 3) * squareHeight;
		switch (kind) {
		case SELECTED: {
			// The Y offset is subtracted when the marked piece belongs to side 1. The selection
			// always belongs to the side to move, while the last-move destination holds the side
			// that just moved, which is why the two cases test opposite sdPlayer values.
			if (search.pos.sdPlayer == 1)
				frSelect
						.playScript(
								canvas,
								sqX - frSelect.GetFrameWidth(0) / 2
										+ CC.s_layout.GetSelectOffsetX(),
										sqY - frSelect.GetFrameHeight(0) / 2
										- CC.s_layout.GetSelectOffsetY());
			else
				frSelect.playScript(canvas, sqX - frSelect.GetFrameWidth(0)	/ 2
										+ CC.s_layout.GetSelectOffsetX(),
						sqY - frSelect.GetFrameHeight(0) / 2
								+ CC.s_layout.GetSelectOffsetY());
			break;
		}

		case PRE_POS:
			Graphics.drawPixmap(canvas, imgPre, sqX - imgPre.getWidth() / 2
					+ CC.s_layout.GetPrePosOffsetX(), sqY - imgPre.getHeight()
					/ 2 + CC.s_layout.GetPrePosOffsetY(), 0);
			break;

		case CURR_POS:
			// After a move, sdPlayer is the other side, so sdPlayer 0 here means the piece at the
			// destination belongs to side 1.
			if (search.pos.sdPlayer == 0)
				Graphics.drawPixmap(canvas, imgCurr, sqX - imgCurr.getWidth() / 2
						+ CC.s_layout.GetCurrPosOffsetX(), sqY - imgCurr.getHeight()
						/ 2 - CC.s_layout.GetCurrPosOffsetY(), 0);
			else
				Graphics.drawPixmap(canvas, imgCurr, sqX - imgCurr.getWidth() / 2
						+ CC.s_layout.GetCurrPosOffsetX(), sqY - imgCurr.getHeight()
						/ 2 + CC.s_layout.GetCurrPosOffsetY(), 0);
			break;
		}
	}

	/**
	 * Draws a piece sprite centred on a square. Index 0 to 6 uses the upright sheet and 7 to 13
	 * the rotated one, and the check effect is drawn over the frame-0 piece of the side in check.
	 */
	private void drawSquarebyFrame(int index, int sq, Canvas canvas) {
		int sqKind = sq;
		if (flipped) {
			sqKind = Position.SQUARE_FLIP(sq);
		}
		int sqX = left
				+ (Position.FILE_X(sqKind) - 3) * squareWidth;
		int sqY = top
				+ (Position.RANK_Y(sqKind) - 3) * squareHeight;

		if (index < 7) {
			pcFrame.drawFrame(canvas, index, sqX - pcFrame.GetFrameWidth(index)
					/ 2, sqY - pcFrame.GetFrameHeight(index) / 2, 0, 0);

			int pc = search.pos.squares[sq];
			// The check effect reads the live board and inCheck, and is drawn only on the
			// side-to-move piece drawn with frame 0.
			if (search.pos.inCheck()
					&& (pc & Position.SIDE_TAG(search.pos.sdPlayer)) != 0
					&& index == 0) {
				frCheckEff.playScript(canvas,
						sqX - frCheckEff.GetFrameWidth(0) / 2, sqY
								- frCheckEff.GetFrameWidth(0) / 2);
			}
		} else {
			// The rotated sheet runs backwards: index 7 uses frame 6 and index 13 uses frame 0.
			pcFrame2.drawFrame(canvas, 6 - (index - 7),
					sqX - pcFrame2.GetFrameWidth(index) / 2,
					sqY - pcFrame2.GetFrameHeight(index) / 2, 0, 0);

			int pc = search.pos.squares[sq];
			if (search.pos.inCheck()
					&& (pc & Position.SIDE_TAG(search.pos.sdPlayer)) != 0
					&& index == 7) {
				frCheckEff2.playScript(canvas,
						sqX - frCheckEff2.GetFrameWidth(0) / 2, sqY
								- frCheckEff2.GetFrameWidth(0) / 2);
			}
		}
	}

	/**
	 * Checks for the end of the game without recording a response code.
	 */
	private boolean getResult() {
		return getResult(-1);
	}

	/**
	 * Sets message and PHASE_EXITTING and returns true when the game is over by mate, repetition
	 * or the move limit; otherwise it may record the response and returns false.
	 */
	private boolean getResult(int response) {
		if (search.pos.isMate()) {
			// When the side to move is mated, sdPlayer 1 gives the win text and sdPlayer 0 the
			// loss text.
			message = search.pos.sdPlayer == 1 ? Text.pool[k_iTEXT_WIN_ID] : Text.pool[k_iTEXT_LOSE_ID];
			rsData[0] = 0;
			phase = PHASE_EXITTING;
			return true;
		}
		// repStatus(3) reports a repeated position; repValue is negated when side 0 is to move.
		// Above 9800 shows the loss text, below -9800 the win text, and anything else a draw.
		int vlRep = search.pos.repStatus(3);
		if (vlRep > 0) {
			vlRep = search.pos.sdPlayer == 1 ? search.pos
					.repValue(vlRep) : -search.pos.repValue(vlRep);
			message = vlRep > 9800 ? Text.pool[k_iTEXT_LOSE_ID]
					: vlRep < -9800 ? Text.pool[k_iTEXT_WIN_ID] : Text.pool[k_iTEXT_DRAW_ID];
			rsData[0] = 0;
			phase = PHASE_EXITTING;
			Utils.Debug("end");
			return true;
		}
		// The game is a draw when moveNum equals 600.
		if (search.pos.moveNum == 600) {
			message = Text.pool[k_iTEXT_DRAW_ID];
			rsData[0] = 0;
			phase = PHASE_EXITTING;
			Utils.Debug("end");
			return true;
		}
		// Only calls with a response code of 0 or more store it and copy the board into rsData's
		// upper half.
		if (response >= 0) {
			responseSound = response;
			rsData[0] = RESP_ILLEGAL;
			System.arraycopy(search.pos.squares, 0, rsData, 256, 256);
		}
		return false;
	}

	/**
	 * Plays mv if it is legal and returns whether it was played. On success it records the move
	 * and any capture, starts the slide and sets the response code.
	 */
	private boolean addMove(int mv) {

		if (search.pos.legalMove(mv)) {
			int pc = search.pos.squares[Position.DST(mv)];
			// The board is copied into squaresBeforeMove before the move, so that paint_move_piece
			// can draw the old position while the piece slides.
			System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
			// makeMove can still refuse; then nothing is recorded, although the snapshot has
			// already been taken.
			if (search.pos.makeMove(mv)) {
				m_MoveList.add(mv);
				if (pc > 0)
					m_CaptureMove.put(m_MoveList.size() - 1, pc);
				moveFlag = true;
				// Check comes before capture, and capture before a plain move.
				responseSound = search.pos.inCheck() ? RESP_CHECK
						: pc > 0 ? RESP_CAPTURE : RESP_MOVE;
				sqSelected = 0;
				mvLast = mv;
				return true;
			}
		}
		return false;
	}

	/**
	 * When the game has ended, getResult has already set PHASE_EXITTING; otherwise play goes back
	 * to WAITING for the other side.
	 */
	private void responseMove() {
		if (getResult()) {
			res = true;
		} else {
			phase = PHASE_WAITING;
		}
	}

	public void run() {
	}

	void drawClock(Canvas canvas) {
	}

	void drawClock(Canvas canvas, long value) {
	}

	/**
	 * Sets the static end_thread flag; it is shared by all instances.
	 */
	public static void endGame() {
		end_thread = true;
	}

	public int getPhase() {
		return phase;
	}

	/**
	 * Moves mvLast's piece one step per frame from its source pixel to its destination pixel and
	 * returns true on the frame it arrives.
	 */
	public boolean paint_move_piece(Canvas canvas) {
		int sqSrc1 = Position.SRC(mvLast);
		int sqSrc2 = Position.DST(mvLast);

		int sqKind1 = sqSrc1;
		if (flipped) {
			sqKind1 = Position.SQUARE_FLIP(sqSrc1);
		}
		int sqX1 = left
				+ (Position.FILE_X(sqKind1) - 3) * squareWidth;
		int sqY1 = top
				+ (Position.RANK_Y(sqKind1) - 3) * squareHeight;

		int sqKind2 = sqSrc2;
		if (flipped) {
			sqKind2 = Position.SQUARE_FLIP(sqSrc2);
		}
		int sqX2 = left
				+ (Position.FILE_X(sqKind2) - 3) * squareWidth;
		int sqY2 = top
				+ (Position.RANK_Y(sqKind2) - 3) * squareHeight;

		// currX at -1 marks the first frame, so the slide starts at the source square.
		if (currX == -1) {
			currX = sqX1;
			currY = sqY1;
		}

		// makeMove has already run, so the destination holds the moving piece; its code is reduced
		// to a type from 0 to 6 for either side.
		byte pcType = search.pos.squares[sqSrc2];

		if (pcType > 8 && pcType < 16)
			pcType -= 9;
		if (pcType > 16)
			pcType -= 17;

		// Steps are a quarter square per frame, clamped to the target: with squareWidth 60, dx is
		// 15, and a two-column move of 120 pixels takes 8 frames.
		int dx = squareWidth / 4;
		int dy = squareHeight / 4;

		switch (pcType) {
		case 1:
		case 2:
		case 0:
		case 4:
		case 5:
		case 6:
			if (sqX1 < sqX2) {
				if (currX + dx < sqX2)
					currX += dx;
				else
					currX = sqX2;
			} else if (sqX1 > sqX2) {
				if (currX - dx > sqX2)
					currX -= dx;
				else
					currX = sqX2;
			}

			if (sqY1 < sqY2) {
				if (currY + dy < sqY2)
					currY += dy;
				else
					currY = sqY2;
			} else if (sqY1 > sqY2) {
				if (currY - dy > sqY2)
					currY -= dy;
				else
					currY = sqY2;
			}
			break;
		// Type 3 moves twice as fast along its longer axis, so both axes arrive together: for 1
		// column and 2 rows at 60 pixels, X takes 60 / 15 = 4 frames and Y takes 120 / 30 = 4.
		case 3:
			if (Math.abs(sqX2 - sqX1) < Math.abs(sqY2 - sqY1)) {
				if (sqX1 < sqX2) {
					if (currX + dx < sqX2)
						currX += dx;
					else
						currX = sqX2;
				} else if (sqX1 > sqX2) {
					if (currX - dx > sqX2)
						currX -= dx;
					else
						currX = sqX2;
				}

				if (sqY1 < sqY2) {
					if (currY + dy < sqY2)
						currY += dy * 2;
					else
						currY = sqY2;
				} else if (sqY1 > sqY2) {
					if (currY - dy > sqY2)
						currY -= dy * 2;
					else
						currY = sqY2;
				}
			} else {
				if (sqX1 < sqX2) {
					if (currX + dx < sqX2)
						currX += dx * 2;
					else
						currX = sqX2;
				} else if (sqX1 > sqX2) {
					if (currX - dx > sqX2)
						currX -= dx * 2;
					else
						currX = sqX2;
				}

				if (sqY1 < sqY2) {
					if (currY + dy < sqY2)
						currY += dy;
					else
						currY = sqY2;
				} else if (sqY1 > sqY2) {
					if (currY - dy > sqY2)
						currY -= dy;
					else
						currY = sqY2;
				}
			}

			break;
		}

		Utils.DrawBackground();

		drawClock(canvas, time1);
		Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2,
				(height - imgBoard.getHeight()) / 2, 0);

		int sq;

		for (sq = 0; sq < 256; sq++) {
			// The source square is skipped and the rest comes from the pre-move snapshot, so a
			// captured piece stays visible at the destination until the moving piece arrives.
			if (Position.IN_BOARD(sq) && sq != sqSrc1) {
				// Paint piece

				int pc = squaresBeforeMove[sq];
				if (pc > 0) {
					if (pc > 8 && pc < 16) {
						drawSquarebyFrame(pc - 9, sq, canvas);
					}
					if (pc > 16) {
						drawSquarebyFrame(pc - 10, sq, canvas);
					}
				}
			}
		}

		// The moving piece maps to a sprite index in the same way as in drawSquarebyFrame.
		int pc = squaresBeforeMove[sqSrc1];
		if (pc > 0) {
			if (pc > 8 && pc < 16)
				pc -= 9;
			if (pc > 16)
				pc -= 10;
		}

		if (pc < 7) {
			pcFrame.drawFrame(canvas, pc, currX - pcFrame.GetFrameWidth(pc) / 2,
					currY - pcFrame.GetFrameHeight(pc) / 2, 0, 0);

		} else {
			pcFrame2.drawFrame(canvas, 6 - (pc - 7),
					currX - pcFrame2.GetFrameWidth(pc) / 2, currY
							- pcFrame2.GetFrameHeight(pc) / 2, 0, 0);
		}

		// Arrival frame: the check or move sound is played, and the slide state is cleared.
		if (currX == sqX2 && currY == sqY2) {
			// A move response is kept so paint() handles it on the next frame; any other code is
			// cleared.
			if (responseSound != RESP_MOVE && responseSound != RESP_CAPTURE	&& responseSound != RESP_CHECK) {
				responseSound = -999;
			}

			if (search.pos.inCheck()) {
				m_sndCheck.play();
			} else {
				m_sndMove.play();
			}
			// currX and currY go back to -1 so the next slide, or the EXITTING countdown, starts
			// from scratch.
			currX = -1;
			currY = -1;
			moveFlag = false;

			return true;
		}
		return false;
	}

	/**
	 * A touch counts only on release, while no slide is running and phase is WAITING; the point
	 * snaps to the nearest intersection and clickSquare acts on it.
	 */
	@Override
	public void OnTouch(Input.TouchEvent touchEvent) {
		super.OnTouch(touchEvent);

		if (!moveFlag) {
			// Remove touch event if it's not active
			if (phase == PHASE_WAITING) {
				if (touchEvent.type == Input.TouchEvent.TOUCH_UP) {
					// Adding half a square before dividing rounds to the nearest intersection:
					// with squareWidth 60 and left 40, column 1 is at x = 100 and takes x from 70
					// to 129.
					int cursorX = (touchEvent.x - left + squareWidth / 2)
							/ squareWidth;
					int cursorY = (touchEvent.y - top + squareHeight / 2)
							/ squareHeight;

					if (cursorX < 0 || cursorY < 0 || cursorX > 8
							|| cursorY > 9) {

					} else {
						this.cursorX = cursorX;
						this.cursorY = cursorY;
						clickSquare();
					}
					// Clearing m_TouchEvent stops paint() from drawing the crosshair for this
					// touch.
					m_TouchEvent = null;
				}
			}
		}
	}

	/**
	 * Clears moves, captures and the shared rsData, loads the start position and sets STARTING so
	 * the next paint() plays the new-game sound; flipped and level are kept.
	 */
	private void Restart() {
		isReset = false;

		m_MoveList = new ArrayList<Integer>();
		m_CaptureMove = new HashMap<Integer, Integer>();
		rsData = new byte[512];

		responseSound = -999;
		moveFlag = false;
		currY = -1;
		currX = -1;
		cursorY = 7;
		cursorX = 7;

		mvLast = 0;
		sqSelected = 0;
		res = true;

		search.pos.fromFen(Position.STARTUP_FEN[0]);
		// Restart
		byte[] temp2 = new byte[512];
		for (int i = 0; i < 512; i++) {
			if (i < 256) {
				temp2[i] = rsData[i];
			} else {
				temp2[i] = search.pos.squares[i - 256];
			}
		}
		time1 = 0;

		phase = PHASE_STARTING;
	}

	/**
	 * Runs a requested restart, and on the first call adds the game menu layout and wires its menu
	 * and undo buttons on the UI thread.
	 */
	@Override
	public void update(float deltaTime) {

		// Restart happens here, where the menu's AGAIN item leaves its request in isReset.
		if (isReset) {
			Restart();
		}

		// isAddButton is set right after posting, outside the Runnable, so the layout is posted
		// only once.
		if (!isAddButton) {
			Game.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_gamemenuView = Game.s_instance.getLayoutInflater()
							.inflate(R.layout.gamemenu_layout, null);
					Game.s_instance.AddLayout(m_gamemenuView);

					ImageView imv_Menu = (ImageView) Game.s_instance
							.findViewById(R.id.imgMenu);
					imv_Menu.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							v.startAnimation(Utils.GetFlashAnimation());
							getPauseQuickAction().show(v);
						}
					});

					ImageView imv_Undo = (ImageView) Game.s_instance
							.findViewById(R.id.imgUndo);
					imv_Undo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Undo is allowed only in WAITING, so it never runs during a slide or
							// after the game has ended.
							if (phase != PHASE_WAITING)
								return;

							v.startAnimation(Utils.GetFlashAnimation());

							// Reverses the last move with undoMakeMove, then puts back any piece
							// recorded as captured at that index on the move's destination,
							// keeping m_CaptureMove keys in step with m_MoveList indexes.
							int m_iCurrMoveIndex = m_MoveList.size() - 1;
							if (m_iCurrMoveIndex > -1) {
								search.pos.undoMakeMove();
								if (m_CaptureMove.containsKey(m_iCurrMoveIndex)) {
									int mv = m_MoveList.get(m_iCurrMoveIndex);
									search.pos
											.addPiece(
													Position.DST(mv),
													m_CaptureMove
															.get(m_iCurrMoveIndex));
									m_CaptureMove.remove(m_iCurrMoveIndex);
								}
								m_MoveList.remove(m_MoveList.size() - 1);
							}

							// Remove selected square
							mvLast = 0;
							sqSelected = 0;
						}
					});
				}
			});

			isAddButton = true;
		}
	}
	
	
	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}
	
	/**
	 * Stops the end-game music if it is playing, releases this screen's assets and removes the
	 * added menu layout.
	 */
	@Override
	public void dispose() {
		if (m_sndEndGame != null && m_sndEndGame.isPlaying())
			m_sndEndGame.stop();

		Assets.FreeResource(Cons.SCREEN.VS_HUMAN);
		Game.s_instance.RemoveLayout();

		Game.s_renderView.setZOrderOnTop(false);
	}
	
	@Override
	public void OnKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for confirmation; the answer comes back to OnPopUpEnd as "end".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_END_GAME_ID], Text.pool[k_iTEXT_QUESTION_ENDGAME_ID],	PopUpType.DIALOG, PopUpTitle.DIALOG, "end");
		}
	}
	
	/**
	 * Handles pop-up answers by caller name. Leaving with OK stores the game in progress only
	 * while WAITING, so a finished game is not kept.
	 */
	@Override
	public void OnPopUpEnd(PopUpResult res) {
		if (res.getCallerName() == "end") {
			if (res.getChosenIcon() == PopUpIcon.OK) {
				if (phase == PHASE_WAITING) {
					saveGame();
				}
				Screen_Loading loadingScreen = new Screen_Loading();
				loadingScreen.initLoading(Cons.SCREEN.OFFLINE_COTUONG, false);
				Game.s_instance.setScreen(loadingScreen);
				Game.s_instance.displayInterstitial();
			}
		} else if (res.getCallerName() == "gomainmenu") {
			if (res.getChosenIcon() == PopUpIcon.OK) {
				if (phase == PHASE_WAITING) {
					saveGame();
				}
				Screen_Loading loadingScreen = new Screen_Loading();
				loadingScreen.initLoading(Cons.SCREEN.MAINMENU, false);
				Game.s_instance.setScreen(loadingScreen);
				Game.s_instance.displayInterstitial();
			}
		}

		// The file name typed into the input pop-up goes straight to SaveReplay.
		if (res.getCallerName() == "inputfilename")
			if (res.getChosenIcon() == PopUpIcon.OK)
				SaveReplay(res.getInput());
	}

	/**
	 * Writes a file in the same layout as SaveGame(), but with the host and opponent names as its
	 * two strings. The file name is used as given, and a file with the same name is replaced.
	 */
	public void SaveReplay(String filename) {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/" + "CChess/Replays/CoTuong");
		dir.mkdirs();
		File file = new File(dir, filename);
		boolean ok = true;
		try {
			FileOutputStream f = new FileOutputStream(file);

			// Write the header
			f.write("LVClassicReplay".getBytes());

			// Write host player name
			f.write(m_strHostName.getBytes("UTF-16LE"));
			f.write('!');
			f.write('@');
			f.write('#');
			f.write(')');
			f.write(':');
			f.write('>');

			// Write opponent name
			f.write(m_strOppName.getBytes("UTF-16LE"));
			f.write('!');
			f.write('@');
			f.write('#');
			f.write(')');
			f.write(':');
			f.write('>');

			// Write replay moves

			for (int i : m_MoveList) {
				int b = i & 0xff;
				f.write(b);
				b = (i >> 8) & 0xff;
				f.write(b);
			}

			f.close();

			Game.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (m_dlgResult != null && m_dlgResult.isShowing()) {
						Button btnSave = (Button) m_dlgResult.findViewById(R.id.btnSave);
						if (btnSave != null)
							btnSave.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception e) {
			ok = false;
			Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID],
			Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO,
			PopUpTitle.ERROR, null);
			e.printStackTrace();
		}

		if (ok) {
		Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID],
				Text.pool[k_iTEXT_REPLAY_HAS_BEEN_SAVED_TO_SDCARD_ID],
						PopUpType.SHOW_INFO, PopUpTitle.INFO, null);
		}
	}
	
	/**
	 * Builds the player-name dialog on the UI thread; its OK button leads on to the file-name
	 * pop-up.
	 */
	private void ShowInputNameDialog() {
		Game.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_dlgInputPlayerName = new Dialog(Game.s_instance,R.style.DialogSlideAnim);
				m_dlgInputPlayerName.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_dlgInputPlayerName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				// The visible display frame of the window.
				Rect displayRectangle = new Rect();
				Window window = Game.s_instance.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
				
				m_dlgInputPlayerName.setContentView(R.layout.input_player_name);
				m_dlgInputPlayerName.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						m_dlgInputPlayerName.dismiss();
					}
				});

				Button btnCancel = (Button) m_dlgInputPlayerName
						.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						m_dlgInputPlayerName.dismiss();
					}
				});

				TextView txtInputPlayerNameTitle = (TextView) m_dlgInputPlayerName
						.findViewById(R.id.txtInputPlayerNameTitle);
				txtInputPlayerNameTitle
						.setText(Text.pool[k_iTEXT_INPUT_NAME_ID]);

				TextView txtHostNameInput = (TextView) m_dlgInputPlayerName
						.findViewById(R.id.txtHostNameInput);
				txtHostNameInput
						.setText(Text.pool[k_iTEXT_INPUT_HOST_NAME_ID]);

				TextView txtOppNameInput = (TextView) m_dlgInputPlayerName
						.findViewById(R.id.txtOppNameInput);
				txtOppNameInput
						.setText(Text.pool[k_iTEXT_INPUT_OPP_NAME_ID]);
				
				Button btnOK = (Button) m_dlgInputPlayerName
						.findViewById(R.id.btnOK);
				btnOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());

						EditText edtHostName = (EditText) m_dlgInputPlayerName
								.findViewById(R.id.edtHostNameInput);
						EditText edtOppName = (EditText) m_dlgInputPlayerName
								.findViewById(R.id.edtOppNameInput);
						String hostName = edtHostName.getText().toString();
						String oppName = edtOppName.getText().toString();

						// Blank fields keep the earlier names, so the first suggested file name is
						// "Player1 vs Player2.ctu".
						if (!hostName.equals(""))
							m_strHostName = hostName;

						if (!oppName.equals(""))
							m_strOppName = oppName;

						// The suggestion can be edited in the pop-up, and the answer comes back
						// under "inputfilename".
						String fileName = m_strHostName + " vs " + m_strOppName
								+ ".ctu";
						Game.s_instance
								.ShowInputPopUp(
										Text.pool[k_iTEXT_SAVE_REPLAY_ID],
										Text.pool[k_iTEXT_TYPE_FILE_NAME_TO_SAVE_ID],
										fileName, PopUpTitle.DIALOG,
										"inputfilename");
						m_dlgInputPlayerName.dismiss();
					}
				});

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(m_dlgInputPlayerName.getWindow().getAttributes());
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;

				m_dlgInputPlayerName.show();
				m_dlgInputPlayerName.getWindow().setAttributes(lp);
				m_dlgInputPlayerName.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				m_dlgInputPlayerName.getWindow().setGravity(Gravity.BOTTOM);

			}
		});
	}
	
	/**
	 * Plays the end-game music if present and shows the result dialog with the message that
	 * getResult set.
	 */
	private void ShowResult() {
		if (m_sndEndGame != null)
			m_sndEndGame.play();
		// Setting SHOWRESULT first stops paint()'s EXITTING branch from calling this again on
		// later frames.
		phase = PHASE_SHOWRESULT;
		// Showing the result clears this game's stored "CCVSHumanReplay" data.
		Game.s_instance.Clear("CCVSHumanReplay", SaveLoadData.Type.STRING);
		Game.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_dlgResult = new Dialog(Game.s_instance,R.style.DialogSlideAnim);
				m_dlgResult.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_dlgResult.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				// The visible display frame of the window.
				Rect displayRectangle = new Rect();
				Window window = Game.s_instance.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
				
				m_dlgResult.setContentView(R.layout.game_result);

				TextView txtResultTitle = (TextView) m_dlgResult
						.findViewById(R.id.txtTitle);
				txtResultTitle.setText(Text.pool[k_iTEXT_RESULT_TITLE_ID]);

				TextView txtResult = (TextView) m_dlgResult
						.findViewById(R.id.txtResult);
				txtResult.setText(message);

				Button btnSave = (Button) m_dlgResult.findViewById(R.id.btnSave);
				btnSave.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());
						// Opens the SaveGame() dialog; a successful save hides this button.
						SaveGame();
					}
				});
				
				Button btnOK = (Button) m_dlgResult.findViewById(R.id.btnOK);
				btnOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());
						m_dlgResult.dismiss();
						Game.s_instance.displayInterstitial();
					}
				});

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(m_dlgResult.getWindow().getAttributes());
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;

				m_dlgResult.show();
				m_dlgResult.getWindow().setAttributes(lp);
				m_dlgResult.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				m_dlgResult.getWindow().setGravity(Gravity.BOTTOM);
			}
		});
	}

}
