/*
 * Runs a puzzle game on a 9-by-10 board: it reads a puzzle file (a "LVChallengingReplay" tag, a
 * name, details and a start position) from the CChess/Replays/CoThe folder, sets up the Search
 * position from it and lets a human play against the engine or another human. update builds the
 * menus on the first frame after init and opens either the file browser or the file named by
 * play_game; LoadGame and Restart then set phase to PHASE_STARTING. On each frame paint either
 * slides the last move (moveFlag) or gives the turn to the next side, and draws the board. Touches
 * go through clickSquare and addMove. Engine moves run on new threads that write phase, mvLast,
 * squaresBeforeMove and moveFlag back for paint, and getResult ends the game into ShowResult.
 */
package vn.com.rallavia.CC_Offline;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import vn.com.welvorio.framework.QuickAction.OnActionItemClickListener;
import vn.com.welvorio.framework.Screen;
import vn.com.welvorio.framework.Sound;

public class Screen_SolveChallengingReplay extends Screen implements Runnable, Cons {
	/**
	 * File-browser dialog. create_BrowseFileDialog builds a new one each time the listed folder
	 * changes, after cancelling the old one.
	 */
	Dialog dlgBrowseFile;
	
	/**
	 * One of the PHASE_ constants, or -1 until LoadGame or Restart first sets PHASE_STARTING. It
	 * is volatile because the search threads write it while paint reads it.
	 */
	private volatile int 		phase 				= -1;
	/**
	 * Name of a file inside the puzzle folder that update opens at once; when null, update shows
	 * the file browser instead.
	 */
	public String 				play_game 	= null;

	
	/**
	 * Kind codes passed to drawSquare. PRE_POS and CURR_POS mark the two ends of mvLast, and
	 * SELECTED marks the picked piece.
	 */
	private final static short 			POINTER 	= 0;
	private final static short 			POINTER2 	= 1;
	private final static short 			SELECTED 	= 2;
	private final static short 			PRE_POS 	= 3;
	private final static short 			CURR_POS 	= 4;
	/**
	 * Static, so the bundled puzzles are copied out of the assets by loadFileList at most once per
	 * process rather than once per screen.
	 */
	public static boolean 				isfirst 	= true;
	

	
	/**
	 * STARTING runs one setup frame in paint and WAITING accepts touches. THINKING means the
	 * search started by responseMove or comvsplayer is running, and THINKING2 the host search
	 * started by makeMove. EXITTING counts frames down to ShowResult, and SHOWRESULT follows it.
	 */
	private static final int PHASE_STARTING 	= 0;
	private static final int PHASE_WAITING 		= 1;
	private static final int PHASE_THINKING 	= 2;
	private static final int PHASE_EXITTING 	= 3;
	private static final int PHASE_SHOWRESULT 	= 4;
	private static final int PHASE_THINKING2 	= 5;
	
	/**
	 * Values stored in responseSound. paint treats RESP_MOVE, RESP_CAPTURE and RESP_CHECK as a
	 * move that still needs an answer. run stores the literals 3, 5 and 7, which equal RESP_MOVE2,
	 * RESP_CAPTURE2 and RESP_CHECK2, so an engine reply does not trigger another reply.
	 */
	private static final int	RESP_CLICK 		= 0;
	private static final int	RESP_ILLEGAL 	= 1;
	private static final int	RESP_MOVE 		= 2;
	private static final int	RESP_MOVE2 		= 3;
	private static final int	RESP_CAPTURE 	= 4;
	private static final int	RESP_CAPTURE2 	= 5;
	private static final int	RESP_CHECK 		= 6;
	private static final int	RESP_CHECK2 	= 7;
	private static final int	RESP_WIN 		= 8;
	

	private static final int	RESP_DRAW 		= 9;
	private static final int	RESP_LOSS 		= 10;
	/**
	 * -999 means no move is waiting for an answer. addMove and the host search thread set a RESP_
	 * code, and paint clears it once it has handed over the turn.
	 */
	private int responseSound;
	
	/**
	 * True while paint_move_piece slides the piece of mvLast. In that state paint draws only the
	 * animation, and OnTouch ignores input.
	 */
	private boolean moveFlag;
	private int height, width;
	private int left, top;
	/**
	 * Set by the search threads for the length of searchMain. Menu actions restart at once only
	 * while it is false; otherwise they set isReset, and the thread restarts once its search ends.
	 */
	private volatile boolean isSearching;
	private boolean isAddButton;
	private long time1;
	private int squareWidth;
	private int squareHeight;
	/**
	 * currX and currY hold the pixel centre of the sliding piece, and -1 means the slide has not
	 * begun. During PHASE_EXITTING paint reuses currY as a frame counter.
	 */
	private int currY;
	private int currX;
	/**
	 * Set to 0 when a search starts and back to -1 after paint draws a full frame. This gives
	 * exactly one full-board frame before paint switches to its thinking branch.
	 */
	private short flag;
	/**
	 * Copy of the 256 board slots taken just before each move or search. The slide animation and
	 * the thinking frames draw from this copy instead of from search.pos.
	 */
	private byte[] squaresBeforeMove ;
	/**
	 * When true, every board square is passed through SQUARE_FLIP before it is drawn or mapped
	 * from a touch, so the board shows from the other side.
	 */
	public boolean flipped;

	private FrameImage pcFrame;
	private FrameImage frCheckEff;
	private FrameImage frSelect;
	private FrameImage frClockNumber;
	private Pixmap imgPre, imgCurr;

	

	public boolean m_isShow;
	private boolean isReset = false;
	
	private Search search;
	
	// Sound
	private Sound m_sndNewGame;
	private Sound m_sndSelect;
	private Sound m_sndMove;
	private Sound m_sndCheck;
	private Music m_sndEndGame;
	
	
	//option
	private String s_language;
	private String s_sound;
	private String s_vibrate;
	
	private long timeDrawTime;
	private long timeStart;
	/**
	 * Byte 0 becomes 0 when getResult ends the game and 1 after an engine reply. In the second
	 * case the live board is copied into bytes 256 to 511.
	 */
	private static byte[] rsData;
	private String message;
	private short anime ;
	private boolean res;
	private boolean bLoaded;
	/**
	 * Indexed by GameMode ordinal in the mode menus and the player label, so its four entries must
	 * stay in the order of GameMode's first four constants.
	 */
	String [] text_mode = {Text.pool[k_iTEXT_PLAYER_COM_ID], Text.pool[k_iTEXT_PLAYER_PLAYER_ID], Text.pool[k_iTEXT_COM_PLAYER_ID], Text.pool[k_iTEXT_COM_COM_ID]};
	/**
	 * Every move played since the start position, in order. Undo replays it from the start
	 * position, and SaveGame writes it out.
	 */
	private ArrayList<Integer> m_MoveList;
	/**
	 * Maps an index in m_MoveList to the piece code captured by that move. Only addMove fills it.
	 */
	HashMap<Integer, Integer> m_CaptureMove;
	/**
	 * Passed to searchMain as its first argument; initVar sets it to 6.
	 */
	public int level;
	
	
	/**
	 * Folder the browser currently lists.
	 */
	private File path = null;
	/**
	 * Rows of the browser. When firstLvl is false, row 0 is the "Up" entry.
	 */
	private Item[] fileList; 
	private String chosenFile;
	/**
	 * Folder names from the storage root down to path. The "Up" row pops the last name to cut path
	 * back to its parent.
	 */
	ArrayList<String> pathParts = new ArrayList<String>();

	private Dialog m_dlgInputPlayerName;
	private Dialog m_dlgResult;
	private View m_gamemenuView;
	private Pixmap imgBoard;
	private Pixmap imgClock;
	private int cursorY;
	private int cursorX;
	private int sqSelected;
	private boolean m_isCheck;
	private boolean m_isDisposed;
	private int cursorY2;
	private int cursorX2;
	private String m_strName;
	/**
	 * Position text read from the puzzle file, with " - - 0 1" appended before each fromFen. Mode
	 * changes, Again and Restart do nothing while it is still null.
	 */
	private String m_strStartUpFen;
	/**
	 * Null until LoadGame sets PLAYER_COM; the mode menus can change it afterwards.
	 */
	private GameMode gameMode = null;
	private String m_strDetails;
	/**
	 * Last move played, or 0 when there is none. paint highlights its two squares, and
	 * paint_move_piece slides its piece.
	 */
	private int mvLast;
	
	/**
	 * Stores the file to open; update reads it after init.
	 */
	public Screen_SolveChallengingReplay(String play_game){
		this.play_game = play_game;
	}
	
	/**
	 * Loads zoomed assets on tiny screens and normal ones otherwise, then resets all state. The
	 * images must be set before initVar, because initVar centres the board using imgBoard's size.
	 */
	@Override
	public void init() {
		m_isDisposed = false;

		if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
		{
			this.frClockNumber  = (FrameImage)Assets.pool[k_iSPRITE_CLOCKNUMBER];
			Pixmap imgPiece = (Pixmap)Assets.pool[k_iIMG_PIECES_ZOOM];
			// The piece sheet is split into square frames of the piece size. A tiny screen uses
			// the zoomed layout values.
			pcFrame = new FrameImage(imgPiece, CC.s_layout.GetPieceSizeZoom(), CC.s_layout.GetPieceSizeZoom());
			imgBoard = (Pixmap)Assets.pool[k_iIMG_BOARD_ZOOM];
			imgClock = (Pixmap)Assets.pool[k_iIMG_CLOCK];
			imgPre = (Pixmap)Assets.pool[k_iIMG_PRE_ZOOM];
			imgCurr = (Pixmap)Assets.pool[k_iIMG_CURR_ZOOM];
			Pixmap imgCheckEffect = (Pixmap)Assets.pool[k_iIMG_CHECK_EFF_ZOOM];
			// The check effect sheet is split into square frames as wide as the image.
			frCheckEff = new FrameImage(imgCheckEffect, imgCheckEffect.getWidth(), imgCheckEffect.getWidth());
		}
		else 
		{
			this.frClockNumber  = (FrameImage)Assets.pool[k_iSPRITE_CLOCKNUMBER];
			Pixmap imgPiece = (Pixmap)Assets.pool[k_iIMG_PIECES];
			pcFrame = new FrameImage(imgPiece, CC.s_layout.GetPieceSize(), CC.s_layout.GetPieceSize());
			imgBoard = (Pixmap)Assets.pool[k_iIMG_BOARD];
			imgClock = (Pixmap)Assets.pool[k_iIMG_CLOCK];
			imgPre = (Pixmap)Assets.pool[k_iIMG_PRE];
			imgCurr = (Pixmap)Assets.pool[k_iIMG_CURR];
			Pixmap imgCheckEffect = (Pixmap)Assets.pool[k_iIMG_CHECK_EFF];
			frCheckEff = new FrameImage(imgCheckEffect, imgCheckEffect.getWidth(), imgCheckEffect.getWidth());
		}
		this.frSelect = (Game.s_iScreenSize == Game.k_iTINY_SIZE) ? 
				(new FrameImage((Pixmap)Assets.pool[k_iIMG_SELECT_ZOOM]))	:
				(new FrameImage((Pixmap)Assets.pool[k_iIMG_SELECT], CC.s_layout.GetSelectFrameW(), CC.s_layout.GetSelectFrameH()));
		// The selection marker plays frames 0 to 7, and the check effect below plays frames 0 to
		// 3.
		this.frSelect.setScript(new int[] {
				0,
				1, 2, 3, 4, 5, 6, 7
		}, 0, 120,  0);
		
		frCheckEff.setScript(new int[] {
				0,
				1, 2, 3
		}, 0, 120, 0);

		// Clearing isAddButton makes the next update inflate and wire the on-screen layout again.
		isAddButton = false;
		isReset = false;
		initVar();
		initSound();

	}
	
	/**
	 * Builds the pause menu. Each item's id is a PauseMenu ordinal, so the listener maps the id
	 * back with PauseMenu.values()[actionId].
	 */
	private QuickAction getPauseQuickAction() {
		QuickAction quickAction = new QuickAction(m_gamemenuView.getContext(), 1, true);
		quickAction.addActionItem(new ActionItem(PauseMenu.HELP.ordinal(), Text.pool[k_iTEXT_HELP_ID],
				Game.s_instance.getResources().getDrawable(R.drawable.daucham)));

		quickAction.addActionItem(new ActionItem(PauseMenu.LOAD.ordinal(), Text.pool[k_iTEXT_LOADHELPTITLE_ID],
				Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
		
		quickAction.addActionItem(new ActionItem(PauseMenu.AGAIN.ordinal(), Text.pool[k_iTEXT_AGAIN_ID],
				Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
		
		quickAction.addActionItem(new ActionItem(PauseMenu.GO_CREATE.ordinal(), Text.pool[k_iTEXT_CREATE_CHALLENGING_REPLAY_ID],
				Game.s_instance.getResources().getDrawable(R.drawable.daucham)));

		quickAction.addActionItem(new ActionItem(PauseMenu.TOUCH_SUPPORT.ordinal(), Text.pool[k_iTEXT_CONFIGURATION_ID],
				Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
		
		quickAction.addActionItem(new ActionItem(PauseMenu.GOMAINMENU.ordinal(), Text.pool[k_iTEXT_GO_TO_MAINMENU_ID],
				Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
	
		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// CHOOSE_OPPONENT shows the four modes with the current one in bold. The chosen
				// mode applies only when a puzzle is loaded and the mode differs from the current
				// one.
				switch(PauseMenu.values()[actionId])
				{
				case CHOOSE_OPPONENT:		
				{
					source.dismiss();
					QuickAction quickAction = new QuickAction(m_gamemenuView.getContext(), 1);
					if(gameMode != null){
						for(int i = 0;i<4;i++){
							if(gameMode.ordinal() == i){
								quickAction.addActionItem(new ActionItem(GameMode.values()[i].ordinal(), "<b>" + text_mode[i] + "</b>",
										Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
							}
							else quickAction.addActionItem(new ActionItem(GameMode.values()[i].ordinal(), text_mode[i],
									Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
						}
					}
					else {
						for(int i = 0;i<4;i++){
							quickAction.addActionItem(new ActionItem(GameMode.values()[i].ordinal(), text_mode[i],
									Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
						}
					}
					quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
						
						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {
							// Check mode
							if(m_strStartUpFen!=null){
								if(gameMode != GameMode.values()[actionId])
								{
									gameMode = GameMode.values()[actionId];
									switch(GameMode.values()[actionId])
									{
									case PLAYER_COM:
										m_iHost = 1;
										m_iOpp = 0;
										break;
									case PLAYER_PLAYER:
										m_iHost = 1;
										m_iOpp = 1;
										break;	
									case COM_PLAYER:
										m_iHost = 1;
										m_iOpp = 0;
										break;	
									case COM_COM:
										m_iHost = 0;
										m_iOpp = 0;
										break;		
									}
									isReset = true;
									
									// An idle engine restarts at once, and COM_PLAYER flips the
									// board. Otherwise the running search thread sees isReset and
									// restarts when it finishes.
									if(isSearching==false){
										if(gameMode.name().equals("COM_PLAYER")) flipped = true;
										else flipped =false;
										Restart();
									}
								}
							}
						}
					});
					
					quickAction.show((ImageView)Game.s_instance.findViewById(R.id.imgMenu));
					break;
				}
				case GOMAINMENU:{
					source.dismiss();
					Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_GO_TO_MAINMENU_ID], Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], PopUpType.DIALOG, PopUpTitle.DIALOG, "gomainmenu");
					break;
				}
				case TOUCH_SUPPORT:{
					
					// The option labels are built from the current language, the sound setting and
					// the vibrate setting.
					if(Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE){
						s_language = Text.pool[k_iTEXT_L_VN_ID];	
					}
					else {
						s_language = Text.pool[k_iTEXT_L_EN_ID];
					}
					
					if(Audio.s_isSoundOn) {
						s_sound = Text.pool[k_iTEXT_S_ON_ID];
					}
					else{
						s_sound = Text.pool[k_iTEXT_S_OFF_ID];
					}
					
					if(s_isVibrate) {
						s_vibrate = Text.pool[k_iTEXT_S_ON_ID];
					}
					else{
						s_vibrate = Text.pool[k_iTEXT_S_OFF_ID];
					}
					
					
					final QuickAction m_quickAction = new QuickAction(m_gamemenuView.getContext(), 1, true);
					m_quickAction.addActionItem(new ActionItem(OptionGameMenu.LANGUAGE.ordinal(), Text.pool[k_iTEXT_LANGUAGE_ID] + ": " + s_language,
							Game.s_instance.getResources().getDrawable(R.drawable.daucham)));

					m_quickAction.addActionItem(new ActionItem(OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID] + ": " + s_sound,
							Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
					
					m_quickAction.addActionItem(new ActionItem(OptionGameMenu.VIBRATE.ordinal(), Text.pool[k_iTEXT_VIBRATE_ID] + ": " + s_vibrate,
							Game.s_instance.getResources().getDrawable(R.drawable.daucham)));

					
					m_quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
						
						@Override
						public void onItemClick(QuickAction optionAction, int optionPos, int optionId) {
							switch(OptionGameMenu.values()[optionId])
							{
							case LANGUAGE:
							{
								if(Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE){
									Text.SetCurrLanguage(Text.k_iEN_LANGUAGE);	
								}
								else {
									Text.SetCurrLanguage(Text.k_iVN_LANGUAGE);
								}
								
								if(Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE){
									s_language = Text.pool[k_iTEXT_L_VN_ID];	
								}
								else {
									s_language = Text.pool[k_iTEXT_L_EN_ID];
								}
								
								if(Audio.s_isSoundOn) {
									s_sound = Text.pool[k_iTEXT_S_ON_ID];
								}
								else{
									s_sound = Text.pool[k_iTEXT_S_OFF_ID];
								}
								
								// CCOptions holds three characters: language (0 for VN, 1 for EN),
								// sound (0 on, 1 off) and vibrate (0 on, 1 off). Each toggle
								// rewrites one character and copies the other two, so the stored
								// value must have at least three characters or charAt throws.
								String str_options = Game.s_instance.LoadGame("CCOptions", null);
								String newOption = "";
								if(Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE){	
									newOption += "0";
								}
								else {
									newOption += "1";
								}
								
								newOption += str_options.charAt(1);
								newOption += str_options.charAt(2);
								
								Game.s_instance.SaveGame("CCOptions", newOption);

								// Switching language rebuilds all three labels, because each one
								// now reads from the other language's text pool.
								optionAction.changeActionItem(new ActionItem(OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID] + ": " + s_sound,
										Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 1);
								
								optionAction.changeActionItem(new ActionItem(OptionGameMenu.LANGUAGE.ordinal(), Text.pool[k_iTEXT_LANGUAGE_ID] + ": " + s_language,
										Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 0);
								
								optionAction.changeActionItem(new ActionItem(OptionGameMenu.VIBRATE.ordinal(), Text.pool[k_iTEXT_VIBRATE_ID] + ": " + 
										(Screen.s_isVibrate? Text.pool[k_iTEXT_S_ON_ID] :Text.pool[k_iTEXT_S_OFF_ID]),
										Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 2);
								
								break;
							}
						
							case SOUND:
							{
								Audio.s_isSoundOn = !Audio.s_isSoundOn;
								
								if(Audio.s_isSoundOn) {
									s_sound = Text.pool[k_iTEXT_S_ON_ID];
								}
								else{
									s_sound = Text.pool[k_iTEXT_S_OFF_ID];
								}

								String str_options = Game.s_instance.LoadGame("CCOptions", null);
								String newOption = "";
								
								newOption += str_options.charAt(0);
								newOption += Audio.s_isSoundOn?"0":"1";
								newOption += str_options.charAt(2);
								Game.s_instance.SaveGame("CCOptions", newOption);

								optionAction.changeActionItem(new ActionItem(OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID] + ": " + s_sound,
										Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 1);
								
								break;
							}
							
							case VIBRATE:
							{
								// Flips the shared vibrate flag that the search threads check
								// before vibrating, then saves it as the third character.
								s_isVibrate = !s_isVibrate;
								
								if(s_isVibrate) {
									s_vibrate = Text.pool[k_iTEXT_S_ON_ID];
								}
								else{
									s_vibrate = Text.pool[k_iTEXT_S_OFF_ID];
								}

								String str_options = Game.s_instance.LoadGame("CCOptions", null);
								String newOption = "";
								
								newOption += str_options.charAt(0);
								newOption += str_options.charAt(1);
								newOption += s_isVibrate?"0":"1";
								Game.s_instance.SaveGame("CCOptions", newOption);
								Utils.Debug("Save newOption " + newOption);


								optionAction.changeActionItem(new ActionItem(OptionGameMenu.VIBRATE.ordinal(), Text.pool[k_iTEXT_VIBRATE_ID] + ": " + s_vibrate,
										Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 2);
								
								break;
							}
							default:
								break;
							}
							
						}
						
					});
					
					m_quickAction.show((ImageView)Game.s_instance.findViewById(R.id.imgMenu));
					
					break;
				}
				case AGAIN:{
					source.dismiss();
					
					// Again restarts the loaded puzzle in the current mode. With no puzzle loaded
					// gameMode is null and nothing happens, though isReset stays set.
					isReset = true;
					
					if(isSearching==false){
						if(gameMode != null)
						{
							if(gameMode.name().equals("COM_PLAYER")) flipped = true;
							else flipped =false;
							Restart();
						}
					}
					break;
				}case HELP :
					// help
				{
					source.dismiss();
					// The help dialog fills the screen from the bottom, and its texts are HTML
					// from the text pool.
					final Dialog m_dlgHelp = new Dialog(Game.s_instance, R.style.DialogSlideAnim);

					m_dlgHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
					m_dlgHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					Rect displayRectangle = new Rect();
					Window window = Game.s_instance.getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

					m_dlgHelp.setContentView(R.layout.help_solve_challenging_replay);
					
					TextView txtSolveChallengingReplayHelp = (TextView) m_dlgHelp.findViewById(R.id.txtSolveChallengingReplayHelp);
					txtSolveChallengingReplayHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_TXTSOLVECHALLENGINGREPLAYHELP_ID]));
					
					
					TextView txtGUIHelp = (TextView) m_dlgHelp.findViewById(R.id.txtGUIHelp);
					txtGUIHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_GUI_HELP_ID]));

					TextView txtOptionHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtOptionHelpTitle);
					txtOptionHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_OPTIONHELPTITLE_ID]));		
					
					TextView txtOptionHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtOptionHelpContent);
					txtOptionHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_OPTIONHELPCONTENT_ID]));
					
					TextView txtUndoHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtUndoHelpTitle);
					txtUndoHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_UNDOHELPTITLE_ID]));		
					
					TextView txtUndoHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtUndoHelpContent);
					txtUndoHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_UNDOHELPCONTENT_ID]));


					
					TextView tv_title = (TextView) m_dlgHelp.findViewById(R.id.txtOnlineHelpTitle);
					tv_title.setText(Text.pool[k_iTEXT_HELP_ID]);
					
					Button btnOK = (Button) m_dlgHelp.findViewById(R.id.btnOK);
					btnOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							m_dlgHelp.cancel();
						}
					});


					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(m_dlgHelp.getWindow().getAttributes());   
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT; 
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					
					// Any open popup is ended before the help dialog is shown.
					Game.s_instance.EndPopUp();
					m_dlgHelp.show();
					// The layout parameters are applied after show, once the dialog window exists.
					m_dlgHelp.getWindow().setAttributes(lp);
					m_dlgHelp.getWindow().setGravity(Gravity.BOTTOM);
					
					m_dlgHelp.getWindow().setFlags(1024, 1024);
					break;
					}
				case LOAD: // Load Game
				{
					source.dismiss();
					// Load works only while external storage is mounted. It resets the browser to
					// CChess/Replays/CoThe, with the "Up" row enabled.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						File sel = new File(Environment.getExternalStorageDirectory()+"/CChess/Replays/CoThe");
						
						if(sel.isDirectory()) {

							String tmpStr;
							firstLvl = false;
							tmpStr = "";
							// Splits the relative path on '/'. Each folder is pushed onto the
							// emptied pathParts so "Up" can pop them, and the last part becomes
							// chosenFile.
							pathParts.clear();
							// Example: "CChess/Replays/CoThe" pushes "CChess" and "Replays" at the
							// two slashes, and the final "CoThe" is added after the loop, giving
							// three parts.
							for (char c : ("CChess/Replays/CoThe").toCharArray()) {
								if (c == '/'){
									pathParts.add(tmpStr);
									tmpStr = "";
								}
								else tmpStr += c;
							}
							chosenFile = tmpStr;
							pathParts.add(chosenFile);
							fileList = null;
							path = new File( ""+sel );
						}
						create_BrowseFileDialog();
					}
					else {
						Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
					}
					break;
				}
				case GO_CREATE:{
					source.dismiss();
					// Moves to the puzzle-creation screen through the loading screen.
					Screen_Loading loadingScreen = new Screen_Loading();
					loadingScreen.initLoading(SCREEN.CREATE_CHALLENGING_REPLAY, false,true);
					Game.s_instance.setScreen(loadingScreen);
					break;
				}
				case SAVE_GAME:{
					SaveGame();
					break;
				}
				default:
					break;
				}
			}
			
		});
		return quickAction;
	}
	
	/**
	 * Asks for a name and details, then writes NAME.cth into CChess/Replays/CoTuong. The file
	 * holds the ASCII tag "LVClassicReplay", the name and the details (each followed by a
	 * separator), the start position, and then the moves.
	 */
	private void SaveGame() {
		
		final Dialog dlgSave = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
		
		dlgSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgSave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Rect displayRectangle = new Rect();
		Window window = Game.s_instance.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		dlgSave.setContentView(R.layout.save_challenging_replay);
		dlgSave.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dlgSave.dismiss();
			}
		});
		
		Button btnCancel = (Button) dlgSave.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgSave.dismiss();
			}
		});
		
		TextView txtSaveTitle = (TextView) dlgSave.findViewById(R.id.txtSaveChallengingReplayTitle);
		txtSaveTitle.setText(Text.pool[k_iTEXT_SAVE_REPLAY_ID]);
		
		TextView txtReplayName = (TextView) dlgSave.findViewById(R.id.txtChallengingReplayName);
		txtReplayName.setText(Text.pool[k_iTEXT_GAME_NAME_ID]);
		
		
		TextView txtLongDesc = (TextView) dlgSave.findViewById(R.id.txtLongDesc);
		txtLongDesc.setText(Text.pool[k_iTEXT_DETAILS_ID]);
		

		TextView txtMoveFirst = (TextView) dlgSave.findViewById(R.id.txtMoveFirst);
		// This screen does not ask which side moves first, so that question and its two radio
		// buttons are hidden.
		txtMoveFirst.setVisibility(View.GONE);
		
		((RadioButton)dlgSave.findViewById(R.id.rdRedMoveFirst)).setVisibility(View.GONE);
		((RadioButton)dlgSave.findViewById(R.id.rdBlackMoveFirst)).setVisibility(View.GONE);
		
		Button btnOK = (Button) dlgSave.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText edtReplayName = (EditText)dlgSave.findViewById(R.id.edtChallengingReplayName);
				String replayName = edtReplayName.getText().toString();
				
				EditText editLongDesc = (EditText)dlgSave.findViewById(R.id.editLongDesc);
				String details = editLongDesc.getText().toString();

				// An empty name shows an error and leaves the dialog open for another try.
				if(replayName.equals(""))
				{
					Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID], Text.pool[k_iTEXT_NOT_FILL_INFO_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
					
				}
				else{
					
				
					dlgSave.dismiss();
					
					boolean ok = true;
					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File (sdCard.getAbsolutePath() + "/" + "CChess/Replays/CoTuong");
					// mkdirs creates any missing folders in the chain. A file with the same name
					// is overwritten.
					dir.mkdirs();
					File file = new File(dir, replayName + ".cth");
					
					try {
						// Details are stored with a "CR_" prefix.
						details = "CR_" + details;
						
						
						FileOutputStream f = new FileOutputStream(file);
						
						f.write("LVClassicReplay".getBytes());
						
						// UTF-16LE takes two bytes per character with the low byte first; "A" is
						// written as 0x41 0x00.
						f.write(replayName.getBytes("UTF-16LE"));
						// field separator "!@#):>"
						f.write(33);
						f.write(64);
						f.write(35);
						f.write(41);
						f.write(58);
						f.write(62);
						
						
						f.write(details.getBytes("UTF-16LE"));
						f.write(33);
						f.write(64);
						f.write(35);
						f.write(41);
						f.write(58);
						f.write(62);
						
						
						// The position text uses the platform's default charset, unlike the
						// UTF-16LE name and details.
						f.write(m_strStartUpFen.getBytes());
						
						// each move as two bytes, low byte first
						for (Integer integer : m_MoveList) {
							int mv = integer;
							// Only the low 16 bits of a move are kept. Example: mv 0x1234 writes
							// 0x34, then 0x12.
							int b = mv & 0xFF;
							f.write(b);
							b = (mv >> 8) & 0xFF;
							f.write(b);
						}
						
						f.close();
					
					} catch (Exception e) {
						ok = false;
						Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
						e.printStackTrace();
					}	
					
					if(ok)
					{
						Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID], Text.pool[k_iTEXT_SAVE_SUCCESSFUL_ID], PopUpType.SHOW_INFO, PopUpTitle.INFO, "save_successful");	
					}
				}
				
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dlgSave.getWindow().getAttributes());   
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; 
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dlgSave.show();
		dlgSave.getWindow().setAttributes(lp);
		dlgSave.getWindow().setFlags(1024, 1024);
		dlgSave.getWindow().setGravity(Gravity.BOTTOM);
		
	}	

	/**
	 * Copies one asset from "cothe/" into the puzzle folder under the same name. An IOException is
	 * logged, and that file is skipped.
	 */
	private  void copyAssets(String filename) {
        try {
            InputStream in = Game.s_instance.getAssets().open("cothe/" +filename);
            File outFile = new File(Environment.getExternalStorageDirectory()+"/CChess/Replays/CoThe", filename);
            OutputStream out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            Log.i("CopyFromAssets", "copy asset file: "+ filename);
        } catch(IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        }  
    }

    /**
     * Copies in 1 KB chunks until read returns -1. The caller closes both streams.
     */
    private  void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
	  /**
	   * Fills fileList for path. It creates the folder, lists the entries that are not hidden,
	   * copies in missing bundled puzzles on the first visit to the puzzle folder, marks folders,
	   * adds an "Up" row below the root, and reverses the entry order inside the puzzle folder.
	   */
	  private void loadFileList() {
		  try{
			  path.mkdirs();
		  }
		  catch(SecurityException e) {
			  Utils.Debug("unable to write on the sd card ");
	  	}
	  
	  if(path.exists()) {
		  FilenameFilter filter = new FilenameFilter() {
			  
			  @Override
			  public boolean accept(File dir, String filename) {
				  File sel = new File(dir, filename);
				  return (sel.isFile()||sel.isDirectory())&&!sel.isHidden();
			  
			  }
	  	};
	  	
	  	String [] fList = path.list(filter);
	  	
	  	// The copy runs only when a bundled name has no entry of the same name on the card, so
	  	// files already present are never overwritten.
	  	if(path.getPath().contains("CChess/Replays/CoThe")&& isfirst ) {
	  		// Copy the bundled replays from assets to the SD card once
	  		try {
	  			String files[] = Game.s_instance.getAssets().list("cothe");
	  			Log.i("CopyFromAssets", "cothe " +  files.length);
		  		for (int k = 0; k < files.length; k++){
		  			boolean isOnCard = false;
		  			
		  			for(int m = 0; m <  fList.length; m++) {
		  				if(files[k].equals(fList[m])){
		  					isOnCard = true;
		  					break;
		  				}
		  				
		  			}
		  			
		  			if(!isOnCard) {
		  				this.copyAssets(files[k]);
		  				
		  			}
		  	    }
		  		
		  		FilenameFilter afterCopyFilter = new FilenameFilter() {
					  
					  @Override
					  public boolean accept(File dir, String filename) {
						  File sel = new File(dir, filename);
						  return (sel.isFile()||sel.isDirectory())&&!sel.isHidden();
					  
					  }
			  	};
			  	
			  	// The folder is listed again so that freshly copied puzzles appear in this
			  	// listing.
			  	fList = path.list(afterCopyFilter);
			  	isfirst = false;
		  	    Log.i("loadFileList", "get asset file list.");
	  	}
	  		catch(IOException e) {
	  			Log.e("tag", "Failed to get asset file list.", e);
	  	}
	  	}
	  	
	  	
	  	// A folder that cannot be listed shows as empty.
	  	if (fList == null) fList = new String[0];
	  	fileList = new Item[fList.length];
	  	for(int i =0; i < fList.length; i++) {
	  		fileList[i] = new Item(fList[i], R.drawable.file_icon);
	  		
	  		// Convert into file path
	  		File sel = new File(path, fList[i]);
	  		// Entries start with the file icon; folders switch to the directory icon.
	  		if(sel.isDirectory()) {
	  			fileList[i].icon = R.drawable.directory_icon;
	  			Log.d("DIRECTORY",fileList[i].file); 
	  		}
	  		else {
	  			Log.d("FILE",fileList[i].file);
	  		}
	  		
	  	}
	  	if(!firstLvl) {
	  		// Example: three entries become four rows, with "Up" at index 0 and the entries at 1
	  		// to 3.
	  		Item temp[] = new Item[fileList.length+1];
	  		
	  		for (int i = 0;  i< fileList.length; i++) {
	  			temp[i+1] = fileList[i];
	  			
	  		}
	  		
	  		temp[0] = new Item("Up",R.drawable.directory_up);
	  		fileList = temp;
	  	}
	  	
	  	
	  }
	  else {
		  Utils.Debug("path does not exist");
	  }
	  if(path.getPath().contains("CChess/Replays/CoThe")) {
		  if (fileList != null){
			  // Reverse the entries after the first one
			  for(int k = 1; k <=(fileList.length-1)/2;  k++)
			  {
				  Item temp = fileList[k];
				  fileList[k]= fileList[fileList.length-k];
				  fileList[fileList.length-k]= temp;
			  }
		  }
	  }
	  
	  
	  }
	  
	  /**
	   * Lists path and shows it in a full-screen dialog titled with that path. A folder row
	   * descends, the "Up" row climbs, and a file row offers solve or delete; each move between
	   * folders cancels this dialog and builds a new one.
	   */
	  protected void create_BrowseFileDialog() {
		  // Create browse dialog
		  loadFileList();
		  
		  dlgBrowseFile = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
			
		  dlgBrowseFile.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dlgBrowseFile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
		  Rect displayRectangle = new Rect();
		  Window window = Game.s_instance.getWindow();
		  window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
			
		  dlgBrowseFile.setContentView(R.layout.friend_list);
		
		  
		  TextView title = (TextView) dlgBrowseFile.findViewById(R.id.txtFriendListTitle);
		  
		  // Display path in the title
		  title.setText(path.getPath());
		  
		  final ListView replayList = (ListView) dlgBrowseFile.findViewById(R.id.FriendList);
		  ChessAdapter adapter = new ChessAdapter(fileList);
		  replayList.setAdapter(adapter);
		  
		  replayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(final AdapterView<?> adapterview, View v, final int pos, long id) {
				
					v.startAnimation(Utils.GetFlashAnimation());
					
					// With a null list the adapter shows one placeholder row, and a click on it is
					// ignored here.
					if(fileList!=null && pos < fileList.length){
						// picked file
						chosenFile = fileList[pos].file;
						
						final File sel = new File(path + "/" + chosenFile);
						if (sel.isDirectory()) {
							firstLvl = false;
							pathParts.add(chosenFile);
							fileList = null;
							path = new File("" + sel);
							dlgBrowseFile.cancel();
							create_BrowseFileDialog();
							Utils.Debug(path.getAbsolutePath());
						}
						else 
							if(chosenFile.equalsIgnoreCase("up") && !sel.exists()) {
								// Example: with path .../CoThe/Sub and pathParts ending in "Sub",
								// the path is cut just before "Sub", leaving the parent .../CoThe.
								String s = pathParts.remove(pathParts.size()-1);
								// Drops the last path component recorded in pathParts by cutting the
								// path at its last occurrence.
								path = new File(path.toString().substring(0, path.toString().lastIndexOf(s)));
								fileList = null;
								
								// An empty pathParts means the root has been reached, so the next
								// listing has no "Up" row.
								if(pathParts.isEmpty()){ 	
									firstLvl = true;
								}
								
								dlgBrowseFile.cancel();
								create_BrowseFileDialog();
								Utils.Debug(path.getAbsolutePath());
							}
							else {
								
								// Show action
								final QuickAction mQA = new QuickAction(m_gamemenuView.getContext(), 1);
								mQA.addActionItem(new ActionItem(0, Text.pool[k_iTEXT_SOLVE_CHALLENGING_REPLAY_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
								mQA.addActionItem(new ActionItem(1, Text.pool[k_iTEXT_FRIEND_DELETE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
								
								mQA.setOnActionItemClickListener(new OnActionItemClickListener() {
									
									@Override
									public void onItemClick(QuickAction source, int pos, int actionId) {
										
										switch(actionId)
										{
										case 0:
										{
										
											try {
												dlgBrowseFile.cancel();
												
												// The file must start with the 19 bytes of
												// "LVChallengingReplay". The name and details
												// follow, and every byte after them up to the end
												// becomes one character of the start position.
												FileInputStream f = new  FileInputStream(sel);
												
												boolean isOK = true;
												
												String streamStr = "LVChallengingReplay";
												for(char d : streamStr.toCharArray()) {
													if(d !=f.read()) {
														isOK= false;
														break;
													}
												}
												
												if (!isOK) {
													f.close();
													Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_LOAD_REPLAY_ID], Text.pool[k_iTEXT_FILE_WRONG_FORMAT_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
												}else {
													m_strName = Utils.ReadStringFromFile(f);
													m_strDetails = Utils.ReadStringFromFile(f);
													
													m_strStartUpFen = "";
													
													while(true)
													{
														int c = f.read();
														if (c == -1) break;
														m_strStartUpFen += (char)c;
													}
													
													f.close();
												
													mQA.dismiss();
													// LoadGame runs only after the file is closed and
													// every field has been read. A read error only
													// prints the stack trace, and the browser is already
													// closed.
													LoadGame();
												}	
												
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
										}
										case 1:
										{
											// Delete
											boolean deleted = sel.delete();
											Utils.Debug("delete file " + path + "/" + chosenFile + " " + deleted);
											loadFileList();
											ChessAdapter adap = (ChessAdapter) replayList.getAdapter();
											if(adap != null ) {
												adap.fileList = fileList;
												adap.notifyDataSetChanged();
											}
											else {
												replayList.setAdapter(new ChessAdapter(fileList));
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
					
				}
			});
		  
		  WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		  lp.copyFrom(dlgBrowseFile.getWindow().getAttributes());   
		  lp.width = ViewGroup.LayoutParams.MATCH_PARENT; 
		  lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

		  dlgBrowseFile.show();
		  dlgBrowseFile.getWindow().setAttributes(lp);
		  dlgBrowseFile.getWindow().setFlags(1024, 1024);
		  
		  }
	  
	/**
	 * True when the browser shows its root, which leaves out the "Up" row. Load and update set it
	 * to false for the puzzle folder.
	 */
	private Boolean firstLvl =true;
		
	/**
	 * Shows one row per Item: its name with its icon, and its last-modified time. A null list
	 * shows a single "no rank" placeholder row.
	 */
	public class ChessAdapter extends BaseAdapter{

		Item[] fileList;
		
		public ChessAdapter(Item[] fileList) {
			super();
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// Reports one row for a null list, so the placeholder can be drawn.
			return fileList==null?1:fileList.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row layout only when the list has no recycled view to offer.
			final View _v = convertView == null? Game.s_instance.getLayoutInflater().inflate(R.layout.rank_layout_item, null) : convertView; 
			
			final TextView txtRank = (TextView) _v.findViewById(R.id.txt_rank);
			final TextView txtName = (TextView) _v.findViewById(R.id.txt_rankName);
			final TextView txtExp = (TextView) _v.findViewById(R.id.txt_rankExp);
			final ImageView img_levl = (ImageView) _v.findViewById(R.id.img_rankLevel);
			
			if(fileList != null){
				txtRank.setVisibility(View.GONE);
				txtName.setVisibility(View.VISIBLE);
				
				_v.setBackgroundResource(R.drawable.bg_textbox);
				
				// Convert into file path
				final File found_file = new File(path + "/" + fileList[position].file);
				
				txtName.setText(found_file.getName());
				txtExp.setText(Utils.getTimeFormat(new Date(found_file.lastModified())));
				// The "Up" row has no real file, so its date is hidden.
				if (found_file.getName().equals("Up")) txtExp.setVisibility(View.INVISIBLE);
				else txtExp.setVisibility(View.VISIBLE);
				img_levl.setVisibility(View.GONE);
				
				txtName.setCompoundDrawablesWithIntrinsicBounds(fileList[position].icon, 0, 0, 0);
				final float scale = Game.s_instance.getResources().getDisplayMetrics().density;
				// Converts 5 dp to pixels, rounded. Example: density 2.0 gives 5*2 + 0.5 = 10.5,
				// which becomes 10 px.
				int dp5 = (int) (5*scale + 0.5f);
				txtName.setCompoundDrawablePadding(dp5);
				
				
			}
			else {
				txtName.setText(Text.pool[k_iTEXT_NO_RANK_ID]);
				
				img_levl.setVisibility(View.GONE);
				txtExp.setVisibility(View.GONE);
				txtRank.setVisibility(View.GONE);
				_v.setBackgroundDrawable(null);
				
			}
			
			return _v;
		}
		
		@Override
		public Object getItem(int position) {
			return fileList[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Starts a freshly read puzzle in PLAYER_COM mode with the board unflipped. Restart has
	 * already reset the moves and the phase, and the lines after it clear the selection and check
	 * state before the position is set.
	 */
	public void LoadGame ()
	{
		gameMode = GameMode.PLAYER_COM;
		Log.i("GameModeLoad", gameMode.name());
		// Waits for a running search to end, then restarts before the puzzle is set up.
		while(true){
			if(isSearching==false){
				Restart();
				break;
			}
		}
		
		responseSound = -999;
		moveFlag = false;
		
		currY = -1;
		currX = -1;
		
		cursorY = 7;
		cursorX = 7;
		
		mvLast = 0;
		sqSelected = 0;
		
		m_isCheck = false;
		res = true;
		
		flipped = false;
		
		search.pos.fromFen(m_strStartUpFen + " - - 0 1");
		
		if(m_strDetails != null && !m_strDetails.equals(""))
		{
			// The popup title is the details label with its last character dropped.
			Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_DETAILS_ID].substring(0, Text.pool[k_iTEXT_DETAILS_ID].length() -1), 
					m_strName + " - " + m_strDetails, PopUpType.SHOW_INFO, PopUpTitle.INFO, "showdetail");
		}
		
		phase = PHASE_STARTING;
	}
	
	/**
	 * Resets layout and game state for a new screen. Example of board placement: screen width 480,
	 * board width 460 and a layout margin of 20 give left = (480-460)/2 + 20 = 30.
	 */
	private void initVar() {
		
		width = Game.s_iSCREEN_W;
		height = Game.s_iSCREEN_H;


		if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
		{
			squareWidth = CC.s_layout.GetSquareWidthZoom();
			squareHeight = CC.s_layout.GetSquareHeightZoom();
			left = (width - imgBoard.getWidth())/2 + CC.s_layout.GetBoardLeftZoom();
			top = (height - imgBoard.getHeight())/2 + CC.s_layout.GetBoardTopZoom();
		}
		else 
		{
			squareWidth = CC.s_layout.GetSquareWidth();
			squareHeight = CC.s_layout.GetSquareHeight();
			left = (width - imgBoard.getWidth())/2 + CC.s_layout.GetBoardLeft();
			top = (height - imgBoard.getHeight())/2 + CC.s_layout.GetBoardTop();
		}
		// Handle the Move
		moveFlag = false;

		responseSound = -999;
		currY = -1;
		currX = -1;
		
		
		timeStart = 0;
		flag = -1;
		
		
		// Matches the 256 slots of Position.squares, which arraycopy fills in full.
		squaresBeforeMove = new byte[256];
		
		res = true;
		
		anime = 0;
		
		// A new Search and Position are made on each init, so no earlier game carries over.
		search = new Search();
		search.pos = new Position();
		
		bLoaded = false;
		bLoaded = true;
		
		time1 = 0;
		m_MoveList = new ArrayList<Integer>();
		m_CaptureMove = new HashMap<Integer, Integer>();
		
		rsData = new byte[512];
		level  = 6;
		
		flipped = false;
			
		m_strName = null;
		m_strStartUpFen = null;
		gameMode = null;
		
	}

	/**
	 * Takes the shared effect sounds from Assets. End-game music still playing is stopped before
	 * it is replaced, and if creating the Music fails it stays null, which ShowResult and dispose
	 * both check.
	 */
	private void initSound()
	{
		m_sndNewGame = (Sound)Assets.pool[k_iSND_NEWGAME];
		m_sndSelect = (Sound)Assets.pool[k_iSND_SELECT];
		m_sndMove = (Sound)Assets.pool[k_iSND_MOVE];
		m_sndCheck = (Sound)Assets.pool[k_iSND_CHECK];
		
		if(m_sndEndGame != null && m_sndEndGame.isPlaying()) m_sndEndGame.stop();
		
		try{
			m_sndEndGame = new Music((AssetFileDescriptor)Assets.pool[k_iMSC_ENDGAME]);
		}
		catch(Exception e){
			m_sndEndGame = null;
		}
	}
	
	private void playSound(int sndID) {
		
		
		switch (sndID) {
		case RESP_CAPTURE:
		case RESP_MOVE:
		case RESP_CHECK:
			
			break;

		case RESP_CAPTURE2:
		case RESP_MOVE2:
			break;
		case RESP_ILLEGAL:
			break;
		case RESP_WIN:
			break;

		case RESP_CHECK2:
			break;
		}

	}
	
	
	/**
	 * Each frame, while moveFlag is set, only the slide is drawn. Otherwise paint first gives the
	 * turn to whichever side should answer a finished move, then draws either the full board or,
	 * during a search, the saved board.
	 */
	@Override
	public void paint(Canvas canvas, float deltaTime) {
		if(!m_isDisposed)
		{
			try{
				if (!moveFlag) {
					// In COM_COM with the board waiting and no answer pending, makeMove starts the
					// next engine move.
					if (responseSound != RESP_MOVE && responseSound != RESP_CAPTURE && responseSound != RESP_CHECK) {
						if (phase == PHASE_WAITING && gameMode == GameMode.COM_COM) {
							makeMove();
						}
					}
					else {
						// A player move has just finished: let the other side answer
						if (gameMode == GameMode.PLAYER_PLAYER) {
							Log.i("getResult", getResult() + "");
							// PLAYER_PLAYER has no engine, so after each move it either ends the
							// game or waits again with a fresh clock.
							if (!getResult()) {
								phase = PHASE_WAITING;
								timeStart = System.currentTimeMillis();
								time1 = 0;
							}
						}
						else if (gameMode == GameMode.COM_PLAYER) {
							comvsplayer();
							Log.d("ResponseMove", "Host move by Com");
						}
						else {
							Log.d("ResponseMove", "Opp move by Com");
							responseMove();
						}
						// Cleared so that the same finished move is answered only once.
						responseSound = -999;
					}
					
					// Full board drawing is skipped during a search unless flag shows a finished
					// frame. The search branch below draws from squaresBeforeMove instead.
					if ((phase != PHASE_THINKING && phase != PHASE_THINKING2) || flag != -1) {
						// PHASE_STARTING lasts one frame. It sets the player label, plays the
						// new-game sound and switches to WAITING, and where the engine should move
						// first it starts that move and skips drawing this frame.
						if (phase == PHASE_STARTING) {

							Game.s_instance.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									TextView txtPlayer = (TextView) Game.s_instance.findViewById(R.id.txtPlayer);
									txtPlayer.setText(text_mode[gameMode.ordinal()] + " : " + m_strName);
									if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
										txtPlayer.setVisibility(View.GONE);
									
								}
							});
							
							m_sndNewGame.play();

							phase = PHASE_WAITING;
							m_isCheck = false;
							timeStart = System.currentTimeMillis();
							time1 = 0;
							

							Log.i("GameModeStart", gameMode.name());

							// Example: LoadGame leaves flipped false, so in PLAYER_COM the engine
							// opens only when sdPlayer is 1.
							if(gameMode.name().equals("PLAYER_COM") && ((search.pos.sdPlayer == 0) ? flipped : (!flipped)))
							{
								m_iHost = 1;
								m_iOpp = 0;
								responseMove();
								Log.i("GameMode", "PLAYER_COM");
								return;
							}
							if(gameMode.name().equals("COM_COM"))
							{
								// In COM_COM makeMove handles side 0 and responseMove handles side
								// 1, with flipped swapping the two.
								if((search.pos.sdPlayer == 0) ? !flipped : flipped){
									makeMove();
								}
								else responseMove();
								Log.i("GameMode", "COM_COM");
								return;
							}
							if(gameMode.name().equals("COM_PLAYER"))
							{
								comvsplayer();
								Log.i("GameMode", "COM_PLAYER");
								return;
							}
						}
						
						Utils.DrawBackground();
						
						// The clock sits centred at the bottom of the screen; on tiny screens it
						// is 10 px lower.
						int x = Game.s_iSCREEN_W/2 - imgClock.getWidth()/2;
						int y = Game.s_iSCREEN_H - imgClock.getHeight();
						
						if (Game.s_iScreenSize == Game.k_iTINY_SIZE) y += 10;
						
						Graphics.drawPixmap(canvas, imgClock, x, y, 0);
						drawClock(canvas, time1);
						Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth())/2, (height -imgBoard.getHeight())/ 2, 0);
						
						// Piece codes 9 to 15 draw frames 0 to 6, and codes above 16 draw code
						// minus 10, so 17 draws frame 7 and 23 draws frame 13. Other codes draw
						// nothing.
						for(int sq = 0; sq < 256; sq ++) {
							
							if (!Position.IN_BOARD(sq)) continue;
							 int pc;
							// During PHASE_THINKING the board drawn is the copy taken before the
							// search started.
							if (phase != PHASE_THINKING)
								pc = search.pos.squares[sq];
							else
								pc = squaresBeforeMove[sq];
							if (pc > 0 ){
								if(pc > 8 && pc < 16)
									 drawSquarebyFrame(pc-9,sq,canvas);
								if(pc > 16)
									 drawSquarebyFrame(pc-10,sq,canvas);
							}
						}
						
						
						int sqSrc = 0;
						int sqDst = 0;
						
						// The last-move markers take the place of the selection marker; a
						// selection shows only while mvLast is 0.
						if(mvLast > 0) {
							
							sqSrc = Position.SRC(mvLast);
							sqDst = Position.DST(mvLast);
							drawSquare(canvas, PRE_POS, sqSrc);
							drawSquare(canvas, CURR_POS, sqDst);
						}
						else if (sqSelected > 0) {
							drawSquare(canvas, SELECTED, sqSelected);
						}
						
						// Cursor columns 0 to 8 and rows 0 to 9 map to board coordinates offset by
						// 3, the same offset drawSquare takes away.
						int sq = Position.COORD_XY(cursorX + 3, cursorY + 3);
						
						
						if(flipped) sq = Position.SQUARE_FLIP(sq);
						
						// A pointer is drawn only on a square that has no other marker. Bit 8 of
						// the piece code picks POINTER or POINTER2, and the choice is swapped when
						// flipped.
						if(sq!=sqSrc && sq!= sqDst && sq!=sqSelected){
							if(flipped == true){
								if((search.pos.squares[sq] & 8) != 0 ){
									drawSquare(canvas, POINTER, sq);
								}
								else drawSquare(canvas, POINTER2, sq);
								
							}
							else 	if ((search.pos.squares[sq] & 8) == 0){
								drawSquare(canvas, POINTER, sq);
							}
							else
								drawSquare(canvas, POINTER2, sq);
						}

						if (phase != PHASE_THINKING && phase != PHASE_THINKING2) {
							if (phase == PHASE_EXITTING) {
								Log.i("Phase","exittting");
								// Example: with squareHeight 50 and currY starting at 0 (set by
								// run), the result appears after about 50 frames.
								if (currY < squareHeight) {
									currY++;
								} else {
									ShowResult();
								}
							}
						}
						else {
							drawClock(canvas);
						}

						flag = -1;
						
						// Touch assist: cross lines through the dragged point
						if (Screen.s_isTouchVisualAssist && m_TouchEvent != null && phase == PHASE_WAITING && m_TouchEvent.type == Input.TouchEvent.TOUCH_DRAGGED) {
							// Rounds to the nearest intersection. Example: left 30, squareWidth
							// 50, x 104 gives (104-30+25)/50 = 1.
							int cursorX1 = (m_TouchEvent.x - left + squareWidth/2) / squareWidth;
							int cursorY1 = (m_TouchEvent.y - top + squareHeight/2) / squareHeight;
							if (cursorX1 >= 0 && cursorY1 >= 0 && cursorX1 <= 8 && cursorY1 <= 9) {
								Graphics.drawLine(canvas, m_TouchEvent.x, 0, m_TouchEvent.x, Game.s_iSCREEN_H, Color.GREEN);
								Graphics.drawLine(canvas, 0, m_TouchEvent.y, Game.s_iSCREEN_W, m_TouchEvent.y, Color.GREEN);
								// The guide lines are drawn only for a drag that falls inside the
								// 9 by 10 grid.
								return;
							}
						}
						return;
					}
					
					// Thinking: draw the position saved before the search
					Utils.DrawBackground();
					Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth())/2, (height -imgBoard.getHeight())/ 2, 0);
					
					for(int sq = 0; sq < 256; sq ++) {
						
						if (!Position.IN_BOARD(sq)) continue;
						int pc = squaresBeforeMove[sq];
						
						if (pc > 0 ){
							if(pc > 8 && pc < 16)
								 drawSquarebyFrame(pc-9,sq,canvas);
							if(pc > 16)
								 drawSquarebyFrame(pc-10,sq,canvas);
						}
					}
					
					if(mvLast > 0 && !moveFlag) {
						
						int sqSrc = Position.SRC(mvLast);
						int sqDst = Position.DST(mvLast);
						drawSquare(canvas, PRE_POS, sqSrc);
						drawSquare(canvas, CURR_POS, sqDst);
					}

					int x = Game.s_iSCREEN_W/2 - imgClock.getWidth()/2;
					int y = Game.s_iSCREEN_H - imgClock.getHeight();
					if (Game.s_iScreenSize == Game.k_iTINY_SIZE) y += 10;
					
					Graphics.drawPixmap(canvas, imgClock, x, y, 0);
					drawClock(canvas);
					return;
				}
				// An exception thrown during a frame is caught and that frame simply ends.
				paint_move_piece(canvas);
			}catch(Exception e) {
				
			}
		}
	}

	/**
	 * A touch on a piece of the side to move selects it. Any other square is tried as the target
	 * of the selected piece, and sqSelected 0 means nothing is selected.
	 */
	private void clickSquare() {

		int sq = Position.COORD_XY(cursorX + 3, cursorY + 3);
		
		
		if(flipped) sq = Position.SQUARE_FLIP(sq);
		
		int pc = search.pos.squares[sq];

		if ((Position.SIDE_TAG(search.pos.sdPlayer) & pc) != 0) {
			m_sndSelect.play();
			playSound(RESP_CLICK);
			mvLast = 0;
			sqSelected = sq;
			
			cursorX2 = cursorX;
			cursorY2 = cursorY;
		}
		else {
			int toSquare = sq;
			int fromSquare = sqSelected;
			// An illegal target is ignored and the selection is kept.
			if (sqSelected > 0 && addMove(Position.MOVE(sqSelected, sq))) {
				Log.d("Player move", "host-opp");
				System.out.println(toSquare +" " + fromSquare );
				System.out.println(((byte) toSquare) +" " + ((byte) fromSquare) );	
			}
		}
	}
	
	/**
	 * Draws a marker centred on a square. The pixel centre is left + (FILE_X - 3) * squareWidth,
	 * so file 3 lies exactly at left.
	 */
	private void drawSquare(Canvas canvas, short kind, int sq) {
		
		if(flipped) sq = Position.SQUARE_FLIP(sq);
		
		int sqX = left + (Position.FILE_X(sq) - 3) * squareWidth;
		int sqY = top + (Position.RANK_Y(sq) - 3) * squareHeight;
		
		switch (kind) {
		case SELECTED:{
			frSelect.playScript(canvas, sqX - frSelect.GetFrameWidth(0)/2 + CC.s_layout.GetSelectOffsetX(), sqY - frSelect.GetFrameHeight(0)/2 + CC.s_layout.GetSelectOffsetY());
			break;
		}
		case PRE_POS: {
			Graphics.drawPixmap(canvas, imgPre, (sqX - imgPre.getWidth() / 2) + CC.s_layout.GetPrePosOffsetX(),
					(sqY - imgPre.getHeight() / 2)+ CC.s_layout.GetPrePosOffsetY(), 0);
			break;
		}

		case CURR_POS: {
			Graphics.drawPixmap(canvas, imgCurr,
					(sqX - imgCurr.getWidth() / 2)+ CC.s_layout.GetCurrPosOffsetX(),
					(sqY - imgCurr.getHeight() / 2)+ CC.s_layout.GetCurrPosOffsetY(), 0);
			break;
		}
		
		default:
			break;
		}
		
	}

	/**
	 * Draws piece frame index centred on sq. During PHASE_THINKING the check effect goes on frame
	 * 7, or frame 0 when flipped; during WAITING and THINKING2 it goes on frame 0, or frame 7 when
	 * flipped.
	 */
	private void drawSquarebyFrame (int index, int sq, Canvas canvas) {
		
		if(flipped == true) sq = Position.SQUARE_FLIP(sq);
		
		int sqX = left + (Position.FILE_X(sq) - 3) * squareWidth;
		int sqY = top + (Position.RANK_Y(sq) - 3) * squareHeight;
		
		pcFrame.drawFrame(canvas, index, sqX - pcFrame.GetFrameWidth(index)/2, sqY - pcFrame.GetFrameHeight(index)/2, 0,0);
		
		// check
		if(m_isCheck)
		{
			if((phase == PHASE_THINKING && ((flipped && index == 0) || (!flipped && index == 7)))
					|| ((phase == PHASE_WAITING || phase == PHASE_THINKING2) && ((flipped && index == 7) || (!flipped && index == 0)))){
				frCheckEff.playScript(canvas, sqX - frCheckEff.GetFrameWidth(0)/2, sqY - frCheckEff.GetFrameWidth(0)/2);
			}
		}
	}

	private boolean getResult() {
		return getResult(-1);
	}
	
	/**
	 * Ends the game on mate, repetition or move number 100. In each case it sets message, puts 0
	 * in rsData[0], moves to PHASE_EXITTING and returns true.
	 */
	private boolean getResult(int response) {
		Log.i("response", response + "");

		if (search.pos.isMate()) {
			// The side to move is the one mated, so with sdPlayer 1 the result reads as a win.
			message = ((search.pos.sdPlayer == 1) ? Text.pool[k_iTEXT_WIN_ID] : Text.pool[k_iTEXT_LOSE_ID]);
			int i = 0;
			rsData[i++] = 0;
			phase = PHASE_EXITTING;
			return true;
		}

		// The repetition value is turned to side 0's view. Example: sdPlayer 1 and repValue 9900
		// give vlRep 9900, which shows LOSE; below -9800 shows WIN, and anything between shows
		// DRAW.
		int vlRep = search.pos.repStatus(3);
		if (vlRep > 0) {
			vlRep = (search.pos.sdPlayer == 1 ? search.pos.repValue(vlRep)
					: -search.pos.repValue(vlRep));
			
			message = (vlRep > 9800 ? Text.pool[k_iTEXT_LOSE_ID]: vlRep < -9800 ? Text.pool[k_iTEXT_WIN_ID]
					: Text.pool[k_iTEXT_DRAW_ID]);

			int i = 0;
			rsData[i++] = 0;
			phase = PHASE_EXITTING;
			Utils.Debug("end");
			return true;
		}
		
		// The draw fires only when moveNum is exactly 100.
		if (search.pos.moveNum == 100) {
			message = Text.pool[k_iTEXT_DRAW_ID];
			int i = 0;
			rsData[i++] = 0;
			phase = PHASE_EXITTING;
			Utils.Debug("end");
			return true;
		}

		// Only run passes a response code; the no-argument form passes -1 and so skips this step.
		if (response >= 0) {
			responseSound = response;
			rsData[0] = 1;
			System.arraycopy(search.pos.squares, 0, rsData, 256, 256);
		}

		return false;
	}

	/**
	 * Plays a move only if the position accepts it as legal and makeMove succeeds. On success, the
	 * move is recorded, the board before the move is kept in squaresBeforeMove for the slide
	 * animation, and moveFlag starts that animation.
	 */
	private boolean addMove(int mv) {
		if (search.pos.legalMove(mv)) {
			// The captured piece code is read before makeMove overwrites the target square.
			int pc = search.pos.squares[Position.DST(mv)];
			
			// The board before the move
			System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
			
			if (search.pos.makeMove(mv)) {
				m_MoveList.add(mv);
				
				if(pc > 0) {	
					// The key is the capture's index in m_MoveList.
					m_CaptureMove.put(m_MoveList.size() - 1, pc);
				}
				
				moveFlag = true;
				// Check outranks capture, which outranks a plain move.
				responseSound = (search.pos.inCheck() ? RESP_CHECK : pc > 0 ? RESP_CAPTURE
						: RESP_MOVE);
				sqSelected = 0;
				mvLast = mv;
				
				return true;
			} else {
				playSound(RESP_ILLEGAL);
				
			}
		}
		return false;
	}
	
	/**
	 * m_iOpp 1 lets a human answer every move. m_iHost 0 makes makeMove search for side 0 too, and
	 * only COM_COM uses that.
	 */
	private int m_iOpp = 0;
	private int m_iHost = 1;	
	
	/**
	 * Turn logic for COM_PLAYER, where the engine plays side 0. If the game has not ended, it
	 * either starts run() for side 0 or waits for the human on side 1.
	 */
	private void comvsplayer(){
		if (getResult()) {
			res = true;
		}
		else
			if (m_iOpp == 1) {
				phase = PHASE_WAITING;
				timeStart = System.currentTimeMillis();
				time1 = 0;
			}
			else
				if (search.pos.sdPlayer == 0) {
					phase = PHASE_THINKING;
					
					m_isCheck = search.pos.inCheck();
					
					// flag 0 makes paint draw one full-board frame before it moves to its thinking
					// branch.
					flag = 0;
					
					// The board before the move
					System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
					
					timeStart = System.currentTimeMillis();
					time1 = 0;
					
					System.out.println("opp thinking");

					Log.d("COM move", "opp");
	                
					new Thread(Screen_SolveChallengingReplay.this).start();
						
					} else {
						phase = PHASE_WAITING;
						timeStart = System.currentTimeMillis();
						time1 = 0;
				}
	
	}
	
	/**
	 * Drives COM_COM from paint. With m_iHost 1 it waits on side 0, and otherwise it searches side
	 * 0 on its own thread in PHASE_THINKING2. Side 1 always goes to responseMove.
	 */
	private void makeMove(){
		
		if (m_iHost == 1) {
			if (search.pos.sdPlayer == 0) {
				phase = PHASE_WAITING;
				timeStart = System.currentTimeMillis();
				time1 = 0;
			}
			else responseMove();
		}
		else if (search.pos.sdPlayer == 0)
			{
			phase = PHASE_THINKING2;
	        
			m_isCheck = search.pos.inCheck();
			
			System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
			
			timeStart = System.currentTimeMillis();
			time1 = 0;
			
			System.out.println("host thinking");
				
			new Thread(new Runnable() {					
				
				@Override
				public void run() {
					isSearching = true;
					search.searchMain(level, System.currentTimeMillis());
					// end_thread still false means the search ran to the end. If isReset was set
					// meanwhile, the result is thrown away and the puzzle restarts.
					if(search.end_thread == false){
					isSearching = false;
					if(isReset) {
						if(gameMode.name().equals("COM_PLAYER")) flipped = true;
						else flipped =false;
						Restart();
					}
					else {
					// Applies the engine's move and starts its slide. Because responseSound
					// becomes a player-style code, paint then calls responseMove after the slide,
					// which hands the turn to side 1.
					int pc = search.pos.squares[Position.DST(search.mvResult)];
					// The board before the move
					System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
					search.pos.makeMove(search.mvResult);
					Log.d("COM move", "host");
					// vibrate
					
					if(s_isVibrate) {
						Vibrator mVibrator = (Vibrator) Game.s_instance.getSystemService(Context.VIBRATOR_SERVICE);
						// Vibrate for 300 milliseconds
						mVibrator.vibrate(300);
					}
					
					
					// Add move into list
					m_MoveList.add(search.mvResult);
					responseSound = (search.pos.inCheck() ? RESP_CHECK : pc > 0 ? RESP_CAPTURE
							: RESP_MOVE);
					
					mvLast = search.mvResult;
					
					moveFlag = true;
					}
				}
				else {
					// return to phase thinking
					search.end_thread = false;
					if(phase != PHASE_EXITTING) {
						phase = PHASE_THINKING;
						m_isCheck = search.pos.inCheck();
					}
				}
				}
			}
		).start();
		}
		else responseMove();
			
		
	}
	/**
	 * Turn logic for PLAYER_COM and COM_COM. If the game has not ended and side 1 is the engine,
	 * run() searches for side 1; otherwise the screen waits for a touch.
	 */
	private void responseMove() {
		if (getResult()) {
			res = true;
		}
		else
			if (m_iOpp == 1) {
				phase = PHASE_WAITING;
				timeStart = System.currentTimeMillis();
				time1 = 0;
			}
			else
				if (search.pos.sdPlayer == 0) {
					
					phase = PHASE_WAITING;
					timeStart = System.currentTimeMillis();
					time1 = 0;
					
					} else {
						phase = PHASE_THINKING;
						m_isCheck = search.pos.inCheck();
						
						flag = 0;
						
						// The board before the move
						System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
						
						timeStart = System.currentTimeMillis();
						time1 = 0;
						
						System.out.println("opp thinking");
						new Thread(Screen_SolveChallengingReplay.this).start();
				}
		return ;
		
	}

	@Override
	public void run() {
		// Computer search for the opponent's move
		
		isSearching = true;
		search.searchMain(level, System.currentTimeMillis());
		if(search.end_thread == false){
			isSearching = false;
			if(isReset) {
				if(gameMode.name().equals("COM_PLAYER")) flipped = true;
				else flipped =false;
				Restart();
			}
			else
			{
				int pc = search.pos.squares[Position.DST(search.mvResult)];
				// The board before the move
				System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
				
				search.pos.makeMove(search.mvResult);
				Log.d("COM move", "opp");
				// vibrate
				
				if(s_isVibrate) {
					Vibrator mVibrator = (Vibrator) Game.s_instance.getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrate for 300 milliseconds
					mVibrator.vibrate(300);
				}
				
				
				// Add move into list
				m_MoveList.add(search.mvResult);
				int response = 3;
				if (pc > 0) {
					// After a capture, setIrrev is called on the position.
					search.pos.setIrrev();
					response = 5;
				}
				
				if (search.pos.inCheck()) {
					response = 7;
				}
				
				mvLast = search.mvResult;
				phase = PHASE_WAITING;
				timeStart = System.currentTimeMillis();
				time1 = 0;
				
				m_isCheck = search.pos.inCheck();
				
				// getResult gets the response code, so rsData keeps the new board and
				// responseSound keeps a code that paint does not answer again.
				res = !getResult(response);
				if(phase == PHASE_EXITTING) {
					// Starts the exit countdown that paint runs before ShowResult.
					currY= 0;
				}
				// Set last, after every other field is updated, so paint does not begin the slide
				// early.
				moveFlag = true;
			}
		}
		else {
			// An aborted search returns to waiting without playing a move.
			search.end_thread = false;
			if(phase != PHASE_EXITTING)
			{
				
				phase = PHASE_WAITING;
				timeStart = System.currentTimeMillis();
				time1 = 0;
				
				m_isCheck = search.pos.inCheck();

			}
		}
			
	}
	/**
	 * Shows the whole seconds elapsed since timeStart and stores them in time1, which the other
	 * frames draw.
	 */
	void drawClock(Canvas canvas){
		timeDrawTime = System.currentTimeMillis();
		time1 = (System.currentTimeMillis() - timeStart)/1000;
		drawClock(canvas, time1);
	}
	
	/**
	 * Draws seconds as MM:SS, capped at 3599 so the most it shows is 59:59. Example: 125 gives
	 * minute 2 and second 5, shown as "02:05".
	 */
	void drawClock(Canvas canvas, long value){
		if(value>= 3600){
			value =3599;
		}
		
		long minute = value/60;
		long second = value%60;
		if(minute> 60)
			minute = minute%60;
		String s;
		
		
		if(minute<10){
			s = "0"+minute+":";
		}
		else s= minute+":";
		
		if(second<10){
			s+="0"+second;
		}
		else s+=second;
		
		int currX, top;
		currX = Game.s_iSCREEN_W/2 - imgClock.getWidth()/2;
		top = Game.s_iSCREEN_H - imgClock.getHeight();
		
		top += CC.s_layout.GetClockTop();
		currX +=  CC.s_layout.GetClockLeft();

		// On HD screens the digits go into an 81x26 bitmap, which is then scaled to 98x32. ':'
		// uses frame 10, and each digit uses frame c - 48, so '0' is frame 0.
		if(Game.s_iScreenSize == Game.k_iHD_SIZE)
		{
			Bitmap temp;
			temp  = Bitmap.createBitmap(81, 26, Bitmap.Config.RGB_565);
			Canvas tmpCanvas = new Canvas(temp);

			Graphics.clear(tmpCanvas, Color.BLACK);
			int x = 0;
			for(int i=0; i<s.length(); i++){
				char c = s.charAt(i);
				if(c==':')
				{
					frClockNumber.drawFrame(tmpCanvas, 10, x, 0, 0,0);
					x += frClockNumber.GetFrameWidth(10);
				}
				else 
				{
					frClockNumber.drawFrame(tmpCanvas, c-48, x, 0, 0,0);
					x += frClockNumber.GetFrameWidth(c-48);
				}
			}

			Rect srcRect = new Rect();
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = 81;
			srcRect.bottom = 26;

			Rect dstRect = new Rect();
			dstRect.left = currX;
			dstRect.top = top;
			dstRect.right = currX + 98;
			dstRect.bottom = top + 32;

			canvas.drawBitmap(temp, srcRect, dstRect, null);
		}
		else if(Game.s_iScreenSize == Game.k_ifullHD_SIZE)
		{
			// Full HD draws each frame at one and a half times its size into a 121x39 bitmap, then
			// scales it to 147x48.
			Bitmap temp;
			temp  = Bitmap.createBitmap(121, 39, Bitmap.Config.RGB_565);
			Canvas tmpCanvas = new Canvas(temp);

			Graphics.clear(tmpCanvas, Color.BLACK);
			int x = 0;
			for(int i=0; i<s.length(); i++){
				char c = s.charAt(i);
				if(c==':')
				{
					frClockNumber.drawFrameWithScaling(tmpCanvas, 10, x, 0, 3*frClockNumber.GetFrameWidth(10)/2, 3*frClockNumber.GetFrameHeight(10)/2);
					x += 3*frClockNumber.GetFrameWidth(10)/2;
				}
				else if(c-48 >= 0)
				{
					frClockNumber.drawFrameWithScaling(tmpCanvas, c-48, x, 0, 
							3*frClockNumber.GetFrameWidth(c-48)/2, 
							3*frClockNumber.GetFrameHeight(c-48)/2);
					x += 3*frClockNumber.GetFrameWidth(c-48)/2;
				}
			}
			
			Rect srcRect = new Rect();
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = 121;
			srcRect.bottom = 39;

			Rect dstRect = new Rect();
			dstRect.left = currX;
			dstRect.top = top;
			dstRect.right = currX + 147;
			dstRect.bottom = top + 48;

			canvas.drawBitmap(temp, srcRect, dstRect, null);
		}
		else 
		{
			// Other sizes draw the frames straight onto the canvas, 10 px lower on tiny screens.
			if (Game.s_iScreenSize == Game.k_iTINY_SIZE) top += 10;

			for(int i=0; i<s.length(); i++){
				char c = s.charAt(i);
				if(c==':')
				{
					frClockNumber.drawFrame(canvas, 10, currX, top, 0, 0);
					currX += frClockNumber.GetFrameWidth(10);
				}
				else 
				{
					frClockNumber.drawFrame(canvas,  c-48, currX, top, 0, 0);
					currX += frClockNumber.GetFrameWidth(c-48);
				}
			}
		}
	}
	
	/**
	 * Sets the static Search.end_thread. A search thread that sees it set after searchMain treats
	 * the search as stopped and plays no move.
	 */
	public static void endGame() {

		Search.end_thread = true;
	}
	
	public int getPhase() {
		return phase;
	}

	/**
	 * Moves the piece of mvLast a quarter square per frame along each axis; the case 3 piece moves
	 * twice as far on its longer axis. It returns true on the frame it arrives, which also clears
	 * moveFlag.
	 */
	public boolean paint_move_piece(Canvas canvas) {
		int sqSrc = Position.SRC(mvLast);
		int sqDst = Position.DST(mvLast);
		
		int sqLocal = flipped ? Position.SQUARE_FLIP(sqSrc) : sqSrc;
		int sqXSrc = Position.FILE_X(sqLocal);
		int sqYSrc = Position.RANK_Y(sqLocal);
		
		int sqX1 =  left + (sqXSrc - 3) * squareWidth;
		int sqY1 = top + (sqYSrc - 3) * squareHeight;
		
		sqLocal = flipped ? Position.SQUARE_FLIP(sqDst) : sqDst;
		int sqXDst = Position.FILE_X(sqLocal);
		int sqYDst = Position.RANK_Y(sqLocal);
		
		int sqX2 = left + (sqXDst - 3) * squareWidth;
		int sqY2 = top + (sqYDst - 3) * squareHeight;	

		if (currX == -1) {
			currX = sqX1;
			currY = sqY1;
		}

		// Read from the target square after the move, so it is the moving piece. Codes 9 to 15
		// become 0 to 6, and codes above 16 lose 17, so codes 12 and 20 both give 3.
		byte pcType = search.pos.squares[sqDst];

		if (pcType > 8 && pcType < 16)
			pcType -= 9;
		if (pcType > 16)
			pcType -= 17;

		
		int dx = squareWidth / 4, dy = squareHeight/ 4;
		
		
		
		switch (pcType) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
			if (sqX1 < sqX2) {
				// Each step snaps to the target once the next step would reach it. Example:
				// squareWidth 50 gives dx 12, so a 100 px move goes 12, 24, up to 96 and then
				// lands on 100.
				if (currX + dx < sqX2) {
					currX += dx;
				} else
					currX = sqX2;
			} else if (sqX1 > sqX2) {
				if (currX - dx > sqX2) {
					currX -= dx;
				} else
					currX = sqX2;
			}
			
			if (sqY1 < sqY2) {
				if (currY + dy < sqY2) {
					currY += dy;
				} else
					currY = sqY2;
			} else if (sqY1 > sqY2) {
				if (currY - dy > sqY2) {
					currY -= dy;
				} else
					currY = sqY2;
			}
			
			break;

		case 3: // L-shaped move: twice the step along the longer axis

			if (Math.abs(sqX2 - sqX1) < Math.abs(sqY2 - sqY1)){
				if (sqX1 < sqX2) {
					if (currX + dx < sqX2) {
						currX += dx;
					} else
						currX = sqX2;
				} else if (sqX1 > sqX2) {
					if (currX - dx > sqX2) {
						currX -= dx;
					} else
						currX = sqX2;
				}
				
				if (sqY1 < sqY2) {
					if (currY + dy < sqY2) {
						currY += 2*dy;
					} else
						currY = sqY2;
				} else if (sqY1 > sqY2) {
					if (currY - dy > sqY2) {
						currY -= 2*dy;
					} else
						currY = sqY2;
				}
			} 
			else {
				if (sqX1 < sqX2) {
					if (currX + dx < sqX2) {
						currX += 2*dx;
					} else
						currX = sqX2;
				} else if (sqX1 > sqX2) {
					if (currX - dx > sqX2) {
						currX -= 2*dx;
					} else
						currX = sqX2;
				}
				
				if (sqY1 < sqY2) {
					if (currY + dy < sqY2) {
						currY += dy;
					} else
						currY = sqY2;
				} else if (sqY1 > sqY2) {
					if (currY - dy > sqY2) {
						currY -= dy;
					} else
						currY = sqY2;
				}
			}
			
			break;
		}

		Utils.DrawBackground();
		
		int x = Game.s_iSCREEN_W/2 - imgClock.getWidth()/2;
		int y = Game.s_iSCREEN_H - imgClock.getHeight();
		if(Game.s_iScreenSize == Game.k_iTINY_SIZE) y += 10;
		
		Graphics.drawPixmap(canvas, imgClock, x, y, 0);
		drawClock(canvas, time1);
		Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth())
				/ 2, (height - imgBoard.getHeight()) / 2, 0);

		for(int sq = 0; sq < 256; sq ++) {
			if (!Position.IN_BOARD(sq)) continue;
			// The source square is skipped because the moving piece is drawn at currX, currY. A
			// captured piece on the target stays visible until the mover arrives.
			if (sq == sqSrc) continue;
			int pc  = squaresBeforeMove[sq];
			if (pc > 0 ){
				if(pc > 8 && pc < 16)
					 drawSquarebyFrame(pc-9,sq,canvas);
				if(pc > 16)
					 drawSquarebyFrame(pc-10,sq,canvas);
			}
		}
		
		// The frame index comes from the board before the move, using the same mapping as paint.
		int pc = squaresBeforeMove[sqSrc];
		if (pc > 0){
			if(pc > 8 && pc < 16)
				pc-= 9;
			if(pc > 16)
				pc-= 10;
		}
		 pcFrame.drawFrame(canvas, pc,currX - pcFrame.GetFrameWidth(pc)/2, currY - pcFrame.GetFrameHeight(pc)/2, 0, 0);
		boolean z = (currX == sqX2 && currY == sqY2);
		if (z) {
			if(phase != PHASE_EXITTING) playSound(responseSound);
			
			// A player-style code is kept so that paint answers the move on its next frame; any
			// other code is cleared here.
			if (responseSound != RESP_MOVE
					&& responseSound != RESP_CAPTURE
					&& responseSound != RESP_CHECK) {
				responseSound = -999;
			}
			
			if (search.pos.inCheck())
				m_sndCheck.play();
			else {
				m_sndMove.play();
			}
			
			// Resetting currX to -1 lets the next slide start from its own source square.
			currX = -1;
			currY = -1;
			moveFlag = false;
			return true;
		} 
		else
			return false;
	
	
	}
	@Override
	public void OnTouch(Input.TouchEvent touchEvent) {
		super.OnTouch(touchEvent);
		if (!moveFlag && phase == PHASE_WAITING) {
			if (touchEvent.type == Input.TouchEvent.TOUCH_UP) {
				
				
				// Only a touch release while waiting and not animating counts. A point outside the
				// 9 by 10 grid is dropped.
				int cursorX1 = (touchEvent.x - left + squareWidth/2) / squareWidth;
				int cursorY1 = (touchEvent.y - top + squareHeight/2) / squareHeight;
				
				if (cursorX1 >= 0 && cursorY1 >= 0 && cursorX1 <= 8 && cursorY1 <= 9) {
					cursorX = cursorX1;
					cursorY = cursorY1;
					clickSquare();
				}
				m_TouchEvent = null;
			}

		}
	}
	
	/**
	 * Puts the loaded puzzle back at its start position with no moves and returns to
	 * PHASE_STARTING, so the next paint frame decides who moves first. Without a loaded puzzle it
	 * does nothing.
	 */
	private void Restart() {
	
	if(m_strStartUpFen!=null)
	{
		isReset = false;
		
		m_MoveList = new ArrayList<Integer>();
		
		responseSound = -999;
		moveFlag = false;
		
		currY = -1;
		currX = -1;
		
		cursorY = 7;
		cursorX = 7;
		
		mvLast = 0;
		sqSelected = 0;
		
		res = true;
		
		// The board is rebuilt from the start text, not from the old position.
		search.pos.fromFen(m_strStartUpFen + " - - 0 1");
		
		byte[] rebuilt = new byte[512];
		for(int i = 0; i < 512; i++ )
		{
			if(i < 256) rebuilt[i] = rsData[i];
			else rebuilt[i] = search.pos.squares[i-256];
		}
		
		
		time1 = 0;
		phase = PHASE_STARTING;
	}

	return ;
		
	}
	/**
	 * Runs its work only on the first update after init. It inflates the layout on the UI thread
	 * and wires the menu, mode and undo buttons, then opens either the browser or play_game.
	 * isAddButton is set right after posting, so later updates do nothing.
	 */
	@Override
	public void update(float deltaTime) {
		if(!isAddButton){		
				Game.s_instance.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						m_gamemenuView = Game.s_instance.getLayoutInflater().inflate(R.layout.solve_challenging_replay, null);
						Game.s_instance.AddLayout(m_gamemenuView);
					
						TextView txtPlayer = (TextView) Game.s_instance.findViewById(R.id.txtPlayer);
						if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
							txtPlayer.setVisibility(View.GONE);
					
					// Menu
					ImageView imv_Menu = (ImageView) Game.s_instance.findViewById(R.id.imgMenu);
					imv_Menu.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.startAnimation(Utils.GetFlashAnimation());
							
							getPauseQuickAction().show(v);
						}
					});
					
					// Mode
					
					ImageView imv_GameMode = (ImageView) Game.s_instance.findViewById(R.id.imgGameMode);
					imv_GameMode.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.startAnimation(Utils.GetFlashAnimation());
							final QuickAction quickAction = new QuickAction(m_gamemenuView.getContext(), 1);
							if(gameMode != null){
								for(int i = 0;i<4;i++){
									if(gameMode.ordinal() == i){
										quickAction.addActionItem(new ActionItem(GameMode.values()[i].ordinal(), "<b>" + text_mode[i] + "</b>",
												Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
									}
									else quickAction.addActionItem(new ActionItem(GameMode.values()[i].ordinal(), text_mode[i],
											Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
								}
							}
							else {
								for(int i = 0;i<4;i++){
									quickAction.addActionItem(new ActionItem(GameMode.values()[i].ordinal(), text_mode[i],
											Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
								}
							}
							quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
								
								@Override
								public void onItemClick(QuickAction source, int pos, int actionId) {
									// Check mode
									if(m_strStartUpFen!=null){
										// Same rules as the mode menu inside the pause menu: the
										// mode applies only with a loaded puzzle and a new mode,
										// and it restarts now or after the running search.
										if(gameMode != GameMode.values()[actionId])
										{
											gameMode = GameMode.values()[actionId];
											switch(GameMode.values()[actionId])
											{
											case PLAYER_COM:
												m_iHost = 1;
												m_iOpp = 0;
												break;
											case PLAYER_PLAYER:
												m_iHost = 1;
												m_iOpp = 1;
												break;	
											case COM_PLAYER:
												m_iHost = 1;
												m_iOpp = 0;
												break;	
											case COM_COM:
												m_iHost = 0;
												m_iOpp = 0;
												break;		
											}
											isReset = true;
											
											if(isSearching==false){
												if(gameMode.name().equals("COM_PLAYER")) flipped = true;
												else flipped =false;
												Restart();
											}
										}
									}
								}
							});
							
							quickAction.show(v);
							
						}
					});
					
					// UNDO
					ImageView imv_Undo = (ImageView)Game.s_instance.findViewById(R.id.imgUndo);
					imv_Undo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Undo is ignored in COM_COM and while the opponent search runs.
							if (gameMode == GameMode.COM_COM || phase == PHASE_THINKING) {
								return;
							}
							
							v.startAnimation(Utils.GetFlashAnimation());

							if (m_MoveList.size() > 0) {
								 
									// Removes the last move. Against the computer, when that
									// was the computer's reply, the player's move goes too, so
									// that the player moves next.
									m_MoveList.remove(m_MoveList.size() - 1);
									// Example: PLAYER_COM with moves [player, engine] drops to one
									// move, which is odd, so the player's move goes too and leaves
									// none. COM_PLAYER with three moves drops to two, so the
									// player's move goes too and leaves one.
									if (gameMode == GameMode.PLAYER_COM && m_MoveList.size() % 2 == 1
											|| gameMode == GameMode.COM_PLAYER && m_MoveList.size() % 2 == 0 && m_MoveList.size() > 0)
										m_MoveList.remove(m_MoveList.size() - 1);
									responseSound = -999;
									moveFlag = false;
									
									currY = -1;
									currX = -1;
									
									cursorY = 7;
									cursorX = 7;
									
									mvLast = 0;
									sqSelected = 0;
									
									m_isCheck = false;
									res = true;
									
									// Replay the remaining moves from the start position
									search.pos.fromFen(m_strStartUpFen + " - - 0 1");
									
									// The remaining moves are replayed onto the start position
									// with makeMove, without legality checks.
									for (Integer integer : m_MoveList) {
										int mv = integer;
										search.pos.makeMove(mv);
									}
								
								phase = PHASE_WAITING;
								timeStart = System.currentTimeMillis();
								time1 = 0;
							}
						}
					});
					
					// Load Game
								
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						
						
						// mkdir makes only the last folder, so it needs CChess/Replays to exist
						// already.
						File sel = new File(Environment.getExternalStorageDirectory()+"/CChess/Replays/CoThe");
						sel.mkdir();
							if(sel.isDirectory()) {

								String tmpStr;
								firstLvl = false;
								tmpStr = "";
								pathParts.clear();
								for (char c : ("CChess/Replays/CoThe").toCharArray()) {
									if (c == '/'){
										pathParts.add(tmpStr);
										tmpStr = "";
									}
									else tmpStr += c;
								}
								chosenFile = tmpStr;
								pathParts.add(chosenFile);
							}
						
							fileList = null;
							path = new File( ""+sel );
							Utils.Debug("play_game : " + play_game);
							Utils.Debug("path : " + path);
							
							if (play_game == null){
								create_BrowseFileDialog();
							}
							else 
							{
								// Reads the same format as the browser's solve action.
								File puzzleFile = new File(path + "/" + play_game);
								try {
									FileInputStream f = new  FileInputStream(puzzleFile);
									
									boolean isOK = true;
									
									String streamStr = "LVChallengingReplay";
									for(char d : streamStr.toCharArray()) {
										if(d !=f.read()) {
											isOK= false;
											break;
										}
									}
									
									if (!isOK) {
										f.close();
										Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_LOAD_REPLAY_ID], Text.pool[k_iTEXT_FILE_WRONG_FORMAT_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
										// Leaves the UI runnable; isAddButton is already set, so
										// no later update retries the load.
										return;
									}
									
									m_strName = Utils.ReadStringFromFile(f);
									m_strDetails = Utils.ReadStringFromFile(f);
									
									m_strStartUpFen = "";
									
									while(true)
									{
										int c = f.read();
										if (c == -1) break;
										m_strStartUpFen += (char)c;
									}
									
									f.close();
								
									LoadGame();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
					}
					else {
						Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
					}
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
	 * Stops the end music, frees this screen's assets and removes its layout.
	 */
	@Override
	public void dispose() {
		m_isDisposed = true;
		if(m_sndEndGame != null && m_sndEndGame.isPlaying()) m_sndEndGame.stop();
		
		Assets.FreeResource(SCREEN.SOLVE_CHALLENGING_REPLAY);
		
		Game.s_instance.RemoveLayout();
		Game.s_renderView.setZOrderOnTop(false);

	}

	@Override
	public void OnKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; OnPopUpEnd acts on the "end" answer.
		if(keyCode == KeyEvent.KEYCODE_BACK) Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_END_GAME_ID], Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], PopUpType.DIALOG, PopUpTitle.DIALOG, "end");
	}
	
	@Override
	public void OnPopUpEnd(PopUpResult res) {
		// "end" with OK goes to the OFFLINE_COTHE screen, and "gomainmenu" with OK goes to the
		// main menu, each through the loading screen with an interstitial.
		if(res.getCallerName() == "end")
		{
			if(res.getChosenIcon() == PopUpIcon.OK)
			{
				Screen_Loading loadingScreen = new Screen_Loading();
				loadingScreen.initLoading(SCREEN.OFFLINE_COTHE, false);
				Game.s_instance.setScreen(loadingScreen);
				Game.s_instance.displayInterstitial();
			}
		}
		else if(res.getCallerName() == "gomainmenu")
		{
			if(res.getChosenIcon() == PopUpIcon.OK)
			{
				Screen_Loading loadingScreen = new Screen_Loading();
				loadingScreen.initLoading(SCREEN.MAINMENU, false);
				Game.s_instance.setScreen(loadingScreen);
				Game.s_instance.displayInterstitial();
			}
		}
		else if(res.getCallerName() == "save_successful"){

		}
	}

	/**
	 * Plays the end music and switches to PHASE_SHOWRESULT, which ends paint's exit countdown. It
	 * then shows message, set by getResult, in a bottom dialog built on the UI thread with the
	 * save button hidden.
	 */
	private void ShowResult() {
		if(m_sndEndGame != null) m_sndEndGame.play();
		
		phase = PHASE_SHOWRESULT;
		Game.s_instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				m_dlgResult = new Dialog(Game.s_instance, R.style.DialogSlideAnim);

				m_dlgResult.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_dlgResult.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				Rect displayRectangle = new Rect();
				Window window = Game.s_instance.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

				m_dlgResult.setContentView(R.layout.game_result);
				
				
				TextView txtResultTitle = (TextView) m_dlgResult.findViewById(R.id.txtTitle);
				txtResultTitle.setText(Text.pool[k_iTEXT_RESULT_TITLE_ID]);
				
				
				TextView txtResult = (TextView) m_dlgResult.findViewById(R.id.txtResult);
				txtResult.setText(message);
				
				Button btnSave = (Button) m_dlgResult.findViewById(R.id.btnSave);
				btnSave.setVisibility(View.GONE);
				
				Button btnOK = (Button) m_dlgResult.findViewById(R.id.btnOK);
				btnOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());
						m_dlgResult.dismiss();
						Game.s_instance.displayInterstitial();
						
					}
				});

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(m_dlgResult.getWindow().getAttributes());   
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT; 
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				m_dlgResult.show();
				m_dlgResult.getWindow().setAttributes(lp);
				m_dlgResult.getWindow().setFlags(1024, 1024);
				m_dlgResult.getWindow().setGravity(Gravity.BOTTOM);
				
				
	}
		});
	}
	
	/**
	 * Item for file browsing dialog
	 * */
	private class Item
	{
		/**
		 * file is the entry name shown in the browser, and icon is the drawable resource id beside
		 * it.
		 */
		public String file;
		public int icon;

		public Item(String file, Integer icon)
		{
			this.file = file;
			this.icon = icon;
		}
		@Override
		public String toString()
		{
			return file;
		}
	}
}
