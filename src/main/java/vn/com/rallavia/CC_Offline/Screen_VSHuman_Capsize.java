/*
 * Drives a two-player, single-device game on a 10-row by 9-column board held in a CapsizeChess
 * position. Taps select and move pieces, and the CapsizeState machine then runs the flip, reveal
 * and slide animations before returning to play. Both update and paint advance that state. Each
 * move first copies the board into the last-state arrays, so animations can draw the position as
 * it stood before the move. A pause menu offers help, restart, replay saving and loading, options
 * and leaving. Replays are stored as binary files on external storage, and an unfinished game is
 * kept as a '|'-separated string in a save slot, with dialogs built on the UI thread.
 */
package vn.com.rallavia.CC_Offline;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import java.util.ArrayList;
import java.util.Date;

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

public class Screen_VSHuman_Capsize extends Screen implements Cons
{
	/**
	 * Copy of m_Pos.square taken just before the latest move, indexed [row][column] over 10 rows
	 * and 9 columns. The animation states paint from it, so the board looks as it did until the
	 * slide or flip ends; addMove and GoNextMove refill it.
	 */
	int[][] m_aiLastSquareState;
	/**
	 * Capsized flags copied at the same moment as m_aiLastSquareState. clickSquare and update read
	 * the destination and source entries here to decide whether a flip animation is needed.
	 */
	boolean[][] m_abLastCapsizedState;
	/**
	 * The live position: every move, undo and reload goes through it, and DrawBoard paints
	 * straight from its square and isCapsized arrays.
	 */
	CapsizeChess m_Pos;
	
	private Dialog m_dlgInputPlayerName;
	/**
	 * Kept as fields so later callbacks can reach them; SaveReplay hides the Save button of
	 * m_dlgResult after a successful write.
	 */
	private Dialog m_dlgResult;
	
	/**
	 * Area used to centre imgBoard. In the normal layout, height also carries the layout's
	 * vertical board offset, which shifts the board and every square centre by half that offset.
	 */
	private int width, height;
	private int squareWidth, squareHeight;
	/**
	 * Pixel centre of column 0, row 0. Every square centre is left + squareWidth * column and top
	 * + squareHeight * row, and pieces, markers and effects are drawn centred on that point.
	 */
	private int left, top;
	/**
	 * mvLast is the latest move played (-1 for none) and drives the last-move markers and the
	 * animation states; sqSelected is the picked square (-1 for none). Selecting a piece clears
	 * mvLast and a successful move clears sqSelected, so DrawGUI shows one kind of highlight at a
	 * time.
	 */
	private int mvLast, sqSelected;
	/**
	 * Piece sprite sheets: pcFrame is the upright sheet, and pcFrame2 is the same sheet turned 180
	 * degrees for the side drawn at the top.
	 */
	private FrameImage pcFrame, pcFrame2;
	private FrameImage frSelect;
	private FrameImage frFlip;
	private FrameImage frCheckEff, frCheckEff2;
	private Pixmap imgBoard;
	private Pixmap imgPre, imgCurr;
	private Pixmap imgCapsizePiece, imgCapsizePiece_flipped;
	/**
	 * When true, board coordinates are mirrored through FLIP_HORIZONAL, FLIP_VERTICAL and
	 * SQUARE_FLIP for both drawing and touch mapping, and the upright and turned sprites swap
	 * sides.
	 */
	private boolean flipped;
	
	/**
	 * Text fields read from the last loaded replay file and shown in the details pop-up after
	 * loading.
	 */
	String m_strReplayName, m_strDetails;
	private View m_gamemenuView;
	
	private Sound m_sndSelect, m_sndNewGame, m_sndMove, m_sndCheck;
	private Music m_sndEndGame;
	
	/**
	 * cursorX and cursorY are the last tapped board column and row. currX and currY are the pixel
	 * centre of the piece being slid; -1 means no slide is under way, so the next MOVE_PIECE frame
	 * starts from the source square.
	 */
	private int cursorX, cursorY, currX, currY;
	/**
	 * -1 while the game runs; otherwise the value from m_Pos.GetResult, which ShowResult maps 0 to
	 * the win text, 1 to the loss text and 2 to the draw text.
	 */
	private int result;
	private int responseSound;
	private final static int RESP_CLICK = 0, RESP_ILLEGAL = 1, RESP_MOVE = 2, RESP_MOVE2 = 3, RESP_CAPTURE = 4, RESP_CAPTURE2 = 5, RESP_CHECK = 6, RESP_CHECK2 = 7, RESP_WIN = 8, RESP_DRAW = 9, RESP_LOSS = 10;
	
	/**
	 * Player names that SaveReplay writes as the replay's two text fields. Reset restores the
	 * defaults, and ShowInputNameDialog overwrites them with any non-blank input.
	 */
	public String m_strHostName;
	public String m_strOppName;
	
	
	/*
	 * Load dialog
	 */
	Dialog dlgBrowseFile;
	/**
	 * Browser state: pathParts holds the folder names entered below the storage root, and firstLvl
	 * is true when there is nothing to go up to, so no "Up" row is shown. path is the folder on
	 * display, and chosenFile is the last tapped entry.
	 */
	ArrayList<String> pathParts = new ArrayList<String>();
	private Boolean firstLvl = true;
	private File path = new File("" + Environment.getExternalStorageDirectory());
	private String chosenFile;
	/**
	 * Highlight kinds passed to drawPointer: the selected piece, the source square of the last
	 * move and the destination of the last move.
	 */
	private static final short CURR_POS = 2, PRE_POS = 1;
	private static final short SELECTED = 0;
	
	/** Load file dialog **/
	private Item[] fileList;

	
	public Screen_VSHuman_Capsize()
	{
		super();		
	}

	/**
	 * Loads sprites, sounds and layout metrics for the current screen size, starts a fresh
	 * position and sets ADD_LAYOUT so the next update inflates the menu bar. It must run before
	 * update or paint, since every drawing and animation field is assigned here.
	 */
	@Override
	public void init()
	{
		// A tiny screen selects the zoomed asset set and layout values; other sizes use the normal
		// set plus a vertical board offset.
		if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
		{
			Pixmap temp = (Pixmap) Assets.pool[k_iIMG_PIECES_ZOOM];
			pcFrame = new FrameImage(temp, CC.s_layout.GetPieceSizeZoom(), CC.s_layout.GetPieceSizeZoom());
			// Turning the whole sheet 180 degrees gives the pieces of the side drawn at the top.
			// The drawing code takes frame 6 - (n - 1) from this sheet where pcFrame uses n - 1,
			// so piece value 1 uses frame 0 upright and frame 6 turned.
			temp = new Pixmap(Utils.rotate(temp.bitmap, 180), Pixmap.PixmapFormat.ARGB8888);
			pcFrame2 = new FrameImage(temp, CC.s_layout.GetPieceSizeZoom(), CC.s_layout.GetPieceSizeZoom());
			imgBoard = ((Pixmap)Assets.pool[k_iIMG_BOARD_ZOOM]);
			imgPre = ((Pixmap)Assets.pool[k_iIMG_PRE_ZOOM]);
			imgCurr = ((Pixmap)Assets.pool[k_iIMG_CURR_ZOOM]);
			imgCapsizePiece = ((Pixmap)Assets.pool[k_iIMG_CAPSIZE_PIECE_ZOOM]);
			// A turned copy of the capsized-piece image, used for capsized pieces of the side
			// drawn at the top.
			imgCapsizePiece_flipped = new Pixmap(Utils.rotate(imgCapsizePiece.bitmap, 180), Pixmap.PixmapFormat.ARGB8888);

			frSelect = new FrameImage((Pixmap) Assets.pool[k_iIMG_SELECT_ZOOM]);			
			frSelect.setScript(new int[] { 0, 1, 2, 3, 4, 5, 6, 7}, 0, 120, 0);
			
			// The flip strip is cut into frames the size of the capsized-piece image, so the
			// animation covers exactly one piece. Its script is set again right before each flip
			// starts.
			frFlip = new FrameImage((Pixmap) Assets.pool[k_iIMG_FLIP_ZOOM], imgCapsizePiece.getWidth(), imgCapsizePiece.getHeight());

			Pixmap checkeff = (Pixmap) Assets.pool[k_iIMG_CHECK_EFF_ZOOM];
			// Frames are square, using the strip's width for both sides. The turned copy in
			// frCheckEff2 is drawn over pieces of the side at the top.
			frCheckEff = new FrameImage(checkeff, checkeff.getWidth(), checkeff.getWidth());
			frCheckEff.setScript(new int[] { 0, 1, 2, 3 }, 0, 120, 0);
			
			Pixmap checkeff2 = new Pixmap(Utils.rotate(checkeff.bitmap, 180), Pixmap.PixmapFormat.ARGB8888);
			frCheckEff2 = new FrameImage(checkeff2, checkeff2.getWidth(), checkeff2.getWidth());
			frCheckEff2.setScript(new int[] { 0, 1, 2, 3 }, 0, 120, 0);
			
			width = Game.s_iSCREEN_W;
			height = Game.s_iSCREEN_H;
			squareWidth = CC.s_layout.GetSquareWidthZoom();
			squareHeight = CC.s_layout.GetSquareHeightZoom();			
			
			// Centre the board image, then add the layout's offset to get from the image corner to
			// the centre of the first intersection.
			left = (width - imgBoard.getWidth()) / 2 + CC.s_layout.GetBoardLeftZoom();
			top = (height - imgBoard.getHeight()) / 2 + CC.s_layout.GetBoardTopZoom();
		}
		else
		{
			Pixmap temp = (Pixmap) Assets.pool[k_iIMG_PIECES];
			pcFrame = new FrameImage(temp, CC.s_layout.GetPieceSize(), CC.s_layout.GetPieceSize());
			temp = new Pixmap(Utils.rotate(temp.bitmap, 180), Pixmap.PixmapFormat.ARGB8888);
			pcFrame2 = new FrameImage(temp, CC.s_layout.GetPieceSize(), CC.s_layout.GetPieceSize());
			imgBoard = ((Pixmap)Assets.pool[k_iIMG_BOARD]);
			imgPre = ((Pixmap)Assets.pool[k_iIMG_PRE]);
			imgCurr = ((Pixmap)Assets.pool[k_iIMG_CURR]);
			imgCapsizePiece = ((Pixmap)Assets.pool[k_iIMG_CAPSIZE_PIECE]);
			imgCapsizePiece_flipped = new Pixmap(Utils.rotate(imgCapsizePiece.bitmap, 180), Pixmap.PixmapFormat.ARGB8888);
			
			frSelect = new FrameImage((Pixmap) Assets.pool[k_iIMG_SELECT], CC.s_layout.GetSelectFrameW(), CC.s_layout.GetSelectFrameH());			
			frSelect.setScript(new int[] { 0, 1, 2, 3, 4, 5, 6, 7}, 0, 120, 0);

			frFlip = new FrameImage((Pixmap) Assets.pool[k_iIMG_FLIP], imgCapsizePiece.getWidth(), imgCapsizePiece.getHeight());
			

			Pixmap checkeff = (Pixmap) Assets.pool[k_iIMG_CHECK_EFF];
			frCheckEff = new FrameImage(checkeff, checkeff.getWidth(), checkeff.getWidth());
			frCheckEff.setScript(new int[] { 0, 1, 2, 3 }, 0, 120, 0);
			
			Pixmap checkeff2 = new Pixmap(Utils.rotate(checkeff.bitmap, 180), Pixmap.PixmapFormat.ARGB8888);
			frCheckEff2 = new FrameImage(checkeff2, checkeff2.getWidth(), checkeff2.getWidth());
			frCheckEff2.setScript(new int[] { 0, 1, 2, 3 }, 0, 120, 0);
			
			width = Game.s_iSCREEN_W;
			// The normal layout adds a vertical offset to height before centring, which moves top,
			// and with it every square centre, by half that offset.
			height = Game.s_iSCREEN_H + CC.s_layout.GetBoardOffsetY();
			squareWidth = CC.s_layout.GetSquareWidth();
			squareHeight = CC.s_layout.GetSquareHeight();						
			left = (width - imgBoard.getWidth()) / 2 + CC.s_layout.GetBoardLeft();
			top = (height - imgBoard.getHeight()) / 2 + CC.s_layout.GetBoardTop();
		}
		
		m_sndNewGame = (Sound) Assets.pool[k_iSND_NEWGAME];
		m_sndSelect = (Sound) Assets.pool[k_iSND_SELECT];
		m_sndMove = (Sound) Assets.pool[k_iSND_MOVE];
		m_sndCheck = (Sound) Assets.pool[k_iSND_CHECK];

		// Stop any end-game music left from an earlier game before the field is replaced, so it
		// cannot keep playing once the handle is lost.
		if(m_sndEndGame != null && m_sndEndGame.isPlaying())
			m_sndEndGame.stop();
		// If the music fails to load, m_sndEndGame stays null; ShowResult checks for null before
		// playing it.
		try
		{
			m_sndEndGame = new Music((AssetFileDescriptor) Assets.pool[k_iMSC_ENDGAME]);
		}
		catch (Exception e)
		{
			m_sndEndGame=null;
		}
		
		// The chained assignment sets all four to -1, then the cursor moves to column 7, row 7.
		// currX and currY stay -1, so no slide is in progress.
		currY = cursorX = cursorY = currX = -1;
		cursorY = 7;
		cursorX = 7;

		mvLast = -1;
		sqSelected = -1;

		// Fresh snapshot arrays hold zeros and false until the first move copies the board in.
		m_aiLastSquareState = new int[10][9];
		m_abLastCapsizedState = new boolean[10][9];
		
		result = -1;
		m_Pos = new CapsizeChess();
		
		
		
		m_Pos.NewGame();
		
		m_strHostName = "Player1";
		m_strOppName = "Player2";
		
		// The menu layout is added on the first update rather than here, because its views are
		// inflated on the UI thread.
		m_State = CapsizeState.ADD_LAYOUT;
		Log.i("init", "add layout");
	}

	/**
	 * Starts a new game on the existing screen and keeps the loaded assets. It clears the
	 * selection, highlights, slide position, snapshots and result, restores the default player
	 * names and calls NewGame. m_State is left unchanged, so each caller chooses the next state.
	 */
	public void Reset()
	{
		currY = cursorX = cursorY = currX = -1;
		cursorY = 7;
		cursorX = 7;

		mvLast = -1;
		sqSelected = -1;

		m_aiLastSquareState = new int[10][9];
		m_abLastCapsizedState = new boolean[10][9];
		
		result = -1;
		
		m_strHostName = "Player1";
		m_strOppName = "Player2";
		
		m_Pos.NewGame();
	}

	public void HandleFlags(ArrayList<Object> flags)
	{

	}

	private String s_language,s_sound;
	
    /**
     * Builds a fresh pause menu each time the menu icon is tapped. Each item's action id is a
     * PauseMenu ordinal, and the listener turns it back with PauseMenu.values()[actionId], so ids
     * and ordinals must stay in step. m_gamemenuView must already be inflated, because its context
     * hosts the popup.
     */
    private QuickAction getPauseQuickAction()
    {
        QuickAction quickAction = new QuickAction(m_gamemenuView.getContext(), 1);
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.HELP.ordinal(), Text.pool[k_iTEXT_HELP_ID],
                Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.AGAIN.ordinal(), Text.pool[k_iTEXT_AGAIN_ID],
                Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.SAVE_GAME.ordinal(), Text.pool[k_iTEXT_SAVE_REPLAY_ID],
                Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.LOAD.ordinal(), Text.pool[k_iTEXT_LOADHELPTITLE_ID],
                Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.CHOOSE_OPPONENT.ordinal(), Text.pool[k_iTEXT_CONFIGURATION_ID],
                Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.GOMAINMENU.ordinal(), Text.pool[k_iTEXT_GO_TO_MAINMENU_ID],
                Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        
        
        
        
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
        {
            @Override
            public void onItemClick(QuickAction quickAction, int pos, int actionId)
            {
                // Dispatch on the enum value recovered from the tapped item's action id.
                switch (Cons.PauseMenu.values()[actionId])
                {
                	case LOAD:
                        getLoadDialog();
                        break;
                    case CHOOSE_OPPONENT:
                    	// The submenu labels reflect the language and sound settings at the moment
                    	// it opens.
                    	if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
                    		s_language = Text.pool[k_iTEXT_L_VN_ID];
                    	else
                    		s_language = Text.pool[k_iTEXT_L_EN_ID];
                    	if (Audio.s_isSoundOn)
                    		s_sound = Text.pool[k_iTEXT_S_ON_ID];
                    	else
                    		s_sound = Text.pool[k_iTEXT_S_OFF_ID];
                    	// The options submenu; its own listener rewrites these two rows in place
                    	// instead of rebuilding the menu.
                    	QuickAction mQA = new QuickAction(m_gamemenuView.getContext(), 1, true);
                    	mQA.addActionItem(new ActionItem(Cons.OptionGameMenu.LANGUAGE.ordinal(), Text.pool[k_iTEXT_LANGUAGE_ID]+": "+s_language,
                                Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
                    	mQA.addActionItem(new ActionItem(Cons.OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID]+": "+s_sound,
                                Game.s_instance.getResources().getDrawable(R.drawable.daucham)));

                        mQA.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
                        {
                            @Override
                            public void onItemClick(QuickAction quickAction, int pos, int actionId)
                            {
                                // Inside this listener quickAction is the submenu that fired the
                                // event, shadowing the pause menu. changeActionItem below
                                // therefore rewrites submenu row 0 (language) and row 1 (sound).
                                switch (Cons.OptionGameMenu.values()[actionId])
                                {
                                    case LANGUAGE:
                                        // Toggle between the two languages, then rebuild both
                                        // labels, because the language switch changes the text of
                                        // each.
                                        if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
                                            Text.SetCurrLanguage(Text.k_iEN_LANGUAGE);
                                        else
                                            Text.SetCurrLanguage(Text.k_iVN_LANGUAGE);
                                        if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
                                    		s_language = Text.pool[k_iTEXT_L_VN_ID];
                                    	else
                                    		s_language = Text.pool[k_iTEXT_L_EN_ID];
                                    	if (Audio.s_isSoundOn)
                                    		s_sound = Text.pool[k_iTEXT_S_ON_ID];
                                    	else
                                    		s_sound = Text.pool[k_iTEXT_S_OFF_ID];
                                        String str_options = Game.s_instance.LoadGame("CCOptions",null);
                                        // Options string: [0] language, [1] sound, [2] kept as stored
                                        
                                        String newOption;
                                        
                                        // '0' is stored for Vietnamese and '1' for English.
                                        // Indexes 1 and 2 are copied from the stored string, so it
                                        // must hold at least three characters.
                                        if (Text.GetCurrLanguage()==Text.k_iVN_LANGUAGE)
                                        	 newOption = "0";
                                        else
                                        	newOption = "1";
                                        
                                        newOption+= str_options.charAt(1);
                                        newOption+= str_options.charAt(2);
                                        Game.s_instance.SaveGame("CCOptions",newOption);
                                        
                                        quickAction.changeActionItem(new ActionItem(Cons.OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID]+": "+s_sound,
                                                Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 1);
                                        
                                        quickAction.changeActionItem(new ActionItem(Cons.OptionGameMenu.LANGUAGE.ordinal(), Text.pool[k_iTEXT_LANGUAGE_ID]+": "+s_language,
                                                Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 0);
                                        break;
                                    case SOUND:
                                        // Flip the global sound switch first, so the label and the
                                        // saved flag both show the new value.
                                        Audio.s_isSoundOn = !Audio.s_isSoundOn;
                                        if (Audio.s_isSoundOn)
                                    		s_sound = Text.pool[k_iTEXT_S_ON_ID];
                                    	else
                                    		s_sound = Text.pool[k_iTEXT_S_OFF_ID];
                                        str_options = Game.s_instance.LoadGame("CCOptions",null);
                                        newOption = str_options.charAt(0)+"";
                                        // The sound flag is stored as '0' when sound is on and '1'
                                        // when it is off, and the other two characters are copied
                                        // unchanged. Example: stored "000" with sound turned off
                                        // becomes "010".
                                        newOption+= Audio.s_isSoundOn?"0":"1";
                                        newOption+= str_options.charAt(2);
                                        Game.s_instance.SaveGame("CCOptions",newOption);
                                        quickAction.changeActionItem(new ActionItem(Cons.OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID]+": "+s_sound,
                                                Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        // The submenu anchors on the menu icon, looked up from the activity.
                        mQA.show((ImageView)Game.s_instance.findViewById(R.id.imgMenu));
                    	break;
                	case SAVE_GAME:
                		SaveGame();
                		break;
                	case END_GAME:
                        // A name dialog appears only when at least one move has been played.
                        if(m_Pos != null && m_Pos.m_MoveList != null && m_Pos.m_MoveList.size() > 0) {
                        	ShowInputNameDialog();
                        }
                		break;
                	case GOMAINMENU:
                        // The answer comes back through OnPopUpEnd under the caller name
                        // "gomainmenu".
                        Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_GO_TO_MAINMENU_ID], Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], PopUpType.DIALOG, PopUpTitle.DIALOG, "gomainmenu");
                        break;
                	case HELP:
                        // Builds a full-screen help dialog on each request. The help texts from
                        // the text pool are rendered as HTML with Html.fromHtml.
                        final Dialog m_dlgHelp = new Dialog(Game.s_instance,  R.style.DialogSlideAnim);
                        m_dlgHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        m_dlgHelp.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        Rect displayRectangle = new Rect();
                        Window window = Game.s_instance.getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                        m_dlgHelp.setContentView(R.layout.help_vshuman);
                        

                        TextView txtVSHumanHelp = (TextView) m_dlgHelp.findViewById(R.id.txtVSHumanHelp);
                        txtVSHumanHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_VSHUMAN_CAPSIZE_HELP_ID]));
                        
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
                        btnOK.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                m_dlgHelp.cancel();
                            }
                        });

                        // Copies the dialog window's current attributes and widens them to fill
                        // the screen; they are applied just after show() below.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(m_dlgHelp.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        
                        Game.s_instance.EndPopUp();
                        m_dlgHelp.show();
                        m_dlgHelp.getWindow().setAttributes(lp);
                        m_dlgHelp.getWindow().setGravity(Gravity.BOTTOM);
                        m_dlgHelp.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        break;
                    // Restart in place. Reset keeps the assets and the menu bar, and PLAYING is
                    // set directly, so ADD_LAYOUT does not run and the layout is not added again.
                    case AGAIN:
                    	Reset();
                		m_State = CapsizeState.PLAYING;
                		break;
                    default:
                        break;
                }
            }
        });

        return quickAction;
    }

	/**
	 * Opens the replay browser at the replay folder on external storage, or shows an error pop-up
	 * when the storage is not mounted. It seeds pathParts from the folder's relative path so the
	 * "Up" row can climb back out of it.
	 */
	private void getLoadDialog()
	{
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			File sel = new File(Environment.getExternalStorageDirectory() + "/CChess/Replays/CoUp");
			// mkdir creates only the last folder. If a parent is missing the call fails,
			// isDirectory is false and pathParts is left untouched, while path below still points
			// at the folder.
			sel.mkdir();
			if (sel.isDirectory())
			{
				firstLvl = false;
				pathParts.clear();
				String part = "";
				// The relative path is split on '/' into the emptied pathParts. The last segment has
				// no trailing slash, so it is added after the loop.
				for (char c : "CChess/Replays/CoUp".toCharArray())
				{
					if (c == '/')
					{
						pathParts.add(part);
						part = "";
					}
					else
					{
						part += c;
					}
				}

				// Example: "CChess/Replays/CoUp" yields pathParts [CChess, Replays] from the loop,
				// and "CoUp" is appended here.
				chosenFile = part;
				pathParts.add(chosenFile);
			}

			// Clearing the list and pointing path at the folder makes CreateBrowseFileDialog load
			// the folder's entries fresh.
			fileList = null;
			path = new File(sel + "");

			CreateBrowseFileDialog();

		}

		else
		{
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
		}
	}

	/**
	 * Fills fileList with the visible entries of path, gives folders the folder icon, and puts an
	 * "Up" row first unless firstLvl is set. If path does not exist, fileList keeps what it held;
	 * the browsing paths set it to null beforehand, and the adapter then shows one placeholder
	 * row.
	 */
	private void loadFileList()
	{
		try
		{
			// Make sure the folder exists before listing it; a storage permission failure is only
			// logged.
			path.mkdirs();
		}
		catch (SecurityException e)
		{
			Utils.Debug("unable to write on the sd card ");
		}
		// Checks whether path exists
		if (path.exists())
		{
			FilenameFilter filter = new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String filename)
				{
					// Keeps entries that are files or folders and are not hidden, so dot-files
					// stay out of the list.
					File sel = new File(dir, filename);
					// Filters based on whether the file is hidden or not
					return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();
				}
			};

			String[] fList = path.list(filter);
			// A folder that cannot be listed shows as empty.
			if (fList == null) fList = new String[0];
			this.fileList = new Item[fList.length];
			for (int i = 0; i < fList.length; i++)
			{
				// Convert into file path
				this.fileList[i] = new Item(fList[i], R.drawable.file_icon);
				File sel = new File(path, fList[i]);
				if (sel.isDirectory())
				{
					this.fileList[i].icon = R.drawable.directory_icon;
					Log.d("DIRECTORY", this.fileList[i].file);
				}
				else
				{
					Log.d("FILE", this.fileList[i].file);
				}
			}
			// Below the first level, every entry shifts one place down and the "Up" row takes
			// index 0; for example, files a and b become [Up, a, b].
			if (!firstLvl)
			{
				Item temp[] = new Item[this.fileList.length + 1];
				for (int i = 0; i < this.fileList.length; i++)
				{
					temp[i + 1] = this.fileList[i];
				}
				temp[0] = new Item("Up", R.drawable.directory_up);
				this.fileList = temp;
			}
		}
		else
		{
			Utils.Debug("path does not exist");
		}
	}

	/**
	 * Reloads the listing and shows it as a full-screen list titled with the current path. Moving
	 * into or out of a folder cancels this dialog and calls the method again, so each folder gets
	 * a new dialog instance stored in dlgBrowseFile.
	 */
	protected void CreateBrowseFileDialog()
	{
		loadFileList();

		dlgBrowseFile = new Dialog(Game.s_instance,  R.style.DialogSlideAnim);
		dlgBrowseFile.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgBrowseFile.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Rect displayRectangle = new Rect();
		Window window = Game.s_instance.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		dlgBrowseFile.setContentView(R.layout.friend_list);

		TextView title = (TextView) dlgBrowseFile.findViewById(R.id.txtFriendListTitle);
		title.setText(path.getPath());
		
		final ListView replayList = (ListView) dlgBrowseFile.findViewById(R.id.FriendList);

		ChessAdapter adapter = new ChessAdapter(this.fileList);

		replayList.setAdapter(adapter);
		replayList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterview, View v, int pos, long id)
			{
                v.startAnimation(Utils.GetFlashAnimation());
                // fileList is read at tap time, so after a delete refresh the position maps onto
                // the reloaded array.
                chosenFile = fileList[pos].file;
				final File sel = new File(path + "/" + chosenFile);
				// A folder is entered by pushing its name onto pathParts and reopening the browser
				// inside it.
				if (sel.isDirectory())
				{
					firstLvl = false;

					// Adds chosen directory to list
					pathParts.add(chosenFile);
					fileList = null;
					path = new File(sel + "");
                    dlgBrowseFile.cancel();
                    CreateBrowseFileDialog();
					Utils.Debug(path.getAbsolutePath());

				}
				else if ((chosenFile.equalsIgnoreCase("up")) && !sel.exists())
				{
					// The "Up" row counts only when no real entry of that name exists. The last
					// folder name is popped and path is cut at its last occurrence; for example,
					// .../CChess/Replays/CoUp with "CoUp" popped becomes .../CChess/Replays/,
					// which File stores without the trailing slash.
					String s = pathParts.remove(pathParts.size() - 1);
					path = new File(path.toString().substring(0, path.toString().lastIndexOf(s)));
					fileList = null;
					// With no folder names left, the browser is at its top level and drops the
					// "Up" row.
					if (pathParts.isEmpty())
					{
						firstLvl = true;
					}
                    dlgBrowseFile.cancel();
                    CreateBrowseFileDialog();
					Utils.Debug(path.getAbsolutePath());

				}

				else
				{
					// Tapping a file opens a small menu. Id 0 closes the browser and loads the
					// replay, and id 1 deletes the file and refreshes the list in place.
					QuickAction mQA = new QuickAction(m_gamemenuView.getContext(), 1);
                    mQA.addActionItem(new ActionItem(0, Text.pool[k_iTEXT_LOADHELPTITLE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
                    mQA.addActionItem(new ActionItem(1, Text.pool[k_iTEXT_FRIEND_DELETE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
                    mQA.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
                    {
                        @Override
                        public void onItemClick(QuickAction source, int pos, int actionId)
                        {
                            switch (actionId)
                            {
                                case 0:
                                    dlgBrowseFile.cancel();
                                    LoadGame(sel);
                                    break;
                                case 1:
                                    // After the delete, the list is reloaded from disk and handed
                                    // to the existing adapter, so the dialog stays open.
                                    boolean deleted = sel.delete();
                                    Utils.Debug("delete file "+path+"/"+chosenFile+" " +deleted);
                                    loadFileList();
                                    ChessAdapter adap = (ChessAdapter) replayList.getAdapter();
                                    if (adap != null)
                                    {
                                        adap.fileList = fileList;
                                        adap.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        replayList.setAdapter(new ChessAdapter(fileList));
                                    }
                                    break;
                            }
                        }
                    });
                    mQA.show(v);
				}
			}
		});
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dlgBrowseFile.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;		

		dlgBrowseFile.show();
		dlgBrowseFile.getWindow().setAttributes(lp);

		dlgBrowseFile.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
    /**
     * Reads a replay file written by SaveGame or SaveReplay and replays it onto a fresh position.
     * The file must start with the bytes of "LVCapsizeReplay"; otherwise it is closed and a
     * wrong-format pop-up is shown. Two text fields follow, then 30 two-byte values for the
     * capsized-piece map, then two-byte moves up to end of file. Any exception is caught and
     * printed.
     */
    public void LoadGame(File file)
    {
        try
        {
            FileInputStream f = new FileInputStream(file);
            
            boolean isOK = true;
            // f.read() returns one byte as 0 to 255, and each byte is compared with one header
            // character; a file that ends early returns -1 and fails the match.
            for (char d : "LVCapsizeReplay".toCharArray())
            {
                if (d != f.read())
                {
                    isOK = false;
                    break;
                }
            }

            if (!isOK)
            {
                f.close();
                Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_LOAD_REPLAY_ID], Text.pool[k_iTEXT_FILE_WRONG_FORMAT_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
                return;
            }

            m_strReplayName = Utils.ReadStringFromFile(f);
            m_strDetails = Utils.ReadStringFromFile(f);
            
            int b1,b2;
            int[] randomPos = new int[30];
            // Each value is two bytes, low byte first. Bytes 0x03 then 0x00 give 3, and bytes 0xFD
            // then 0xFF give 65533.
            for(int i=0; i<30; i++) {
          		b1=f.read();
          		b2=f.read();
          		randomPos[i] = (b2<<8)+b1;          		
          	}
            
            ArrayList<Integer> moveList = new ArrayList<Integer>();
            // Moves are read in pairs until end of file; a single trailing byte is dropped.
            while(true) {
            	b1 = f.read();
            	if(b1 == -1)
            		break;
            	else {
            	  	b2 = f.read();
            	  	if(b2 == -1)
            	  		break;
            	  	moveList.add((b2<<8)+b1);
            	}            	
            }            
            f.close();
            
            // The title is the details label with its last character removed, and the body shows
            // the two stored text fields.
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_DETAILS_ID].substring(0,Text.pool[k_iTEXT_DETAILS_ID].length() - 1), m_strReplayName + " - " + m_strDetails, PopUpType.SHOW_INFO, PopUpTitle.INFO, null);
           	// Reset clears the board and the names, and ADD_LAYOUT makes the next update attach
           	// the menu layout and move to PLAYING.
           	Reset();
           	m_State = CapsizeState.ADD_LAYOUT;
           	m_Pos.NewGame();
           	int count = 0;
           	// The map is rebuilt from the file rather than kept from NewGame, keyed by row * 9 +
           	// column.
           	m_Pos.m_RandomPos.clear();
           	// Cells flagged 1 in RANDOM_POS take values in row-major order, the same order the
           	// writers used. For example, a stored -3 arrives as 0xFFFD = 65533, and 65533 - 65536
           	// gives -3 back, while a stored 5 stays 5.
           	for(int i=0; i<10; i++)
          		for(int j=0; j<9; j++){
          			if(CapsizeChess.RANDOM_POS[i][j] == 1) {
          				// stored as 16-bit values; values of 10 and above are negative pieces
          				if(randomPos[count] < 10)
          					m_Pos.m_RandomPos.put(i*9+j, randomPos[count++]);
          				else
          					m_Pos.m_RandomPos.put(i*9+j, randomPos[count++] - (1<<16));
          			}
          		}
           	
           	// Example with three moves: indexes -1, 0 and 1 play moves 0, 1 and 2, and index 2
           	// returns false to end the loop. No effects are requested, so the board jumps straight
           	// to the final position.
           	if (moveList != null )
           	{
           		// GoNextMove plays the move after the given index, so start before the first move
           		for (int i = -1; GoNextMove(false, moveList, i); i++) ;
           	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Plays the move after m_iCurrMoveIndex and returns true, or returns false when no move is
     * left. Like addMove, it first copies the board into the last-state arrays, so a caller asking
     * for effects can animate from the old position. With isDrawEffect set, it re-arms the flip
     * when the destination was capsized; otherwise it seeds currX and currY at the source square
     * if no slide is under way.
     */
    public boolean GoNextMove(boolean isDrawEffect, ArrayList<Integer> m_MoveList, int m_iCurrMoveIndex)
    {
    	if (m_MoveList == null || m_iCurrMoveIndex >= m_MoveList.size() - 1)
            return false;

        int i = m_iCurrMoveIndex + 1;
        int mv = m_MoveList.get(i);

        for (int j = 0; j < 10; j++)
            for (int k = 0; k < 9; k++)
            {
                m_aiLastSquareState[j][k] = m_Pos.square[j][k];
                m_abLastCapsizedState[j][k] = m_Pos.isCapsized[j][k];
            }

        m_Pos.MakeMove(mv);

        if (isDrawEffect)
        {
            int sq = CapsizeChess.DST(mv);

            if (m_abLastCapsizedState[CapsizeChess.GET_Y(sq)][CapsizeChess.GET_X(sq)])
            {
                frFlip.setScript(new int[] { 0, 1, 2, 3 }, 0, 60, 1);
            }
            else
            {
            	// This mvLast is a local copy of the same move and leaves the field untouched.
            	int mvLast = m_MoveList.get(i);
                int sqSrc = CapsizeChess.SRC(mvLast);

                int sqX1 = left + CapsizeChess.GET_X(sqSrc) * squareWidth;
                int sqY1 = top + CapsizeChess.GET_Y(sqSrc) * squareHeight;

                if (currX == -1)
                {
                    currX = sqX1;
                    currY = sqY1;
                }
            }
        }

        return true;
    }
    
	/**
	 * Shows a form for a replay name and details, then writes the replay to the replay folder as
	 * <name>.cup, replacing any file of that name. An empty name is refused with a pop-up and the
	 * form stays open. The layout matches SaveReplay, except that the two text fields are the
	 * replay name and the details instead of the player names.
	 */
	private void SaveGame()
	{
		final Dialog dlgSave = new Dialog(Game.s_instance,  R.style.DialogSlideAnim);
        dlgSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgSave.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Rect displayRectangle = new Rect();
        Window window = Game.s_instance.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		dlgSave.setContentView(R.layout.save_challenging_replay);
		dlgSave.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dlgSave.dismiss();
			}
		});

		Button btnCancel = (Button) dlgSave.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlgSave.dismiss();
			}
		});
		TextView txtSaveTitle = (TextView) dlgSave.findViewById(R.id.txtSaveChallengingReplayTitle);
		txtSaveTitle.setText(Text.pool[k_iTEXT_SAVE_REPLAY_ID]);

		TextView txtReplayName = (TextView) dlgSave.findViewById(R.id.txtChallengingReplayName);
        txtReplayName.setText(Text.pool[k_iTEXT_GAME_NAME_ID]);

        TextView txtLongDesc = (TextView) dlgSave.findViewById(R.id.txtLongDesc);
        txtLongDesc.setText(Text.pool[k_iTEXT_DETAILS_ID]);

        //Hide layouts of "Move first"
        TextView txtMoveFirst = (TextView) dlgSave.findViewById(R.id.txtMoveFirst);
        txtMoveFirst.setVisibility(View.GONE);

        RadioButton rdRedMoveFirst = (RadioButton) dlgSave.findViewById(R.id.rdRedMoveFirst);
        rdRedMoveFirst.setVisibility(View.GONE);
        RadioButton rdBlackMoveFirst = (RadioButton) dlgSave.findViewById(R.id.rdBlackMoveFirst);
        rdBlackMoveFirst.setVisibility(View.GONE);
        //End


        final EditText edtReplayName = (EditText) dlgSave.findViewById(R.id.edtChallengingReplayName);
        // The default name is fixed text and is not built from m_strHostName and m_strOppName.
        edtReplayName.setText("Player1 vs Player2");
        
		Button btnOK = (Button) dlgSave.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String replayName = edtReplayName.getText().toString();
				EditText editLongDesc = (EditText) dlgSave.findViewById(R.id.editLongDesc);
				String details = editLongDesc.getText().toString();
				if (replayName.equals(""))
				{
					Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID], Text.pool[k_iTEXT_NOT_FILL_INFO_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
				}
				else
				{
					// The form closes before writing, so a write error shows as a pop-up and not
					// inside the form.
					dlgSave.dismiss();
					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard.getAbsolutePath() + "/" + "CChess/Replays/CoUp");
					dir.mkdirs();
					File file = new File(dir, replayName + ".cup");

                    boolean ok = true;

					try
					{
						FileOutputStream f = new FileOutputStream(file);
						// The header is an ASCII string, one byte per character, which
						// LoadGame(File) compares byte by byte.
						f.write("LVCapsizeReplay".getBytes());

                        // Each text field is UTF-16LE, two bytes per character, and is followed by
                        // the six separator bytes !@#):>.
                        f.write(replayName.getBytes("UTF-16LE"));
                        f.write('!');
                        f.write('@');
                        f.write('#');
                        f.write(')');
                        f.write(':');
                        f.write('>');
                        f.write(details.getBytes("UTF-16LE"));
                        f.write('!');
                        f.write('@');
                        f.write('#');
                        f.write(')');
                        f.write(':');
                        f.write('>');
                        
                        int p;
                        // One two-byte value for each cell flagged in RANDOM_POS, in row-major
                        // order, low byte first; for example, -3 is written as 0xFD then 0xFF.
                        for(int i=0; i<10; i++)
                        	for(int j=0; j<9; j++)
                        		if(CapsizeChess.RANDOM_POS[i][j] == 1) {
                        			p = m_Pos.m_RandomPos.get(i*9+j);
	                        		int b = p & 0xff;
	                                f.write(b);
	                                b = (p>>8) & 0xff;
	                                f.write(b);
                        		}
                        // The moves follow, also low byte first, keeping only the low 16 bits of
                        // each.
                        for (int i : m_Pos.m_MoveList)
                        {
                            int b = i & 0xff;
                            f.write(b);
                            b = (i >> 8) & 0xff;
                            f.write(b);
                        }
                        
						f.close();
					}
					catch (Exception e)
					{
                        ok = false;
						Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
						e.printStackTrace();
					}

                    // Success is reported only when no exception was caught during the write.
                    if (ok)
					Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID], Text.pool[k_iTEXT_SAVE_SUCCESSFUL_ID], PopUpType.SHOW_INFO, PopUpTitle.INFO, "save_successful");
                    
				}
			}
		});
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dlgSave.getWindow().getAttributes());

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dlgSave.show();
		dlgSave.getWindow().setAttributes(lp);

		dlgSave.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlgSave.getWindow().setGravity(Gravity.BOTTOM);
	}
	
	private void playSound(int sndID)
	{
		switch (sndID)
		{
			case RESP_CLICK:
				break;
			case RESP_ILLEGAL:
			case RESP_CAPTURE:
			case RESP_CAPTURE2:
			case RESP_CHECK:
			case RESP_CHECK2:
			case RESP_MOVE:
			case RESP_MOVE2:
			case RESP_DRAW:
			case RESP_LOSS:
			case RESP_WIN:
				break;
		}
	}

	/**
	 * Only a finger lift during PLAYING counts as a tap. The point rounds to the nearest
	 * intersection by adding half a square before dividing; with left 40, squareWidth 60 and x 95,
	 * (95 - 40 + 30) / 60 gives column 1. Taps outside columns 0 to 8 and rows 0 to 9 are ignored,
	 * and the stored touch is cleared so the drag guide stops drawing.
	 */
	@Override
	public void OnTouch(Input.TouchEvent touchEvent)
	{
		super.OnTouch(touchEvent);

		if (m_State == CapsizeState.PLAYING && touchEvent.type == Input.TouchEvent.TOUCH_UP)
		{
			int cursorX = (touchEvent.x - left + squareWidth / 2) / squareWidth;
			int cursorY = (touchEvent.y - top + squareHeight / 2) / squareHeight;

            if (cursorX >= 0 && cursorY >= 0 && cursorX <= 8 && cursorY <= 9)
			{

				this.cursorX = cursorX;
				this.cursorY = cursorY;
				clickSquare();
			}
			m_TouchEvent = null;			
		}
	}

	/**
	 * Turns the tapped intersection into an action. A tap on a non-empty square that IsRightSide
	 * accepts selects that piece. Any other tap, with a piece selected, tries the move from the
	 * selection to this square; if the move is legal, the next state depends on whether the
	 * destination was capsized.
	 */
	private void clickSquare()
	{
		// Screen coordinates are converted back to board coordinates when the board is drawn
		// mirrored.
		int posX = flipped ? CapsizeChess.FLIP_HORIZONAL(cursorX) : cursorX;
		int posY = flipped ? CapsizeChess.FLIP_VERTICAL(cursorY) : cursorY;		
		
		int sq = CapsizeChess.COORD_XY(posX, posY);
		if (m_Pos.square[posY][posX] != 0 && (m_Pos.IsRightSide(posX, posY)))
		{
			m_sndSelect.play();
			playSound(RESP_CLICK);
			mvLast = -1;
			sqSelected = CapsizeChess.COORD_XY(posX, posY);
		}		
		else if(sqSelected >= 0)
		{
			if(addMove(CapsizeChess.MOVE(sqSelected, sq)))
			{
				// addMove has just refreshed the snapshot, so this reads the destination's
				// capsized flag from before the move. A capsized destination starts the flip of
				// the captured piece; any other destination starts the slide.
				if(m_abLastCapsizedState[CapsizeChess.GET_Y(sq)][CapsizeChess.GET_X(sq)]) {
					frFlip.setScript(new int[] { 0, 1, 2, 3 }, 0, 60, 1);
					m_State = CapsizeState.FLIP_CAPTURED_PIECE;
				}
				else
					m_State = CapsizeState.MOVE_PIECE;
			}
		}
	}	
	
	/**
	 * Applies mv only if m_Pos.IsLegalMove accepts it, and returns whether it did. The board and
	 * capsized flags are copied before MakeMove; the animation states paint from that copy, so the
	 * order must stay. On success the selection clears and mvLast becomes mv, which switches
	 * DrawGUI to the last-move markers.
	 */
	private boolean addMove(int mv)
	{
		if (m_Pos.IsLegalMove(mv))
		{
			int sq = CapsizeChess.DST(mv);
			
			for(int i=0; i<10; i++)
				for(int j=0; j<9; j++) {
					m_aiLastSquareState[i][j] = m_Pos.square[i][j];
					m_abLastCapsizedState[i][j] = m_Pos.isCapsized[i][j];
				}
			
			m_Pos.MakeMove(mv);
			// When picking the response sound, check ranks above capture, and capture ranks above
			// a plain move.
			responseSound = m_Pos.IsCheck(m_Pos.currSide) ? RESP_CHECK : (m_Pos.square[CapsizeChess.GET_Y(sq)][CapsizeChess.GET_X(sq)] != 0 ? RESP_CAPTURE : RESP_MOVE);

			sqSelected = -1;
			mvLast = mv;
			
			return true;
		}
		else
		{
			playSound(RESP_ILLEGAL);
		}
		return false;
	}

	/**
	 * Advances the state machine once per frame. ADD_LAYOUT and MOVE_PIECE are handled here; the
	 * flip and reveal states are advanced by paint, and PLAYING waits for taps.
	 */
	@Override
	public void update(float deltaTime)
	{
		Log.i("update",m_State.toString());
		switch ((CapsizeState) m_State)
		{
			case ADD_LAYOUT:
				Log.i("update", "add layout");
				// Views are built on the UI thread, while the state moves to PLAYING right away on
				// this thread. The first PLAYING frames can therefore run before the menu bar is
				// attached.
				Game.s_instance.runOnUiThread(new Runnable()
				{
					public void run()
					{
						
						
						m_gamemenuView = Game.s_instance.getLayoutInflater().inflate(R.layout.gamemenu_layout, null);
						Game.s_instance.AddLayout(m_gamemenuView);

						ImageView imv_Menu = (ImageView) Game.s_instance.findViewById(R.id.imgMenu);
						imv_Menu.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
                                v.startAnimation(Utils.GetFlashAnimation());
								getPauseQuickAction().show(v);
							}
						});

						ImageView imv_Undo = (ImageView) Game.s_instance.findViewById(R.id.imgUndo);
						imv_Undo.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Undo is accepted only in PLAYING and ignored while an animation
								// is running.
								if(m_State == CapsizeState.PLAYING) {
									v.startAnimation(Utils.GetFlashAnimation());
									//Undo move
									m_Pos.UndoMakeMove();
									// Both highlights are cleared, because they refer to a move or
									// square from before the undo.
									mvLast = sqSelected = -1;
								}
							}
						});
					}
				});
				m_State = CapsizeState.PLAYING;
				m_sndNewGame.play();
				break;
			case MOVE_PIECE:
				// Slides the moved piece from its source centre to its destination centre, by up
				// to a quarter square per axis each frame. Squares are mirrored first when the
				// board is flipped.
				int sqSrc = CapsizeChess.SRC(mvLast);
				int sqDst = CapsizeChess.DST(mvLast);
				
				int sqLocal = flipped ? CapsizeChess.SQUARE_FLIP(sqSrc) : sqSrc;
				int sqX1 = left + CapsizeChess.GET_X(sqLocal) * squareWidth;
				int sqY1 = top + CapsizeChess.GET_Y(sqLocal) * squareHeight;
				
				sqLocal = flipped ? CapsizeChess.SQUARE_FLIP(sqDst) : sqDst;
				int sqX2 = left + CapsizeChess.GET_X(sqLocal) * squareWidth;
				int sqY2 = top + CapsizeChess.GET_Y(sqLocal) * squareHeight;
				
				// -1 marks the first frame of a slide, which starts at the source centre.
				if (currX == -1)
				{
					currX = sqX1;
					currY = sqY1;
				}
				// The moving piece's type comes from the pre-move snapshot, with the sign dropped
				// so both sides follow one rule.
				int pcType = m_aiLastSquareState[CapsizeChess.GET_Y(sqSrc)][CapsizeChess.GET_X(sqSrc)];
				if(pcType < 0)
					pcType = -pcType;

				// Step sizes: with squareWidth 60, each frame moves 15 pixels, and the last step
				// snaps onto the target. For example, going from 100 to 220 passes 115, 130 and so
				// on to 205, and then lands on 220, because 205 + 15 is not below 220.
				int dx = squareWidth / 4;
				int dy = squareHeight / 4;			
				
				switch (pcType)
				{
					// These types move each axis on its own, so a diagonal move advances both axes
					// at once and a straight move advances one.
					case 1:
					case 2:
					case 3:
					case 5:
					case 6:
					case 7:
						if (sqX1 < sqX2)
						{
							if (currX + dx < sqX2)
								currX += dx;
							else
								currX = sqX2;
						}
						else if (sqX1 > sqX2)
						{
							if (currX - dx > sqX2)
								currX -= dx;
							else
								currX = sqX2;
						}

						if (sqY1 < sqY2)
						{
							if (currY + dy < sqY2)
								currY += dy;
							else
								currY = sqY2;
						}
						else if (sqY1 > sqY2)
						{
							if (currY - dy > sqY2)
								currY -= dy;
							else
								currY = sqY2;
						}
						break;
					case 4:
						// L-shaped move: the longer axis advances twice as fast
						if (Math.abs(sqX2 - sqX1) < Math.abs(sqY2 - sqY1))
						{
							// In this branch the vertical distance is larger, so y takes double
							// steps; the else branch does the same for x when the move is wider.
							if (sqX1 < sqX2)
							{
								if (currX + dx < sqX2)
									currX += dx;
								else
									currX = sqX2;
							}
							else if (sqX1 > sqX2)
							{
								if (currX - dx > sqX2)
									currX -= dx;
								else
									currX = sqX2;
							}

							if (sqY1 < sqY2)
							{
								if (currY + dy < sqY2)
									currY += dy * 2;
								else
									currY = sqY2;
							}
							else if (sqY1 > sqY2)
							{
								if (currY - dy > sqY2)
									currY -= dy * 2;
								else
									currY = sqY2;
							}
						}
						else
						{
							if (sqX1 < sqX2)
							{
								if (currX + dx < sqX2)
									currX += dx * 2;
								else
									currX = sqX2;
							}
							else if (sqX1 > sqX2)
							{
								if (currX - dx > sqX2)
									currX -= dx * 2;
								else
									currX = sqX2;
							}

							if (sqY1 < sqY2)
							{
								if (currY + dy < sqY2)
									currY += dy;
								else
									currY = sqY2;
							}
							else if (sqY1 > sqY2)
							{
								if (currY - dy > sqY2)
									currY -= dy;
								else
									currY = sqY2;
							}
						}
						break;
				}

				// On arrival, a capsized source goes on to FLIP_PIECE, with currX and currY left
				// at the destination for the flip. Any other source resets the slide marker, and
				// the game result is checked.
				if (currX == sqX2 && currY == sqY2)
				{
					if(m_abLastCapsizedState[CapsizeChess.GET_Y(sqSrc)][CapsizeChess.GET_X(sqSrc)]) {
						frFlip.setScript(new int[] { 0, 1, 2, 3 }, 0, 60, 1);
						m_State = CapsizeState.FLIP_PIECE;
						// This break leaves the outer switch and skips the result check; the
						// FLIP_PIECE branch of paint does the check once the flip ends.
						break;
					}
					else 
						currX = -1;
					
					// A decided game opens the result dialog and stops taps. Otherwise the check
					// or move sound plays and taps are accepted again.
					result = m_Pos.GetResult();
					if (result != -1) {
						ShowResult();
						m_State = CapsizeState.SHOW_RESULT;
					}
					else
					{
						if (m_Pos.IsCheck(m_Pos.currSide))
							m_sndCheck.play();							
						else
							m_sndMove.play();
												
						m_State = CapsizeState.PLAYING;
					}
				}
				break;
		}
	}

	/**
	 * Draws the frame for the current state. Some states also move the machine on:
	 * FLIP_CAPTURED_PIECE and FLIP_PIECE when playScript returns false, and SHOW_CAPSIZED_PIECE
	 * when its timer expires. These transitions therefore depend on paint being called every
	 * frame.
	 */
	@Override
	public void paint(Canvas canvas, float deltaTime)
	{
		switch ((CapsizeState) m_State)
		{
			case ADD_LAYOUT:
				Log.i("paint", "add layout");
				Utils.DrawBackground();
				break;
			case PLAYING:
				Utils.DrawBackground();
				DrawBoard(canvas);
				DrawGUI(canvas);				
				
				// With the touch aid on, a drag over the board draws green crosshairs through the
				// finger. The same rounding as OnTouch decides whether the finger is over the
				// board.
				if (Screen.s_isTouchVisualAssist && m_TouchEvent != null && m_TouchEvent.type == Input.TouchEvent.TOUCH_DRAGGED)
				{
					int cursorX = (m_TouchEvent.x - left + squareWidth / 2) / squareWidth;
					int cursorY = (m_TouchEvent.y - top + squareHeight / 2) / squareHeight;

                    if (cursorX >= 0 && cursorY >= 0 && cursorX <= 8 && cursorY <= 9)
					{
						Graphics.drawLine(canvas, m_TouchEvent.x, 0, m_TouchEvent.x, Game.s_iSCREEN_H, 0xFF00FF00);
						Graphics.drawLine(canvas, 0, m_TouchEvent.y, Game.s_iSCREEN_W, m_TouchEvent.y, 0xFF00FF00);
					}

				}
				break;
			case FLIP_CAPTURED_PIECE:
				{
					// Flip of a captured capsized piece. The pre-move board is drawn without the
					// destination piece, and the flip plays at the destination.
					int sqSrc = CapsizeChess.SRC(mvLast);
					int sqDst = CapsizeChess.DST(mvLast);
					Utils.DrawBackground();
					Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);

					for (int i = 0; i < 10; i++)
					{
						for (int j = 0; j < 9; j++)

						{
							// Sprite choice for each piece drawn: upright art for positive values
							// when not flipped and for negative values when flipped, turned art
							// otherwise. Capsized pieces use the capsized image in the same
							// orientation.
							if (m_aiLastSquareState[i][j] != 0 && CapsizeChess.COORD_XY(j, i) != sqDst)
							{
								int sqX = flipped ? CapsizeChess.FLIP_HORIZONAL(j) : j;
								int sqY = flipped ? CapsizeChess.FLIP_VERTICAL(i) : i;

								int x = left + squareWidth * sqX;
								int y = top + squareHeight * sqY;

								int index = m_aiLastSquareState[i][j];

								if (m_abLastCapsizedState[i][j])
								{
									if (!flipped && index > 0 || flipped && index < 0)
										Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
									else
										Graphics.drawPixmap(canvas, imgCapsizePiece_flipped, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
								}
								else
								{
									if (!flipped && index > 0 || flipped && index < 0)
										pcFrame.drawFrame(canvas, Math.abs(index) - 1, x - pcFrame.GetFrameWidth(0) / 2, y - pcFrame.GetFrameHeight(0) / 2, 0, 0);
									else
										pcFrame2.drawFrame(canvas, 6 - (Math.abs(index) - 1), x - pcFrame2.GetFrameWidth(0) / 2, y - pcFrame2.GetFrameHeight(0) / 2, 0, 0);
								}

							}

						}

					}
					
					sqDst = flipped ? CapsizeChess.SQUARE_FLIP(sqDst) : sqDst;					
					int xDst = left + CapsizeChess.GET_X(sqDst) * squareWidth;
					int yDst = top + CapsizeChess.GET_Y(sqDst) * squareHeight;
			
					// When playScript returns false, a timer of 500 starts and the state moves on
					// to show the piece at the destination.
					if(!frFlip.playScript(canvas, xDst - frFlip.GetFrameWidth(0) / 2, yDst - frFlip.GetFrameWidth(0) / 2)) {
						Utils.SetTimer(500);
						m_State = CapsizeState.SHOW_CAPSIZED_PIECE;
					}
				}
				break;
			case SHOW_CAPSIZED_PIECE:
				{
					// The state changes at the top, but this frame is still drawn in full, and the
					// slide begins on the next frame.
					if(Utils.GetTimer().TimerExpired())
						m_State = CapsizeState.MOVE_PIECE;
					
					int sqSrc = CapsizeChess.SRC(mvLast);
					int sqDst = CapsizeChess.DST(mvLast);
					Utils.DrawBackground();
					Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);

					for (int i = 0; i < 10; i++)
					{
						for (int j = 0; j < 9; j++)

						{
							if (m_aiLastSquareState[i][j] != 0)
							{
								int sqX = flipped ? CapsizeChess.FLIP_HORIZONAL(j) : j;
								int sqY = flipped ? CapsizeChess.FLIP_VERTICAL(i) : i;

								int x = left + squareWidth * sqX;
								int y = top + squareHeight * sqY;

								int index = m_aiLastSquareState[i][j];
								
								if (m_abLastCapsizedState[i][j])
								{
									// The destination, capsized before the move, is drawn face up
									// using the value m_RandomPos holds for that cell under row *
									// 9 + column.
									if(CapsizeChess.COORD_XY(j, i) == sqDst) {
										int piece = m_Pos.m_RandomPos.get(i*9+j);
										if (!flipped && piece > 0 || flipped && piece < 0)
											pcFrame.drawFrame(canvas, Math.abs(piece) - 1, x - pcFrame.GetFrameWidth(0) / 2, y - pcFrame.GetFrameHeight(0) / 2, 0, 0);
										else
											pcFrame2.drawFrame(canvas, 6 - (Math.abs(piece) - 1), x - pcFrame2.GetFrameWidth(0) / 2, y - pcFrame2.GetFrameHeight(0) / 2, 0, 0);										
									}
									else {
										if (!flipped && index > 0 || flipped && index < 0)
											Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
										else
											Graphics.drawPixmap(canvas, imgCapsizePiece_flipped, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
									}
								}
								else
								{
									if (!flipped && index > 0 || flipped && index < 0)
										pcFrame.drawFrame(canvas, Math.abs(index) - 1, x - pcFrame.GetFrameWidth(0) / 2, y - pcFrame.GetFrameHeight(0) / 2, 0, 0);
									else
										pcFrame2.drawFrame(canvas, 6 - (Math.abs(index) - 1), x - pcFrame2.GetFrameWidth(0) / 2, y - pcFrame2.GetFrameHeight(0) / 2, 0, 0);
								}
							}
						}

					}
				}
				break;
			case MOVE_PIECE:
				paint_move_piece(canvas);
				break;
			case FLIP_PIECE:
				{
					// Flip of the moving piece after its slide. The board is drawn without the
					// source and destination squares, and the flip plays at currX, currY, where
					// the slide ended.
					int sqSrc = CapsizeChess.SRC(mvLast);
					int sqDst = CapsizeChess.DST(mvLast);
					Utils.DrawBackground();
					Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);

					for (int i = 0; i < 10; i++)
					{
						for (int j = 0; j < 9; j++)

						{
							if (m_aiLastSquareState[i][j] != 0 && CapsizeChess.COORD_XY(j, i) != sqDst && CapsizeChess.COORD_XY(j, i) != sqSrc)
							{
								int sqX = flipped ? CapsizeChess.FLIP_HORIZONAL(j) : j;
								int sqY = flipped ? CapsizeChess.FLIP_VERTICAL(i) : i;

								int x = left + squareWidth * sqX;
								int y = top + squareHeight * sqY;

								int index = m_aiLastSquareState[i][j];

								if (m_abLastCapsizedState[i][j])
								{
									if (!flipped && index > 0 || flipped && index < 0)
										Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
									else
										Graphics.drawPixmap(canvas, imgCapsizePiece_flipped, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
								}
								else
								{
									if (!flipped && index > 0 || flipped && index < 0)
										pcFrame.drawFrame(canvas, Math.abs(index) - 1, x - pcFrame.GetFrameWidth(0) / 2, y - pcFrame.GetFrameHeight(0) / 2, 0, 0);
									else
										pcFrame2.drawFrame(canvas, 6 - (Math.abs(index) - 1), x - pcFrame2.GetFrameWidth(0) / 2, y - pcFrame2.GetFrameHeight(0) / 2, 0, 0);
								}

							}

						}

					}
					

					// When the flip ends, the slide marker is cleared and the result is checked,
					// as MOVE_PIECE does for pieces that were not capsized.
					if(!frFlip.playScript(canvas, currX - frFlip.GetFrameWidth(0) / 2, currY - frFlip.GetFrameWidth(0) / 2)) {
						currX = currY = -1;
						result = m_Pos.GetResult();
						if (result != -1) {
							ShowResult();
							m_State = CapsizeState.SHOW_RESULT;
						}
						else
						{
							if (m_Pos.IsCheck(m_Pos.currSide))
								m_sndCheck.play();							
							else
								m_sndMove.play();
													
							m_State = CapsizeState.PLAYING;
						}
					}
				}
				break;
			case SHOW_RESULT:
				Utils.DrawBackground();
				DrawBoard(canvas);
				DrawGUI(canvas);
				
				break;
		}
	}
	
	/**
	 * Draws one slide frame: the pre-move board without the source piece, then the moving piece at
	 * currX, currY on top. A capsized destination is drawn face up from m_RandomPos, as it
	 * appeared during SHOW_CAPSIZED_PIECE.
	 */
	public void paint_move_piece(Canvas canvas)
	{
		int sqSrc = CapsizeChess.SRC(mvLast);
		int sqDst = CapsizeChess.DST(mvLast);
		Utils.DrawBackground();
		Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);

		int index;
		for (int i = 0; i < 10; i++)
		{
			for (int j = 0; j < 9; j++)

			{
				if (m_aiLastSquareState[i][j] != 0 && CapsizeChess.COORD_XY(j, i) != sqSrc)
				{
					int sqX = flipped ? CapsizeChess.FLIP_HORIZONAL(j) : j;
					int sqY = flipped ? CapsizeChess.FLIP_VERTICAL(i) : i;

					int x = left + squareWidth * sqX;
					int y = top + squareHeight * sqY;

					index = m_aiLastSquareState[i][j];
					
					if (m_abLastCapsizedState[i][j])
					{
						if(CapsizeChess.COORD_XY(j, i) == sqDst) {
							int piece = m_Pos.m_RandomPos.get(i*9+j);
							if (!flipped && piece > 0 || flipped && piece < 0)
								pcFrame.drawFrame(canvas, Math.abs(piece) - 1, x - pcFrame.GetFrameWidth(0) / 2, y - pcFrame.GetFrameHeight(0) / 2, 0, 0);
							else
								pcFrame2.drawFrame(canvas, 6 - (Math.abs(piece) - 1), x - pcFrame2.GetFrameWidth(0) / 2, y - pcFrame2.GetFrameHeight(0) / 2, 0, 0);										
						}
						else {
							if (!flipped && index > 0 || flipped && index < 0)
								Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
							else
								Graphics.drawPixmap(canvas, imgCapsizePiece_flipped, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
						}
					}
					else
					{
						if (!flipped && index > 0 || flipped && index < 0)
							pcFrame.drawFrame(canvas, Math.abs(index) - 1, x - pcFrame.GetFrameWidth(0) / 2, y - pcFrame.GetFrameHeight(0) / 2, 0, 0);
						else
							pcFrame2.drawFrame(canvas, 6 - (Math.abs(index) - 1), x - pcFrame2.GetFrameWidth(0) / 2, y - pcFrame2.GetFrameHeight(0) / 2, 0, 0);
					}

				}

			}

		}
		// The moving piece keeps the look it had on its source square, capsized or not, until
		// FLIP_PIECE runs.
		index = m_aiLastSquareState[CapsizeChess.GET_Y(sqSrc)][CapsizeChess.GET_X(sqSrc)];
		
		if(m_abLastCapsizedState[CapsizeChess.GET_Y(sqSrc)][CapsizeChess.GET_X(sqSrc)]) {
			if (!flipped && index > 0 || flipped && index < 0)
				Graphics.drawPixmap(canvas, imgCapsizePiece, currX - imgCapsizePiece.getWidth() / 2, currY - imgCapsizePiece.getWidth() / 2, 0);
			else
				Graphics.drawPixmap(canvas, imgCapsizePiece_flipped, currX - imgCapsizePiece.getWidth() / 2, currY - imgCapsizePiece.getWidth() / 2, 0);
		}
		else
		{
			if (!flipped && index > 0 || flipped && index < 0)
				pcFrame.drawFrame(canvas, Math.abs(index) - 1, currX - pcFrame.GetFrameWidth(0) / 2, currY - pcFrame.GetFrameHeight(0) / 2, 0, 0);
			else
				pcFrame2.drawFrame(canvas, 6 - (Math.abs(index) - 1), currX - pcFrame2.GetFrameWidth(0) / 2, currY - pcFrame2.GetFrameHeight(0) / 2, 0, 0);
		}
	}	

	/**
	 * Draws the live position from m_Pos rather than the snapshot; in the shown code it is called
	 * only in PLAYING and SHOW_RESULT. While IsCheck reports check, the side to move gets the
	 * effect on its piece of absolute value 1. frCheckEff goes on upright pieces when side 0 is to
	 * move, and frCheckEff2 goes on turned pieces when side 1 is to move.
	 */
	private void DrawBoard(Canvas canvas)
	{
		Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);

		for (int i = 0; i < 10; i++)
		{
			for (int j = 0; j < 9; j++)

			{
				if (m_Pos.square[i][j] != 0)
				{
					int sqX = flipped ? CapsizeChess.FLIP_HORIZONAL(j) : j;
					int sqY = flipped ? CapsizeChess.FLIP_VERTICAL(i) : i;

					int x = left + squareWidth * sqX;
					int y = top + squareHeight * sqY;

					int index = m_Pos.square[i][j];

					if (m_Pos.isCapsized[i][j])
					{
						if (!flipped && index > 0 || flipped && index < 0)
							Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
						else
							Graphics.drawPixmap(canvas, imgCapsizePiece_flipped, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
					}
					else
					{
						if (!flipped && index > 0 || flipped && index < 0)
						{
							pcFrame.drawFrame(canvas, Math.abs(index) - 1, x - pcFrame.GetFrameWidth(0) / 2, y - pcFrame.GetFrameHeight(0) / 2, 0, 0);
							//Is side 0 in check?
							if(m_Pos.currSide == 0 && m_Pos.IsCheck(m_Pos.currSide) && Math.abs(index) == 1)
								frCheckEff.playScript(canvas, x - frCheckEff.GetFrameWidth(0) / 2, y - frCheckEff.GetFrameWidth(0) / 2);
						}
						else
						{
							pcFrame2.drawFrame(canvas, 6 - (Math.abs(index) - 1), x - pcFrame2.GetFrameWidth(0) / 2, y - pcFrame2.GetFrameHeight(0) / 2, 0, 0);
							//Is side 1 in check?
							if(m_Pos.currSide == 1 && m_Pos.IsCheck(m_Pos.currSide) && Math.abs(index) == 1)
								frCheckEff2.playScript(canvas, x - frCheckEff2.GetFrameWidth(0) / 2, y - frCheckEff2.GetFrameWidth(0) / 2);
						}
					}

				}

			}

		}
	}

	/**
	 * A last move shows source and destination markers; otherwise a selection shows the animated
	 * selector. With neither set, nothing is drawn.
	 */
	private void DrawGUI(Canvas canvas)
	{		
		if(mvLast >= 0)
		{
			int sqSrc = CapsizeChess.SRC(mvLast);
			int sqDst = CapsizeChess.DST(mvLast);

			drawPointer(canvas, PRE_POS, sqSrc);
			drawPointer(canvas, CURR_POS, sqDst);
		}
		else if(sqSelected >= 0)
			drawPointer(canvas, SELECTED, sqSelected);
						 
	}
	
	/**
	 * Draws one highlight centred on sq, mirrored first when the board is flipped. The layout's
	 * vertical offset is added or subtracted according to the side to move and the flip.
	 */
	private void drawPointer(Canvas canvas, final short kind, final int sq)
	{
		int posX = CapsizeChess.GET_X(sq);
		int posY = CapsizeChess.GET_Y(sq);

		posX = flipped ? CapsizeChess.FLIP_HORIZONAL(posX) : posX;
		posY = flipped ? CapsizeChess.FLIP_VERTICAL(posY) : posY;

		int sqX = left + squareWidth * posX;
		int sqY = top + squareHeight * posY;

		switch(kind)
		{
			case SELECTED:
				if(!flipped && m_Pos.currSide == 1 || flipped && m_Pos.currSide == 0)
					frSelect.playScript(canvas, sqX - frSelect.GetFrameWidth(0) / 2 + CC.s_layout.GetSelectOffsetX(), sqY - frSelect.GetFrameHeight(0) / 2 - CC.s_layout.GetSelectOffsetY());					
				else
					frSelect.playScript(canvas, sqX - frSelect.GetFrameWidth(0) / 2 + CC.s_layout.GetSelectOffsetX(), sqY - frSelect.GetFrameHeight(0) / 2 + CC.s_layout.GetSelectOffsetY());
				break;
			case PRE_POS:
				Graphics.drawPixmap(canvas, imgPre, sqX - imgPre.getWidth() / 2 + CC.s_layout.GetPrePosOffsetX(), sqY - imgPre.getHeight() / 2 + CC.s_layout.GetPrePosOffsetY(), 0);
				break;
			case CURR_POS:
				if(!flipped && m_Pos.currSide == 0 || flipped && m_Pos.currSide == 1)
					Graphics.drawPixmap(canvas, imgCurr, sqX - imgCurr.getWidth() / 2 + CC.s_layout.GetCurrPosOffsetX(), sqY - imgCurr.getHeight() / 2 - CC.s_layout.GetCurrPosOffsetY(), 0);
				else
					Graphics.drawPixmap(canvas, imgCurr, sqX - imgCurr.getWidth() / 2 + CC.s_layout.GetCurrPosOffsetX(), sqY - imgCurr.getHeight() / 2 + CC.s_layout.GetCurrPosOffsetY(), 0);
				break;
		}			
	}
	
	/**
	 * Asks for the two player names on the UI thread, and blank fields keep the current names. OK
	 * builds a default file name from the names and a time stamp, then opens an input pop-up under
	 * the caller name "inputfilename". OnPopUpEnd passes the answer to SaveReplay.
	 */
	private void ShowInputNameDialog() {
	    Game.s_instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        m_dlgInputPlayerName = new Dialog(Game.s_instance,  R.style.DialogSlideAnim);
		        m_dlgInputPlayerName.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        m_dlgInputPlayerName.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        Rect displayRectangle = new Rect();
		        Window window = Game.s_instance.getWindow();
		        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		        m_dlgInputPlayerName.setContentView(R.layout.input_player_name);

		        
		        m_dlgInputPlayerName.setOnCancelListener(new DialogInterface.OnCancelListener()
		        {
		            @Override
		            public void onCancel(DialogInterface dialog)
		            {
		            	m_dlgInputPlayerName.dismiss();
		            }
		        });

		        Button btnCancel = (Button) m_dlgInputPlayerName.findViewById(R.id.btnCancel);
		        btnCancel.setOnClickListener(new View.OnClickListener()
		        {
		            @Override
		            public void onClick(View v)
		            {
		            	m_dlgInputPlayerName.dismiss();
		            }
		        });

		        TextView txtInputPlayerNameTitle = (TextView) m_dlgInputPlayerName.findViewById(R.id.txtInputPlayerNameTitle);
		        txtInputPlayerNameTitle.setText(Text.pool[k_iTEXT_INPUT_NAME_ID]);

		        TextView txtHostNameInput = (TextView) m_dlgInputPlayerName.findViewById(R.id.txtHostNameInput);
		        txtHostNameInput.setText(Text.pool[k_iTEXT_INPUT_HOST_NAME_ID]);

		        TextView txtOppNameInput = (TextView) m_dlgInputPlayerName.findViewById(R.id.txtOppNameInput);
		        txtOppNameInput.setText(Text.pool[k_iTEXT_INPUT_OPP_NAME_ID]);

		        Button btnOK = (Button) m_dlgInputPlayerName.findViewById(R.id.btnOK);
		        btnOK.setOnClickListener(new View.OnClickListener()
		        {
		            @Override
		            public void onClick(View v)
		            {
                        v.startAnimation(Utils.GetFlashAnimation());
                        EditText edtHostName = (EditText) m_dlgInputPlayerName.findViewById(R.id.edtHostNameInput);
		                EditText edtOppName = (EditText) m_dlgInputPlayerName.findViewById(R.id.edtOppNameInput);
		                String hostName = edtHostName.getText().toString();
		                String oppName = edtOppName.getText().toString();

		                if (!hostName.equals(""))
		                    m_strHostName = hostName;
		                if (!oppName.equals(""))
		                    m_strOppName = oppName;
		                
		                // With the default names this gives "Player1 vs Player2", then the time
		                // stamp with no space before it, then ".cup".
		                String fileName = m_strHostName + " vs " + m_strOppName + Utils.getCurrentTimeStamp() + ".cup";

		                Game.s_instance.ShowInputPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID], Text.pool[k_iTEXT_TYPE_FILE_NAME_TO_SAVE_ID], fileName, PopUpTitle.DIALOG, "inputfilename");

		                m_dlgInputPlayerName.dismiss();
		            }
		        });


		        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		        lp.copyFrom(m_dlgInputPlayerName.getWindow().getAttributes());
		        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


		        m_dlgInputPlayerName.show();
		        m_dlgInputPlayerName.getWindow().setAttributes(lp);
		        m_dlgInputPlayerName.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        m_dlgInputPlayerName.getWindow().setGravity(Gravity.BOTTOM);
			}
		});
	}

    /**
     * Plays the end-game music if it loaded, then shows the result dialog on the UI thread. A
     * result of 0, 1 or 2 picks the win, loss or draw text, and any other value leaves the message
     * null. Save opens the form in SaveGame, and OK closes the dialog and shows an interstitial.
     */
    private void ShowResult()
    {
        if (m_sndEndGame != null)
        {
            m_sndEndGame.play();
        }
        // Ending a game clears this game's "CCVSHumanCapsizeReplay" save slot.
        Game.s_instance.Clear("CCVSHumanCapsizeReplay", SaveLoadData.Type.STRING);

        Game.s_instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String message = null;                
                if (result == 0)
                {
                    message = Text.pool[k_iTEXT_WIN_ID];
                }                
                else if (result == 2)
                {
                    message = Text.pool[k_iTEXT_DRAW_ID];
                }

                else if (result == 1)
                {
                    message = Text.pool[k_iTEXT_LOSE_ID];
                }

                m_dlgResult = new Dialog(Game.s_instance,  R.style.DialogSlideAnim);
                m_dlgResult.requestWindowFeature(Window.FEATURE_NO_TITLE);
                m_dlgResult.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Rect displayRectangle = new Rect();
                Window window = Game.s_instance.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                m_dlgResult.setContentView(R.layout.game_result);


                TextView txtResultTitle = (TextView) m_dlgResult.findViewById(R.id.txtTitle);
                txtResultTitle.setText(Text.pool[k_iTEXT_RESULT_TITLE_ID]);

                TextView txtResult = (TextView) m_dlgResult.findViewById(R.id.txtResult);
                txtResult.setText(message);

                Button btnSave = (Button) m_dlgResult.findViewById(R.id.btnSave);
                btnSave.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        v.startAnimation(Utils.GetFlashAnimation());
                        SaveGame();
                    }
                });

                Button btnOK = (Button) m_dlgResult.findViewById(R.id.btnOK);
                btnOK.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        v.startAnimation(Utils.GetFlashAnimation());
                    	m_dlgResult.dismiss();
                        Game.s_instance.displayInterstitial();
                    }
                });


                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(m_dlgResult.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


                m_dlgResult.show();
                m_dlgResult.getWindow().setAttributes(lp);

                m_dlgResult.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                m_dlgResult.getWindow().setGravity(Gravity.BOTTOM);
            }
        });
    }

    /**
     * Back asks for confirmation; OnPopUpEnd handles the answer under the caller name "end".
     */
    @Override
    public void OnKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_END_GAME_ID], Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], PopUpType.DIALOG, PopUpTitle.DIALOG, "end");
        }

    }

    /**
     * Routes pop-up answers by caller name. Confirming "end" or "gomainmenu" saves an unfinished
     * game and then loads the OFFLINE_COUP or MAINMENU screen. Confirming "inputfilename" writes a
     * replay under the typed name.
     */
    @Override
    public void OnPopUpEnd(PopUpResult res)
    {
        if (res.getCallerName() == "end")
        {
            if (res.getChosenIcon() == PopUpIcon.OK)
            {
            	// A finished game is not stored for resuming; ShowResult has already cleared the
            	// slot.
            	if(m_State != CapsizeState.SHOW_RESULT)
            		saveGame();
                Screen_Loading loadingScreen = new Screen_Loading();
                loadingScreen.initLoading(Cons.SCREEN.OFFLINE_COUP, false);
                Game.s_instance.setScreen(loadingScreen);

                Game.s_instance.displayInterstitial();
            }
        }        
        else if (res.getCallerName() == "gomainmenu")
        {
            if (res.getChosenIcon() == PopUpIcon.OK)
            {
            	if(m_State != CapsizeState.SHOW_RESULT)
            		saveGame();
                Screen_Loading loadingScreen = new Screen_Loading();
                loadingScreen.initLoading(Cons.SCREEN.MAINMENU, false);
                Game.s_instance.setScreen(loadingScreen);
                Game.s_instance.displayInterstitial();
            }
        }
        if (res.getCallerName() == "inputfilename")
        {
            if (res.getChosenIcon() == PopUpIcon.OK)
            {
                SaveReplay(res.getInput());
            }
        }
    }
    

    /**
     * Restores an unfinished game from the "CCVSHumanCapsizeReplay" slot written by saveGame, then
     * clears the slot so it is used only once. The string holds numbers, each ended by '|'. The
     * first 30 fill randomPos, and each later number is a move played with MakeMove.
     */
    public void LoadGame()
    {
    	String s = Game.s_instance.LoadGame("CCVSHumanCapsizeReplay", null);
		String str = "";
		int count = 0;
    	int []randomPos = new int[30];
		for(char c : s.toCharArray()) {
			// A number is used only once its '|' arrives, so text after the last '|' is ignored.
			if(c == '|') {
				if(count < 30) {
					randomPos[count++] = Integer.parseInt(str);
				}
				else {
					// At the first move the 30 values are copied into m_RandomPos, in row-major
					// order over the cells RANDOM_POS marks. count then becomes 31, so the copy
					// happens only once.
					if(count == 30){
						count = 0;
						m_Pos.m_RandomPos.clear();
						for(int i=0; i<10; i++)
							for(int j=0; j<9; j++)
								if(CapsizeChess.RANDOM_POS[i][j] == 1) 
									m_Pos.m_RandomPos.put(i*9+j, randomPos[count++]);
						count = 31;
					}
					// Moves are made directly, with no snapshot and no animation.
					m_Pos.MakeMove(Integer.parseInt(str));
				}
				str = "";
			}
			else
				str += c;
		}
		
		Game.s_instance.Clear("CCVSHumanCapsizeReplay", SaveLoadData.Type.STRING);  		 
    }

    /**
     * Stores the game in progress as a '|'-terminated list: first the m_RandomPos value of each
     * cell RANDOM_POS marks, in row-major order, then each move in m_MoveList. Nothing is written
     * when no move has been played. Values are written in decimal, so signs survive without the
     * 16-bit fix the file format needs; a map starting 3, -2 gives a string starting "3|-2|".
     */
    public void saveGame()
    {
        if(m_Pos.m_MoveList.size() > 0) {
	        String s = "";
	    	for(int i=0; i<10; i++)
	    		for(int j=0; j<9; j++)
	    			if(CapsizeChess.RANDOM_POS[i][j] == 1) {
	    				s += (m_Pos.m_RandomPos.get(i*9+j) + "|");
	    			}
	    	
	        for (int i : m_Pos.m_MoveList)
	        {
	            s += i + "|";
	        }
	        Game.s_instance.SaveGame("CCVSHumanCapsizeReplay", s);
        }
    }   
    
    /**
     * Writes the current game to the replay folder under the given name, replacing any file of
     * that name. It writes the header bytes, then the host and opponent names in UTF-16LE, each
     * followed by the !@#):> separator. One two-byte value per RANDOM_POS cell comes next, then
     * the two-byte moves, all low byte first.
     */
    public void SaveReplay(String filename)
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/" + "CChess/Replays/CoUp");
        dir.mkdirs();
        // filename is used exactly as typed, so the extension comes from the text in the input
        // pop-up.
        File file = new File(dir, filename);
        boolean ok = true;

        try
        {
            FileOutputStream f = new FileOutputStream(file);
            f.write("LVCapsizeReplay".getBytes());

            f.write(m_strHostName.getBytes("UTF-16LE"));
            f.write('!');
            f.write('@');
            f.write('#');
            f.write(')');
            f.write(':');
            f.write('>');
            f.write(m_strOppName.getBytes("UTF-16LE"));
            f.write('!');
            f.write('@');
            f.write('#');
            f.write(')');
            f.write(':');
            f.write('>');
            
            int p;
            for(int i=0; i<10; i++)
            	for(int j=0; j<9; j++)
            		if(CapsizeChess.RANDOM_POS[i][j] == 1) {
            			p = m_Pos.m_RandomPos.get(i*9+j);
                		int b = p & 0xff;
                        f.write(b);
                        b = (p>>8) & 0xff;
                        f.write(b);
            		}

            for (int i : m_Pos.m_MoveList)
            {
                int b = i & 0xff;
                f.write(b);
                b = (i >> 8) & 0xff;
                f.write(b);
            }

            f.close();
            
            // After a successful write, the result dialog's Save button is hidden on the UI
            // thread, so the finished game is not saved twice from it.
            Game.s_instance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (m_dlgResult != null && m_dlgResult.isShowing()) {
                        Button btnSave = (Button) m_dlgResult.findViewById(R.id.btnSave);
                        if (btnSave != null) {
                            btnSave.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            ok = false;
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
            e.printStackTrace();
        }

        if (ok)
        {
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID], Text.pool[k_iTEXT_REPLAY_HAS_BEEN_SAVED_TO_SDCARD_ID], PopUpType.SHOW_INFO, PopUpTitle.INFO, null);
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

    /**
     * Stops the end-game music, frees this screen's assets and removes the menu layout added in
     * ADD_LAYOUT.
     */
    @Override
    public void dispose()
    {
		if(m_sndEndGame != null && m_sndEndGame.isPlaying())
			m_sndEndGame.stop();
		Assets.FreeResource(Cons.SCREEN.VS_HUMAN_CAPSIZE);
		Game.s_instance.RemoveLayout();
        Game.s_renderView.setZOrderOnTop(false);
    }

    /**
     * Screen states. A game runs ADD_LAYOUT, then PLAYING. Each move goes from PLAYING through
     * FLIP_CAPTURED_PIECE and SHOW_CAPSIZED_PIECE when the destination was capsized, then
     * MOVE_PIECE, then FLIP_PIECE when the mover was capsized. It ends back in PLAYING, or in
     * SHOW_RESULT once the game is decided.
     */
    public enum CapsizeState implements Screen.State
    {
    	ADD_LAYOUT,
    	PLAYING,
    	MOVE_PIECE,
    	FLIP_CAPTURED_PIECE,
    	SHOW_CAPSIZED_PIECE,
    	FLIP_PIECE,
    	SHOW_RESULT
    }    
    
    /**
     * A browser row: the entry name, which is also its display text, and the drawable id of its
     * icon, which loadFileList changes to the folder icon for folders.
     */
    private class Item
	{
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

	/**
	 * Adapter for the browser list. It holds its own reference to the row array, so the delete
	 * action can swap in a reloaded array and notify the list.
	 */
	public class ChessAdapter extends BaseAdapter
	{

		Item[] fileList;

		public ChessAdapter(Item[] fileList)
		{
			this.fileList = fileList;
		}

		@Override
		public int getCount()
		{
			// A null array still reports one row, which getView fills with the placeholder text.
			return fileList == null ? 1 : fileList.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				LayoutInflater inflater = Game.s_instance.getLayoutInflater();
				convertView = inflater.inflate(R.layout.rank_layout_item, null);

			}
			TextView txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
			TextView txtName = (TextView) convertView.findViewById(R.id.txt_rankName);

			TextView txtExp = (TextView) convertView.findViewById(R.id.txt_rankExp);
			ImageView img_level = (ImageView) convertView.findViewById(R.id.img_rankLevel);

			if (fileList != null)
			{
				txtRank.setVisibility(View.GONE);
				txtName.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.bg_textbox);

                // Rows are resolved against the outer path field, so the array must have been
                // loaded from the folder currently in path.
                File file = new File(path + "/" + fileList[position].file);
                txtName.setText(file.getName());
                // The second line shows the entry's last-modified time; for the "Up" row it is
                // hidden just below.
                txtExp.setText(Utils.getTimeFormat(new Date(file.lastModified())));

				if(file.getName().equals("Up"))
				txtExp.setVisibility(View.INVISIBLE);
				else
				txtExp.setVisibility(View.VISIBLE);

				img_level.setVisibility(View.GONE);

				txtName.setCompoundDrawablesWithIntrinsicBounds(fileList[position].icon, 0, 0, 0);

				final float scale = Game.s_instance.getResources().getDisplayMetrics().density;
				// 5 dp converted to pixels with rounding: density 1.5 gives (int)(7.5 + 0.5) = 8,
				// and density 2 gives 10.
				final int offset = (int) (5 * scale + 0.5f);
				txtName.setCompoundDrawablePadding(offset);

			}
			else
			{
				txtName.setText(Text.pool[k_iTEXT_NO_RANK_ID]);
				img_level.setVisibility(View.GONE);
				txtExp.setVisibility(View.GONE);
				txtRank.setVisibility(View.GONE);
				convertView.setBackgroundDrawable(null);
			}

			return convertView;
		}

		@Override
		public Object getItem(int position)
		{
			return fileList[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}	
	}
}
