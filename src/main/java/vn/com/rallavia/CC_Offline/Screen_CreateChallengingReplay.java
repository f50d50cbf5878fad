/*
 * Runs an editor screen where the player builds a xiangqi starting position by moving pieces from
 * two trays onto a 9×10 grid, then saves it as a challenge replay. The state is shared by
 * everything here: the grid m_aBoard holds piece codes, the two tray arrays hold how many of each
 * type are left, and selected marks a board square or a tray slot. OnTouch and the buttons built
 * in init change this state, and paint draws it. Pieces move through PutPieceOnBoard,
 * MovePieceOnBoard and RemovePieceFromBoard, each gated by CheckCanPutPieceOnPosition. Saving
 * checks that both generals are present and not facing each other, then builds a FEN-style string,
 * rejects a mated position and writes a .cth file.
 */
package vn.com.rallavia.CC_Offline;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import vn.com.welvorio.framework.ActionItem;
import vn.com.welvorio.framework.FrameImage;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Graphics;
import vn.com.welvorio.framework.Input;
import vn.com.welvorio.framework.Pixmap;
import vn.com.welvorio.framework.PopUpIcon;
import vn.com.welvorio.framework.PopUpResult;
import vn.com.welvorio.framework.PopUpTitle;
import vn.com.welvorio.framework.PopUpType;
import vn.com.welvorio.framework.QuickAction;
import vn.com.welvorio.framework.Screen;
import vn.com.welvorio.framework.Sound;

/**
 * Screen that edits the position. It also takes the piece codes, placement tables and tray
 * constants from the Cons interface it implements.
 */
public class Screen_CreateChallengingReplay extends Screen implements Cons
{
	/**
	 * Overlay layout inflated in init and added to the game's window. Its context is used to build
	 * the quick-action menu.
	 */
	private View m_gamemenuView;
	/**
	 * left and top are the pixel position of the grid's top-left intersection, not of the board
	 * image's corner. width and height are the area the board image is centred in.
	 */
	private int left, top, width, height, squareWidth, squareHeight;
	private Pixmap imgBoard;
	/**
	 * pcFrame cuts the pieces sheet into frames whose index is the piece code. frSelect is the
	 * animated marker drawn over the selection.
	 */
	private FrameImage pcFrame, frSelect;
	/**
	 * Last grid cell or tray slot that was touched, written by OnTouch before it acts.
	 */
	private Coordinate cursor;
	/**
	 * null when nothing is chosen. When y >= 0 it is the board square (x, y). When y is
	 * RED_TRAY_SELECTED or BLACK_TRAY_SELECTED, x is a tray slot index 0..6.
	 */
	private Coordinate selected;
	Sound m_sndSelect;
	Sound m_sndMove;
	/**
	 * Set to the replay name plus ".cth" just before the file is written. OnPopUpEnd passes it to
	 * the solve screen after "save_successful".
	 */
	String file_name=null;

	/**
	 * Grid size in intersections. m_aBoard is indexed [x][y], so x runs 0..8 and y runs 0..9.
	 */
	public static final int BOARD_WIDTH = 9;
	public static final int BOARD_HEIGHT = 10;
	/**
	 * The tray tags are passed to PutPieceOnBoard to choose a side. They are separate from the
	 * negative markers stored in selected.y.
	 */
	public static final int BLACK_TRAY_TAG = 1;
	public static final int RED_TRAY_TAG = 0;
	/**
	 * Markers stored in selected.y for a tray selection. BLACK_TRAY_SELECTED has the same value as
	 * EMPTY, so it is only compared with selected.y, never with a board cell.
	 */
	public static final int BLACK_TRAY_SELECTED = -1;
	public static final int RED_TRAY_SELECTED = -2;
	public static final int EMPTY = -1;
	/**
	 * FEN letters indexed by piece code: codes 0..6 are red in upper case and 7..13 are black in
	 * lower case. For example, code 11 (black chariot) gives 'r'.
	 */
	public static final char[] PIECE_CHAR = {
		'K', 'A', 'B', 'N', 'R', 'C', 'P', 
		'k', 'a', 'b', 'n', 'r', 'c', 'p'
	};


    /**
     * Number of pieces of each type still off the board, in tray slot order 0..6. For black, slot
     * i holds piece code i + 7.
     */
    private int[] m_aBlackTray ;
	private int[] m_aRedTray ;
	
	/**
	 * Pixel origins and size of the two trays. Touch hit-tests and drawing both use these values.
	 */
	private int m_iBlackTrayX, m_iBlackTrayY;
	private int m_iRedTrayX, m_iRedTrayY;
	private int m_iTrayWidth, m_iTrayHeight;
    private int [][] m_aBoard;

	/**
	 * Set only when a save passes every check, just before the file is written.
	 */
	private String m_strReplayName;
	private String m_strStartupFen;
	private String m_strDetails;

	/**
	 * Black piece codes are 7..13, in the same order as the red codes shifted by 7. The shift is
	 * what RemovePieceFromBoard and PutPieceOnBoard rely on.
	 */
	public static final int BLACK_GENERAL = 7;
	public static final int BLACK_ADVISOR = 8;
	public static final int BLACK_ELEPHANT = 9;
	public static final int BLACK_HORSE = 10;
	public static final int BLACK_CHARIOT = 11;
	public static final int BLACK_CANNON = 12;
	public static final int BLACK_SOLDIER = 13;
	
	/**
	 * Placement tables are indexed [y][x], and 1 marks an allowed point. Black sits at the top,
	 * rows 0..9 going down. The black general is held to the palace, files 3..5 on rows 0..2.
	 */
	public static final int [][] BLACK_GENERAL_POSSIBLE_POS = 
	{
		{0, 0, 0, 1, 1, 1, 0, 0, 0}, // y = 0
		{0, 0, 0, 1, 1, 1, 0, 0, 0}, // y = 1
		{0, 0, 0, 1, 1, 1, 0, 0, 0}, // y = 2
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0}, // y = 9
	};

	/**
	 * Black advisor points: the four palace corners and its centre, five points in all.
	 */
	public static final int [][] BLACK_ADVISOR_POSSIBLE_POS = 
	{
		{0, 0, 0, 1, 0, 1, 0, 0, 0},// y = 0
		{0, 0, 0, 0, 1, 0, 0, 0, 0},// y = 1
		{0, 0, 0, 1, 0, 1, 0, 0, 0},// y = 2
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 9
	};

	/**
	 * Black elephant points: seven points on rows 0, 2 and 4, all on black's half of the board.
	 */
	public static final int [][] BLACK_ELEPHANT_POSSIBLE_POS = 
	{
		{0, 0, 1, 0, 0, 0, 1, 0, 0},// y = 0
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 1
		{1, 0, 0, 0, 1, 0, 0, 0, 1},// y = 2
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 3
		{0, 0, 1, 0, 0, 0, 1, 0, 0},// y = 4
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 5
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 6
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 7
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 8
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 9
	};

	/**
	 * Black soldier: on rows 3 and 4 only the even files are allowed; on rows 5..9 any file is
	 * allowed; rows 0..2 are never allowed.
	 */
	public static final int [][] BLACK_SOLDIER_POSSIBLE_POS = 
	{
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 0
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 1
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 2
		{1, 0, 1, 0, 1, 0, 1, 0, 1},// y = 3
		{1, 0, 1, 0, 1, 0, 1, 0, 1},// y = 4
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 5
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 6
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 7
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 8
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 9
	};

	/**
	 * Red codes 0..6 are also the slot index into RED_TRAY and m_aRedTray, so a red piece's code
	 * is its own tray slot.
	 */
	public static final int RED_GENERAL = 0;
	public static final int RED_ADVISOR = 1;
	public static final int RED_ELEPHANT = 2;
	public static final int RED_HORSE = 3;
	public static final int RED_CHARIOT = 4;
	public static final int RED_CANNON = 5;
	public static final int RED_SOLDIER = 6;
	
	/**
	 * Red general palace: files 3..5 on rows 7..9, the mirror of the black table.
	 */
	public static final int [][] RED_GENERAL_POSSIBLE_POS = 
	{
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 0
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 1
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 2
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 3
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 4
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 5
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 6
		{0, 0, 0, 1, 1, 1, 0, 0, 0},// y = 7
		{0, 0, 0, 1, 1, 1, 0, 0, 0},// y = 8
		{0, 0, 0, 1, 1, 1, 0, 0, 0},// y = 9
	};

	/**
	 * Red advisor points: the palace corners on rows 7 and 9 and the centre at (4, 8).
	 */
	public static final int [][] RED_ADVISOR_POSSIBLE_POS = 
	{
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 0
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 1
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 2
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 3
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 4
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 5
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 6
		{0, 0, 0, 1, 0, 1, 0, 0, 0},// y = 7
		{0, 0, 0, 0, 1, 0, 0, 0, 0},// y = 8
		{0, 0, 0, 1, 0, 1, 0, 0, 0},// y = 9
	};

	/**
	 * Red elephant points on rows 5, 7 and 9, seven in all.
	 */
	public static final int [][] RED_ELEPHANT_POSSIBLE_POS = 
	{
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 0
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 1
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 2
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 3
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 4
		{0, 0, 1, 0, 0, 0, 1, 0, 0},// y = 5
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 6
		{1, 0, 0, 0, 1, 0, 0, 0, 1},// y = 7
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 8
		{0, 0, 1, 0, 0, 0, 1, 0, 0},// y = 9
	};

	/**
	 * Red soldier: any file on rows 0..4, even files only on rows 5 and 6, and never rows 7..9.
	 */
	public static final int [][] RED_SOLDIER_POSSIBLE_POS = 
	{
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 0
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 1
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 2
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 3
		{1, 1, 1, 1, 1, 1, 1, 1, 1},// y = 4
		{1, 0, 1, 0, 1, 0, 1, 0, 1},// y = 5
		{1, 0, 1, 0, 1, 0, 1, 0, 1},// y = 6
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 7
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 8
		{0, 0, 0, 0, 0, 0, 0, 0, 0},// y = 9
	};

	/**
	 * Maps a tray slot to the piece code drawn in it. Its length, 7, also sets the tray width in
	 * squares.
	 */
	public static final int[] BLACK_TRAY = {BLACK_GENERAL, BLACK_ADVISOR, BLACK_ELEPHANT, BLACK_HORSE,
			BLACK_CHARIOT, BLACK_CANNON, BLACK_SOLDIER};
	public static final int[] RED_TRAY = {RED_GENERAL, RED_ADVISOR, RED_ELEPHANT, RED_HORSE, RED_CHARIOT,
			RED_CANNON, RED_SOLDIER};
	/**
	 * Starting count per slot: 1 general, 2 each of advisor, elephant, horse, chariot and cannon,
	 * and 5 soldiers. Its length of 7 is also the offset between red and black codes.
	 */
	public static final int[] PIECE_NUM = {1, 2, 2, 2, 2, 2, 5};
	
	/**
	 * Loads assets, works out the layout, resets the position, then queues the button overlay onto
	 * the UI thread.
	 */
	@Override
	public void init()
	{
        Pixmap imgPieces = (Pixmap) Assets.pool[k_iIMG_PIECES];

        // Each piece frame is a square of the layout's piece size.
        pcFrame = new FrameImage(imgPieces, 
        		CC.s_layout.GetPieceSize(), 
        		CC.s_layout.GetPieceSize());
        imgBoard = (Pixmap)Assets.pool[k_iIMG_BOARD];
		
		frSelect = new FrameImage((Pixmap)Assets.pool[k_iIMG_SELECT], 
				CC.s_layout.GetSelectFrameW(), CC.s_layout.GetSelectFrameH());
		// Gives the selection marker an animation script over frames 0 to 7, which DrawSelect
		// plays each paint.
		frSelect.setScript(new int[] {0,1,2,3,4,5,6,7}, 0, 120, 0);
		m_sndSelect = (Sound)Assets.pool[k_iSND_SELECT];
		m_sndMove = (Sound)Assets.pool[k_iSND_MOVE];

		width = Game.s_iSCREEN_W;
		// The layout's board offset is added to the height, which moves the centred board
		// vertically.
		height = Game.s_iSCREEN_H + CC.s_layout.GetBoardOffsetY();
				
		squareWidth = CC.s_layout.GetSquareWidth();
		squareHeight = CC.s_layout.GetSquareHeight();
		
		// The board image's centred corner plus layout offsets gives the first grid intersection.
		// For example, width 480, image width 460 and GetBoardLeft 20 give left = 10 + 20 = 30.
		left = (width - imgBoard.getWidth()) / 2 + CC.s_layout.GetBoardLeft();
		top = (height - imgBoard.getHeight()) / 2 + CC.s_layout.GetBoardTop();

		// Each tray is seven squares wide (one per piece type) and one square tall. Both trays are
		// centred horizontally.
		m_iTrayWidth = squareWidth * BLACK_TRAY.length;
		m_iTrayHeight = squareHeight;
		
		m_iBlackTrayX = (width - m_iTrayWidth) / 2;
		m_iRedTrayX = (width - m_iTrayWidth) / 2;
		
		// On tiny screens the black tray is lifted 5 pixels more.
		if (Game.s_iScreenSize == Game.k_iTINY_SIZE)
			m_iBlackTrayY = top - 2 * squareHeight
					+ imgBoard.getHeight() + squareHeight / 2 - 5;
		else
			m_iBlackTrayY = top - 2 * squareHeight
					+ imgBoard.getHeight() + squareHeight / 2 ;
			
		// The last grid row lies at top + 9 × squareHeight, so the red tray begins 1.5 squares
		// below it. For example, top 100 and squareHeight 40 put row 9 at 460 and the tray at 520.
		m_iRedTrayY = top + 10 * squareHeight + squareHeight / 2;
		
		cursor = new Coordinate();
		selected = null;

		// -------------------------------------
			        search = new Search();
			        search.pos = new Position();
				
					// Empty grid and full trays. The Reset button rebuilds exactly this state.
					m_aBoard = new int[BOARD_WIDTH][BOARD_HEIGHT];
					for (int i = 0; i< BOARD_WIDTH; i++)
						for (int j = 0; j < BOARD_HEIGHT; j++)
				    		m_aBoard[i][j] = EMPTY;
					
					m_aRedTray = new int[PIECE_NUM.length];
					for (int i = 0; i < PIECE_NUM.length; ++i)
						m_aRedTray[i] = PIECE_NUM[i];
				
					m_aBlackTray = new int[PIECE_NUM.length];
					for (int i = 0; i < PIECE_NUM.length; ++i)
						m_aBlackTray[i] = PIECE_NUM[i];
				

					
                    // Views must be inflated and wired on the Android UI thread, so this block
                    // runs later and asynchronously from init's caller.
                    Game.s_instance.runOnUiThread(new Runnable() 
		            {						
						public void run()							
						{
							m_gamemenuView = Game.s_instance.getLayoutInflater().inflate(R.layout.create_challenging_replay, null);
				    		Game.s_instance.AddLayout(m_gamemenuView);
				    
				    		final ImageView imv_Menu = (ImageView) Game.s_instance.findViewById(R.id.imgMenu);

				        	// The menu icon flashes and opens the quick-action menu anchored to
				        	// it.
				        	imv_Menu.setOnClickListener(new View.OnClickListener() 
				            {
				               
	            				public void onClick(View v)
				            	{
	            					v.startAnimation(Utils.GetFlashAnimation());
	            			    	getPauseQuickAction().show(v);
				            	}
				            });
				        			        	
				        	// -----------------------------------------------
				        	
				        	final ImageView imv_Reset = (ImageView) Game.s_instance.findViewById(R.id.imgReset);

				        	// Reset replaces the board and tray arrays with new ones instead of
				        	// clearing them in place, and clears the selection.
				        	imv_Reset.setOnClickListener(new View.OnClickListener() 
				            {
				               
	            				public void onClick(View v)
				            	{
	            					v.startAnimation(Utils.GetFlashAnimation());
	            			    	
	            					cursor = new Coordinate();
	            					selected = null;
	            					
	                				m_aBoard = new int[BOARD_WIDTH][BOARD_HEIGHT];
	            					for (int i = 0; i< BOARD_WIDTH; i++)
	            						for (int j = 0; j < BOARD_HEIGHT; j++)
	            				    		m_aBoard[i][j] = EMPTY;
	            					
	            					m_aRedTray = new int[PIECE_NUM.length];
	            					for (int i = 0; i < PIECE_NUM.length; ++i)
	            						m_aRedTray[i] = PIECE_NUM[i];
	            				
	            					m_aBlackTray = new int[PIECE_NUM.length];
	            					for (int i = 0; i < PIECE_NUM.length; ++i)
	            						m_aBlackTray[i] = PIECE_NUM[i];
				            	}
				            });
				        	// ---------------------------------------------
				        	final ImageView imv_Remove = (ImageView) Game.s_instance.findViewById(R.id.imgRemove);

				        	imv_Remove.setOnClickListener(new View.OnClickListener() 
				            {
				               
	            				public void onClick(View v)
				            	{
	            					v.startAnimation(Utils.GetFlashAnimation());
	            					
	            					// Only a board selection can be removed. A tray selection has
	            					// a negative y and is ignored, and so is no selection at all.
	            					if (selected == null || selected.y < 0)
	            						return;
	            			    	// The removed piece goes back to its tray count, and the
	            			    	// selection is cleared so it no longer points at an empty
	            			    	// square.
	            			    	RemovePieceFromBoard(selected.x, selected.y);
	            			    	selected = null;
				            	}
				            });
				        	// -------------------------------------------------
				        	final ImageView imv_Save = (ImageView) Game.s_instance.findViewById(R.id.imgSave);

				        	// Save runs its checks in order. Each failure shows an error popup and
				        	// stops, and only a valid position opens the name dialog.
				        	imv_Save.setOnClickListener(new View.OnClickListener() 
				            {
				               
	            				public void onClick(View v)
				            	{
	            					v.startAnimation(Utils.GetFlashAnimation());
	            					
	            					// check general,...
	            					// check General face off -> redo
	            					// save
	            					if (!IsHaveGeneral())
	            					{
	            						// Both generals must be on the board; IsHaveGeneral needs
	            						// two general codes.
	            						Game.s_instance.ShowPopUp(
	            									Text.pool[k_iTEXT_SAVE_CHALLENGING_REPLAY_ID], 
	            									Text.pool[k_iTEXT_GENERAL_IS_MISSING_ID], 
	                								PopUpType.SHOW_INFO,
	                								PopUpTitle.ERROR, null);
	            					}
	            					else
	            					if (IsViolateGeneralFaceOffRule())
	            					{
	            						// A black and a red general on one file with nothing
	            						// between them blocks the save.
	            						Game.s_instance.ShowPopUp(
	            									Text.pool[k_iTEXT_SAVE_CHALLENGING_REPLAY_ID], 
	            									Text.pool[k_iTEXT_GENERAL_FACE_OFF_ID], 
	                								PopUpType.SHOW_INFO,
	                								PopUpTitle.ERROR, null);
	            					}
	            					else
	                                    {
	                                            // Bottom-docked, untitled dialog with a transparent
	                                            // background that asks for the name, details and
	                                            // side to move.
	                                            final Dialog dlgSave = new Dialog(Game.s_instance, R.style.DialogSlideAnim );
	                                            dlgSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                                            dlgSave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	                                            Rect displayRectangle = new Rect();
	                                            Window window = Game.s_instance.getWindow();

	                                            window.getDecorView().getWindowVisibleDisplayFrame(
	                                                            displayRectangle);

	                                            dlgSave.setContentView(
	                                                            R.layout.save_challenging_replay);

	                                            // Back or an outside tap dismisses the dialog
	                                            // without saving.
	                                            dlgSave.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                                                    public void onCancel(DialogInterface dialog) {
	                                                            dlgSave.dismiss();
	                                                    }
	                                            });

	                                            final Button btnCancel = (Button) dlgSave
	                                                            .findViewById(R.id.btnCancel);

	                                            btnCancel.setOnClickListener(new View.OnClickListener() {
	                                                    public void onClick(View v) {
	                                                            dlgSave.dismiss();
	                                                    }
	                                            });

	                                            // ---------------------------------------------------
	                                                            
	                                            TextView txtSaveChallengingReplayTitle = (TextView) dlgSave
	                                                            .findViewById(R.id.txtSaveChallengingReplayTitle);


	                                            txtSaveChallengingReplayTitle.setText(Text.pool[k_iTEXT_SAVE_CHALLENGING_REPLAY_ID]);

	                                            TextView txtChallengingReplayName = (TextView) dlgSave.findViewById(
	                                                            R.id.txtChallengingReplayName);

	                                            txtChallengingReplayName.setText(Text.pool[k_iTEXT_CHALLENGING_REPLAY_NAME_ID]);
	                                            
	                                            TextView txtLongDesc = (TextView) dlgSave.findViewById(
	                                                            R.id.txtLongDesc);

	                                            txtLongDesc.setText(Text.pool[k_iTEXT_DETAILS_ID]);
	                                            TextView txtMoveFirst = (TextView) dlgSave.findViewById(
	                                                            R.id.txtMoveFirst);

	                                            txtMoveFirst.setText(Text.pool[k_iTEXT_PLAY_BEFORE_ID]+":");

	                                            // The side to move is taken from these radio
	                                            // buttons: red adds " w" to the FEN and anything
	                                            // else adds " b".
	                                            final RadioButton rb_Red = (RadioButton) dlgSave
	                                                            .findViewById(R.id.rdRedMoveFirst);

	                                            rb_Red.setText(Text.pool[k_iTEXT_RED_SIDE_ID]);
	                                            
	                                            final RadioButton rb_Black = (RadioButton) dlgSave
	                                                            .findViewById(R.id.rdBlackMoveFirst);

	                                            rb_Black.setText(Text.pool[k_iTEXT_BLACK_SIDE_ID]);

	                                            Button btnOK = (Button)dlgSave.findViewById(R.id.btnOK);
                                            
	                                            btnOK.setOnClickListener(new View.OnClickListener() 
	                                            {
	            				               
	                    				public void onClick(View v)
	                					{
	                        					// The fields are read on OK. m_strDetails is stored
	                        					// even when the name turns out empty.
	                        					EditText edtChallengingReplayName = (EditText)dlgSave.findViewById(R.id.edtChallengingReplayName);
	                            				String replayName = edtChallengingReplayName.getText().toString();
	                            				EditText editLongDesc = (EditText)dlgSave.findViewById(R.id.editLongDesc);
	                            				m_strDetails = editLongDesc.getText().toString();
	                            				// An empty name shows an error and leaves the dialog
	                            				// open, so the user can fill it in.
	                            				if (replayName.equals(""))
	                            					Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_CHALLENGING_REPLAY_ID], 
	                                						Text.pool[k_iTEXT_NOT_FILL_INFO_ID], PopUpType.SHOW_INFO,
	                                						PopUpTitle.ERROR, null);
	                            				else
	                            				{
	                            					// The dialog closes before the mate check, so a
	                            					// mated position means reopening Save.
	                            					dlgSave.dismiss();

	                            					// Board rows plus side to move; for example,
	                            					// "4k4/9/9/9/9/9/9/9/9/4K4 w" is a board with only
	                            					// the two generals, red to move.
	                            					String startupFen = ConvertPiecePosToString();
	                            					if (rb_Red.isChecked())
	                            						startupFen += " w";
	                            					else
	                            						startupFen += " b";

	                            					Utils.Debug(startupFen);
	                            					// The position is loaded into the engine, and a save
	                            					// is refused when isMate reports the side to move
	                            					// has already lost.
	                            					search.pos.fromFen(startupFen);
	                            					if ( search.pos.isMate())
	                            					{
	                            						Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_CHALLENGING_REPLAY_ID], 
	                                    						Text.pool[k_iTEXT_GAME_OVER_ID], PopUpType.SHOW_INFO,
	                                    						PopUpTitle.ERROR, null);
	                            					}
	                            					else
	                            					{
	                            						m_strReplayName = replayName;
	                            						m_strStartupFen = startupFen;
	                                					File sdCard = Environment.getExternalStorageDirectory();
	                                					// The folder under external storage is created if
	                                					// missing. A file with the same name is overwritten,
	                                					// because FileOutputStream truncates it.
	                                					File dir = new File (sdCard.getAbsolutePath() + "/" + "CChess/Replays/CoThe");
	                                					dir.mkdirs();
	                                					file_name = replayName + ".cth";
	                                					File file = new File(dir, file_name);
	                                					FileOutputStream out;
	                                					
	                                					boolean ok = true;
	                                					
	                                					try {
	                                						out = new FileOutputStream(file);
							    							// Record layout: an ASCII tag, then the name in
							    							// UTF-16LE, separator, details in UTF-16LE,
							    							// separator, then the FEN in the platform default
							    							// charset.
							    							out.write("LVChallengingReplay".getBytes());
							    							out.write(m_strReplayName.getBytes("UTF-16LE"));
															
															// field separator "!@#):>"
															out.write(33);
															// These are the remaining bytes of the six-byte
															// separator whose first byte is 33.
															out.write(64);
															out.write(35);
															out.write(41);
															out.write(58);
															out.write(62);
															
															out.write(m_strDetails.getBytes("UTF-16LE"));
														    // The same six-byte separator, ending the details
														    // field.
														    out.write(33);
														    out.write(64);
															out.write(35);
															out.write(41);
															out.write(58);
															out.write(62);
															
															out.write(m_strStartupFen.getBytes());
							    							out.close();
							    							} catch (Exception e) 
							    							{
							    								// Any write failure lands here and the stream is not
							    								// closed. The same SD-card popup is shown whatever
							    								// the cause.
							    								ok = false;							    								
							    								Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], 
	                                        						Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO,
	                                        						PopUpTitle.ERROR, null);
							    								e.printStackTrace();
							    							}
	                                					// On success a DIALOG popup tagged "save_successful"
	                                					// asks whether to solve it now; OnPopUpEnd handles
	                                					// the answer.
	                                					if (ok)
	                                						Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID], 
	                                								Text.pool[k_iTEXT_QUESTION_PLAY_SOLVE_CHALLENGING_REPLAY_ID], PopUpType.DIALOG,
	                                								PopUpTitle.DIALOG, "save_successful");
	                            					}
	                            				}
	                    					}
	                    				});
	                                    
	                                    // The dialog fills the screen width with content height.
	                                    // The attributes and fullscreen flag are applied after
	                                    // show() on the shown window.
	                                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	                                    lp.copyFrom(dlgSave.getWindow().getAttributes());
	                                    lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
	                                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

	                                    dlgSave.show();
	                                    dlgSave.getWindow().setAttributes(lp);
	                                    dlgSave.getWindow().setFlags(
	                                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	                                    dlgSave.getWindow().setGravity(Gravity.BOTTOM);

	                                    // --------------------------------------------------
	            					}
				            	}
				            });
				        	// --------------------------------------------------
					} 
				});

	}
	
    /**
     * Builds a new three-item menu each time the menu icon is tapped.
     */
    private QuickAction getPauseQuickAction()
    {
    	 QuickAction quickAction  = new QuickAction(m_gamemenuView.getContext(), 1);
    	 
    	 // Each action id is the PauseMenu ordinal, so values()[actionId] in the listener turns it
    	 // back into the enum.
    	 quickAction.addActionItem(new ActionItem(Cons.PauseMenu.HELP.ordinal(), 
		            Text.pool[k_iTEXT_HELP_ID],
		            Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
		 
		 quickAction.addActionItem(new ActionItem(Cons.PauseMenu.GO_SOLVE.ordinal(), 
		            Text.pool[k_iTEXT_SOLVE_CHALLENGING_REPLAY_ID],
		            Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
		
		 quickAction.addActionItem(new ActionItem(Cons.PauseMenu.GOMAINMENU.ordinal(), 
		            Text.pool[k_iTEXT_GO_TO_MAINMENU_ID],
		            Game.s_instance.getResources().getDrawable(R.drawable.daucham)));

		  quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		  {
		            public void onItemClick(QuickAction source, int pos,int actionId) 
		            {
		            	switch (Cons.PauseMenu.values()[actionId])
		            	{
		            		case HELP:
		            		{
		            			 
	                                // Full-screen help dialog whose texts are HTML strings from
	                                // the text pool, rendered with Html.fromHtml.
	                                final Dialog m_dlgHelp = new Dialog( Game.s_instance, R.style.DialogSlideAnim );
	                                m_dlgHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                                m_dlgHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	                                Rect displayRectangle = new Rect();
	                                Window window = Game.s_instance.getWindow();
	                                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
	                                m_dlgHelp.setContentView(R.layout.help_create_challenging_replay);

	                                TextView txtCreateChallengingReplayHelp = (TextView) m_dlgHelp.findViewById(R.id.txtCreateChallengingReplayHelp);
	                                txtCreateChallengingReplayHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_TXTCREATECHALLENGINGREPLAYHELP_ID]));

	                                TextView txtGUIHelp = (TextView) m_dlgHelp.findViewById(R.id.txtGUIHelp);
	                                txtGUIHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_GUI_HELP_ID]));
	                                
	                                TextView txtOptionHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtOptionHelpTitle);
	                                txtOptionHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_OPTIONHELPTITLE_ID]));
	                                
	                                TextView txtOptionHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtOptionHelpContent);
	                                txtOptionHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_OPTIONHELPCONTENT_ID]));

	                                TextView txtRemoveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtRemoveHelpTitle);
	                                txtRemoveHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_TXTREMOVEHELPTITLE_ID]));
	                                
	                                TextView txtRemoveHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtRemoveHelpContent);
	                                txtRemoveHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_TXTREMOVEHELPCONTENT_ID]));

	                                TextView txtResetHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtResetHelpTitle);
	                                txtResetHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_TXTRESETHELPTITLE_ID]));
	                                
	                                TextView txtResetHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtResetHelpContent);
	                                txtResetHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_TXTRESETHELPCONTENT_ID]));

	                                TextView txtSaveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtSaveHelpTitle);
	                                txtSaveHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_TXTSAVEHELPTITLE_ID]));
	                                
	                                TextView txtSaveHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtSaveHelpContent);
	                                txtSaveHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_TXTSAVEHELPCONTENT_ID]));
	                                

	                                TextView tv_title = (TextView) m_dlgHelp.findViewById(R.id.txtOnlineHelpTitle);
	                                tv_title.setText(Text.pool[k_iTEXT_HELP_ID]);
	                                
	                                final Button btnOK = (Button) m_dlgHelp.findViewById(R.id.btnOK);
	                                
	                                btnOK.setOnClickListener(new View.OnClickListener() 
	                        		{
		                    				public void onClick(View v) 
		                    				{
	                                                m_dlgHelp.cancel();
		                    				}
	                        		});
	                                
	                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	                                lp.copyFrom(m_dlgHelp.getWindow().getAttributes());
	                                lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
	                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	                                // Any open game popup is ended before the help dialog is
	                                // shown.
	                                Game.s_instance.EndPopUp();	                                
	                                m_dlgHelp.show();
	                                m_dlgHelp.getWindow().setAttributes(lp);
	                                m_dlgHelp.getWindow().setGravity(Gravity.BOTTOM );
	                                m_dlgHelp.getWindow().setFlags(
	                                		WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                                		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		            			// ----------------------------------------------------------------------
		            			break;
		            		}		            		
            	
		            		case GO_SOLVE:
		            			{
		            				// Opens the solve screen with no file name, unlike the
		            				// "save_successful" path, which passes file_name.
		            				Screen_Loading loadingScreen = new Screen_Loading();
		            				loadingScreen.initLoading(SCREEN.SOLVE_CHALLENGING_REPLAY, false, true);
		    						
		    						Game.s_instance.setScreen(loadingScreen);
		            			}       	
		            			break;
		            			
		            		case GOMAINMENU:
			            	{
			            		// Asks for confirmation. The OK answer comes back to OnPopUpEnd
			            		// under the tag "gomainmenu".
			            		Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_GO_TO_MAINMENU_ID], 
			            								Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], PopUpType.DIALOG,
			            								PopUpTitle.DIALOG, "gomainmenu");
			            	}
			            	break;

		            		default:
		            			break;
		            	}
		            }
		  });
		  
	  return quickAction;
    }
    
	/**
	 * Acts only on touch-down. The red tray is tested first, then the black tray, then the grid,
	 * so a tray overlapping the grid wins.
	 */
	public void OnTouch(Input.TouchEvent touchEvent) 
	{
		// select or move
		// select: show selection
		// move, check can move -> move
		if (touchEvent.type == Input.TouchEvent.TOUCH_DOWN)
		{
			if (Utils.inBounds(touchEvent, m_iRedTrayX, m_iRedTrayY, m_iTrayWidth, m_iTrayHeight))
			{
				// Slot from the horizontal offset. For example, tray x 40, square 50 and touch x
				// 145 give 105 / 50 = 2, the elephant slot. An empty slot leaves the selection
				// unchanged.
				int i = (touchEvent.x - m_iRedTrayX)/ squareWidth;
				if (m_aRedTray[i] > 0)
				{
					cursor.y = RED_TRAY_SELECTED;
					cursor.x = (touchEvent.x - m_iRedTrayX)/ squareWidth;
					if (selected == null)
						selected = new Coordinate();
					selected.x = cursor.x;
					selected.y = cursor.y;
					m_sndSelect.play();
				}
			}
			else
			if (Utils.inBounds(touchEvent, m_iBlackTrayX, m_iBlackTrayY, m_iTrayWidth, m_iTrayHeight))
			{
				int i = (touchEvent.x - m_iBlackTrayX)/ squareWidth;
				if (m_aBlackTray[i] > 0)
				{
					cursor.y = BLACK_TRAY_SELECTED;
					cursor.x = (touchEvent.x - m_iBlackTrayX)/ squareWidth;
					if (selected == null)
						selected = new Coordinate();
					selected.x = cursor.x;
					selected.y = cursor.y;
					m_sndSelect.play();
				}
			}
			else
			{
				int _x, _y;
				// Adding half a square rounds to the nearest intersection. For example, left 30,
				// square 50 and touch x 102 give 97 / 50 = 1.
				_x = (touchEvent.x - left + squareWidth/2) / squareWidth;
				_y = (touchEvent.y - top + squareHeight/2) / squareHeight;
					

				// ---------- check (_x, _y) is in board or not
				if (_x < 0 || _y < 0 || _x > 8 || _y > 9)
					return;
				
				cursor.x = _x;
				cursor.y = _y;
				
				// -------------------
				// if any select before: 1. Click on Tray to add to cursor piece
				
				
				// 2. Click on Board to move/change piece
				if (selected == null)
				{
					// try to select
					if (m_aBoard[cursor.x][cursor.y] != EMPTY)
					{
						// With nothing selected, only an occupied square can be selected; tapping
						// an empty square does nothing.
						selected = new Coordinate();
						selected.x = cursor.x;
						selected.y = cursor.y;		
						m_sndSelect.play();
					}
				}
				else
				if (selected.y == RED_TRAY_SELECTED)
				{
					// With a tray piece selected, tapping an occupied square moves the selection
					// to that board piece instead of replacing it.
					if (m_aBoard[cursor.x][cursor.y] != EMPTY)
					{
						selected.x = cursor.x;
						selected.y = cursor.y;
						m_sndSelect.play();
					}
					else
					{
						// The selection is kept if placement is refused, so the user can tap
						// another square.
						if (PutPieceOnBoard(RED_TRAY_TAG, selected.x, cursor.x, cursor.y))
							selected = null;
					}
				}
				else
				if (selected.y == BLACK_TRAY_SELECTED)
				{
					if (m_aBoard[cursor.x][cursor.y] != EMPTY)
					{
						selected.x = cursor.x;
						selected.y = cursor.y;
						m_sndSelect.play();
					}
					else
					{
						if (PutPieceOnBoard(BLACK_TRAY_TAG, selected.x, cursor.x, cursor.y))
							selected = null;
					}				
				}
				else
				if (selected.y >= 0)
				{
					// Tapping the selected square again does nothing; another occupied square
					// takes the selection, and an empty square receives the piece.
					if (!(cursor.x == selected.x && cursor.y == selected.y))
					{
						if (m_aBoard[cursor.x][cursor.y] != EMPTY)
						{
							selected.x = cursor.x;
							selected.y = cursor.y;
							m_sndSelect.play();
						}
						else
						{
							if (MovePieceOnBoard(selected.x, selected.y, cursor.x, cursor.y))
								selected = null;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sends the piece back to its tray. Black codes lose 7 to give the slot, so code 13 (black
	 * soldier) adds one to black slot 6. An empty square changes nothing.
	 */
	private void RemovePieceFromBoard(int x, int y) 
	{
		int piece = m_aBoard[x][y];
		if (piece != EMPTY)
		{
			if (piece >= BLACK_GENERAL)
				++m_aBlackTray[piece - 7];
			else
				++m_aRedTray[piece];

			m_aBoard[x][y] = EMPTY;
		}
	}
	

    /**
     * Places one piece from a tray slot at (x, y) if the placement tables allow it, and takes one
     * from that slot. It returns false only when the position is refused.
     */
    private boolean PutPieceOnBoard(int trayTag, int pieceIndex, int x, int y)
	{
		if (trayTag == RED_TRAY_TAG)
		{			
			int piece = pieceIndex;
			if (CheckCanPutPieceOnPosition(piece, x, y) == false)
				return false;
			
			// OnTouch only sends empty targets here, so this usually does nothing. Any piece still
			// on the square would be returned to its tray first.
			RemovePieceFromBoard(x,y);// -> to tray
			
			m_aBoard[x][y] = pieceIndex;
			m_sndMove.play();

			--m_aRedTray[pieceIndex];
		}
		else
		if (trayTag == BLACK_TRAY_TAG)
		{
			// Black code is slot + 7; for example, slot 4 gives 11, the black chariot.
			int piece = pieceIndex + PIECE_NUM.length;
			if (CheckCanPutPieceOnPosition(piece, x, y) == false)
				return false;
			
			RemovePieceFromBoard(x,y);// -> to tray
			
			m_aBoard[x][y] = PIECE_NUM.length + pieceIndex;
			m_sndMove.play();

			--m_aBlackTray[pieceIndex];	
		}		
		
		return true;
	}
	
	/**
	 * Moves the piece at (x0, y0) to (x1, y1) if allowed. Callers pass a selected board square,
	 * which is always occupied, and an empty target.
	 */
	private boolean MovePieceOnBoard(int x0, int y0, int x1, int y1) 
	{
		int piece = m_aBoard[x0][y0];
		
		if (CheckCanPutPieceOnPosition(piece, x1, y1) == false)
			return false;
		RemovePieceFromBoard(x1,y1);// -> to tray
		
		m_aBoard[x1][y1] = piece;
		m_sndMove.play();

		// The source is cleared last, after the target has been filled.
		m_aBoard[x0][y0] = EMPTY;
		
		return true;
	}

	/**
	 * Decides whether a piece code may stand at (x, y). Generals, advisors, elephants and soldiers
	 * use their table at [y][x], and every other code is allowed anywhere.
	 */
	private boolean CheckCanPutPieceOnPosition(int piece, int x, int y) 
	{
		if (piece == RED_GENERAL)
		{
			if (RED_GENERAL_POSSIBLE_POS[y][x] == 1)
				return true;
			else
				return false;
		}
		else
		if (piece == RED_ADVISOR)
		{
			if (RED_ADVISOR_POSSIBLE_POS[y][x] == 1)
				return true;
			else 
				return false;
		}
		else
		if (piece == RED_ELEPHANT)
		{
			if (RED_ELEPHANT_POSSIBLE_POS[y][x] == 1)
				return true;
			else 
				return false;
		}
		else
			
		if (piece == BLACK_GENERAL)
		{
			if (BLACK_GENERAL_POSSIBLE_POS[y][x] == 1)
				return true;
			else
				return false;
		}
		else
		if (piece == BLACK_ADVISOR)
		{
			if (BLACK_ADVISOR_POSSIBLE_POS[y][x] == 1)
				return true;
			else 
				return false;
		}
		else
		if (piece == BLACK_ELEPHANT)
		{
			if (BLACK_ELEPHANT_POSSIBLE_POS[y][x] == 1)
				return true;
			else 
				return false;
		}
		else
		if (piece == RED_SOLDIER)
		{
			// Red soldiers on rows 5 and 6 may not share a file. Placing a tray soldier at (2,5)
			// beside one at (2,6) fails because selected.y is -2, while moving the soldier at
			// (2,6) to (2,5) passes because selected.y is 6.
			if (RED_SOLDIER_POSSIBLE_POS[y][x] == 1)
			{
				// two uncrossed soldiers of one side can't share a file
				if (y == 5 && m_aBoard[x][6] == RED_SOLDIER)
				{
					if (selected.y != 6)
						return false;
					else
						return true;
				}
				else
				if (y == 6 && m_aBoard[x][5] == RED_SOLDIER)
				{
					if (selected.y != 5)
						return false;
					else
						return true;
				}
				else
					return true;
			}
			else
				return false;
		}
		else
		if (piece == BLACK_SOLDIER)
		{
			// The same rule on black's rows 3 and 4: a black soldier there is refused when the
			// other row on its file holds one, unless selected.y is that other row.
			if (BLACK_SOLDIER_POSSIBLE_POS[y][x] == 1)
			{
				if (y == 3 && m_aBoard[x][4] == BLACK_SOLDIER)
				{
					if (selected.y != 4)
						return false;
					else
						return true;
				}
				else
				if (y == 4 && m_aBoard[x][3] == BLACK_SOLDIER)
				{
					if (selected.y != 3)
						return false;
					else
						return true;
				}
				else
					return true;
			}
			else 
				return false;
		}
			
		// horses, chariots and cannons may go anywhere
		return true;
	}
	
	/**
	 * True once two general codes are found. Each tray starts with one general, so two means one
	 * red and one black.
	 */
	public boolean IsHaveGeneral()
	{
		int count = 0;
		for (int i = 0; i < 9; ++i)
			for (int j = 0; j < 10; ++j)
			{
				if (m_aBoard[i][j] == BLACK_GENERAL || m_aBoard[i][j] == RED_GENERAL)
				{
					++count;
					if (count == 2)
						return true;
				}
			}
		return false;
	}
	/**
	 * Finds the first black general scanning file by file, then walks down its file. With no black
	 * general it returns false.
	 */
	public boolean IsViolateGeneralFaceOffRule()
	{
		boolean violate = false;

		int general_x = -1;
		int general_y = -1;

		// check general face-off with each other...
		// 1. judge if face-off
		// check this column, which is underneath the BLACK General (if any)
			// exists red general -> then violate
		for (int i =0; i < 9; ++i)
		{
			for (int j = 0; j < 10; ++j)
			{
				if (m_aBoard[i][j] == BLACK_GENERAL)
				{
					general_x = i;
					general_y = j;
					break;
				}
			}
			if (general_x != -1)
				break;
		}
		if (general_x == -1)
			return violate;

		int boundy;
		boundy = 10;

		// The walk stops at the first piece found. For example, a black general at (4,0) and a red
		// general at (4,9) with empty squares between gives true; any piece at (4,5) gives false.
		for (int i = general_y + 1; i < boundy; ++i)
		{
			if (m_aBoard[general_x][i] == EMPTY)
				continue;
			else
			if (m_aBoard[general_x][i] == RED_GENERAL)
				violate = true;
			break;
		}
		return violate;
	}
	
	/**
	 * Empty: the state only changes through touches and the overlay buttons.
	 */
	@Override
	public void update(float deltaTime)
	{
	}

	/**
	 * Later layers cover earlier ones: background, board image, grid pieces, both trays, then the
	 * selection marker on top.
	 */
	public void paint(Canvas canvas, float deltaTime)
	{
		Utils.DrawBackground();
		// The image is centred without layout offsets; left and top add those offsets to reach the
		// grid's intersections.
		Graphics.drawPixmap(canvas, imgBoard,
				(width - imgBoard.getWidth()) / 2,
				(height - imgBoard.getHeight()) / 2, 0);
		DrawBoard(canvas);
		DrawRedTray(canvas);
		DrawBlackTray(canvas);
		DrawSelect(canvas);
	}

		/**
		 * Each piece is centred on its intersection by subtracting half the frame size.
		 */
		private void DrawBoard(Canvas canvas) 
	{
			for (int i = 0; i < BOARD_WIDTH; ++i)
				for (int j = 0; j < BOARD_HEIGHT; ++j)
					DrawPiece(canvas, m_aBoard[i][j], left + squareWidth * i - pcFrame.GetFrameWidth(0) / 2,
									top  + squareHeight * j - pcFrame.GetFrameHeight(0)/2);
	}
	private void DrawRedTray(Canvas canvas) 
	{
		for (int i = 0; i < m_aRedTray.length; ++i)		
		{
			if (m_aRedTray[i] > 0)
			{
				// Centres the piece inside its tray square. A slot whose count is 0 is not drawn,
				// which is how a used-up type disappears.
				int deltaX = (squareWidth - pcFrame.GetFrameWidth(0))/2;
				int deltaY = (squareHeight - pcFrame.GetFrameHeight(0))/2;
				DrawPiece(canvas, RED_TRAY[i], m_iRedTrayX + squareWidth * i + deltaX , m_iRedTrayY + deltaY);
			}
		}
	}
	private void DrawBlackTray(Canvas canvas) 
	{
		for (int i = 0; i < m_aBlackTray.length; ++i)		
		{
			if (m_aBlackTray[i] > 0)
			{
				int deltaX = (squareWidth - pcFrame.GetFrameWidth(0))/2;
				int deltaY = (squareHeight - pcFrame.GetFrameHeight(0))/2;
				DrawPiece(canvas, BLACK_TRAY[i], m_iBlackTrayX + squareWidth * i + deltaX , m_iBlackTrayY + deltaY);
			}
		}
	}
	
	// ---------------------------------------
	private void DrawPiece(Canvas canvas, int index, int x, int y) 
	{
		// The piece code is the frame index in the pieces sheet. EMPTY cells are skipped.
		if (index != EMPTY)
		{
			pcFrame.drawFrame(canvas, index, x, y, 0, 0);
		}
	}
	
	/**
	 * Draws the animated marker at the selection's centre, offset by the layout's select offsets.
	 */
	private void DrawSelect(Canvas canvas) 
	{
		if (selected != null)
		{
			int _x,_y;
			// For a tray slot the centre is half a square in from the slot's corner.
			if (selected.y == RED_TRAY_SELECTED)
			{
				_x = m_iRedTrayX + selected.x * squareWidth;
				_y = m_iRedTrayY;
				
				_x += squareWidth / 2;
				_y += squareHeight / 2;
			}
			else
			if (selected.y == BLACK_TRAY_SELECTED)
			{
				_x = m_iBlackTrayX + selected.x * squareWidth;
				_y = m_iBlackTrayY;

				_x += squareWidth / 2;
				_y += squareHeight / 2;
			}
			else
			{
				// A board square already is an intersection point, so no half-square shift is
				// added.
				_x = left + selected.x * squareWidth;
				_y = top + selected.y * squareHeight;
			}
			
			// draw select frame
			frSelect.playScript(canvas, _x - frSelect.GetFrameWidth(0)/2  + CC.s_layout.GetSelectOffsetX(), 
										_y - frSelect.GetFrameHeight(0)/2 + CC.s_layout.GetSelectOffsetY());
		}
	}
	
	/**
	 * Empty, like resume: nothing here is paused or restored.
	 */
	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	/**
	 * Frees this screen's assets, removes the inflated overlay, and takes the render view out of
	 * top Z order.
	 */
	@Override
	public void dispose() 
	{
		Assets.FreeResource(SCREEN.CREATE_CHALLENGING_REPLAY);
		Game.s_instance.RemoveLayout();
		Game.s_renderView.setZOrderOnTop(false);
	}

	/**
	 * Back asks before leaving. The answer returns to OnPopUpEnd under the tag "end".
	 */
	@Override
	public void OnKeyDown(int keyCode, KeyEvent event)
	  {
		if (keyCode == KeyEvent.KEYCODE_BACK)	
			Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_END_GAME_ID], 
					Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], PopUpType.DIALOG,
					PopUpTitle.DIALOG, "end");
	  }
	
	/**
	 * Routes popup results by the caller tag given to ShowPopUp. Each branch acts only when OK is
	 * chosen, and other answers simply close the popup.
	 */
	public void OnPopUpEnd(PopUpResult res)
	{
		if (res.getCallerName() == "end")
		{
			if (res.getChosenIcon() == PopUpIcon.OK)
			{
				Screen_Loading loadingScreen = new Screen_Loading();
				// "end" returns to the offline challenge screen.
				loadingScreen.initLoading(SCREEN.OFFLINE_COTHE, false);
				
				Game.s_instance.setScreen(loadingScreen);
			}
		}
		else
		if (res.getCallerName() == "gomainmenu")
		{
			if (res.getChosenIcon() == PopUpIcon.OK)
			{
				Screen_Loading loadingScreen = new Screen_Loading();
				loadingScreen.initLoading(SCREEN.MAINMENU, false);
				
				Game.s_instance.setScreen(loadingScreen);
			}
		}
		else
		if (res.getCallerName() == "inputfilename")
		{
			// The "inputfilename" tag is accepted but does nothing.
			if (res.getChosenIcon() == PopUpIcon.OK)
			{
			}
		}
		else
		if (res.getCallerName()=="save_successful")
		{
			if (res.getChosenIcon()==PopUpIcon.OK)
			{
				Screen_Loading loadingScreen = new Screen_Loading();
				// Opens the solve screen on the file just written.
				loadingScreen.initLoading(SCREEN.SOLVE_CHALLENGING_REPLAY, file_name, false, true);
				Game.s_instance.setScreen(loadingScreen);
			}
		}
	}

	
	/**
	 * Engine search whose Position parses the FEN for the mate check.
	 */
	private Search search ;

    /**
     * Encodes the grid as FEN rows from y = 0 to 9, left to right. A run of empty squares becomes
     * its count, and rows are joined with '/', so an empty row is "9".
     */
    private String ConvertPiecePosToString() 
    {
    	String s = "";
    	for (int j = 0; j < 10; ++j)
    	{
    		int count = 0;
    		for (int i = 0; i < 9; ++i)
    		{
    			if (m_aBoard[i][j] == EMPTY)
    				++count;
    			else
    			{
    				// A run of empty squares is written before the next piece, then reset.
    				if (count > 0)
    					s += count;
    				
    				// The piece code indexes PIECE_CHAR; for example, code 0 (red general) gives
    				// 'K'.
    				s += PIECE_CHAR[m_aBoard[i][j]];
    				count = 0;
    			}
    		}
    		
    		// Empty squares at the end of a row are written here, so a row holding only a piece at
    		// x = 4 becomes "4k4".
    		if (count > 0)
    			s += count;

    		if (j < 9)
    			s += '/';
    	}
		return s;
	}
}
