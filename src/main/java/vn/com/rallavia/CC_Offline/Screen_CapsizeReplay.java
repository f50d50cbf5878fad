/*
 * Replays a recorded game of the capsize chess variant on a board of 10 rows by 9 columns, read
 * from files under the external-storage replay folder. init lays out the board and, on the UI
 * thread, adds the replay controls and opens a file-browser dialog. Choosing a file parses its
 * header, its piece table and its 16-bit moves, and LoadGame hands them to the CapsizeChess
 * position. The navigation buttons step the position with GoNextMove, GoPreviousMove, GoFirstMove
 * and GoLastMove, and they act only in the PLAYING state. A forward step first snapshots the
 * board, so that update and paint can animate the move from that snapshot through the CapsizeState
 * stages before returning to PLAYING, where paint draws the live position.
 */
package vn.com.rallavia.CC_Offline;

import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;

import vn.com.welvorio.framework.ActionItem;
import vn.com.welvorio.framework.FrameImage;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Graphics;
import vn.com.welvorio.framework.Pixmap;
import vn.com.welvorio.framework.PopUpIcon;
import vn.com.welvorio.framework.PopUpResult;
import vn.com.welvorio.framework.PopUpTitle;
import vn.com.welvorio.framework.PopUpType;
import vn.com.welvorio.framework.QuickAction;
import vn.com.welvorio.framework.SaveLoadData;
import vn.com.welvorio.framework.Screen;

public class Screen_CapsizeReplay extends Screen implements Cons {
	/**
	 * Stages of a forward step. NULL lasts until a replay is loaded and shows only the empty
	 * board; PLAYING is idle. FLIP_CAPTURED_PIECE and then SHOW_CAPSIZED_PIECE run when the
	 * destination held a capsized piece, MOVE_PIECE runs while the piece slides, and FLIP_PIECE
	 * runs when the mover itself was capsized.
	 */
	public enum CapsizeState implements vn.com.welvorio.framework.Screen.State{
		NULL, PLAYING, MOVE_PIECE, FLIP_CAPTURED_PIECE, SHOW_CAPSIZED_PIECE, FLIP_PIECE
	}
	
	/**
	 * Name and details strings read from the chosen replay file; NewGame shows them in the player
	 * label and in a details pop-up.
	 */
	String m_strReplayName;
	String m_strDetails;
	
	//Position
	private CapsizeChess m_Pos;	
	/**
	 * Current stage; paint and update switch on it, and the navigation buttons act only when it is
	 * PLAYING, so a new step cannot start during an animation.
	 */
	private CapsizeState m_CapsizeState;
	/**
	 * Encoded moves of the loaded replay, split by CapsizeChess.SRC and DST; null until a file is
	 * loaded, which the navigation methods check.
	 */
	private ArrayList<Integer> m_MoveList;
	/**
	 * Index in m_MoveList of the last move applied to m_Pos; -1 means the start position, which is
	 * why the label shows this value plus one.
	 */
	private int m_iCurrMoveIndex;
	
	//Graphics
	private Pixmap imgBoard, imgCapsizePiece;
	/**
	 * Flip animation played over a capsized piece, with frames the size of the capsized-piece
	 * image.
	 */
	private FrameImage frFlip;
	/**
	 * Sprite sheet of upright pieces, with frames chosen as DrawPiece computes.
	 */
	private FrameImage pcFrame;
	
	private int width;
	private int height;
	/**
	 * Screen pixel of column 0 and row 0: the board image is centred and then shifted by the
	 * layout offset, and a piece at column i is centred at left + i * squareWidth.
	 */
	private int left;
	private int top;
	/**
	 * Pixel centre of the animated piece; -1 when no animation holds a position, which makes the
	 * next move start from its source square.
	 */
	private int currX;
	private int currY;
	private int squareWidth;
	private int squareHeight;

	/**
	 * Copy of m_Pos.square and m_Pos.isCapsized taken by GoNextMove just before MakeMove, indexed
	 * [row][column]; the animation stages draw from it because m_Pos already holds the position
	 * after the move.
	 */
	int[][] m_aiLastSquareState;
	boolean[][] m_abLastCapsizedState;
	
	//View
	private View m_ReplayView;
	private View m_gamemenuView;
	
	//File
	Dialog dlgBrowseFile;
	/**
	 * Last entry clicked in the browser; once it is set, the pause menu offers GO_SOLVE with its
	 * path.
	 */
	File selectedFile;
	/**
	 * Folder names below the storage root that lead to path, one per level; Up pops the last one,
	 * and when none remain firstLvl becomes true and no Up row is offered.
	 */
	ArrayList<String> pathParts = new ArrayList<String>();
	private Boolean firstLvl = true;
	/**
	 * Rows of the browser for path; when firstLvl is false, row 0 is the synthetic Up entry.
	 */
	private Item[] fileList;
	/**
	 * Folder the browser is showing; getLoadDialog resets it to the replay folder.
	 */
	private File path = new File(Environment.getExternalStorageDirectory()+"");
	private String chosenFile;
	
	/**
	 * Picks zoomed or normal assets and measurements by screen size, resets the animation position
	 * and the snapshot, then on the UI thread adds the replay and menu layouts, wires the buttons
	 * and opens the file browser. Until a replay is loaded the state stays NULL, so paint draws
	 * only the board.
	 */
	@Override
	public void init() {		
		m_Pos = new CapsizeChess();
		
		if (Game.s_iScreenSize == Game.k_iTINY_SIZE ) {
			imgBoard = (Pixmap) Assets.pool[k_iIMG_BOARD_ZOOM];
			imgCapsizePiece = (Pixmap) Assets.pool[k_iIMG_CAPSIZE_PIECE_ZOOM];
			pcFrame = new FrameImage((Pixmap) Assets.pool[k_iIMG_PIECES_ZOOM], CC.s_layout.GetPieceSizeZoom(), CC.s_layout.GetPieceSizeZoom());
			frFlip = new FrameImage((Pixmap)Assets.pool[k_iIMG_FLIP_ZOOM], imgCapsizePiece.getWidth(), imgCapsizePiece.getHeight());
			width = Game.s_iSCREEN_W;
			height = Game.s_iSCREEN_H;
			squareWidth = CC.s_layout.GetSquareWidthZoom();
			squareHeight = CC.s_layout.GetSquareHeightZoom();
			// Example: a 480-pixel screen, a 400-pixel board image and a layout offset of 20 give
			// left = 40 + 20 = 60.
			left = (width - imgBoard.getWidth()) / 2 + CC.s_layout.GetBoardLeftZoom();
			top = (height - imgBoard.getHeight()) / 2 + CC.s_layout.GetBoardTopZoom();
		}else{
			imgBoard = (Pixmap) Assets.pool[k_iIMG_BOARD];
			imgCapsizePiece = (Pixmap) Assets.pool[k_iIMG_CAPSIZE_PIECE];
			pcFrame = new FrameImage((Pixmap) Assets.pool[k_iIMG_PIECES], CC.s_layout.GetPieceSize(), CC.s_layout.GetPieceSize());
			frFlip = new FrameImage((Pixmap)Assets.pool[k_iIMG_FLIP], imgCapsizePiece.getWidth(), imgCapsizePiece.getHeight());
			width = Game.s_iSCREEN_W;
			height = Game.s_iSCREEN_H;
			squareWidth = CC.s_layout.GetSquareWidth();
			squareHeight = CC.s_layout.GetSquareHeight();
			left = (width - imgBoard.getWidth()) / 2 + CC.s_layout.GetBoardLeft();
			top = (height - imgBoard.getHeight()) / 2 + CC.s_layout.GetBoardTop();
		}
		// -1 marks that no animation position is held yet.
		currY = -1;
		currX = -1;
		
		// Ten rows by nine columns, matching m_Pos.square.
		m_aiLastSquareState = new int[10][9];
		m_abLastCapsizedState = new boolean[10][9];
		
		m_CapsizeState = CapsizeState.NULL;
		
		Game.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//Add replay layout
				m_ReplayView = Game.s_instance.getLayoutInflater().inflate(R.layout.replay, null);
				Game.s_instance.AddLayout(m_ReplayView);
				
				// The player label is hidden on tiny screens here and again in NewGame, which also
				// sets its text.
				TextView txtPlayer = (TextView) Game.s_instance.findViewById(R.id.txtPlayer);
				if (Game.s_iScreenSize == Game.k_iTINY_SIZE) {
					txtPlayer.setVisibility(View.GONE);
				}
				
				ImageView imgNextMove = (ImageView) Game.s_instance.findViewById(R.id.imgNextMove);
				imgNextMove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());
						
						// Takes the monitor that paint also takes before stepping forward.
						synchronized (m_CapsizeState) {
							if (m_CapsizeState == CapsizeState.PLAYING) {
								// true requests the animation, so the state leaves PLAYING until
								// the animation ends.
								GoNextMove(true);
							}	
						}								
						
					}
				});
				
				ImageView imgPreMove = (ImageView) Game.s_instance.findViewById(R.id.imgPreMove);
				imgPreMove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());
						
						if (m_CapsizeState == CapsizeState.PLAYING) {
							GoPreviousMove();
						}							
					}
				});
				
				ImageView imgLastMove = (ImageView) Game.s_instance.findViewById(R.id.imgLastMove);
				imgLastMove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());
						
						if (m_CapsizeState == CapsizeState.PLAYING) {
							GoLastMove();
						}							
					}
				});
				
				ImageView imgFirstMove = (ImageView) Game.s_instance.findViewById(R.id.imgFirstMove);
				imgFirstMove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());
						
						if (m_CapsizeState == CapsizeState.PLAYING) {
							GoFirstMove();
						}							
					}
				});
				
				//Add gamemenu button
				m_gamemenuView = Game.s_instance.getLayoutInflater().inflate(R.layout.gamemenu_layout, null);
				Game.s_instance.AddLayout(m_gamemenuView);
				ImageView imv_Menu = (ImageView) Game.s_instance.findViewById(R.id.imgMenu);
				imv_Menu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.startAnimation(Utils.GetFlashAnimation());
						QuickAction quickAction = getPauseQuickAction();
						quickAction.show(v);
					}
				});
				
				// Opens the browser at once so that a replay can be chosen.
				getLoadDialog();
				
			}
		});
	}
	
	/**
	 * Opens the file browser on the replay folder when external storage is mounted, and otherwise
	 * shows the no-SD-card error. mkdir creates only the last folder level, and pathParts is
	 * rebuilt only when the folder then exists as a directory.
	 */
	private void getLoadDialog(){
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			final File replayFolder = new File(Environment.getExternalStorageDirectory() + "/CChess/Replays/CoUp");
			replayFolder.mkdir();
			if (replayFolder.isDirectory()) {
				firstLvl = false;
				// This local path shadows the field; the split must name the same folders as
				// replayFolder below the storage root, or Up would cut the wrong name from the
				// path.
				String path = "CChess/Replays/CoUp";
				String temp = "";
				// Splits "CChess/Replays/CoUp" into ["CChess", "Replays", "CoUp"], in the emptied
				// pathParts, so that "Up" can climb back level by level. The trailing part has no
				// '/' after it and is added after the loop.
				pathParts.clear();
				for (char character: path.toCharArray()) {
					if (character == '/') {
						pathParts.add(temp);
						temp = "";
					}else{
						temp += character;
					}					
				}
				chosenFile = temp;
				pathParts.add(chosenFile);
			}
			// Cleared so that the dialog rebuilds the rows from the new path.
			fileList = null;
			path = new File(""+replayFolder);
			Utils.Debug("path : " + path);
			CreateBrowseFileDialog();
			
		}else{
			Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
		}		
	}
	
	/**
	 * Builds the in-game menu each time it opens. Item ids are PauseMenu ordinals and the click
	 * handler maps actionId back through PauseMenu.values(), so the ids and the enum order must
	 * stay in step.
	 */
	private QuickAction getPauseQuickAction(){
		QuickAction quickAction = new QuickAction(m_gamemenuView.getContext(), 1);
		quickAction.addActionItem(new ActionItem(PauseMenu.HELP.ordinal(), Text.pool[k_iTEXT_HELP_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
		
		// GO_SOLVE is offered only after an entry has been clicked in the browser, because it
		// passes selectedFile's path on.
		if (selectedFile != null) {
			quickAction.addActionItem(new ActionItem(PauseMenu.GO_SOLVE.ordinal(), Text.pool[k_iTEXT_CONTINUE_GAME_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
		}
		
		quickAction.addActionItem(new ActionItem(PauseMenu.LOAD.ordinal(), Text.pool[k_iTEXT_LOADHELPTITLE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
		quickAction.addActionItem(new ActionItem(PauseMenu.GOMAINMENU.ordinal(), Text.pool[k_iTEXT_GO_TO_MAINMENU_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch(PauseMenu.values()[actionId]){
				case HELP:
					final Dialog m_dlgHelp = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
					m_dlgHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
					m_dlgHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					Rect displayRectangle = new Rect();
					Window window = Game.s_instance.getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
					m_dlgHelp.setContentView(R.layout.help_replay);

					TextView txtReplayHelp = (TextView) m_dlgHelp.findViewById(R.id.txtReplayHelp);
					txtReplayHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_REPLAY_HELP_ID]));

					TextView txtGUIHelp = (TextView) m_dlgHelp.findViewById(R.id.txtGUIHelp);
					txtGUIHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_GUI_HELP_ID]));

					TextView txtOptionHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtOptionHelpTitle);				
					txtOptionHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_OPTIONHELPTITLE_ID]));

					TextView txtOptionHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtOptionHelpContent);					
					txtOptionHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_OPTIONHELPCONTENT_ID]));

					TextView txtFirstMoveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtFirstMoveHelpTitle);					
					txtFirstMoveHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_FIRSTMOVEHELPTITLE_ID]));

					TextView txtFirstMoveHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtFirstMoveHelpContent);					
					txtFirstMoveHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_FIRSTMOVEHELPCONTENT_ID]));

					TextView txtPreMoveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtPreMoveHelpTitle);					
					txtPreMoveHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_PREMOVEHELPTITLE_ID]));

					TextView txtPreMoveHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtPreMoveHelpContent);					
					txtPreMoveHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_PREMOVEHELPCONTENT_ID]));

					TextView txtNextMoveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtNextMoveHelpTitle);					
					txtNextMoveHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_NEXTMOVEHELPTITLE_ID]));

					TextView txtNextMoveHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtNextMoveHelpContent);					
					txtNextMoveHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_NEXTMOVEHELPCONTENT_ID]));

					TextView txtLastMoveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtLastMoveHelpTitle);					
					txtLastMoveHelpTitle.setText(Html.fromHtml(Text.pool[k_iTEXT_LASTMOVEHELPTITLE_ID]));

					TextView txtLastMoveHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtLastMoveHelpContent);					
					txtLastMoveHelpContent.setText(Html.fromHtml(Text.pool[k_iTEXT_LASTMOVEHELPCONTENT_ID]));

					TextView tv_title = (TextView) m_dlgHelp.findViewById(R.id.txtOnlineHelpTitle);
					tv_title.setText(Text.pool[k_iTEXT_HELP_ID]);

					Button btnOK = (Button) m_dlgHelp.findViewById(R.id.btnOK);
					btnOK.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							m_dlgHelp.cancel();					
						}
					});

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(m_dlgHelp.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					Game.s_instance.EndPopUp();
					m_dlgHelp.show();
					// Layout parameters are set after show, the same order CreateBrowseFileDialog
					// uses.
					m_dlgHelp.getWindow().setAttributes(lp);
					m_dlgHelp.getWindow().setGravity(Gravity.BOTTOM);
					m_dlgHelp.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					break;
				case LOAD:
					getLoadDialog();					
					break;
				case GOMAINMENU:
					Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_GO_TO_MAINMENU_ID], Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], PopUpType.DIALOG, PopUpTitle.DIALOG, "gomainmenu");
					break;
				case GO_SOLVE:
					// Clears the string saved under this key, then starts the VS_HUMAN_CAPSIZE
					// screen through a loading screen, with the selected file's path as its only
					// parameter.
					Game.s_instance.Clear("CCVSHumanCapsizeReplay", SaveLoadData.Type.STRING);
					
					Screen_Loading loadingGame = new Screen_Loading();
					ArrayList<Object> params = new ArrayList<Object>();
					params.add(selectedFile.getPath());
					loadingGame.initLoading(SCREEN.VS_HUMAN_CAPSIZE, params, false, true);
					Game.s_instance.setScreen(loadingGame);
					break;
				default:
					break;
				}
			}
		});
		
		return quickAction;
	}

	/**
	 * Advances only the MOVE_PIECE stage; the other stages progress in paint, which plays the flip
	 * scripts and checks the timer. Each call moves currX and currY a quarter square toward the
	 * destination pixel and clamps them to it, so the arrival test can use equality.
	 */
	@Override
	public void update(float deltaTime) {
		switch (m_CapsizeState) {
		case MOVE_PIECE:
			{
				int mvLast = m_MoveList.get(m_iCurrMoveIndex);
				int sqSrc = CapsizeChess.SRC(mvLast);
				int sqDst = CapsizeChess.DST(mvLast);
				int sqLocal = sqSrc;
				int sqX1 = left + CapsizeChess.GET_X(sqLocal) * squareWidth;
				int sqY1 = top + CapsizeChess.GET_Y(sqLocal) * squareHeight;
				sqLocal = sqDst;
				int sqX2 = left + CapsizeChess.GET_X(sqLocal) * squareWidth;
				int sqY2 = top + CapsizeChess.GET_Y(sqLocal) * squareHeight;
				
				// The snapshot's source square holds the mover with its side as the sign; the
				// absolute value is the piece type that picks the motion rule.
				int pcType = m_aiLastSquareState[CapsizeChess.GET_Y(sqSrc)][CapsizeChess.GET_X(sqSrc)];
				if (pcType < 0) {
					pcType = -pcType;
				}
				
				// Step per call: with 40-pixel squares it is 10 pixels, so a one-square move takes
				// four calls.
				int dx = squareWidth/4;
				int dy = squareHeight/4;			
				switch (pcType) {
				case Utils.GENERAL:
				case Utils.ADVISOR:
				case Utils.ELEPHANT:
				case Utils.CHARIOT:
				case Utils.CANNON:
				case Utils.SOLDIER:
					{
						if (sqX1 < sqX2) {
							if (currX +dx < sqX2) {
								currX += dx;
							}else
								currX = sqX2;						
						}else if (sqX1 > sqX2) {
							if (currX -dx > sqX2) {
								currX -= dx;
							}else
								currX = sqX2;
						}
						
						if (sqY1 < sqY2) {						
							if (currY +dy < sqY2) {
								currY += dy;
							}
							else
								currY = sqY2;						
						}else if (sqY1 > sqY2) {
							if (currY -dy > sqY2) {
								currY -= dy;
							}
							else
								currY = sqY2;						
						}
					}
					break;
				case Utils.HORSE:
					{
						// Moves along the longer axis go twice as fast
						if (Math.abs(sqX2 - sqX1) < Math.abs(sqY2 - sqY1)) {
							if (sqX1 < sqX2) {
								if (currX +dx < sqX2) {
									currX += dx;
								}else
									currX = sqX2;					
							}else if (sqX1 > sqX2) {
								if (currX -dx > sqX2) {
									currX -= dx;
								}else
									currX = sqX2;					
							}
							
							if (sqY1 < sqY2) {
								if (currY +dy < sqY2) {
									currY += 2*dy;
								}
								else
									currY = sqY2;						
							}else if (sqY1 > sqY2) {
								if (currY -dy > sqY2) {
									currY -= 2*dy;
								}
								else
									currY = sqY2;						
							}
						}else{
							if (sqX1 < sqX2) {
								if (currX +dx < sqX2) {
									currX += 2*dx;
								}else
									currX = sqX2;					
							}else if (sqX1 > sqX2) {
								if (currX -dx > sqX2) {
									currX -= 2*dx;
								}else
									currX = sqX2;					
							}
							
							if (sqY1 < sqY2) {						
								if (currY +dy < sqY2) {
									currY += dy;
								}
								else
									currY = sqY2;						
							}else if (sqY1 > sqY2) {
								if (currY -dy > sqY2) {
									currY -= dy;
								}
								else
									currY = sqY2;						
							}
						}
					}
					break;
				default:
					break;
				}
				// On arrival, a piece that was capsized before the move gets the flip script at
				// its new square; otherwise the stage returns to PLAYING.
				if (currX == sqX2 && currY == sqY2) {
					if (m_abLastCapsizedState[CapsizeChess.GET_Y(sqSrc)][CapsizeChess.GET_X(sqSrc)]) {
						// Frames 0 to 3 of frFlip are scripted; paint's FLIP_PIECE stage plays
						// them at currX, currY and resets both when the script ends.
						frFlip.setScript(new int[]{0, 1, 2, 3}, 0, 60, 1);
						m_CapsizeState = CapsizeState.FLIP_PIECE;
					}else{
						currX = currX = -1;				
						m_CapsizeState = CapsizeState.PLAYING;
					}
				}
			}
			break;
		case FLIP_CAPTURED_PIECE:
			break;
		case SHOW_CAPSIZED_PIECE:
			break;
		case FLIP_PIECE:
			break;
		default:
			break;
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * Draws the background, then the current stage: NULL draws the empty board, PLAYING the live
	 * position, and the animation stages the pre-move snapshot with the squares involved handled
	 * specially. FLIP_CAPTURED_PIECE, SHOW_CAPSIZED_PIECE and FLIP_PIECE also move on here, when a
	 * flip script ends or the timer expires.
	 */
	@Override
	public void paint(Canvas canvas, float deltaTime) {
		synchronized (m_CapsizeState) {
			Utils.DrawBackground();		
			
			switch (m_CapsizeState) {
			case NULL:
				Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);
				break;
			case PLAYING:
				DrawBoard(canvas);				
				break;
			case MOVE_PIECE:
				{
					paint_move_piece(canvas);
				}
				break;
			case FLIP_CAPTURED_PIECE:
				{
					int mvLast = m_MoveList.get(m_iCurrMoveIndex);
					int sqDst = CapsizeChess.DST(mvLast);
					
					Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);
					for (int j = 0; j < 10; j++) {
						for (int i = 0; i < 9; i++) {
							// The destination is left empty so that the flip animation drawn after
							// the loop covers the captured capsized piece.
							if (m_aiLastSquareState[j][i] != 0 && CapsizeChess.COORD_XY(i, j) != sqDst) {
								int sqX = i;
								int sqY = j;
								int x = left + squareWidth * sqX;
								int y = top + squareHeight * sqY;

								int index = m_aiLastSquareState[j][i];

								if (m_abLastCapsizedState[j][i]) {
									Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
								}else{
									DrawPiece(canvas, index, x, y);
								}
							}
						}
					}
					int xDst = left + CapsizeChess.GET_X(sqDst) * squareWidth;
					int yDst = top + CapsizeChess.GET_Y(sqDst) * squareHeight;
					// playScript returns false once the script has ended; a timer of 500 is then
					// set and the revealed piece is shown until it expires.
					if (!frFlip.playScript(canvas, xDst - frFlip.GetFrameWidth(0)/2, yDst - frFlip.GetFrameWidth(0)/2)) {
						Utils.SetTimer(500);
						m_CapsizeState = CapsizeState.SHOW_CAPSIZED_PIECE;
					}
				}
				break;
			case SHOW_CAPSIZED_PIECE:
				{
					// Checked before drawing, so the frame in which the timer expires still draws
					// the revealed piece and MOVE_PIECE starts with the next update.
					if (Utils.GetTimer().TimerExpired()) {										
						//Start to Move piece
						int mvLast = m_MoveList.get(m_iCurrMoveIndex);
						int sqSrc = CapsizeChess.SRC(mvLast);
						int sqX1 = left + CapsizeChess.GET_X(sqSrc) * squareWidth;
						int sqY1 = top + CapsizeChess.GET_Y(sqSrc) * squareHeight;
						
						// Seeded only when no position is held, as in GoNextMove.
						if (currX == -1) {
							currX = sqX1;
							currY = sqY1;
						}
						
						m_CapsizeState = CapsizeState.MOVE_PIECE;
					}

					int mvLast = m_MoveList.get(m_iCurrMoveIndex);
					int sqDst = CapsizeChess.DST(mvLast);
					Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);
					for (int j = 0; j < 10; j++) {
						for (int i = 0; i < 9; i++) {
							if (m_aiLastSquareState[j][i] != 0) {

								int sqX = i;
								int sqY = j;
								int x = left + squareWidth * sqX;
								int y = top + squareHeight * sqY;

								int index = m_aiLastSquareState[j][i];

								if (m_abLastCapsizedState[j][i]) {
									if (CapsizeChess.COORD_XY(i, j) == sqDst) {
										// m_RandomPos maps row * 9 + column to the piece hidden
										// there, so the captured capsized piece is drawn face up;
										// for example, row 3, column 2 is key 29.
										int piece = m_Pos.m_RandomPos.get(j * 9 + i);
										DrawPiece(canvas, piece, x, y);
									}else{
										Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
									}
								}else{
									DrawPiece(canvas, index, x, y);
								}
							}						
						}
					}
				}
				break;
			case FLIP_PIECE:
				{
					int mvLast = m_MoveList.get(m_iCurrMoveIndex);
					int sqSrc = CapsizeChess.SRC(mvLast);
					int sqDst = CapsizeChess.DST(mvLast);

					Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);
					for (int j = 0; j < 10; j++) {
						for (int i = 0; i < 9; i++) {
							// Both squares are skipped: the source is empty after the move, and
							// the destination is covered by the flip animation at currX, currY,
							// which equal the destination pixel when MOVE_PIECE ends.
							if (m_aiLastSquareState[j][i] != 0 && CapsizeChess.COORD_XY(i, j) != sqDst && CapsizeChess.COORD_XY(i, j) != sqSrc) {

								int sqX = i;
								int sqY = j;
								int x = left + squareWidth * sqX;
								int y = top + squareHeight * sqY;

								int index = m_aiLastSquareState[j][i];

								if (m_abLastCapsizedState[j][i]) {								
									Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
								}else{
									DrawPiece(canvas, index, x, y);
								}
							}
						}
					}
					if (!frFlip.playScript(canvas, currX - frFlip.GetFrameWidth(0)/2, currY - frFlip.GetFrameWidth(0)/2)) {
						currX = currY = -1;
						m_CapsizeState = CapsizeState.PLAYING;
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Draws the live position from m_Pos; a capsized square shows the face-down image whatever its
	 * code.
	 */
	private void DrawBoard(Canvas canvas) {
		Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2,(height - imgBoard.getHeight()) / 2, 0);

		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < 9; i++) {
				if (m_Pos.square[j][i] != 0) {
					int sqX = i;
					int sqY = j;
					int x = left + squareWidth * sqX;
					int y = top + squareHeight * sqY;

					int index = m_Pos.square[j][i];		

					if (m_Pos.isCapsized[j][i]) {
						Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
					}else{
						DrawPiece(canvas, index, x, y);
					}
				}
			}
		}
	}

	/**
	 * Positive codes use frame code - 1 and negative codes frame 7 - code - 1, so the sheet holds
	 * seven frames per sign: code 3 uses frame 2 and code -3 uses frame 9. The board loops skip
	 * empty squares, whose code is 0.
	 */
	private void DrawPiece(Canvas canvas, int index, int x, int y) {
		if (index > 0) {
			pcFrame.drawFrame(canvas, index - 1, x - pcFrame.GetFrameWidth(0)/2, y - pcFrame.GetFrameHeight(0)/2, 0, 0);
		}else{
			pcFrame.drawFrame(canvas, -index + 7 - 1, x - pcFrame.GetFrameWidth(0)/2, y - pcFrame.GetFrameHeight(0)/2, 0, 0);
		}
	}

	/**
	 * Draws one MOVE_PIECE frame: the snapshot without the source square, with a capsized
	 * destination shown face up from m_RandomPos because it is being captured, then the mover on
	 * top at currX, currY, face down if it was capsized before the move.
	 */
	public void paint_move_piece(Canvas canvas) {
		int mvLast = m_MoveList.get(m_iCurrMoveIndex);
		int sqSrc = CapsizeChess.SRC(mvLast);
		int sqDst = CapsizeChess.DST(mvLast);

		Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);
		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < 9; i++) {
				if (m_aiLastSquareState[j][i] != 0 && CapsizeChess.COORD_XY(i, j) != sqSrc) {

					int sqX = i;
					int sqY = j;
					int x = left + squareWidth * sqX;
					int y = top + squareHeight * sqY;

					int index = m_aiLastSquareState[j][i];

					if (m_abLastCapsizedState[j][i]) {
						if (CapsizeChess.COORD_XY(i, j) == sqDst) {
							int piece = m_Pos.m_RandomPos.get(j * 9 + i);
							DrawPiece(canvas, piece, x, y);
						}else{
							Graphics.drawPixmap(canvas, imgCapsizePiece, x - imgCapsizePiece.getWidth() / 2, y - imgCapsizePiece.getWidth() / 2, 0);
						}
					}else{
						DrawPiece(canvas, index, x, y);
					}
				}
			}
		}
				
		int index = m_aiLastSquareState[CapsizeChess.GET_Y(sqSrc)][CapsizeChess.GET_X(sqSrc)];
					
		if (m_abLastCapsizedState[CapsizeChess.GET_Y(sqSrc)][CapsizeChess.GET_X(sqSrc)]) { 
			Graphics.drawPixmap(canvas, imgCapsizePiece, currX - imgCapsizePiece.getWidth() / 2, currY - imgCapsizePiece.getWidth() / 2, 0);
		}else {							
			DrawPiece(canvas, index, currX, currY);
		}			
	}

	/**
	 * Sets the player label and, when the details are non-empty, shows them in a pop-up whose
	 * title drops the last character of the details text; then resets m_Pos to its start position.
	 */
	public void NewGame(){
		Game.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView txtPlayer = (TextView) Game.s_instance.findViewById(R.id.txtPlayer);
				txtPlayer.setText(m_strReplayName);
				if (Game.s_iScreenSize == Game.k_iTINY_SIZE) {
					txtPlayer.setVisibility(View.GONE);
				}
				if (m_strDetails != null && !m_strDetails.equals("")) {
					Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_DETAILS_ID].substring(0, Text.pool[k_iTEXT_DETAILS_ID].length() - 1), m_strReplayName + " - " + m_strDetails, PopUpType.SHOW_INFO, PopUpTitle.INFO, null);						
				}
			}
		});
			
		m_Pos.NewGame();
	}

	/**
	 * Rebuilds m_Pos from a parsed replay. randomPos values are consumed in row-major order, one
	 * for each square whose RANDOM_POS flag is 1, so the array must cover every flagged square.
	 * The move list is kept as given, and the index is set before the first move, so the label
	 * shows 0.
	 */
	public void LoadGame(int[] randomPos, ArrayList<Integer> moveList) {
		this.NewGame();
		
		int count = 0;
		m_Pos.m_RandomPos.clear();
		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < 9; i++) {		
				if (CapsizeChess.RANDOM_POS[j][i] == 1) {
					// Values below 10 are stored as they are; larger ones are 16-bit two's
					// complement, so 65533 (0xFFFD) minus 0x10000 gives -3.
					if (randomPos[count] < 10) {
						m_Pos.m_RandomPos.put(j * 9 + i, randomPos[count++]);
					}else {
						// negative pieces are stored as unsigned 16-bit values
						m_Pos.m_RandomPos.put(j * 9 + i, randomPos[count++] - 0x10000);
					}
				}
			}
		}
		
		m_MoveList = moveList;
		m_iCurrMoveIndex = -1;
		m_CapsizeState = CapsizeState.PLAYING;	
		Game.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
				txtMoveIndex.setText(m_iCurrMoveIndex +1 +"");
			}
		});
	}

	/**
	 * Takes a 1-based move number and steps without animation until that many moves are applied;
	 * from the start, GoToMove(3) sets i to 2 and calls GoNextMove three times. A number outside 1
	 * to the list size returns false and leaves the position unchanged.
	 */
	public boolean GoToMove(int moveIndex) {
		int i = moveIndex - 1;
		boolean res = false;
		if (i > -1 && i < m_MoveList.size()) {
			while (i > m_iCurrMoveIndex) {
				GoNextMove(false);
			}
			
			while (i < m_iCurrMoveIndex) {
				GoPreviousMove();
			}
			res = true;
		}
		
		return res;
	}

	/**
	 * Undoes one move through m_Pos.UndoMakeMove, relying on it to reverse each MakeMove in order,
	 * and updates the label. It returns false at the start position or with no replay, which ends
	 * GoFirstMove's loop, and it changes neither the stage nor the animation.
	 */
	public boolean GoPreviousMove() {
		boolean res = false;
		if (m_MoveList != null && m_iCurrMoveIndex > -1) {
			m_Pos.UndoMakeMove();
			--m_iCurrMoveIndex;
			
			Game.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
					txtMoveIndex.setText(m_iCurrMoveIndex +1 +"");
				}
			});
			
			res = true;
		}
		return res;	
	}

	/**
	 * Applies the next move and returns true, or returns false at the last move or with no replay,
	 * which ends GoLastMove's loop. The snapshot copy must come before MakeMove so that the
	 * animation stages can draw the board as it was. With isDrawEffect false, as GoToMove and
	 * GoLastMove pass, neither the stage nor the label changes.
	 */
	public boolean GoNextMove(boolean isDrawEffect) {

		if (m_MoveList != null && m_iCurrMoveIndex < m_MoveList.size() - 1) {
			int mv = m_MoveList.get(++m_iCurrMoveIndex);
			
			for (int j = 0; j < 10; j++) {
				for (int i = 0; i < 9; i++) {
					m_aiLastSquareState[j][i] = m_Pos.square[j][i];
					m_abLastCapsizedState[j][i] = m_Pos.isCapsized[j][i];
				}
			}
			
			m_Pos.MakeMove(mv);
			
			if (isDrawEffect) {
				int sq = CapsizeChess.DST(mv);
				// A capsized piece on the destination means a hidden piece is captured: it is
				// flipped and revealed first, and SHOW_CAPSIZED_PIECE later starts the slide.
				if (m_abLastCapsizedState[CapsizeChess.GET_Y(sq)][CapsizeChess.GET_X(sq)]) {
					frFlip.setScript(new int[]{0, 1, 2, 3}, 0, 60, 1);
					m_CapsizeState = CapsizeState.FLIP_CAPTURED_PIECE;
				}else{
					//Start to Move piece
					int mvLast = m_MoveList.get(m_iCurrMoveIndex);
					int sqSrc = CapsizeChess.SRC(mvLast);
					int sqX1 = left + CapsizeChess.GET_X(sqSrc) * squareWidth;
					int sqY1 = top + CapsizeChess.GET_Y(sqSrc) * squareHeight;
					
					if (currX == -1) {
						currX = sqX1;
						currY = sqY1;
					}
					
					m_CapsizeState = CapsizeState.MOVE_PIECE;
				}
				
				Game.s_instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
						txtMoveIndex.setText(m_iCurrMoveIndex +1 +"");
					}
				});
			}
			
			
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * Undoes every applied move one at a time and sets the label once; returns true whenever a
	 * replay is loaded, even at the start.
	 */
	public boolean GoFirstMove() {
		boolean res = false;
		if (m_MoveList != null) {
			while (GoPreviousMove());
			Game.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
					txtMoveIndex.setText(m_iCurrMoveIndex +1 +"");
				}
			});
			res = true;
		}
		return res;
	}

	/**
	 * Applies all remaining moves without animation and sets the label once; returns false when
	 * already at the last move or with no replay.
	 */
	public boolean GoLastMove() {
		boolean res = false;
		if (m_MoveList != null && m_iCurrMoveIndex < m_MoveList.size() - 1) {
			while (GoNextMove(false));
			Game.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
					txtMoveIndex.setText(m_iCurrMoveIndex +1 +"");
				}
			});
			res = true;
		}
		
		return res;
	}

	/**
	 * Calls RemoveLayout for the layouts init added and turns off the render view's on-top
	 * z-order.
	 */
	@Override
	public void dispose() {
		Game.s_instance.RemoveLayout();
		Game.s_renderView.setZOrderOnTop(false);
	}
	
	/**
	 * Back asks for confirmation; the answer arrives in OnPopUpEnd under the caller name "end".
	 */
	@Override
	public void OnKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_END_GAME_ID], Text.pool[k_iTEXT_QUESTION_ENDGAME_ID],
					PopUpType.DIALOG, PopUpTitle.DIALOG,"end");
		}
	}
	
	/**
	 * Matches the caller names given to ShowPopUp: "end" loads the OFFLINE_COUP screen and
	 * "gomainmenu" loads the main menu, each only when OK was chosen.
	 */
	@Override
	public void OnPopUpEnd(PopUpResult res) {
		if (res.getCallerName() == "end") {
			if (res.getChosenIcon() == PopUpIcon.OK) {
				Screen_Loading loadingScreen = new Screen_Loading();
				loadingScreen.initLoading(SCREEN.OFFLINE_COUP,false);
				Game.s_instance.setScreen(loadingScreen);
			}
		} else if (res.getCallerName() == "gomainmenu"){
			if (res.getChosenIcon() == PopUpIcon.OK) {
				Screen_Loading loadingScreen = new Screen_Loading();
				loadingScreen.initLoading(SCREEN.MAINMENU,false);
				Game.s_instance.setScreen(loadingScreen);
			}
		}
	}
	
	/**
	 * One browser row: the entry name relative to path and the drawable id shown beside it.
	 */
	private class Item{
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
	 * Adapts the browser rows into rank_layout_item views; a null list gives one placeholder row
	 * with the no-rank text instead of file rows.
	 */
	public class ChessAdapter extends BaseAdapter {
		Item[] fileList;

		public ChessAdapter(Item[] fileList) {
			this.fileList = fileList;
		}
		@Override
		public int getCount() {
			return fileList == null ? 1 : fileList.length;
		}

		@Override
		public Object getItem(int position) {
			return fileList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = Game.s_instance.getLayoutInflater().inflate(
						R.layout.rank_layout_item, null);
			} 

			TextView txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
			TextView txtName = (TextView) convertView
					.findViewById(R.id.txt_rankName);
			TextView txtExp = (TextView) convertView.findViewById(R.id.txt_rankExp);
			ImageView img_level = (ImageView) convertView
					.findViewById(R.id.img_rankLevel);

			if (fileList != null) {
				txtRank.setVisibility(View.GONE);
				txtName.setVisibility(View.VISIBLE);
				
				convertView
						.setBackgroundResource(R.drawable.bg_textbox);
				
				// Builds the file from the outer path field at draw time, so the rows follow the
				// folder currently shown.
				File file = new File(path + "/" + fileList[position].file);
				txtName.setText(file.getName());
				txtExp.setText(Utils.getTimeFormat(new Date(file.lastModified())));

				// The synthetic Up row has no file behind it, so its date is hidden.
				if (file.getName().equals("Up")) {
					txtExp.setVisibility(View.INVISIBLE);
				} else {
					txtExp.setVisibility(View.VISIBLE);
				}
				
				img_level.setVisibility(View.GONE);
				
				txtName.setCompoundDrawablesWithIntrinsicBounds(
						fileList[position].icon, 0, 0, 0);
				// Converts 5 dp to pixels with rounding: a density of 1.5 gives 7.5 + 0.5 = 8.
				int dp5 = (int) (5 * Game.s_instance.getResources()
						.getDisplayMetrics().density + 0.5f);
				txtName.setCompoundDrawablePadding(dp5);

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
	 * Fills fileList with the non-hidden entries of path, marks folders with the directory icon
	 * and puts an Up row first whenever firstLvl is false. If path still does not exist after
	 * mkdirs, fileList keeps its previous value, which getLoadDialog and the navigation clicks set
	 * to null beforehand so that the adapter shows the placeholder row.
	 */
	private void loadFileList() {
		try {
			path.mkdirs();
		} catch (SecurityException e) {
			Utils.Debug("unable to write on the sd card ");
		}
		if (path.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();

				}
			};

			String[] fList = path.list(filter);
			// A folder that cannot be listed shows as empty.
			if (fList == null) fList = new String[0];
			fileList = new Item[fList.length];
			for (int i = 0; i < fList.length; i++) {
				fileList[i] = new Item(fList[i], R.drawable.file_icon);
				File sel = new File(path, fList[i]);
				if (sel.isDirectory()) {
					fileList[i].icon = R.drawable.directory_icon;
					Log.d("DIRECTORY", fileList[i].file);
				} else {
					Log.d("FILE", fileList[i].file);
				}
			}
			if (!firstLvl) {
				// Shifts every entry one place to the right to free index 0 for Up.
				Item temp[] = new Item[fileList.length + 1];
				for (int i = 0; i < fileList.length; i++) {
					temp[i + 1] = fileList[i];
				}
				temp[0] = new Item("Up", R.drawable.directory_up);
				fileList = temp;
			}
		} else {
			Utils.Debug("path does not exist");
		}
	}
	
	/**
	 * Reloads the rows and builds a new full-screen dialog titled with the current path; entering
	 * a folder or going up cancels it and calls this method again, so each level gets a fresh
	 * dialog.
	 */
	protected void CreateBrowseFileDialog() {
		loadFileList();
		
		dlgBrowseFile = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
		dlgBrowseFile.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgBrowseFile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Rect displayRectangle = new Rect();
		Window window = Game.s_instance.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		dlgBrowseFile.setContentView(R.layout.friend_list);

		TextView title = (TextView) dlgBrowseFile.findViewById(R.id.txtFriendListTitle);
		title.setText(path.getPath());
		
		final ListView replayList = (ListView) dlgBrowseFile.findViewById(R.id.FriendList);
		ChessAdapter adapter = new ChessAdapter(fileList);
		replayList.setAdapter(adapter);

		replayList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> adapterview, View view, int position, long id) {
				view.startAnimation(Utils.GetFlashAnimation());
				// The position check keeps the placeholder row of a null list from being handled.
				if (fileList != null && position < fileList.length) {
					chosenFile = fileList[position].file;
					selectedFile = new File(path + "/" + chosenFile);				
					// A real entry named up is handled as a file, because the Up branch needs
					// selectedFile not to exist.
					if (selectedFile.isDirectory()) {
						firstLvl = false;
						// Adds chosen directory to list
						pathParts.add(chosenFile);
						fileList = null;
						path = new File(selectedFile + "");
						dlgBrowseFile.cancel();
						CreateBrowseFileDialog();						
						Utils.Debug(path.getAbsolutePath());
					}
					else if (chosenFile.equalsIgnoreCase("up") && !selectedFile.exists()) {
						// present directory removed from list
						String s = pathParts.remove(pathParts.size() - 1);
						// path modified to exclude present directory
						path = new File(path.toString().substring(0, path.toString().lastIndexOf(s)));
						fileList = null;
						// if there are no more directories in the list, then its the first level
						if (pathParts.isEmpty()) {
							firstLvl = true;
						}
						dlgBrowseFile.cancel();
						CreateBrowseFileDialog();
						Utils.Debug(path.getAbsolutePath());
					} else {
						// Any other entry is a file, and a menu offers load (id 0) or delete (id
						// 1).
						QuickAction mQA = new QuickAction(m_gamemenuView.getContext(), 1);
						mQA.addActionItem(new ActionItem(0, Text.pool[k_iTEXT_LOADHELPTITLE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
						mQA.addActionItem(new ActionItem(1, Text.pool[k_iTEXT_FRIEND_DELETE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
						
						mQA.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							
							@Override
							public void onItemClick(QuickAction source, int pos, int actionId) {
								switch (actionId) {
								case 0:
									try {
										dlgBrowseFile.cancel();
										FileInputStream f;
										f = new FileInputStream(selectedFile);
										// Check the replay file header
										boolean isOK = true;
										// Each character of the expected header is compared with
										// one byte read from the file.
										for (char d : "LVCapsizeReplay".toCharArray()) {
											if (d != f.read()) {
												isOK = false;
												break;
											}
										}
										if (!isOK) {
											f.close();
											Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_LOAD_REPLAY_ID], Text.pool[k_iTEXT_FILE_WRONG_FORMAT_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
											// This break leaves the switch, so nothing more is
											// read.
											break;
										}
										// Name and details follow the header, in the form
										// Utils.ReadStringFromFile reads.
										m_strReplayName = Utils.ReadStringFromFile(f);
										m_strDetails = Utils.ReadStringFromFile(f);
										
										// Thirty little-endian 16-bit values: bytes 0xFD then 0xFF
										// give (0xFF << 8) + 0xFD = 65533, which LoadGame turns
										// into -3.
										int[] randomPos = new int[30];
										int b1, b2;
										for (int i = 0; i < 30; i++) {
											b1 = f.read();
											b2 = f.read();
											randomPos[i] = (b2 << 8) + b1;
										}
										
										ArrayList<Integer> moveList = new ArrayList<Integer>();															
										
										// Moves are little-endian 16-bit pairs read up to end of
										// file; a lone trailing byte is dropped.
										while (true) {
											b1 = f.read();
											
											if (b1 == -1) {
												break;
											}
											
											b2 = f.read();
											if (b2 == -1) {
												break;
											}
											
											moveList.add((b2 << 8) + b1);
										}
										
										f.close();
										LoadGame(randomPos, moveList);
										
									} catch (Exception e) {
										// Read errors are only printed; the browser has already
										// been cancelled, so the board stays as it was.
										e.printStackTrace();
									}
									break;
								case 1:
									// After deleting, the rows are reloaded for the same folder
									// and pushed into the existing adapter, so the dialog stays
									// open.
									boolean deleted = selectedFile.delete();
									Utils.Debug("delete file " + path + "/"+ chosenFile + " " + deleted);
									
									loadFileList();
									ChessAdapter adap = ((ChessAdapter) replayList.getAdapter());
							        if(adap!=null)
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
						
						mQA.show(view);
					}
				}
			}
		});
		
		// Full-size layout parameters are applied after show, followed by the fullscreen flag.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dlgBrowseFile.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		dlgBrowseFile.show();
		dlgBrowseFile.getWindow().setAttributes(lp);
		dlgBrowseFile.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
