/*
 * Replays recorded games from files. `init` works out the board geometry, then on the UI thread
 * builds the toolbar and menu and opens a file browser rooted at the CoTuong replays folder.
 * Picking a file checks its header and reads a name, a detail string, an optional start FEN and a
 * list of 16-bit moves, which `LoadGame` installs on a freshly reset board. The step methods move
 * `m_iCurrMoveIndex` through that list while making or undoing moves on the shared `m_Pos`.
 * Captured pieces are remembered in `m_CaptureMove` by move index so that stepping back can
 * restore them, and the move counter label is refreshed after each step. `paint` redraws board and
 * pieces from `m_Pos` every frame, and the menu and back-key popups are answered in `OnPopUpEnd`
 * by their caller tag.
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
import android.widget.AdapterView;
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
import java.util.HashMap;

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
import vn.com.welvorio.framework.Screen;

/**
 * Class dung de doc cac file choi lai van. Tu day co the dua sang thu muc giai
 * cac the co san
 */
public class Screen_Replay extends Screen implements Cons {

    /** Hinh ban co. */
    private Pixmap imgBoard;
    /** The pc frame. */
    private FrameImage pcFrame;

    /** The width. */
    private int width;

    /** The height. */
    private int height;

    /** The square width. */
    private int squareWidth;

    /** The square height. */
    private int squareHeight;

    /** The left. */
    private int left;

    /** The top. */
    private int top;
    /** Mang chua cac nuoc di. */
    private ArrayList<Integer> m_MoveList;
    /** Ban co trong qua trinh choi */
    private Position m_Pos;
    /** The m_i curr move index. */
    private int m_iCurrMoveIndex;
    /** Ten van su dung trong luc choi */
    String m_stReplayName;
    /** Mo ta tron file danh tay */
    String m_stDetail;

    /** The m_str start up fen. */
    String m_strStartUpFen = "";

    /**
     * Mang chua cac nuoc an quan, phuc vu cac tinh nang Lui, Ve (MoveNum)
     */
    HashMap<Integer, Integer> m_CaptureMove;

    /** The sel. */
    File sel;

    /** The m_game menu view. */
    private View m_gamemenuView;

    /** The m_ replay view. */
    private View m_ReplayView;

    /** Folder names walked into below the root, popped again by "Up". */
    ArrayList<String> pathParts = new ArrayList<String>();

    /** The first lvl. */
    private Boolean firstLvl = true;

    /** The fileList. */
    private Item[] fileList;

    /** The path. */
    private File path = new File(Environment.getExternalStorageDirectory()
            + "/CChess/Replays");

    /** The chosen file. */
    private String chosenFile;

    /** The dlg browse file. */
    Dialog dlgBrowseFile;

    /*
     * (non-Javadoc)
     * @see vn.com.welvorio.framework.Screen#init()
     */
    @Override
    public void init() {
        // A fresh Position is made on every `init`, so nothing from an earlier visit to this
        // screen survives; the geometry below switches to the zoomed board image, piece strip and
        // square sizes when the framework reports the tiny screen size.
        m_Pos = new Position();
        if (Game.s_iScreenSize == Game.k_iTINY_SIZE) {
            imgBoard = (Pixmap) Assets.pool[k_iIMG_BOARD_ZOOM];
            pcFrame = new FrameImage((Pixmap) Assets.pool[k_iIMG_PIECES_ZOOM],
                    CC.s_layout.GetPieceSizeZoom(),
                    CC.s_layout.GetPieceSizeZoom());
            width = Game.s_iSCREEN_W;
            height = Game.s_iSCREEN_H;
            squareWidth = CC.s_layout.GetSquareWidthZoom();
            squareHeight = CC.s_layout.GetSquareHeightZoom();
            // The board image is centred on the screen and the layout offset moves the origin onto
            // the first board point: a 480-wide screen and a 440-wide board give (480 - 440) / 2 =
            // 20 plus `GetBoardLeftZoom()`. `drawSquarebyFrame` measures every piece position from
            // `left` and `top`.
            left = (width - imgBoard.getWidth()) / 2
                    + CC.s_layout.GetBoardLeftZoom();
            top = (height - imgBoard.getHeight()) / 2
                    + CC.s_layout.GetBoardTopZoom();
        } else {
            imgBoard = (Pixmap) Assets.pool[k_iIMG_BOARD];
            pcFrame = new FrameImage((Pixmap) Assets.pool[k_iIMG_PIECES],
                    CC.s_layout.GetPieceSize(), CC.s_layout.GetPieceSize());
            width = Game.s_iSCREEN_W;
            height = Game.s_iSCREEN_H;
            squareWidth = CC.s_layout.GetSquareWidth();
            squareHeight = CC.s_layout.GetSquareHeight();
            // Same centring as the tiny branch with the normal board image and offsets; `paint`
            // centres the image the same way, so both agree on where the board sits.
            left = (width - imgBoard.getWidth()) / 2
                    + CC.s_layout.GetBoardLeft();
            top = (height - imgBoard.getHeight()) / 2 + CC.s_layout.GetBoardTop();
        }
        // -1 means no move of the list has been played yet; the counter shows index + 1, so it
        // reads 0 at that point.
        m_iCurrMoveIndex = -1;
        // All view inflation and listener setup is posted to the UI thread, as Android requires
        // for views; `m_ReplayView` and `m_gamemenuView` are therefore filled only once this
        // runnable has run.
        Game.s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Thanh cong cu tren cua chuong trinh
                m_ReplayView = Game.s_instance.getLayoutInflater().inflate(
                        R.layout.replay, null);
                // The replay toolbar joins the framework layouts; `dispose` later calls
                // `RemoveLayout`.
                Game.s_instance.AddLayout(m_ReplayView);
                // Hi?n th? tên nu?i choi
                TextView txtPlayer = (TextView) Game.s_instance.findViewById(R.id.txtPlayer);
                // On tiny screens the player name label is hidden; `NewGame` hides it again each
                // time it sets the name.
                if (Game.s_iScreenSize == Game.k_iTINY_SIZE) {
                    txtPlayer.setVisibility(View.GONE);
                }
                // Nhan? nu?t chuy?n sang dòng ti?p theo c?a k?t qu?
                ImageView imgNextMove = (ImageView) Game.s_instance.findViewById(R.id.imgNextMove);
                // Each navigation button flashes and then calls its step method, which also
                // refreshes the move counter label on the UI thread.
                imgNextMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(Utils.GetFlashAnimation());
                        GoNextMove();
                    }
                });
                // Nhan? nu?t quay l?i dòng trên c?a k?t qu?
                ImageView imgPreMove = (ImageView) Game.s_instance.findViewById(R.id.imgPreMove);
                // Steps back one move, restoring any piece that move captured.
                imgPreMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(Utils.GetFlashAnimation());
                        GoPreviousMove();

                    }
                });
                // Nhan? nu?t chuy?n ?n dòng cu?i
                ImageView imgLastMove = (ImageView) Game.s_instance.findViewById(R.id.imgLastMove);
                // Jumps to the end by calling `GoNextMove` until it stops.
                imgLastMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(Utils.GetFlashAnimation());
                        GoLastMove();
                    }
                });
                // Nhan? nu?t chuy?n lên dòng d?u
                ImageView imgFirstMove = (ImageView) Game.s_instance.findViewById(R.id.imgFirstMove);
                // Unwinds with `GoPreviousMove` back to index -1, the start position.
                imgFirstMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(Utils.GetFlashAnimation());
                        GoFirstMove();
                    }
                });
                // Nút menu
                m_gamemenuView = Game.s_instance.getLayoutInflater().inflate(
                        R.layout.gamemenu_layout, null);
                // The menu button layout is added above the toolbar; its view's context is used
                // later to build both the pause menu and the per-file action menu, so both depend
                // on this runnable having run.
                Game.s_instance.AddLayout(m_gamemenuView);
                // Xu ly nut menu
                ImageView imv_Menu = (ImageView) Game.s_instance.findViewById(R.id.imgMenu);
                imv_Menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(Utils.GetFlashAnimation());
                        // A new QuickAction is built on every tap, so the continue entry reflects
                        // whether a browser entry has been tapped by then.
                        getPauseQuickAction().show(v);
                    }
                });
                // The file browser opens right after the views are set up, from the UI thread,
                // since it creates a Dialog.
                getLoadDialog();
            }
        });
    }

    /**
     * Hien thi dialog de load game voi thu muc goc la Environment.
     * getExternalStorageDirectory())/CChess/Replays/CoTuong
     */
    private void getLoadDialog() {
        // The browser opens only while external storage is mounted; otherwise an SD card error
        // popup is shown and no dialog appears.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            File sel = new File(Environment.getExternalStorageDirectory()
                    + "/CChess/Replays/CoTuong");
            // `mkdir` makes only the last folder: if CChess/Replays is missing it fails,
            // `isDirectory` is false and the stack setup below is skipped, while `loadFileList`
            // later creates the whole chain with `mkdirs`. This local `sel` hides the field, so
            // opening the browser does not enable the menu's continue entry.
            sel.mkdir();
            if (sel.isDirectory()) {
                // Below the root the list carries an Up entry; `firstLvl` turns true again only
                // once every name pushed on `pathParts` has been popped.
                firstLvl = false;
                // Split the string
                String token = "";
                // Splits the fixed relative path on '/', giving "CChess", "Replays" and then
                // "CoTuong" as the chosen file. These names make up the stack that the "Up" entry
                // pops; it is emptied first, so each opening starts it afresh.
                pathParts.clear();
                for (char c : "CChess/Replays/CoTuong".toCharArray()) {
                    if (c == '/') {

                        pathParts.add(token);
                        token = "";
                        continue;
                    }
                    token += c;
                }
                chosenFile = token;
                pathParts.add(chosenFile);
            }
            // `fileList` is cleared first so that, if the folder cannot be made, the adapter shows
            // its single placeholder row instead of names from an earlier folder.
            fileList = null;
            // `path` now names the CoTuong folder; the Up handling cuts names off the end of this
            // path, so it has to stay in step with `pathParts`.
            path = new File(sel + "");
            Utils.Debug("path : " + path);

            CreateBrowseFileDialog();
        } else {
            // The media can not be written
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID], Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID],
                    PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
        }
    }

    /**
     * Pop Up Menu.
     * 
     * @return the pause quick action
     */
    private QuickAction getPauseQuickAction() {
        // The menu is rebuilt on each call; every ActionItem id is a PauseMenu ordinal, which the
        // listener maps back through `PauseMenu.values()`.
        final QuickAction quickAction = new QuickAction(m_gamemenuView.getContext(),
                1);
        ActionItem gomenu = new ActionItem(PauseMenu.HELP.ordinal(),
                Text.pool[k_iTEXT_HELP_ID], Game.s_instance.getResources().getDrawable(
                        R.drawable.daucham));
        quickAction.addActionItem(gomenu);

        ActionItem loadMove = new ActionItem(PauseMenu.LOAD.ordinal(),
                Text.pool[k_iTEXT_LOADHELPTITLE_ID], Game.s_instance.getResources().getDrawable(
                        R.drawable.daucham));
        quickAction.addActionItem(loadMove);

        // `sel` is the field set when a browser entry is tapped; until then the continue entry is
        // left out, and the GO_SOLVE branch below reads `sel.getPath()`, which relies on that.
        if (sel != null) {
            ActionItem gosolve = new ActionItem(PauseMenu.GO_SOLVE.ordinal(),
                    Text.pool[k_iTEXT_CONTINUE_GAME_ID], Game.s_instance.getResources().getDrawable(
                            R.drawable.daucham));
            quickAction.addActionItem(gosolve);
        }
        ActionItem gomainmenu = new ActionItem(PauseMenu.GOMAINMENU
                .ordinal(), Text.pool[k_iTEXT_GO_TO_MAINMENU_ID], Game.s_instance.getResources()
                .getDrawable(R.drawable.daucham));
        quickAction.addActionItem(gomainmenu);
        // setup the action item click listener
        quickAction
                .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction quickAction, int pos,
                            int actionId) {
                        PauseMenu chosenItem = PauseMenu.values()[actionId];
                        switch (chosenItem) {
                        case GOMAINMENU:
                            // The popup is tagged "gomainmenu"; the answer comes back in
                            // `OnPopUpEnd`, which switches to the main menu only on OK.
                            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_GO_TO_MAINMENU_ID],
                                    Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], PopUpType.DIALOG,
                                    PopUpTitle.DIALOG, "gomainmenu");
                            break;
                        case HELP:
                            // Show Dialog
                            final Dialog m_dlgHelp = new Dialog(Game.s_instance,
                                    R.style.DialogSlideAnim);
                            m_dlgHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            m_dlgHelp.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            Rect displayRectangle = new Rect();
                            Window window = Game.s_instance.getWindow();

                            window.getDecorView()
                                    .getWindowVisibleDisplayFrame(
                                            displayRectangle);

                            // inflate and adjust layout

                            m_dlgHelp.setContentView(R.layout.help_replay);
                            // Thu vien dang HowTo
                            TextView txtReplayHelp = (TextView) m_dlgHelp.findViewById(R.id.txtReplayHelp);
                            txtReplayHelp.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_REPLAY_HELP_ID]));
                            // To chuc giao dien
                            TextView txtGUIHelp = (TextView) m_dlgHelp.findViewById(R.id.txtGUIHelp);
                            txtGUIHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_GUI_HELP_ID]));
                            // Tuy chon
                            TextView txtOptionHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtOptionHelpTitle);
                            txtOptionHelpTitle.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_OPTIONHELPTITLE_ID]));
                            TextView txtOptionHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtOptionHelpContent);
                            txtOptionHelpContent.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_OPTIONHELPCONTENT_ID]));
                            // Nut ve nuoc co dau
                            TextView txtFirstMoveHelpTitle = (TextView) m_dlgHelp
                                    .findViewById(R.id.txtFirstMoveHelpTitle);
                            txtFirstMoveHelpTitle.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_FIRSTMOVEHELPTITLE_ID]));
                            TextView txtFirstMoveHelpContent = (TextView) m_dlgHelp
                                    .findViewById(R.id.txtFirstMoveHelpContent);
                            txtFirstMoveHelpContent.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_FIRSTMOVEHELPCONTENT_ID]));
                            // Nut ve nuoc truoc
                            TextView txtPreMoveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtPreMoveHelpTitle);
                            txtPreMoveHelpTitle.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_PREMOVEHELPTITLE_ID]));
                            TextView txtPreMoveHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtPreMoveHelpContent);
                            txtPreMoveHelpContent.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_PREMOVEHELPCONTENT_ID]));

                            TextView txtNextMoveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtNextMoveHelpTitle);
                            txtNextMoveHelpTitle.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_NEXTMOVEHELPTITLE_ID]));
                            TextView txtNextMoveHelpContent = (TextView) m_dlgHelp.findViewById(R.id.txtNextMoveHelpContent);
                            txtNextMoveHelpContent.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_NEXTMOVEHELPCONTENT_ID]));
                            TextView txtLastMoveHelpTitle = (TextView) m_dlgHelp.findViewById(R.id.txtLastMoveHelpTitle);
                            txtLastMoveHelpTitle.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_LASTMOVEHELPTITLE_ID]));
                            TextView txtLastMoveHelpContent = (TextView) m_dlgHelp
                                    .findViewById(R.id.txtLastMoveHelpContent);
                            txtLastMoveHelpContent.setText(Html
                                    .fromHtml(Text.pool[k_iTEXT_LASTMOVEHELPCONTENT_ID]));
                            TextView tv_title = (TextView) m_dlgHelp.findViewById(R.id.txtOnlineHelpTitle);
                            tv_title.setText(Text.pool[k_iTEXT_HELP_ID]);
                            // OK only cancels the dialog; the replay state is untouched.
                            Button btnOK = (Button) m_dlgHelp.findViewById(R.id.btnOK);
                            btnOK.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    m_dlgHelp.cancel();
                                }
                            });
                            // The window attributes are copied, stretched to match the parent and
                            // applied after `show()`, followed by bottom gravity and the
                            // full-screen flag.
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(m_dlgHelp.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                            // Any open framework popup is ended before the help dialog is shown.
                            Game.s_instance.EndPopUp();
                            m_dlgHelp.show();

                            m_dlgHelp.getWindow().setAttributes(lp);
                            m_dlgHelp.getWindow().setGravity(Gravity.BOTTOM);
                            // Make it full screen
                            m_dlgHelp.getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            break;
                        case LOAD:
                            // Reopens the browser at the CoTuong root, which also rebuilds the Up
                            // stack from scratch.
                            getLoadDialog();
                            break;
                        case GO_SOLVE:
                            // Leaves through a loading screen towards the game screen; the flags
                            // are passed in this order, and the last one is the path of the entry
                            // last tapped in the browser.
                            Screen_Loading loadingScr = new Screen_Loading();
                            ArrayList<Object> flags = new ArrayList<Object>();
                            flags.add(false);
                            flags.add(1); // Kieu run
                            flags.add(false);
                            flags.add(sel.getPath());
                            loadingScr.initLoading(Cons.SCREEN.GAME, flags,
                                    false, true);
                            Game.s_instance.setScreen(loadingScr);
                            break;
                        default:
                            break;
                        }
                    }
                });
        return quickAction;
    }

    /*
     * (non-Javadoc)
     * @see vn.com.welvorio.framework.Screen#update(float)
     */
    @Override
    public void update(float deltaTime) {
    }

    /*
     * (non-Javadoc)
     * @see vn.com.welvorio.framework.Screen#paint(android.graphics.Canvas,
     * float)
     */
    @Override
    public void paint(Canvas canvas, float deltaTime) {
        // Each frame redraws everything from `m_Pos`: background, the board image centred on
        // screen, then the pieces. `update` is empty, so the board changes only through the move
        // methods.
        Utils.DrawBackground();
        // Bat dau ve ban co
        Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2,
                (height - imgBoard.getHeight()) / 2, 0);
        // All 256 square indices are scanned and `Position.IN_BOARD` keeps those on the board; a
        // piece code of 0 is an empty square.
        for (int sq = 0; sq < 256; sq++) {
            if (Position.IN_BOARD(sq)) {
                int pc = m_Pos.squares[sq];
                if (pc > 0) {
                    // Bat dau ve quan co
                    if (pc > 8 && pc < 16) {
                        drawSquarebyFrame(pc - 9, sq, canvas);
                    }
                    // Bat dau ve quan den
                    if (pc > 16) {
                        drawSquarebyFrame(pc - 10, sq, canvas);
                    }
                }
            }
        }

    }

    /**
     * Ve Quan co, khong dung drawPixmap nua, ma su dung DrawFrame.
     * 
     * @param pc
     *            the pc
     * @param sq
     *            the sq
     * @param canvas
     *            the canvas
     */
    private void drawSquarebyFrame(int pc, int sq, Canvas canvas) {
        // Square positions are measured from the board origin: with `FILE_X(sq)` = 5,
        // `squareWidth` 50 and `left` 20, `sqX` = 20 + (5 - 3) * 50 = 120; `sqY` is found the same
        // way from `RANK_Y`.
        int sqX = left + (Position.FILE_X(sq) - 3) * squareWidth;
        int sqY = top + (Position.RANK_Y(sq) - 3) * squareHeight;
        // The frame is centred on that point by subtracting half its own size, so a 40-pixel-wide
        // frame at `sqX` 120 is drawn from x = 100.
        pcFrame.drawFrame(canvas, pc, sqX - pcFrame.GetFrameWidth(pc) / 2,
                sqY - pcFrame.GetFrameHeight(pc) / 2, 0, 0);
    }

    /**
     * Khoi tao ca nu?c C?.
     */
    public void NewGame() {
        // Label work goes to the UI thread, while the board reset below runs on the calling thread
        // at once.
        Game.s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView txtPlayer = (TextView) Game.s_instance.findViewById(R.id.txtPlayer);
                txtPlayer.setText(m_stReplayName);
                if (Game.s_iScreenSize == Game.k_iTINY_SIZE)
                    txtPlayer.setVisibility(View.GONE);
                // A details popup appears only when the loaded file carried a non-empty detail
                // string; its title is the details caption minus its last character.
                if (m_stDetail == null || m_stDetail.equals("")) {
                    // Nothing to do here
                } else {
                    Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_DETAILS_ID].substring(0, Text.pool[k_iTEXT_DETAILS_ID].length() - 1), /* NOI DUNG */
                    m_stReplayName + " - " + m_stDetail, PopUpType.SHOW_INFO,
                            PopUpTitle.INFO, null);
                }
            }
        });
        // A start FEN read from the file takes precedence; otherwise the first entry of
        // `Position.STARTUP_FEN` sets up the board.
        if (m_strStartUpFen != "")
            m_Pos.fromFen(m_strStartUpFen);
        else
            m_Pos.fromFen(Position.STARTUP_FEN[0]);
        // Move list, index and capture map are reset together; `m_CaptureMove` is keyed by move
        // index, so keys left from an earlier replay would put wrong pieces back when stepping
        // back.
        m_MoveList = new ArrayList<Integer>();
        m_iCurrMoveIndex = -1;
        m_CaptureMove = new HashMap<Integer, Integer>();
    }

    /**
     * Khoi tao ca nu?c C?.
     * 
     * @param moveList
     *            Danh sach nhung nuoc da di
     */
    public void LoadGame(ArrayList<Integer> moveList) {
        // `NewGame` resets board and state, then the loaded list replaces its empty one; the index
        // stays -1, so the board shows the start position and the counter reads 0 until the user
        // steps forward.
        NewGame();
        // The caller's list is kept, not copied, and `Move` appends to this same list.
        m_MoveList = moveList;
        Game.s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
                txtMoveIndex.setText((m_iCurrMoveIndex + 1) + "");
            }
        });
    }

    /**
     * Xoa cac quan trong ban co.
     */
    public void ClearBoard() {
        // With `m_MoveList` null, every navigation method returns false until a game is loaded
        // again.
        m_Pos.clearBoard();
        m_iCurrMoveIndex = -1;
        m_MoveList = null;
    }

    /**
     * Di chuyen quan co dc ban co.
     * 
     * @param mv
     *            nguoi choi xac dinh cach di (java int, byte 0 la vi tri nguon
     *            byte 1 la vi tri dich)
     * @return true, if successful
     */
    public boolean Move(int mv) {
        // Kiem tra xem ban co nguoi xem co o nuoc cuoi cung hay khong
        if (m_iCurrMoveIndex == m_MoveList.size() - 1) {
            // Only when the viewer stands on the last move is the move checked and played on the
            // board; `pc` holds whatever stood on the target square before the move.
            if (m_Pos.legalMove(mv)) {
                int pc = m_Pos.squares[Position.DST(mv)];
                if (m_Pos.makeMove(mv)) {
                    // A capture calls `setIrrev` on the position before the move is recorded and
                    // the index advanced to it.
                    if (pc > 0)
                        m_Pos.setIrrev();
                    m_MoveList.add(mv);
                    m_iCurrMoveIndex++;
                    return true;
                }
            }
        } else {
            // When the viewer is behind the end, the move is appended unchecked and the board
            // stays as it is; it is played later when stepping forward reaches it.
            m_MoveList.add(mv);
            return true;
        }
        // False when the move is illegal or `makeMove` refuses it.
        return false;
    }

    /**
     * Len den nuoc thu.
     * 
     * @param moveIndex
     *            nuoc thu bao nhieu
     * @return True - Neu viec di chuyen thanh cong. False - Neu trong qua trinh
     *         di chuyen gap loi
     */
    public boolean GoToMove(int moveIndex) {
        // `moveIndex` is one-based, as on the counter: `GoToMove(3)` targets index 2 and, from
        // index -1, calls `GoNextMove` three times. 0, or a value above the list size, returns
        // false without moving.
        moveIndex = moveIndex - 1;
        if (moveIndex > -1 && moveIndex < m_MoveList.size()) {
            while (moveIndex > m_iCurrMoveIndex)
                GoNextMove();
            while (moveIndex < m_iCurrMoveIndex)
                GoPreviousMove();
            return true;
        }
        return false;
    }

    /**
     * lui lan 1 nuoc.
     * 
     * @return True - Neu viec di chuyen thanh cong. False - Neu trong qua trinh
     *         di chuyen gap loi
     */
    public boolean GoPreviousMove() {
        // Nothing happens at index -1 or without a list, which is what ends the loop in
        // `GoFirstMove`.
        if (m_MoveList != null && m_iCurrMoveIndex > -1) {
            // The move at the current index is undone on `m_Pos`; if `GoNextMove` recorded a piece
            // for this index, that piece is then put back on the move's destination square with
            // `addPiece`.
            m_Pos.undoMakeMove();
            if (m_CaptureMove.containsKey(m_iCurrMoveIndex)) {
                int mv = m_MoveList.get(m_iCurrMoveIndex);
                m_Pos
                        .addPiece(Position.DST(mv),
                                m_CaptureMove.get(m_iCurrMoveIndex));
            }
            m_iCurrMoveIndex--;
            Game.s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
                    txtMoveIndex.setText((m_iCurrMoveIndex + 1) + "");
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Tien len 1 nuoc.
     * 
     * @return true, if successful
     */
    public boolean GoNextMove() {
        // Proceeds only while at least one move remains after the current index.
        if (m_MoveList != null && m_iCurrMoveIndex < m_MoveList.size() - 1) {
            // The index is moved forward before makeMove runs. If makeMove returns false, it is
            // moved back, and the label is not refreshed.
            int mv = m_MoveList.get(++m_iCurrMoveIndex);
            int pc = m_Pos.squares[Position.DST(mv)];
            if (m_Pos.makeMove(mv)) {
                // The piece that stood on the target square is stored once per index, so later
                // passes over the same index keep the first value, which `GoPreviousMove` puts
                // back.
                if (pc > 0 && !m_CaptureMove.containsKey(m_iCurrMoveIndex)) {
                    m_CaptureMove.put(m_iCurrMoveIndex, pc);
                }
                Game.s_instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
                        txtMoveIndex.setText((m_iCurrMoveIndex + 1) + "");
                    }
                });
                return true;
            }
            m_iCurrMoveIndex--;
        }
        return false;
    }

    /**
     * Lui ve dau.
     * 
     * @return true, if successful
     */
    public boolean GoFirstMove() {
        if (m_MoveList != null) {
            // Steps back until `GoPreviousMove` returns false at index -1; each step posts its own
            // label update, and one more is posted after the loop.
            while (GoPreviousMove()) {
            }
            Game.s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
                    txtMoveIndex.setText((m_iCurrMoveIndex + 1) + "");
                }
            });
            // True whenever a list exists, even when already at the start.
            return true;
        }
        return false;
    }

    /**
     * Tien den cuoi.
     * 
     * @return true, if successful
     */
    public boolean GoLastMove() {
        // False when already on the last move; otherwise steps forward until `GoNextMove` reaches
        // the end or meets a move that `makeMove` rejects.
        if (m_MoveList != null && m_iCurrMoveIndex < m_MoveList.size() - 1) {
            while (GoNextMove()) {
            }
            Game.s_instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TextView txtMoveIndex = (TextView) Game.s_instance.findViewById(R.id.txtMoveIndex);
                    txtMoveIndex.setText((m_iCurrMoveIndex + 1) + "");
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Doi ben di.
     */
    public void ChangeSide() {
        // Only the side to move in `m_Pos` changes; the move list and index stay as they are.
        m_Pos.changeSide();
    }

    /**
     * Nap danh sach file trong thu muc path.
     */
    private void loadFileList() {
        try {
            // `mkdirs` creates the current folder and any missing parents; a SecurityException is
            // only logged.
            path.mkdirs();
        } catch (SecurityException e) {
            Utils.Debug("unable to write on the sd card ");
        }
        // If the folder still does not exist, `fileList` is left as the caller set it, normally
        // null, so the adapter shows its placeholder row.
        if (path.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    // Keeps every visible entry that is a file or a folder.
                    return (sel.isFile() || sel.isDirectory())
                            && !sel.isHidden();
                }
            };
            // path.list returns null when the folder cannot be listed; it then shows as empty.
            String[] fList = path.list(filter);
            if (fList == null) fList = new String[0];
            fileList = new Item[fList.length];
            for (int i = 0; i < fList.length; i++) {
                // Each entry starts with the file icon and gets the folder icon if it is a
                // directory; names are stored relative to `path`.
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
            // Below the root an Up entry goes first and the real entries shift by one: two entries
            // a and b become [Up, a, b]. The click handler tells this entry from a real one named
            // Up by whether it exists on disk.
            if (!firstLvl) {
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
     * Dung de hien thi ra dialog chon file.
     */
    protected void CreateBrowseFileDialog() {
        // The listing is rebuilt from `path` on every opening; moving between folders cancels this
        // dialog and calls the method again for the new path.
        loadFileList();
        dlgBrowseFile = new Dialog(Game.s_instance,
                R.style.DialogSlideAnim);
        dlgBrowseFile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgBrowseFile.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Rect displayRectangle = new Rect();
        Window window = Game.s_instance.getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // inflate and adjust layout

        dlgBrowseFile.setContentView(R.layout.friend_list);
        TextView title = (TextView) dlgBrowseFile.findViewById(R.id.txtFriendListTitle);
        // The title shows the full path being listed.
        title.setText(path.getPath());
        final ListView replayList = (ListView) dlgBrowseFile.findViewById(R.id.FriendList);
        ChessAdapter adapter = new ChessAdapter(fileList);
        replayList.setAdapter(adapter);
        replayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View v, int pos,
                    long id) {
                v.startAnimation(Utils.GetFlashAnimation());
                // A null list gives the adapter one placeholder row with no Item behind it;
                // tapping that row does nothing.
                if (fileList == null || pos >= fileList.length) {
                    return;
                }
                chosenFile = fileList[pos].file;
                // The tapped entry is stored in the field `sel`, which the file actions below and
                // the pause menu's continue entry use.
                sel = new File(path + "/" + chosenFile);
                if (sel.isDirectory()) {
                    firstLvl = false;
                    // Entering a folder pushes its name so that Up can cut it off `path` later.
                    pathParts.add(chosenFile);
                    fileList = null;
                    path = new File(sel + "");
                    dlgBrowseFile.cancel();
                    CreateBrowseFileDialog();
                    Utils.Debug(path.getAbsolutePath());
                } else if (chosenFile.equalsIgnoreCase("up") && !sel.exists()) {
                    // Up pops the last name and cuts `path` at that name's last occurrence: with
                    // `pathParts` [CChess, Replays, CoTuong] and a path ending in
                    // /CChess/Replays/CoTuong, popping CoTuong leaves /CChess/Replays/. When the
                    // stack empties, `firstLvl` turns true and no Up entry is listed.
                    String s = pathParts.remove(pathParts.size() - 1);
                    path = new File(path.toString().substring(0,
                            path.toString().lastIndexOf(s)));
                    fileList = null;
                    if (pathParts.isEmpty())
                        firstLvl = true;
                    dlgBrowseFile.cancel();
                    CreateBrowseFileDialog();
                    Utils.Debug(path.getAbsolutePath());
                } else {
                    // A plain file gets a two-entry menu: id 0 loads it as a replay, id 1 deletes
                    // it.
                    final QuickAction mQA = new QuickAction(
                            m_gamemenuView.getContext(),
                            1);
                    ActionItem loadReplay = new ActionItem(0, Text.pool[k_iTEXT_LOADHELPTITLE_ID],
                            Game.s_instance.getResources().getDrawable(
                                    R.drawable.daucham));
                    mQA.addActionItem(loadReplay);
                    ActionItem deleteFile = new ActionItem(1, Text.pool[k_iTEXT_FRIEND_DELETE_ID],
                            Game.s_instance.getResources().getDrawable(
                                    R.drawable.daucham));
                    mQA.addActionItem(deleteFile);

                    // setup the action item click listener
                    mQA.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction source, int pos,
                                int actionId) {
                            switch (actionId) {
                            case 0:
                                // Kiem tra phan dau file co dung dinh dang replay
                                try {
                                    // The browser is closed before reading; any exception while
                                    // reading is only printed.
                                    dlgBrowseFile.cancel();
                                    FileInputStream f = new FileInputStream(sel);
                                    boolean isOK = true;
                                    // The first bytes must equal the characters of LVClassicReplay
                                    // one by one; a mismatch or an early end of file (-1) closes
                                    // the stream and shows a wrong-format error.
                                    for (char d : "LVClassicReplay"
                                            .toCharArray()) {
                                        if (d != f.read()) {
                                            isOK = false;
                                            break;
                                        }
                                    }
                                    if (!isOK) {
                                        f.close();
                                        Game.s_instance.ShowPopUp(
                                                Text.pool[k_iTEXT_LOAD_REPLAY_ID],
                                                Text.pool[k_iTEXT_FILE_WRONG_FORMAT_ID],
                                                PopUpType.SHOW_INFO,
                                                PopUpTitle.ERROR, null);
                                        return;
                                    }
                                    // The name and the detail strings follow the header in that
                                    // order, both read by `Utils.ReadStringFromFile`.
                                    m_stReplayName = Utils
                                            .ReadStringFromFile(f);
                                    m_stDetail = Utils.ReadStringFromFile(f);
                                    // The start FEN is cleared for each load, so `NewGame` falls
                                    // back to the default unless this file supplies one.
                                    m_strStartUpFen = "";
                                    // A detail starting with CR_ marks a custom start: every
                                    // remaining byte is appended to the FEN as a character up to
                                    // end of file, so the move loop below finds no bytes, and the
                                    // three-character marker is then cut from the detail.
                                    if (m_stDetail.startsWith("CR_")) {
                                        int c = 0;
                                        while ((c = f.read()) != -1) {
                                            m_strStartUpFen += (char) c;
                                        }
                                        m_stDetail = m_stDetail.substring(3);
                                    }
                                    ArrayList<Integer> moveList = new ArrayList<Integer>();
                                    int b1, b2;
                                    // Moves are stored as byte pairs, low byte first: bytes 51
                                    // then 180 give (180 << 8) + 51 = 46131. A lone last byte is
                                    // dropped.
                                    while ((b1 = f.read()) != -1) {
                                        b2 = f.read();
                                        if (b2 == -1)
                                            break;
                                        moveList.add((b2 << 8) + b1);
                                    }
                                    f.close();
                                    // `LoadGame` resets the board and installs the list, leaving
                                    // the viewer at the start position.
                                    LoadGame(moveList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                // The result of `delete` is only logged; the list is reloaded
                                // either way.
                                boolean deleted = sel.delete();
                                Utils.Debug("delete file " + path + "/"
                                        + chosenFile + " " + deleted);
                                // The reloaded list is handed to the adapter before it redraws.
                                loadFileList();
                                ChessAdapter adap = (ChessAdapter) replayList.getAdapter();
                                if (adap != null) {
                                    adap.fileList = fileList;
                                    adap.notifyDataSetChanged();
                                } else {
                                    replayList.setAdapter(new ChessAdapter(
                                            fileList));
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    });
                    mQA.show(v);
                }
            }
        });
        // As with the help dialog, the window is stretched to match the parent and made full
        // screen once shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dlgBrowseFile.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dlgBrowseFile.show();
        dlgBrowseFile.getWindow().setAttributes(lp);
        // Make it full screen
        dlgBrowseFile.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The Class Item.
     */
    private class Item {

        /** The file. */
        public String file;

        /** The icon. */
        public int icon;

        /**
         * Instantiates a new item.
         * 
         * @param file
         *            the file
         * @param icon
         *            the icon
         */
        public Item(String file, Integer icon) {
            // The name is relative to `path`, and the icon is a drawable resource id shown to the
            // left of the name.
            this.file = file;
            this.icon = icon;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return file;
        }
    }

    /**
     * The Class ChessAdapter.
     */
    public class ChessAdapter extends BaseAdapter {

        /** The file list. */
        Item[] fileList;

        /**
         * Instantiates a new chess adapter.
         * 
         * @param fileList
         *            the file list
         */
        public ChessAdapter(Item[] fileList) {
            // The adapter keeps its own reference to the array; after a delete, the click handler
            // assigns the reloaded array here before `notifyDataSetChanged`.
            this.fileList = fileList;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // A null list still counts as one row, which `getView` fills with placeholder text.
            return fileList == null ? 1 : fileList.length;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows passed back by the ListView are reused; otherwise `rank_layout_item` is
            // inflated, and its rank and level parts are hidden below.
            if (convertView == null) {
                convertView = Game.s_instance.getLayoutInflater().inflate(
                        R.layout.rank_layout_item, null);
            }
            TextView txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_rankName);
            TextView txtExp = (TextView) convertView.findViewById(R.id.txt_rankExp);
            ImageView img_level = (ImageView) convertView.findViewById(R.id.img_rankLevel);

            if (fileList != null) {
                txtRank.setVisibility(View.GONE);
                txtName.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(R.drawable.bg_textbox);
                // The name and last-modified date come from the file at `path` plus the entry
                // name; for the Up entry the date is hidden.
                File file = new File(path + "/" + fileList[position].file);
                txtName.setText(file.getName());
                txtExp.setText(Utils
                        .getTimeFormat(new Date(file.lastModified())));
                if (file.getName().equals("Up")) {
                    txtExp.setVisibility(View.INVISIBLE);
                } else {
                    txtExp.setVisibility(View.VISIBLE);
                }
                img_level.setVisibility(View.GONE);
                txtName.setCompoundDrawablesWithIntrinsicBounds(
                        fileList[position].icon, 0, 0, 0);
                // 5 dp is converted to pixels with rounding: density 1.5 gives 7.5 + 0.5 = 8.
                int dp5 = (int) (5 * Game.s_instance.getResources().getDisplayMetrics().density + 0.5f);
                txtName.setCompoundDrawablePadding(dp5);
            } else {
                // The placeholder row appears only for a null list; it shows a fixed text and
                // clears the row background.
                txtName.setText(Text.pool[k_iTEXT_NO_RANK_ID]);
                img_level.setVisibility(View.GONE);
                txtExp.setVisibility(View.GONE);
                txtRank.setVisibility(View.GONE);
                convertView.setBackgroundDrawable(null);
            }
            return convertView;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return fileList[position];
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

    }

    /*
     * (non-Javadoc)
     * @see vn.com.welvorio.framework.Screen#pause()
     */
    @Override
    public void pause() {
    }

    /*
     * (non-Javadoc)
     * @see vn.com.welvorio.framework.Screen#resume()
     */
    @Override
    public void resume() {
    }

    /*
     * (non-Javadoc)
     * @see
     * vn.com.welvorio.framework.Screen#OnKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public void OnKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation through a popup tagged "end" instead of leaving at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_END_GAME_ID], // NOI DUNG
                    Text.pool[k_iTEXT_QUESTION_ENDGAME_ID], // Cau tra loi
                    PopUpType.DIALOG, PopUpTitle.DIALOG, "end");
        }
    }

    /*
     * (non-Javadoc)
     * @see vn.com.welvorio.framework.Screen#dispose()
     */
    @Override
    public void dispose() {
        // Removes a framework layout and turns off the render view's on-top z-order.
        Game.s_instance.RemoveLayout();
        Game.s_renderView.setZOrderOnTop(false);
    }

    /*
     * (non-Javadoc)
     * @see
     * vn.com.welvorio.framework.Screen#OnPopUpEnd(vn.com.welvorio.framework.
     * PopUpResult)
     */
    @Override
    public void OnPopUpEnd(PopUpResult res) {
        // The caller tag given to `ShowPopUp` picks the branch: "end" goes back to the offline
        // screen through a loading screen, "gomainmenu" to the main menu; any answer other than OK
        // keeps the replay open.
        if (res.getCallerName() == "end") {
            if (res.getChosenIcon() == PopUpIcon.OK) {
                // Quay lai man hinh cung luc khoi tao screen
                Screen_Loading loadingScreen = new Screen_Loading();
                loadingScreen.initLoading(Cons.SCREEN.OFFLINE_COTUONG, false);
                Game.s_instance.setScreen(loadingScreen);
            }
        } else if (res.getCallerName() == "gomainmenu") {
            // Khoi tao lai ma hinh loading
            if (res.getChosenIcon() == PopUpIcon.OK) {
                Screen_Loading loadingScreen = new Screen_Loading();
                loadingScreen.initLoading(Cons.SCREEN.MAINMENU, false);
                Game.s_instance.setScreen(loadingScreen);
            }
        }
    }
}
