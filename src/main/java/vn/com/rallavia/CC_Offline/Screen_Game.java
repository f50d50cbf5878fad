/*
 * Runs one offline game against the computer on a 9-by-10 board, drawing it on a canvas and
 * handling touch input, a background engine search and the Android dialogs for the menus, replays
 * and results. A tap while WAITING goes from OnTouch to clickSquare and addMove, which makes the
 * player's move and starts the slide animation. When that animation ends, paint calls
 * responseMove, which checks the result and starts run() on a new thread. run() makes the engine's
 * move, starts its animation and sets the phase back to WAITING. The render code, the UI-thread
 * listeners and the search thread all share phase, moveFlag, mvLast, search.pos and m_MoveList,
 * while the static rsData holds the snapshot used for resume and undo. Each finished game updates
 * session counters and an elo delta, which savePlayInfo merges into the stored "CChessPlayInfo"
 * record.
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

import com.google.android.gms.games.Games;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;

import vn.com.welvorio.framework.ActionItem;
import vn.com.welvorio.framework.Audio;
import vn.com.welvorio.framework.Font;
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

/**
 * Implements Runnable so that run() can be the body of the search thread, which responseMove
 * starts with new Thread(this).
 */
public class Screen_Game extends Screen implements Runnable, Cons
{
    //Các tham số về phase của quá trình chơi
    private final static int    PHASE_STARTING      = 0;
    /**
     * Phase lifecycle: reset() and the restart in update set STARTING. paint turns STARTING into
     * WAITING, and starts the engine at once if the computer moves first. responseMove sets
     * THINKING, and run() returns it to WAITING. A finished game sets EXITTING, which paint turns
     * into SHOWRESULT through ShowResult. Only a restart, a load or an undo leaves SHOWRESULT.
     */
    private final static int    PHASE_WAITING       = 1;
    private final static int    PHASE_THINKING      = 2;
    private final static int    PHASE_EXITTING      = 3;
    private final static int    PHASE_SHOWRESULT    = 4;

    //Các mã phản hồi sau mỗi nước đi
    private final static int    RESP_CLICK          = 0;
    /**
     * The plain MOVE, CAPTURE and CHECK codes come from a player move in addMove, and paint treats
     * them as the signal to hand the turn to the engine. The "2" codes come from the engine's move
     * in run(), so paint starts no new search after them.
     */
    private final static int    RESP_ILLEGAL        = 1;
    private final static int    RESP_MOVE           = 2;
    private final static int    RESP_MOVE2          = 3;
    private final static int    RESP_CAPTURE        = 4;
    private final static int    RESP_CAPTURE2       = 5;
    private final static int    RESP_CHECK          = 6;
    private final static int    RESP_CHECK2         = 7;
    private final static int    RESP_WIN            = 8;
    private final static int    RESP_DRAW           = 9;
    private final static int    RESP_LOSS           = 10;

    /**
     * Labels for the current language, sound and vibrate settings, shown in the option submenu and
     * rebuilt whenever a setting changes.
     */
    private String       s_language;
    private String       s_sound;
    private String       s_vibrate;

    /**
     * Sprite sheets are chosen once, when the class loads. A tiny screen uses the zoom assets and
     * zoom piece size, so Game.s_iScreenSize and CC.s_layout must already be set before this class
     * is first touched.
     */
    private final static FrameImage PIECES =    Game.s_iScreenSize == Game.k_iTINY_SIZE ?    new FrameImage((Pixmap)Assets.pool[k_iIMG_PIECES_ZOOM],CC.s_layout.GetPieceSizeZoom(),CC.s_layout.GetPieceSizeZoom()) :
                                                new FrameImage((Pixmap)Assets.pool[k_iIMG_PIECES],CC.s_layout.GetPieceSize(),CC.s_layout.GetPieceSize());
    /**
     * On tiny screens the select and check sprites use the one-argument FrameImage constructor,
     * with no frame size passed in.
     */
    private final static FrameImage SELECT =    Game.s_iScreenSize == Game.k_iTINY_SIZE ?    new FrameImage((Pixmap)Assets.pool[k_iIMG_SELECT_ZOOM]) :
                                                new FrameImage((Pixmap)Assets.pool[k_iIMG_SELECT],CC.s_layout.GetSelectFrameW(),CC.s_layout.GetSelectFrameH());
    private final static FrameImage CHECK_EFF = Game.s_iScreenSize == Game.k_iTINY_SIZE ? new FrameImage((Pixmap)Assets.pool[k_iIMG_CHECK_EFF_ZOOM]) :
                                                new FrameImage((Pixmap)Assets.pool[k_iIMG_CHECK_EFF]);

    //Hiệu ứng hiển thị ô được chọn
    private FrameImage      frSelect;


    //Hiệu ứng check
    private FrameImage      frCheckEff;
    /**
     * Clock digit sprite. drawClock uses frames 0 to 9 for the digits and frame 10 for the colon.
     */
    private FrameImage      frClockNumber;


    /**
     * 256-entry copy of search.pos.squares, taken before a move is made. While THINKING, paint
     * draws from this copy, not from search.pos, which the search thread is working on.
     * paint_move_piece draws the still pieces from it during a slide.
     */
    private byte[]          squaresBeforeMove;

    /**
     * Kinds passed to drawSquare, whose switch matches them by number: 2 plays the select
     * animation, 3 marks the last move's source and 4 marks its destination.
     */
    private final static short  POINTER=          0;
    private final static short  POINTER2=         1;
    private final static short  SELECTED=         2;
    private final static short  PRE_POS=          3;
    private final static short  CURR_POS=         4;

    /**
     * Pixel position of the sliding piece. -1 in currX means no slide has started yet, and
     * paint_move_piece then puts the piece on its source square.
     */
    private int         currX;
    private int         currY;
    /**
     * System.currentTimeMillis() taken when the engine search starts. drawClock shows the whole
     * seconds since then.
     */
    private long        timeStart;
    private long        timeDrawTime;
    /**
     * Elapsed seconds from the last live clock update. It is redrawn unchanged while the player
     * thinks and reset to 0 when a search or a new game starts.
     */
    private long        time1;
    /**
     * responseMove sets this to 0, so the first THINKING frame takes the full drawing path in
     * paint. That path ends by setting it to -1, and later THINKING frames then take the shorter
     * branch.
     */
    private short       flag;
    private short       anime;
    private boolean     res;

    /**
     * Whether the side to move is in check. drawSquarebyFrame reads it to play the check effect.
     */
    private boolean     m_isCheck;

    /**
     * Raw stored statistics string in the form wins-draws-losses-rating, for example "5-2-3-1650".
     */
    private String      str_play_info;

    /**
     * The overlay menu views are added on the first update() call only.
     */
    private boolean     isAddButton;

    /**
     * Set from outside this class. On the first update it counts as a loss, which is saved at
     * once.
     */
    public boolean      is_yield;

    /**
     * Set by the AGAIN menu item on the UI thread and handled on the next update(), which starts a
     * new game.
     */
    private boolean     isReset;

    /**
     * True while a game is running, from the STARTING frame until a result is reached.
     * getResult(boolean) ends the game by resignation only while it is true.
     */
    private boolean     isSurrender;

    private boolean     moveFlag;  //true khi đang chạy hiệu ứng di chuyển quân

    /**
     * The pending response code from the last move, or -999 when none is pending.
     */
    private int         responseSound;
    /**
     * Board column 0..8 and row 0..9 of the last accepted tap, in screen orientation. clickSquare
     * turns it into a square with COORD_XY(cursorX + 3, cursorY + 3).
     */
    private int         cursorX;
    private int         cursorY;
    /**
     * The cursor position at the last piece selection. getResult stores it with each undo entry,
     * and an undo puts the cursor back there.
     */
    private int         cursorX2;
    private int         cursorY2;
    /**
     * Last move made, or 0 for none. Position.SRC and Position.DST extract its two squares for the
     * markers and the slide.
     */
    private int         mvLast;
    /**
     * Square of the selected own piece, or 0 for none.
     */
    private int         sqSelected;

    //Biến thể hiện trạng thái game (bắt đầu, đang chọn ô, đang suy nghĩ, thoát game)
    private volatile int         phase;

    /** Ảnh bàn cờ và quân cờ */
    private Pixmap      imgBoard;
    private Pixmap      imgClock;
    private Pixmap      imgPre, imgCurr;

    /**
     * Piece sprite sheet. Frames 0 to 6 belong to piece codes 9 to 15 and frames 7 to 13 to codes
     * 17 to 23.
     */
    private FrameImage  pcFrame;

    /**
     * left and top are the pixel centre of the board square at file 3, rank 3. drawSquare adds
     * (FILE_X - 3) and (RANK_Y - 3) whole squares to them.
     */
    private int         left, top, width, height, squareWidth, squareHeight;

    //Âm thanh
    private Sound       m_sndNewGame;
    /**
     * Can be null when creating the Music fails in initSound, so every use checks for null first.
     */
    private Music       m_sndEndGame;
    private Sound       m_sndCheck;
    private Sound       m_sndSelect;
    private Sound       m_sndMove;

    /**
     * Every move of both sides, in play order. saveGame, SaveGame and SaveReplay write it out, and
     * the undo button removes the last two entries.
     */
    private ArrayList<Integer>  m_MoveList;
    private Search      search;
    private Undo        undo;
    /**
     * win, draw and lose count results in this session, and elo is the rating change in this
     * session. old_elo is elo before the latest result, so the result dialog can show that game's
     * change. e is the stored rating plus elo, as set by savePlayInfo.
     */
    private int win, lose, draw, e,  elo, old_elo;

    /**
     * 512-byte snapshot shared by every instance. Byte 0 is 1 when the board half is valid. Bytes
     * 16, 18 and 21 hold flipped, level and language on save. Bytes 256 to 511 hold the board
     * squares.
     */
    private static byte[] rsData;


    private boolean     bLoaded;
    /**
     * Engine strength 1 to 3. run() searches to depth level*3, and increaseElo uses it as the
     * difficulty.
     */
    public int      level;
    /**
     * When true, the board is drawn rotated, the computer moves when sdPlayer is 0, and the names
     * are swapped so the host is "COM".
     */
    public boolean  flipped;
    /**
     * The result dialog, kept so that a successful save can hide its Save button.
     */
    private Dialog  m_dlgResult;
    /**
     * Result text shown in the result dialog, set by getResult.
     */
    private String  message;
    public  String  m_strOppName;
    public  String  m_strHostName;
    public  boolean m_isShow;

    /**
     * Overlay view holding the menu and undo icons. Its context is used to build every
     * QuickAction.
     */
    private View m_gamemenuView;

    /**
     * Prepares assets, layout values, sounds, the engine and the undo log, and clears the session
     * counters. initVar leaves search.pos as a new Position, so reset() or LoadGame(File) is what
     * loads a position into it.
     */
    @Override
    public void init()
    {
        frClockNumber = (FrameImage)Assets.pool[k_iSPRITE_CLOCKNUMBER];

        isAddButton = false;

        isReset=false;

        initVar();

        initSound();

        // The session counters start at zero, and savePlayInfo adds them on top of the stored
        // totals.
        elo=0;
        lose=0;
        draw=0;
        win=0;
    }

    /**
     * Loads the stored totals, adds this session's counters and elo delta, and puts the result in
     * e. It may then show the statistics popup, or save the record and submit e. Example: stored
     * "5-2-3-1650" with win=1 and elo=12 gives "6-2-3-1662". e is updated even when nothing is
     * saved, which is why increaseElo calls this before reading e.
     */
    private void savePlayInfo(boolean is_showpopup,boolean is_save){
        str_play_info = SaveLoadData.Load(Game.s_instance,"CChessPlayInfo", null);
        int w=0,d=0,l=0;
        if(str_play_info!=null && !str_play_info.equals("")){
            // The record needs three dashes. Each field is parsed between them, and the rating is
            // everything after the third dash.
            int i = str_play_info.indexOf("-");
            w = Integer.parseInt(str_play_info.substring(0, i));
            int j = str_play_info.indexOf("-", i + 1);
            d = Integer.parseInt(str_play_info.substring(i + 1,j));
            int k = str_play_info.indexOf("-",j+1);
            l = Integer.parseInt(str_play_info.substring(j+1,k));
            e = Integer.parseInt(str_play_info.substring(k + 1));
        }else{
            // With no stored record, the rating starts at 1600.
            e = 1600;
        }
        w+=win;d+=draw;l=l+lose;e=e+elo;
        // The rating has a floor of 1600. A stored 1605 with a session delta of -9 gives 1600.
        if(e<1600)
            e=1600;

        if(is_showpopup){
            float winrate;
            // Win rate as a whole percentage. With w=6, d=2 and l=3: 600/11 = 54.5, which rounds
            // to 55. GetRatingTitle then gets it scaled to 0..5, here 2.75.
            if((w+d+l)==0)
                winrate = 0;
            else
                winrate = Math.round(w*100f/(w+d+l));
            // The popup key includes the level derived from e, for example "playinfo_3".
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_STATISTICS_ID],Font.replaceWithValue(Text.pool[k_iTEXT_FRIEND_INFO_CONTENT_ID],new Object[]{Utils.GetLevelTitle(Utils.GetLevel(
                    e)),w,d,l,winrate + "%",Utils.GetRatingTitle((winrate*5f)/100f),e}), PopUpType.SHOW_INFO, PopUpTitle.INFO, "playinfo_" + Utils.GetLevel(e));
        }
        if(is_save){
            SaveLoadData.Save(Game.s_instance,"CChessPlayInfo", ""+w+"-"+d+"-"+l+"-"+e);
            // The rating is submitted to the leaderboard only when signed in.
            if(Game.s_instance.isSignedIn()){
                Games.Leaderboards.submitScore(Game.s_instance.getApiClient(), Game.s_instance.getString(R.string.number_guesses_leaderboard), e);
            }

        }

    }
    /**
     * Builds a new pause menu each time the menu icon is tapped. Item ids are PauseMenu ordinals,
     * so the listener maps each id back with values()[actionId].
     */
    private QuickAction getPauseQuickAction() {
        QuickAction quickAction = new QuickAction(m_gamemenuView.getContext(), 1);

        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.HELP.ordinal(), Text.pool[k_iTEXT_HELP_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.AGAIN.ordinal(), Text.pool[k_iTEXT_AGAIN_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.SAVE_GAME.ordinal(), Text.pool[k_iTEXT_SAVE_REPLAY_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.LOAD.ordinal(), Text.pool[k_iTEXT_LOADHELPTITLE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.YIELD.ordinal(), Text.pool[k_iTEXT_YIELD_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.CHOOSE_OPPONENT.ordinal(), Text.pool[k_iTEXT_CONFIGURATION_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
        quickAction.addActionItem(new ActionItem(Cons.PauseMenu.GOMAINMENU.ordinal(), Text.pool[k_iTEXT_GO_TO_MAINMENU_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (Cons.PauseMenu.values()[actionId]) {
                    case STATISTICS:
                        // Shows the statistics popup from the stored totals plus this session,
                        // without saving.
                        savePlayInfo(true,false);
                        break;
                    case HELP:
                        // The help dialog fills the screen and is closed by its OK button.
                        final Dialog m_dlgHelp = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
                        m_dlgHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        m_dlgHelp.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        Rect displayRectangle = new Rect();
                        Window window = Game.s_instance.getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                        m_dlgHelp.setContentView(R.layout.help_game);

                        TextView txtGameHelp = (TextView) m_dlgHelp.findViewById(R.id.txtGameHelp);
                        txtGameHelp.setText(Html.fromHtml(Text.pool[k_iTEXT_GAME_HELP_ID]));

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
                            public void onClick(View v) {
                                m_dlgHelp.cancel();
                            }
                        });


                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(m_dlgHelp.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                        // Any framework popup that is open is ended before the help dialog
                        // appears.
                        Game.s_instance.EndPopUp();
                        m_dlgHelp.show();
                        m_dlgHelp.getWindow().setAttributes(lp);
                        m_dlgHelp.getWindow().setGravity(Gravity.BOTTOM);
                        m_dlgHelp.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        break;
                    case CHOOSE_OPPONENT:
                        // The option menu labels show the current values. The on and off texts are
                        // the labels used for both sound and vibrate.
                        if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
                            s_language = Text.pool[k_iTEXT_L_VN_ID];
                        else
                            s_language = Text.pool[k_iTEXT_L_EN_ID];

                        if (Audio.s_isSoundOn)
                            s_sound = Text.pool[k_iTEXT_S_ON_ID];
                        else
                            s_sound = Text.pool[k_iTEXT_S_OFF_ID];

                        if (s_isVibrate)
                            s_vibrate = Text.pool[k_iTEXT_S_ON_ID];
                        else
                            s_vibrate = Text.pool[k_iTEXT_S_OFF_ID];

                        // Option submenu. Each label shows the current value of its setting.
                        QuickAction m_quickAction = new QuickAction(m_gamemenuView.getContext(), 1, true);
                        m_quickAction.addActionItem(new ActionItem(Cons.OptionGameMenu.LANGUAGE.ordinal(), Text.pool[k_iTEXT_LANGUAGE_ID] + ": " + s_language, Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
                        m_quickAction.addActionItem(new ActionItem(Cons.OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID] + ": " + s_sound, Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
                        m_quickAction.addActionItem(new ActionItem(Cons.OptionGameMenu.VIBRATE.ordinal(), Text.pool[k_iTEXT_VIBRATE_ID] + ": " + s_vibrate, Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
                        m_quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                            public void onItemClick(QuickAction quickAction, int pos, int actionId) {
                                // Each option flips its in-memory setting, then rewrites one
                                // character of the three-character "CCOptions" string and keeps
                                // the other two. Position 0 is the language (0 for VN), 1 is sound
                                // and 2 is vibrate (0 for on). The stored string must be at least
                                // three characters long, or charAt throws.
                                switch (Cons.OptionGameMenu.values()[actionId]) {
                                    case LANGUAGE: {
                                        if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE) {
                                            Text.SetCurrLanguage(Text.k_iEN_LANGUAGE);
                                        } else {
                                            Text.SetCurrLanguage(Text.k_iVN_LANGUAGE);
                                        }

                                        // Text.pool may now hold strings in the other language, so
                                        // every label is rebuilt.
                                        if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
                                            s_language = Text.pool[k_iTEXT_L_VN_ID];
                                        else
                                            s_language = Text.pool[k_iTEXT_L_EN_ID];

                                        if (Audio.s_isSoundOn)
                                            s_sound = Text.pool[k_iTEXT_S_ON_ID];
                                        else
                                            s_sound = Text.pool[k_iTEXT_S_OFF_ID];

                                        String str_options = Game.s_instance.LoadGame("CCOptions", null);
                                        String newOption = "";
                                        // Example: "011" with the language switched to English
                                        // becomes "111".
                                        if (Text.GetCurrLanguage() == Text.k_iVN_LANGUAGE)
                                            newOption += "0";
                                        else
                                            newOption += "1";

                                        newOption += str_options.charAt(1);
                                        newOption += str_options.charAt(2);
                                        Game.s_instance.SaveGame("CCOptions", newOption);

                                        // All three items are relabelled, because their text
                                        // depends on the language.
                                        quickAction.changeActionItem(new ActionItem(Cons.OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID] + ": " + s_sound, Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 1);
                                        quickAction.changeActionItem(new ActionItem(Cons.OptionGameMenu.LANGUAGE.ordinal(), Text.pool[k_iTEXT_LANGUAGE_ID] + ": " + s_language, Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 0);
                                        quickAction.changeActionItem(new ActionItem(Cons.OptionGameMenu.VIBRATE.ordinal(), Text.pool[k_iTEXT_VIBRATE_ID] + ": " + (s_isVibrate ? Text.pool[k_iTEXT_S_ON_ID] : Text.pool[k_iTEXT_S_OFF_ID]), Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 2);
                                        break;
                                    }
                                    case SOUND: {
                                        Audio.s_isSoundOn = !Audio.s_isSoundOn;

                                        if (Audio.s_isSoundOn)
                                            s_sound = Text.pool[k_iTEXT_S_ON_ID];
                                        else
                                            s_sound = Text.pool[k_iTEXT_S_OFF_ID];

                                        String str_options = Game.s_instance.LoadGame("CCOptions", null);
                                        // Example: "000" with sound switched off becomes "010".
                                        String newOption = "" + str_options.charAt(0);
                                        newOption += (Audio.s_isSoundOn ? "0" : "1");
                                        newOption += str_options.charAt(2);
                                        Game.s_instance.SaveGame("CCOptions", newOption);

                                        quickAction.changeActionItem(new ActionItem(Cons.OptionGameMenu.SOUND.ordinal(), Text.pool[k_iTEXT_SOUND_ID] + ": " + s_sound, Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 1);
                                        break;
                                    }
                                    case VIBRATE: {
                                        s_isVibrate = !s_isVibrate;

                                        if (s_isVibrate)
                                            s_vibrate = Text.pool[k_iTEXT_S_ON_ID];
                                        else
                                            s_vibrate = Text.pool[k_iTEXT_S_OFF_ID];

                                        String str_options = Game.s_instance.LoadGame("CCOptions", null);
                                        // Example: "000" with vibrate switched off becomes "001".
                                        String newOption = "" + str_options.charAt(0);
                                        newOption += str_options.charAt(1);
                                        newOption += (s_isVibrate ? "0" : "1");
                                        Game.s_instance.SaveGame("CCOptions", newOption);


                                        Utils.Debug("Save newOption " + newOption);
                                        quickAction.changeActionItem(new ActionItem(Cons.OptionGameMenu.VIBRATE.ordinal(), Text.pool[k_iTEXT_VIBRATE_ID] + ": " + s_vibrate, Game.s_instance.getResources().getDrawable(R.drawable.daucham)), 2);
                                        break;
                                    }
                                }
                            }
                        });
                        // The submenu is anchored to the menu icon in the overlay.
                        m_quickAction.show((ImageView) Game.s_instance.findViewById(R.id.imgMenu));
                        break;
                    case YIELD:
                        // Resigning is refused while the engine is thinking. getResult(true) only
                        // acts while isSurrender is true; that flag is cleared when a game ends and
                        // set again at the start of each game.
                        if (phase!= PHASE_THINKING) getResult(isSurrender);
                        break;
                    case GOMAINMENU:
                        // The answer to this popup arrives in OnPopUpEnd under the caller name
                        // "gomainmenu".
                        Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_GO_TO_MAINMENU_ID],Text.pool[k_iTEXT_QUESTION_ENDGAME_ID],PopUpType.DIALOG, PopUpTitle.DIALOG,"gomainmenu");
                        break;
                    case AGAIN:
                        // Only a request is recorded here. update() resets the board on its next
                        // call, and the request is ignored while the engine is thinking.
                        if(phase!=PHASE_THINKING){
                            isReset=true;
                            isSurrender=true;
                        }
                        break;
                    case LOAD:
                        // Like a restart, loading is refused while the search thread is running.
                        if (phase != PHASE_THINKING) getLoadDialog();
                        break;
                    case SAVE_GAME:
                        // Opens the dialog that writes the current move list to a replay file.
                        SaveGame();
                        break;
                }
            }
        });
        return quickAction;
    }

    /**
     * Opens the replay browser at CChess/Replays/CoTuong on external storage, or shows an error
     * when the storage is not mounted. pathParts is emptied, then each folder name in that relative
     * path is pushed onto it, so that "Up" can later climb back toward the root, one entry at a
     * time.
     */
    private void getLoadDialog(){
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        if(mExternalStorageAvailable){
            File sd = new File(Environment.getExternalStorageDirectory()  + "/CChess/Replays/CoTuong");

            // mkdir creates only the last folder. If a parent is missing, isDirectory fails and
            // pathParts keeps its previous content.
            sd.mkdir();
            if (sd.isDirectory()) {                      //Jika direktori ada
                firstLvl = false;
                pathParts.clear();
                String token="";
                // The last name has no trailing slash, so it is still in token when the loop ends
                // and is added after it.
                for(char c : "CChess/Replays/CoTuong".toCharArray())        //Tách đường dẫn thành từng thư mục
                {
                    if(c=='/')
                    {
                        pathParts.add(token);
                        token="";
                    }
                    else
                    {
                        token=token+c;
                    }
                }
                chosenFile=token;
                pathParts.add(chosenFile);

            }
            // fileList is cleared so that CreateBrowseFileDialog reads the folder again.
            fileList = null;
            path = new File(sd+"");
            CreateBrowseFileDialog();
        }else{
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID],Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
        }
    }

    Dialog dlgBrowseFile;
    /**
     * Reads the folder at path and shows it as a full-screen list. Choosing a folder or "Up"
     * closes this dialog and opens a new one for the new path, so each level is a fresh dialog.
     * Choosing a file offers load or delete.
     */
    protected void CreateBrowseFileDialog() {
        loadFileList();

        dlgBrowseFile = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
        dlgBrowseFile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgBrowseFile.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Rect displayRectangle = new Rect();
        Window window = Game.s_instance.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        dlgBrowseFile.setContentView(R.layout.friend_list);

        TextView title = (TextView) dlgBrowseFile.findViewById(R.id.txtFriendListTitle);
        title.setText(path.getPath());

        final ListView replayList = (ListView)dlgBrowseFile.findViewById(R.id.FriendList);
        ChessAdapter adapter = new ChessAdapter(fileList);

        replayList.setAdapter(adapter);

        replayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterview, View v, int pos, long id) {
                v.startAnimation(Utils.GetFlashAnimation());
                // Tapping the single placeholder row of an empty list does nothing.
                if(fileList==null || pos>=fileList.length)
                    return;

                chosenFile = fileList[pos].file;
                final File sel = new File(path + "/" + chosenFile);

                // Entering a folder adds its name to pathParts, so that "Up" can remove it later.
                if (sel.isDirectory()) {
                    firstLvl = false;

                    //Adds chosen directory to list
                    pathParts.add(chosenFile);
                    fileList = null;
                    path = new File(sel + "");
                    dlgBrowseFile.cancel();
                    CreateBrowseFileDialog();
                    Utils.Debug(path.getAbsolutePath());
                } else if (chosenFile.equalsIgnoreCase("up") && !sel.exists()) {
                    //Present directory removed from list
                    String s = pathParts.remove(pathParts.size() - 1);
                    // The path is cut at the last occurrence of the removed name. For example,
                    // ".../Replays/CoTuong" with "CoTuong" removed becomes ".../Replays/", with
                    // the slash kept.
                    path = new File(path.toString().substring(0, path.toString().lastIndexOf(s)));
                    fileList = null;
                    // Once pathParts is empty, the list is at its root and loadFileList adds no
                    // "Up" row.
                    if (pathParts.isEmpty()) {
                        firstLvl = true;
                    }
                    dlgBrowseFile.cancel();
                    CreateBrowseFileDialog();
                    Utils.Debug(path.getAbsolutePath());
                } else {
                    // Ids 0 and 1 in this small menu mean load and delete.
                    QuickAction mQA = new QuickAction(m_gamemenuView.getContext(), 1);
                    mQA.addActionItem(new ActionItem(0, Text.pool[k_iTEXT_LOADHELPTITLE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
                    mQA.addActionItem(new ActionItem(1, Text.pool[k_iTEXT_FRIEND_DELETE_ID], Game.s_instance.getResources().getDrawable(R.drawable.daucham)));
                    mQA.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                        public void onItemClick(QuickAction quickAction, int pos, int actionId) {
                            switch (actionId) {
                                case 0://Load
                                    dlgBrowseFile.cancel();
                                    LoadGame(sel);
                                    break;
                                case 1://Delete
                                    // After deleting, the list is read again and handed to the
                                    // adapter, which is refreshed.
                                    boolean deleted = sel.delete();
                                    Utils.Debug("delete file " + path + "/" + chosenFile + " " + deleted);
                                    loadFileList();
                                    ChessAdapter adap = (ChessAdapter)replayList.getAdapter();
                                    if (adap != null) {
                                        adap.fileList = fileList;
                                        adap.notifyDataSetChanged();
                                    } else
                                        replayList.setAdapter(new ChessAdapter(fileList));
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
        dlgBrowseFile.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reads a replay written by SaveGame or SaveReplay: the "LVClassicReplay" header, two strings
     * read with Utils.ReadStringFromFile, then moves as two-byte pairs. A details string starting
     * with "CR_" means every remaining byte is FEN text, which leaves nothing for the move loop.
     * Any exception is printed and ends the load, which leaves the game as it was before the load
     * or only partly set up.
     */
    public void LoadGame(File file){
        try {
            FileInputStream f = new FileInputStream(file);
            boolean isOK = true;
            // f.read() returns the byte as an int, which is compared with each header character's
            // code. A short or different header fails the check.
            for (char d : "LVClassicReplay".toCharArray()) {
                if (d != f.read()) {
                    isOK = false;
                    break;
                }
            }
            if (!isOK) {
                f.close();
                Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_LOAD_REPLAY_ID], Text.pool[k_iTEXT_FILE_WRONG_FORMAT_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
                return;
            }
            String replayName = Utils.ReadStringFromFile(f);
            String detail = Utils.ReadStringFromFile(f);
            String startupFen = "";
            if (detail.startsWith("CR_")){
                while (true) {
                    int c = f.read();
                    if (c == -1) break;
                    startupFen = startupFen + (char) c;
                }
                // The "CR_" prefix is removed, so only the details text after it is shown.
                detail = detail.substring(3);
            }
            ArrayList<Integer> moveList = new ArrayList<Integer>();
            while (true) {
                int b1 = f.read();
                if (b1 == -1) break;
                int b2 = f.read();
                if (b2 == -1) break;
                // Low byte first: bytes 0x34 then 0x12 give move 0x1234. A single trailing byte is
                // dropped.
                moveList.add((b2 << 8) + b1);
            }
            f.close();
            // The title is Text.pool[k_iTEXT_DETAILS_ID] with its last character removed.
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_DETAILS_ID].substring(0,Text.pool[k_iTEXT_DETAILS_ID].length()-1), replayName  + " - " + detail, PopUpType.SHOW_INFO, PopUpTitle.INFO, null);
            // rsData[0] is cleared, so reset() sets up the start position, not the snapshot of the
            // game in progress. The moves are then replayed on top of it without animation or
            // result checks.
            rsData[0] = 0;
            reset();
            // The FEN text replaces the start position that reset() set up, only when some was
            // read.
            if(startupFen != "")
                search.pos.fromFen(startupFen);
            // The loaded list becomes the move history, so a later save writes these same moves.
            m_MoveList = moveList;
            if(m_MoveList!=null){
                for(int i=0;i < m_MoveList.size();i++){
                    search.pos.makeMove(m_MoveList.get(i));
                }
            }
        } catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Folder names from the storage root to the current folder. "Up" removes the last one.
     */
    ArrayList<String> pathParts = new ArrayList<String>();
    /**
     * True at the browse root, where loadFileList adds no "Up" row.
     */
    private Boolean firstLvl = true;

    /**
     * Current browse folder. getLoadDialog replaces this initial value before the first dialog.
     */
    private File path = new File(Environment.getExternalStorageDirectory() + "/CChess/Replays");
    /**
     * Rows of the current folder, with an "Up" row first below the root. It is null before the
     * first read, and the adapter then shows one message row.
     */
    private Item[] fileList;
    private String chosenFile;

    /**
     * Fills fileList with the non-hidden files and folders in path, each with a file or folder
     * icon. If path does not exist, fileList keeps its previous value.
     */
    private void loadFileList() {
        try {
            // mkdirs may throw SecurityException, which is only logged, and the existence check
            // below then decides.
            path.mkdirs();
        }
        catch(SecurityException e) {
            Utils.Debug("unable to write on the sd card ");
        }
        if(path.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    boolean showFile = sel.isFile() || sel.isDirectory();
                    return showFile && !sel.isHidden();
                }
            };

            String[] fList = path.list(filter);
            // path.list can return null when the folder cannot be read, even though it exists; the
            // folder then shows as empty.
            if (fList == null) fList = new String[0];
            fileList = new Item[fList.length];
            for(int i = 0; i < fList.length; i++)
            {
                fileList[i] = new Item(fList[i], R.drawable.file_icon);

                File sel = new File(path, fList[i]);
                if(sel.isDirectory())
                {
                    fileList[i].icon = R.drawable.directory_icon;
                    Log.d("DIRECTORY", fileList[i].file);
                }
                else
                {
                    Log.d("FILE", fileList[i].file);
                }
            }
            if(!firstLvl) //Aquí se comprueba si estamos en el directorio raiz
            {
                // The "Up" row is put at index 0 and the real entries move up by one. onItemClick
                // indexes the same array, so positions still match.
                Item temp[] = new Item[fileList.length + 1];
                for(int i = 0; i < fileList.length; i++)
                {
                    temp[i + 1] = fileList[i];
                }
                temp[0] = new Item("Up", R.drawable.directory_up);
                fileList = temp;
            }
        }
        else
        {
            Utils.Debug("path does not exist");
        }
    }

    /**
     * Asks for a replay name and details, then writes a .ctu file in CChess/Replays/CoTuong in the
     * layout that LoadGame(File) reads.
     */
    private void SaveGame(){

        final Dialog dlgSave = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
        dlgSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgSave.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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

        TextView txtSaveTitle = (TextView) dlgSave.findViewById(R.id.txtSaveChallengingReplayTitle);
        txtSaveTitle.setText(Text.pool[k_iTEXT_SAVE_REPLAY_ID]);

        TextView txtReplayName = (TextView) dlgSave.findViewById(R.id.txtChallengingReplayName);
        txtReplayName.setText(Text.pool[k_iTEXT_GAME_NAME_ID]);

        TextView txtLongDesc = (TextView) dlgSave.findViewById(R.id.txtLongDesc);
        txtLongDesc.setText(Text.pool[k_iTEXT_DETAILS_ID]);

        TextView txtMoveFirst = (TextView) dlgSave.findViewById(R.id.txtMoveFirst);
        // The layout also has move-first options, which this dialog hides.
        txtMoveFirst.setVisibility(View.GONE);

        RadioButton rdRedMoveFirst = (RadioButton) dlgSave.findViewById(R.id.rdRedMoveFirst);
        rdRedMoveFirst.setVisibility(View.GONE);

        RadioButton rdBlackMoveFirst = (RadioButton) dlgSave.findViewById(R.id.rdBlackMoveFirst);
        rdBlackMoveFirst.setVisibility(View.GONE);

        final EditText edtReplayName = (EditText) dlgSave.findViewById(R.id.edtChallengingReplayName);
        edtReplayName.setText("Player1 vs Phone");

        Button   btnOK = (Button) dlgSave.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                String replayName = edtReplayName.getText().toString();
                EditText editLongDesc = (EditText) dlgSave.findViewById(R.id.editLongDesc);
                String details = editLongDesc.getText().toString();
                // The name must not be empty. The details may be empty.
                if (replayName!=null && !replayName.equals("") && details != null)
                {
                    dlgSave.dismiss();
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File (sdCard.getAbsolutePath() + "/" + "CChess/Replays/CoTuong");
                    dir.mkdirs();
                    // The file name is the typed name plus ".ctu". An existing file with that name
                    // is overwritten.
                    File file = new File(dir, replayName + ".ctu");
                    boolean ok = true;
                    try {
                        FileOutputStream f = new FileOutputStream(file);
                        f.write("LVClassicReplay".getBytes());
                        // The name and the details are each written as UTF-16LE, followed by the
                        // same six marker characters.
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


                        // Each move keeps only its low 16 bits, low byte first, matching the
                        // reader in LoadGame(File).
                        for (int i : m_MoveList){
                            f.write(i & 0xff);
                            f.write((i >> 8) & 0xff);
                        }
                        f.close();

                        // After a save succeeds, the result dialog's Save button is hidden on the
                        // UI thread, if that dialog is open.
                        Game.s_instance.runOnUiThread(new Runnable() {
                            public void run() {
                                if (m_dlgResult != null && m_dlgResult.isShowing()) {
                                    Button btnSave = (Button) m_dlgResult.findViewById(R.id.btnSave);
                                    if (btnSave != null)
                                        btnSave.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    catch(Exception e) {
                        ok = false;
                        Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID],Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
                        e.printStackTrace();
                    }
                    if (ok){
                        Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID],Text.pool[k_iTEXT_SAVE_SUCCESSFUL_ID], PopUpType.SHOW_INFO, PopUpTitle.INFO, "save_successful");
                    }
                }
                else{
                    Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID],Text.pool[k_iTEXT_NOT_FILL_INFO_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
                }
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dlgSave.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dlgSave.show();
        dlgSave.getWindow().setAttributes(lp);
        dlgSave.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dlgSave.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Restores rsData and appends to m_MoveList from the "|"-terminated strings that saveGame
     * wrote, then clears both keys, so a saved game is resumed once. If LoadGame returns its null
     * default, toCharArray throws, so CCData must have been saved first. reset() is then needed to
     * rebuild the board from the restored rsData.
     */
    public void LoadGame()
    {
        String s = Game.s_instance.LoadGame("CCData", null);
        String token = "";
        int count = 0;
        for (char c : s.toCharArray())
        {
            if (c == '|')
            {
                // Each token is parsed as a signed byte, for example "-3". The '|' after the last
                // token is what stores it. saveGame writes exactly 512 tokens, which fills rsData.
                rsData[count++] = Byte.parseByte(token);
                token = "";
            }
            else
            {
                token += c;
            }
        }
        flipped = (rsData[16] != 0);
        // The level is clamped to 1..3. run() searches to level*3, so the depth is 3, 6 or 9.
        level = Math.min(Math.max(1, rsData[18]), 3);
        s = Game.s_instance.LoadGame("CCReplay", null);
        token = "";
        for (char c : s.toCharArray())
        {
            if (c == '|')
            {
                // Moves are appended to the list without clearing it first.
                m_MoveList.add(Integer.parseInt(token));
                token = "";
            }
            else
            {
                token += c;
            }
        }
        Game.s_instance.Clear("CCData", SaveLoadData.Type.STRING);
        Game.s_instance.Clear("CCReplay", SaveLoadData.Type.STRING);
    }

    /**
     * Picks the assets and layout values for the screen size and creates the engine, the undo log
     * and a zeroed rsData. pcFrame, frSelect and frCheckEff are the shared static FrameImages, so
     * setScript changes them for every instance.
     */
    private void initVar()
    {
        // ##### VARIABLES ##### //

        pcFrame   = PIECES;
        imgBoard  = Game.s_iScreenSize == Game.k_iTINY_SIZE ? (Pixmap)Assets.pool[k_iIMG_BOARD_ZOOM]:(Pixmap)Assets.pool[k_iIMG_BOARD];
        imgClock  = (Pixmap)Assets.pool[k_iIMG_CLOCK];
        imgPre    = Game.s_iScreenSize == Game.k_iTINY_SIZE ?(Pixmap)Assets.pool[k_iIMG_PRE_ZOOM]:(Pixmap)Assets.pool[k_iIMG_PRE];
        imgCurr   = Game.s_iScreenSize == Game.k_iTINY_SIZE ?(Pixmap)Assets.pool[k_iIMG_CURR_ZOOM]:(Pixmap)Assets.pool[k_iIMG_CURR];
        frSelect  = SELECT;
        frSelect.setScript(new int[]{0,1,2,3,4,5,6,7},0,120,0);

        //Check effect
        frCheckEff = CHECK_EFF;
        frCheckEff.setScript(new int[]{0,1,2,3},0,120,0);

        width     = Game.s_iSCREEN_W;
        // On tiny screens the board is centred on the whole screen. Otherwise it is centred in the
        // space above the clock.
        height    = Game.s_iScreenSize == Game.k_iTINY_SIZE ? Game.s_iSCREEN_H: Game.s_iSCREEN_H - imgClock.getHeight();
        squareWidth  = Game.s_iScreenSize == Game.k_iTINY_SIZE ? CC.s_layout.GetSquareWidthZoom():CC.s_layout.GetSquareWidth();
        squareHeight = Game.s_iScreenSize == Game.k_iTINY_SIZE ? CC.s_layout.GetSquareHeightZoom():CC.s_layout.GetSquareHeight();
        // Example: a 480-pixel-wide screen with a 450-pixel-wide board gives 15 plus the layout's
        // board offset.
        left      = Game.s_iScreenSize == Game.k_iTINY_SIZE ? (width  - imgBoard.getWidth ()) / 2+CC.s_layout.GetBoardLeftZoom() : (width  - imgBoard.getWidth ()) / 2+CC.s_layout.GetBoardLeft();
        top       = Game.s_iScreenSize == Game.k_iTINY_SIZE ? (height - imgBoard.getHeight()) / 2+CC.s_layout.GetBoardTopZoom() : (height - imgBoard.getHeight()) / 2+CC.s_layout.GetBoardTop();
        responseSound     = -999;
        moveFlag  = false;
        currY     = -1;
        currX     = -1;
        timeStart = 0;
        flag      = -1;
        squaresBeforeMove      = new byte[256];
        res = true;
        anime = 0;
        //##### OBJECTS ##### //

        search = new Search();
        // The Position starts empty, and reset() loads a position into it.
        search.pos = new Position();
        phase = PHASE_STARTING;
        bLoaded = false;
        undo = new Undo();
        bLoaded = true;
        time1 = 0;
        // An existing move list is kept, and a new one is made only when none exists.
        if (m_MoveList == null)
            m_MoveList = new ArrayList<Integer>();
        // Byte 0 of the new rsData is 0, so the next reset() starts from the initial position.
        rsData = new byte[512];
        level = 1;
        flipped = false;
    }

    /**
     * Takes the effect sounds from the asset pool and creates a new end-of-game Music. Any end
     * music that is still playing is stopped first. A failure leaves m_sndEndGame null.
     */
    private void initSound()
    {
        m_sndNewGame  = (Sound)Assets.pool[k_iSND_NEWGAME];
        m_sndSelect  = (Sound)Assets.pool[k_iSND_SELECT];
        m_sndMove   = (Sound)Assets.pool[k_iSND_MOVE];
        m_sndCheck  = (Sound)Assets.pool[k_iSND_CHECK];
        if (m_sndEndGame != null && m_sndEndGame.isPlaying())
            m_sndEndGame.stop();
        try {
            m_sndEndGame = new Music((AssetFileDescriptor)Assets.pool[k_iMSC_ENDGAME]);
        } catch (Exception e) {
            m_sndEndGame = null;
        }
    }

    /**
     * Saves a game in progress for resume, but only after at least one move. All 512 rsData bytes
     * are written as decimal, each followed by '|', for example "1|0|...". The board half is the
     * snapshot taken after the engine's last move. The move list is written in the same form under
     * "CCReplay".
     */
    public void saveGame()
    {
        if (m_MoveList.size() > 0)
        {
            Utils.Debug("Do save");
            rsData[16] = (byte)(flipped ? 1 : 0);
            rsData[18] = (byte)level;
            rsData[21] = (byte)Text.GetCurrLanguage();
            String s = "";
            for (byte b : rsData)
            {
                s += b + "|";
            }
            Game.s_instance.SaveGame("CCData", s);

            s = "";
            for (Integer i : m_MoveList)
            {
                s += i + "|";
            }
            Game.s_instance.SaveGame("CCReplay", s);
        }
    }

    private void playSound(int sndID)
    {
    }

    /**
     * Clears the selection and animation state and rebuilds the position. When rsData[0] is 0, it
     * starts from the initial position with a fresh undo log. Otherwise, it rebuilds the board
     * from the squares in rsData[256..511]. The phase ends at STARTING, so the next paint plays
     * the new-game sound and starts the engine if it is the computer's turn.
     */
    public void reset()
    {
        responseSound     = -999;
        moveFlag  = false;
        currY     = -1;
        currX     = -1;
        // The cursor starts at column 7, row 7.
        cursorY = 7; cursorX = 7;
        mvLast = 0;
        sqSelected = 0;
        m_isCheck = false;
        res = true;
        if (rsData[0] == 0)
        {
            undo.refresh();
            search.pos.fromFen(Position.STARTUP_FEN[0]);

            // The first undo entry: bytes 0 to 255 come from rsData and bytes 256 to 511 from the
            // new board. It matches the layout that getResult stores.
            byte[] temp = new byte[512];
            for (int i = 0; i < 512; i++)
            {
                if (i < 256)
                    temp[i] = rsData[i];
                else
                    temp[i] = search.pos.squares[i - 256];
            }

            undo.add(temp,0,0);
        }
        else
        {
            if (!bLoaded) undo.add(rsData,14,13);
            search.pos.clearBoard();
            for (int sq = 0; sq < 256; sq++)
            {
                // Piece codes are stored as bytes, and 0 or below means an empty square.
                int pc = rsData[sq + 256];
                if (pc > 0)
                    search.pos.addPiece(sq, pc);
            }

            // Only squares are stored, so the side to move is not in the snapshot. changeSide is
            // applied only when flipped.
            if (flipped) search.pos.changeSide();
            search.pos.setIrrev();
        }



        //Nếu đổi bên thì đổi tên đỏ đen
        if (flipped)
        {
            m_strHostName = "COM";
            m_strOppName = "Player";
        }
        else
        {
            m_strHostName = "Player";
            m_strOppName = "COM";
        }

        phase = PHASE_STARTING;
    }

    /**
     * Draws one frame. During a slide, only paint_move_piece runs. Otherwise, paint first hands
     * over to the engine if a player move has just ended, draws the board, pieces, markers and
     * clock, and opens the result dialog once the game has ended.
     */
    public void paint(Canvas canvas,float deltaTime)
    {
        if (!moveFlag)
        {
            // The engine starts only after the player's slide has finished. responseSound is
            // cleared so that the hand-over happens once.
            if (responseSound == RESP_MOVE || responseSound == RESP_CAPTURE || responseSound == RESP_CHECK)
            {
                responseMove();
                responseSound = -999;
            }

            // The first frame after the search starts draws the board from squaresBeforeMove, then
            // returns. flag goes back to -1 at the end of a full frame.
            if (phase == PHASE_THINKING && flag == -1)
            {

                Utils.DrawBackground();
                // The board image is centred in the board area. left and top are only used to
                // place pieces and markers on it.
                Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);

                for (int sq = 0; sq < 256; sq++) {
                    // The 256-entry array has squares outside the board, and only those for which
                    // IN_BOARD holds are drawn.
                    if (!Position.IN_BOARD(sq))
                        continue;
                    int pc = squaresBeforeMove[sq];
                    if (pc > 0) {
                        // Example: code 9 is drawn with frame 0, and code 17 with frame 7.
                        if (pc > 8 && pc < 16)
                        {
                            drawSquarebyFrame(pc - 9, sq, canvas);
                        }
                        if (pc > 16)
                        {
                            drawSquarebyFrame(pc - 10, sq, canvas);
                        }
                    }
                }

                int sqSrc = 0, sqDst = 0;
                if (mvLast > 0 && !moveFlag)
                {
                    sqSrc = Position.SRC(mvLast); sqDst = Position.DST(mvLast);
                    drawSquare(canvas, PRE_POS, sqSrc);
                    drawSquare(canvas, CURR_POS, sqDst);
                }
                //Board clock
                int x = Game.s_iSCREEN_W/2 - imgClock.getWidth()/2;
                int y = Game.s_iSCREEN_H -imgClock.getHeight();
                //Zoom Device
                if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
                    y+=10;

                Graphics.drawPixmap(canvas,imgClock,x,y,0);
                // Recomputes the seconds since the search started, so the clock runs while the
                // engine thinks.
                drawClock(canvas);
                return;
            }
            // The first frame of a game enables resignation and moves to WAITING. When it is the
            // computer's turn, the search starts and the frame returns without drawing.
            if (phase == PHASE_STARTING)
            {
                m_sndNewGame.play();
                isSurrender=true;
                phase = PHASE_WAITING;
                m_isCheck = false;
                // Example: flipped is false and sdPlayer is 1, so the computer moves first.
                if (search.pos.sdPlayer == 0 ? flipped : !flipped)
                {
                    responseMove();
                    return;
                }
            }
            if(phase == PHASE_THINKING){

            }

            Utils.DrawBackground();

            //Board clock
            int x = Game.s_iSCREEN_W/2 - imgClock.getWidth()/2;
            int y = Game.s_iSCREEN_H -imgClock.getHeight();
            //Zoom Device
            if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
                y+=10;

            //Draw time 1
            Graphics.drawPixmap(canvas,imgClock,x,y,0);
            drawClock(canvas, time1);
            Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);


            for (int sq = 0; sq < 256; sq++)
            {
                if (!Position.IN_BOARD(sq))
                    continue;
                // While thinking, the board before the search is drawn, so the engine's moves in
                // progress are not shown.
                int pc = phase != PHASE_THINKING ? search.pos.squares[sq] : squaresBeforeMove[sq];
                if (pc > 0)
                {
                    if (pc > 8 && pc < 16)
                    {
                        drawSquarebyFrame(pc - 9, sq, canvas);
                    }
                    if (pc > 16)
                    {
                        drawSquarebyFrame(pc - 10, sq, canvas);
                    }
                }
            }

            int sqSrc = 0, sqDst = 0;
            // The last-move markers take priority over the selection. clickSquare sets mvLast to 0
            // on a selection, so the selection shows.
            if (mvLast > 0)
            {
                sqSrc = Position.SRC(mvLast); sqDst = Position.DST(mvLast);
                drawSquare(canvas, PRE_POS, sqSrc);
                drawSquare(canvas, CURR_POS, sqDst);
            }
            else if(sqSelected > 0)
            {
                drawSquare(canvas, SELECTED, sqSelected);
            }

            // Runs once. The cursor is drawn only when it is not on a square that is already
            // marked. The kind depends on whether the square's piece code has bit 8 set, and the
            // test is reversed when flipped.
            for (;;)
            {
                int sq = 0;
                sq = Position.COORD_XY(cursorX + 3, cursorY + 3);
                // On the frame after an undo, get_flag is true and the cursor square is not
                // flipped. clear_flag below ends this after that frame.
                if (flipped && !undo.get_flag())
                    sq = Position.SQUARE_FLIP(sq);

                if (sq != sqSrc && sq != sqDst && sq != sqSelected)
                {
                    if(flipped)
                    {
                        if((search.pos.squares[sq] & 8) != 0 )
                            drawSquare(canvas, POINTER, sq);
                        else
                            drawSquare(canvas, POINTER2, sq);
                    }
                    else
                    {
                        if((search.pos.squares[sq] & 8) == 0 )
                            drawSquare(canvas, POINTER, sq);
                        else
                            drawSquare(canvas, POINTER2, sq);
                    }

                }
                break;
            }
            undo.clear_flag();
            // The live clock runs only while thinking. EXITTING opens the result dialog once,
            // because ShowResult changes the phase to SHOWRESULT.
            if(phase == PHASE_THINKING){
                drawClock(canvas);
            }
            else if(phase==PHASE_EXITTING){
                ShowResult();
            }
            // flag set to -1 here makes later THINKING frames take the short branch at the top.
            flag = -1;

            //Hiển thị đường kẻ để dễ xem tọa độ (Khi touch lên màn hình)
            if (Screen.s_isTouchVisualAssist && m_TouchEvent != null && phase==PHASE_WAITING && m_TouchEvent.type == Input.TouchEvent.TOUCH_DRAGGED)
            {
                // Adding half a square rounds to the nearest point. Example: left 20, squareWidth
                // 40, x 75 gives (75 - 20 + 20) / 40 = 1.
                int cursorX = (m_TouchEvent.x - left + squareWidth / 2) / squareWidth;
                int cursorY = (m_TouchEvent.y - top + squareHeight / 2) / squareHeight;
                if (cursorX >= 0 && cursorY >= 0 && cursorX <= 8 && cursorY <= 9)
                {
                    Graphics.drawLine(canvas, m_TouchEvent.x, 0, m_TouchEvent.x, Game.s_iSCREEN_H, Color.GREEN);
                    Graphics.drawLine(canvas, 0, m_TouchEvent.y, Game.s_iSCREEN_W, m_TouchEvent.y, Color.GREEN);
                }
            }
        }
        else
            paint_move_piece(canvas);
    }

    /**
     * Turns the cursor into a board square. Tapping one of the mover's own pieces selects it, so
     * tapping another own piece changes the selection. Any other tap tries a move from the
     * selected square, and does nothing when no piece is selected.
     */
    private void clickSquare()
    {
        undo.clear_flag();
        // Example: cursor (4, 9) gives COORD_XY(7, 12). When flipped, SQUARE_FLIP turns it into
        // the matching square from the other side.
        int sq = Position.COORD_XY(cursorX + 3, cursorY + 3);
        if(flipped)
            sq = Position.SQUARE_FLIP(sq);
        int pc = search.pos.squares[sq];
        // A non-zero AND with the mover's side tag means the piece belongs to the side to move.
        if ((pc & Position.SIDE_TAG(search.pos.sdPlayer)) != 0)
        {
            playSound(RESP_CLICK);
            m_sndSelect.play();
            //Select
            mvLast = 0;
            sqSelected = sq;
            // The cursor is recorded at selection time, so that getResult can store it with the
            // undo entry.
            cursorX2 = cursorX;
            cursorY2 = cursorY;
        }
        else
        {
            int temp1 = sq;
            int temp2 = sqSelected;
            if (sqSelected > 0)
                if(addMove(Position.MOVE(sqSelected,sq)))
                {
                    System.out.println(temp1 + " " + temp2);
                    System.out.println((byte)temp1 + " " + (byte)temp2);
                }
        }
    }

    /**
     * Converts a square to the pixel centre on the drawn board, flipping it when the board is
     * flipped, and draws the chosen marker centred there plus the layout's offset.
     */
    private void drawSquare(Canvas canvas,short kind,int sq)
    {
        int sqLocal;
        if(flipped)
            sqLocal = Position.SQUARE_FLIP(sq);
        else
            sqLocal = sq;
        // Playable files and ranks start at 3. For example, FILE_X 3 maps to left, and FILE_X 4 to
        // left + squareWidth.
        int sqX = left + ( Position.FILE_X(sqLocal) - 3) * squareWidth,
            sqY = top +  ( Position.RANK_Y(sqLocal) - 3) * squareHeight;

        switch (kind)
        {
            case  0:
                    break;
            case  1:
                    break;
            case  2:
                frSelect.playScript(canvas,sqX - frSelect.GetFrameWidth(0) / 2+CC.s_layout.GetSelectOffsetX(),
                                           sqY - frSelect.GetFrameHeight(0) / 2+CC.s_layout.GetSelectOffsetY());
                    break;
            case  3:
                Graphics.drawPixmap(canvas, imgPre,sqX - imgPre.getWidth() / 2+CC.s_layout.GetPrePosOffsetX(),
                                                          sqY - imgPre.getHeight() / 2+CC.s_layout.GetPrePosOffsetY(), 0);
                    break;
            case  4:
                Graphics.drawPixmap(canvas, imgCurr,sqX - imgCurr.getWidth() / 2+CC.s_layout.GetCurrPosOffsetX(),
                                                    sqY - imgCurr.getHeight() / 2+CC.s_layout.GetCurrPosOffsetY(), 0);
                    break;
            default: break;
        }
    }

    /**
     * Draws piece frame index centred on square sq, flipped like drawSquare. When m_isCheck is
     * set, the check effect is drawn over frame 0 or frame 7. Without flipping, that is frame 0
     * while WAITING and frame 7 while THINKING, and the reverse when flipped, because the side to
     * move differs between those phases.
     */
    private void drawSquarebyFrame(int index,int sq,Canvas canvas)
    {
        int i = flipped ? Position.SQUARE_FLIP(sq) : sq;

        int sqX = left + ( Position.FILE_X(i)-3)*squareWidth,
            sqY =  top + ( Position.RANK_Y(i)-3)*squareHeight;

        pcFrame.drawFrame(canvas,index,sqX - pcFrame.GetFrameWidth(index)/2,sqY - pcFrame.GetFrameHeight(index)/2, 0, 0);

        byte pc = search.pos.squares[sq];
        if (m_isCheck && (phase == PHASE_THINKING && (flipped && index == 0 || !flipped && index == 7) ||
                          phase == PHASE_WAITING && (flipped && index == 7 || !flipped && index == 0)))
        {
            frCheckEff.playScript(canvas, sqX - frCheckEff.GetFrameWidth(0)/2, sqY - frCheckEff.GetFrameWidth(0)/2);
        }
    }

    /**
     * Checks the game state after a player move. The -1 tells getResult(int) that the player moved
     * last.
     */
    private boolean getResult()
    {
        return getResult(-1);
    }

    /**
     * Ends the game by resignation when isyield is true: it counts a loss, clears the snapshot
     * flag in rsData[0] and sets EXITTING so that paint shows the result. It returns false and
     * changes nothing when isyield is false.
     */
    private boolean getResult(boolean isyield)
    {
        boolean res=false;

        old_elo = elo;
        if (isyield) {
            playSound(RESP_LOSS);
            message = flipped?Text.pool[k_iTEXT_WIN_ID]:Text.pool[k_iTEXT_LOSE_ID];
            rsData[0] = 0;
            phase = PHASE_EXITTING;
            Utils.Debug("end");
            res = true;
            lose++;
            increaseElo("lose");

            isSurrender=false;
        }
        return res;
    }

    /**
     * Checks for the end of the game in this order: mate, repetition, then the 600-move limit. A
     * negative response means the player just moved, so a mate then counts as a win. Otherwise, it
     * is the computer's move that ends the game, and a mate counts as a loss. If the game goes on
     * after an engine move, the board is snapshotted into rsData and logged for undo.
     */
    private boolean getResult(int response)
    {
        old_elo = elo;
        if (search.pos.isMate())
        {
            playSound(response < 0 ? RESP_WIN : RESP_LOSS);
            message = response < 0 ? (flipped ? Text.pool[k_iTEXT_LOSE_ID] : Text.pool[k_iTEXT_WIN_ID]) : (flipped ? Text.pool[k_iTEXT_WIN_ID] : Text.pool[k_iTEXT_LOSE_ID]);
            rsData[0] = 0;
            phase = PHASE_EXITTING;
            Utils.Debug("end");
            isSurrender = false;
            if(response < 0){
                win++;
                increaseElo("win");
            }
            else{
                lose++;
                increaseElo("lose");
            }
            return true;
        }
        // A positive status means a repetition. Its value is seen from the player's side, where
        // beyond 9800 is a loss, below -9800 a win, and anything between a draw. Example: a value
        // of 0 gives a draw.
        int vlRep = search.pos.repStatus(3);
        if (vlRep > 0)
        {
            vlRep = response < 0 ? search.pos.repValue(vlRep) : -search.pos.repValue(vlRep);
            playSound(vlRep > 9800 ? RESP_LOSS :  vlRep < -9800 ? RESP_WIN : RESP_DRAW);
            message = vlRep > 9800 ? flipped ? Text.pool[k_iTEXT_WIN_ID] : Text.pool[k_iTEXT_LOSE_ID] : vlRep < -9800 ? flipped ? Text.pool[k_iTEXT_LOSE_ID] : Text.pool[k_iTEXT_WIN_ID] : Text.pool[k_iTEXT_DRAW_ID];
            rsData[0] = 0;
            phase = PHASE_EXITTING;
            Utils.Debug("end");
            isSurrender = false;
            if(vlRep > 9800)
            {
                 lose++;
                 increaseElo("lose");
             }
            else if(vlRep < -9800){
                win++;
                increaseElo("win");
            }
            else{
                draw++;
                increaseElo("draw");
            }
            return true;
        }
        // A game that reaches move number 600 ends in a draw.
        if (search.pos.moveNum == 600)
        {
            playSound(RESP_DRAW);
            message = Text.pool[k_iTEXT_DRAW_ID];
            rsData[0] = 0;
            phase = PHASE_EXITTING;
            Utils.Debug("end");
            isSurrender = false;
            draw++;
            increaseElo("draw");
            return true;
        }
        // Only engine moves reach this point, since the player's check passes -1. So there is one
        // undo entry per move pair, which matches the undo button removing two moves.
        if (response >= 0)
        {
            responseSound = response;
            rsData[0] = 1;
            System.arraycopy(search.pos.squares, 0, rsData, 256, 256);
            undo.add(rsData, cursorX2, cursorY2);
        }
        return false;
    }

    /**
     * Plays the end music, sets SHOWRESULT so that this runs once, and clears the saved replay so
     * a finished game is not resumed. It then builds the result dialog on the UI thread.
     */
    private void ShowResult(){
        if(m_sndEndGame != null)
            m_sndEndGame.play();

        phase=PHASE_SHOWRESULT;
        Game.s_instance.Clear("CCReplay", SaveLoadData.Type.STRING);

        Game.s_instance.runOnUiThread(new Runnable() {
            public void run() {
                m_dlgResult = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
                m_dlgResult.requestWindowFeature(Window.FEATURE_NO_TITLE);
                m_dlgResult.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Rect displayRectangle = new Rect();
                Window window = Game.s_instance.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                m_dlgResult.setContentView(R.layout.game_result);

                TextView txtResultTitle = (TextView) m_dlgResult.findViewById(R.id.txtTitle);
                txtResultTitle.setText(Text.pool[k_iTEXT_RESULT_TITLE_ID]);

                TextView txtResult = (TextView) m_dlgResult.findViewById(R.id.txtResult);
                // The change shown is elo minus old_elo, with a plus sign when it is zero or more.
                // Example: 0 to 12 shows "+12", and 12 to 10 shows "-2".
                txtResult.setText(Html.fromHtml(Font.replaceWithValue(Text.pool[k_iTEXT_GAME_RESULT_ID],new Object[]{message,win,draw,lose,((elo-old_elo) >= 0 ? "+" + (elo-old_elo):(elo-old_elo))})));

                Button btnSave = (Button) m_dlgResult.findViewById(R.id.btnSave);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SaveGame();
                    }
                });

                Button btnOK = (Button) m_dlgResult.findViewById(R.id.btnOK);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        m_dlgResult.dismiss();
                        // An interstitial ad is shown after the dialog closes.
                        Game.s_instance.displayInterstitial();
                    }
                });

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(m_dlgResult.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                m_dlgResult.show();
                m_dlgResult.getWindow().setAttributes(lp);
                m_dlgResult.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                m_dlgResult.getWindow().setGravity(Gravity.BOTTOM);
            }
        });
    }

    /**
     * Tries a player move. The board is copied into squaresBeforeMove before makeMove, so the
     * animation can still draw the old position. A capture calls setIrrev. The response code
     * records whether the move checked, captured or simply moved.
     */
    private boolean addMove(int mv)
    {
        if (search.pos.legalMove(mv))
        {
            // The destination square is read before makeMove, so that a capture can be detected.
            int pc = search.pos.squares[Position.DST(mv)];
            System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
            // When makeMove returns false, nothing is recorded and no animation starts.
            if (search.pos.makeMove(mv))
            {
                m_MoveList.add(mv);
                if (pc > 0)
                    search.pos.setIrrev();
                // paint reacts to responseSound only once the slide has ended.
                moveFlag = true;
                responseSound = search.pos.inCheck() ? RESP_CHECK : pc > 0 ? RESP_CAPTURE : RESP_MOVE;
                sqSelected = 0;
                mvLast = mv;
                return true;
            }
            playSound(RESP_ILLEGAL);
        }
        return false;
    }

    /**
     * After a player move, the result is checked. If the game goes on, the phase changes to
     * THINKING and the search thread starts. squaresBeforeMove and the clock start are set before
     * the thread starts, so paint has a consistent frame to draw.
     */
    private void responseMove()
    {
        // When the player's move ends the game, no search starts.
        if (getResult())
            res = true;
        else
        {
            phase = PHASE_THINKING;
            // Whether the computer's side is in check, for the check effect while THINKING.
            m_isCheck = search.pos.inCheck();
            flag = 0;
            System.arraycopy(search.pos.squares, 0, squaresBeforeMove, 0, 256);
            timeStart = System.currentTimeMillis();
            time1 = 0;
            System.out.println("new thread");
            new Thread(this).start();
        }
    }

    /**
     * Search thread body. It searches to depth level*3, that is 3, 6 or 9. If the search was not
     * ended with endGame, it makes the chosen move, records it, checks the result, starts the
     * slide and hands the turn back to the player.
     */
    @Override public void run()
    {
        search.searchMain(level * 3,System.currentTimeMillis());
        if(!Search.end_thread)
        {
            // The destination square is read before makeMove, so that a capture can be detected.
            int pc = search.pos.squares[Position.DST(search.mvResult)];
            search.pos.makeMove(search.mvResult);

            // A 300 ms vibration marks the engine's move when vibration is on.
            if(s_isVibrate)
                ((Vibrator) Game.s_instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);

            m_MoveList.add(search.mvResult);

            // Check takes priority over capture, and capture over a plain move.
            int response = RESP_MOVE2;
            if (pc > 0)
            {
                search.pos.setIrrev();
                response = RESP_CAPTURE2;
            }
            if (search.pos.inCheck())
                response = RESP_CHECK2;
            mvLast = search.mvResult;
            m_isCheck = search.pos.inCheck();

            res = !getResult(response);
            if (phase == PHASE_EXITTING) currY = 0;
            moveFlag = true;
            // Only now, with the results checked and the animation set, may the player act.
            if (phase == PHASE_THINKING) phase = PHASE_WAITING;
        }
        else
        {
            // end_thread is cleared, so the next search is not cut short. The phase returns to
            // WAITING unless the game has already ended.
            Search.end_thread = false;
            if (phase != PHASE_EXITTING)
            {
                phase = PHASE_WAITING;
                m_isCheck = search.pos.inCheck();
            }
        }

    }

    /**
     * Updates time1 to the whole seconds since timeStart and draws it.
     */
    void drawClock(Canvas canvas)
    {
        timeDrawTime = System.currentTimeMillis();
        time1 = (System.currentTimeMillis() - timeStart)/1000;
        drawClock(canvas, time1);
    }
    /**
     * Draws value seconds as mm:ss, capped at 59:59. Example: 125 gives "02:05", and 4000 gives
     * "59:59". HD and full-HD screens draw into a small bitmap first and stretch it. Other sizes
     * draw the digits directly.
     */
    void drawClock(Canvas canvas, long value)
    {
        if (value >= 3600) value = 3599;
        long minute = value / 60;
        long second = value % 60;

        String s;

        if(minute < 10)
            s = "0"+minute + ":";
        else
            s = minute + ":";
        if(second < 10)
            s +=  "0"+ second ;
        else
            s += second ;


        int clockX = Game.s_iSCREEN_W/2 - imgClock.getWidth()/2;
        int clockY = Game.s_iSCREEN_H -imgClock.getHeight();

        int top = clockY+CC.s_layout.GetClockTop(), left = clockX+CC.s_layout.GetClockLeft();

        if(Game.s_iScreenSize == Game.k_iHD_SIZE)
        {
            // The 81x26 bitmap is stretched to 98x32, about 1.2 times larger.
            Bitmap temp = Bitmap.createBitmap(81, 26, Bitmap.Config.RGB_565);
            Canvas tmpCanvas = new Canvas(temp);
            Graphics.clear(tmpCanvas,android.graphics.Color.BLACK);
            int x = 0;
            for(int i=0;i < s.length();i++){
                char c = s.charAt(i);
                if(c==':'){
                    frClockNumber.drawFrame(tmpCanvas,10,x,0, 0, 0);
                    x+= frClockNumber.GetFrameWidth(10);
                }else if((c - '0')>=0){
                    frClockNumber.drawFrame(tmpCanvas,(c - '0'),x,0,0, 0);
                    x+= frClockNumber.GetFrameWidth((c - '0'));
                }

            }
            Rect srcRect = new Rect();
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = 81;
            srcRect.bottom = 26;

            Rect dstRect = new Rect();
            dstRect.left = CC.s_layout.GetClockLeft() +clockX;
            dstRect.top = top;
            dstRect.right = CC.s_layout.GetClockLeft()+ clockX +98;
            dstRect.bottom = top +32;

            canvas.drawBitmap(temp, srcRect, dstRect, null);
        }else if(Game.s_iScreenSize == Game.k_ifullHD_SIZE)
        {
            // Each digit is drawn at 1.5 times its size into a 121x39 bitmap, which is then
            // stretched to 147x48.
            Bitmap temp = Bitmap.createBitmap(121, 39, Bitmap.Config.RGB_565);
            Canvas tmpCanvas = new Canvas(temp);
            Graphics.clear(tmpCanvas,android.graphics.Color.BLACK);
            int x = 0;
            for(int i=0;i < s.length();i++){
                char c = s.charAt(i);
                if(c==':'){
                    //Scale
                    frClockNumber.drawFrameWithScaling(tmpCanvas,10,x,0,frClockNumber.GetFrameWidth(10)*3/2,frClockNumber.GetFrameHeight(10)*3/2);
                    x+= frClockNumber.GetFrameWidth(10)*3/2;
                }else if((c - '0')>=0){
                    //Scale
                    frClockNumber.drawFrameWithScaling(tmpCanvas,(c - '0'),x,0,frClockNumber.GetFrameWidth((c - '0'))*3/2,frClockNumber.GetFrameHeight((c - '0'))*3/2);
                    x+= frClockNumber.GetFrameWidth((c - '0'))*3/2;
                }

            }
            Rect srcRect = new Rect();
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = 121;
            srcRect.bottom = 39;

            Rect dstRect = new Rect();
            dstRect.left = CC.s_layout.GetClockLeft() +clockX;
            dstRect.top = top;
            dstRect.right = CC.s_layout.GetClockLeft()+ clockX +147;
            dstRect.bottom = top + 48;

            canvas.drawBitmap(temp, srcRect, dstRect, null);
        }else{
            //Zoom Device
            if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
                top+=10;
            for(int i=0;i < s.length();i++){
                char c = s.charAt(i);
                if(c==':'){
                    frClockNumber.drawFrame(canvas,10,left,top, 0, 0);
                    left+= frClockNumber.GetFrameWidth(10);
                }else if((c - '0')>=0){
                    frClockNumber.drawFrame(canvas,(c - '0'),left,top,0, 0);
                    left+= frClockNumber.GetFrameWidth((c - '0'));
                }

            }
        }
    }

    /**
     * Asks a running search to stop. run() checks the flag after searchMain returns and then makes
     * no move.
     */
    public static void endGame()
    {
        Search.end_thread = true;
    }

    public int getPhase()
    {
        return phase;
    }

    /**
     * Moves the sliding piece a quarter of a square per axis each frame, snapping to the
     * destination when the next step would reach or pass it, and draws the frame. It returns true
     * on the frame the piece arrives. Example: squareWidth 40 gives dx = 10, so a slide from x 100
     * to 180 goes 110, 120, ..., 170, then snaps to 180.
     */
    public boolean paint_move_piece(Canvas canvas) {
        int sqSrc = Position.SRC(mvLast);
        int sqDst = Position.DST(mvLast);
        int sqLocal;

        if(flipped)
            sqLocal = Position.SQUARE_FLIP(sqSrc);
        else
            sqLocal = sqSrc;
        int sqX1 = left + (Position.FILE_X(sqLocal) - 3) * squareWidth, sqY1 = top + (Position.RANK_Y(sqLocal) - 3) * squareHeight;

        if(flipped)
            sqLocal = Position.SQUARE_FLIP(sqDst);
        else
            sqLocal = sqDst;
        int sqX2 = left + (Position.FILE_X(sqLocal) - 3) * squareWidth, sqY2 = top + (Position.RANK_Y(sqLocal) - 3) * squareHeight;

        if(currX==-1)
        {
            currX = sqX1;
            currY = sqY1;
        }

        // The board already holds the moved piece, so the type is read at the destination. Codes 9
        // to 15 and 17 to 23 both map to 0 to 6.
        byte pcType = search.pos.squares[sqDst];
        if (pcType > 8 && pcType < 16) pcType-=9;
        if (pcType > 16) pcType-=17;
        int dx = squareWidth / 4;
        int dy = squareHeight / 4;

        switch (pcType)
        {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            {
                // Both axes step by the same amount, so straight moves slide along one axis and
                // diagonal moves along both.
                if (sqX1 < sqX2)
                {
                    if (currX + dx < sqX2)
                    {
                        currX += dx;
                    }
                    else
                    {
                        currX = sqX2;
                    }
                }
                else if (sqX1 > sqX2)
                {
                    if (currX - dx > sqX2)
                    {
                        currX -= dx;
                    }
                    else
                    {
                        currX = sqX2;
                    }
                }
                if (sqY1 < sqY2)
                {
                    if (currY + dy < sqY2)
                    {
                        currY += dy;
                    }
                    else
                    {
                        currY = sqY2;
                    }
                }
                else if (sqY1 > sqY2)
                {
                    if (currY - dy > sqY2)
                    {
                        currY -= dy;
                    }
                    else
                    {
                        currY = sqY2;
                    }
                }
                break;
            }
            case 3: //L-shaped move: the longer axis advances twice as fast
            {
                if (Math.abs(sqX2 - sqX1) < Math.abs(sqY2 - sqY1))
                {
                    if (sqX1 < sqX2)
                    {
                        if (currX + dx < sqX2)
                        {
                            currX += dx;
                        }
                        else
                        {
                            currX = sqX2;
                        }
                    }
                    else if (sqX1 > sqX2)
                    {
                        if (currX - dx > sqX2)
                        {
                            currX -= dx;
                        }
                        else
                        {
                            currX = sqX2;
                        }
                    }
                    if (sqY1 < sqY2)
                    {
                        if (currY + dy < sqY2)
                        {
                            currY += dy * 2;
                        }
                        else
                        {
                            currY = sqY2;
                        }
                    }
                    else if (sqY1 > sqY2)
                    {
                        if (currY - dy > sqY2)
                        {
                            currY -= dy * 2;
                        }
                        else
                        {
                            currY = sqY2;
                        }
                    }
                }
                else
                {
                    if (sqX1 < sqX2)
                    {
                        if (currX + dx < sqX2)
                        {
                            currX += dx * 2;
                        }
                        else
                        {
                            currX = sqX2;
                        }
                    }
                    else if (sqX1 > sqX2)
                    {
                        if (currX - dx > sqX2)
                        {
                            currX -= dx * 2;
                        }
                        else
                        {
                            currX = sqX2;
                        }
                    }
                    if (sqY1 < sqY2)
                    {
                        if (currY + dy < sqY2)
                        {
                            currY += dy;
                        }
                        else
                        {
                            currY = sqY2;
                        }
                    }
                    else if (sqY1 > sqY2)
                    {
                        if (currY - dy > sqY2)
                        {
                            currY -= dy;
                        }
                        else
                        {
                            currY = sqY2;
                        }
                    }
                }
                break;
            }
        }


        Utils.DrawBackground();
        Graphics.drawPixmap(canvas, imgBoard, (width - imgBoard.getWidth()) / 2, (height - imgBoard.getHeight()) / 2, 0);

        //Board clock
        int x = Game.s_iSCREEN_W/2 - imgClock.getWidth()/2;
        int y = Game.s_iSCREEN_H -imgClock.getHeight();
        //Zoom Device
        if(Game.s_iScreenSize == Game.k_iTINY_SIZE)
            y+=10;

        //Draw time 1
        Graphics.drawPixmap(canvas,imgClock,x,y,0);
        drawClock(canvas,time1);

        for (int sq = 0; sq < 256; sq++)
        {
            // The source square is skipped so that the moving piece is not drawn twice. A piece
            // being captured stays visible until the slide ends.
            if (!Position.IN_BOARD(sq) || sq == sqSrc)
                continue;
            int pc = squaresBeforeMove[sq];
            if (pc > 0)
            {
                if (pc > 8 && pc < 16)
                {
                    drawSquarebyFrame(pc - 9, sq, canvas);
                }
                if (pc > 16)
                {
                    drawSquarebyFrame(pc - 10, sq, canvas);
                }
            }
        }


        // The moving piece uses the same code-to-frame mapping as the still pieces.
        int pc = squaresBeforeMove[sqSrc];
        if (pc > 0)
        {
            if (pc > 8 && pc < 16)
            {
                pc -= 9;
            }
            if (pc > 16)
            {
                pc -= 10;
            }
        }

        pcFrame.drawFrame(canvas, pc , currX - pcFrame.GetFrameWidth(pc) / 2, currY - pcFrame.GetFrameHeight(pc) / 2, 0, 0);
        boolean res = false;
        if(currX == sqX2 && currY == sqY2)
        {
            if (phase != PHASE_EXITTING) playSound(responseSound);

            // A player code is kept so that the next paint calls responseMove. Any other code is
            // cleared.
            if (responseSound != RESP_MOVE && responseSound != RESP_CAPTURE && responseSound != RESP_CHECK)
                responseSound = -999;

            if(search.pos.inCheck())
                m_sndCheck.play();
            else
                m_sndMove.play();

            // currX and currY go back to -1, ready for the next slide.
            currX = -1;
            currY = -1;
            moveFlag = false;
            res = true;
        }
        return res;
    }


    /**
     * Accepts a tap only on release, while WAITING and with no slide running. The tap is mapped to
     * the nearest point, and taps outside the 9x10 grid are ignored.
     */
    @Override
    public void OnTouch(Input.TouchEvent touchEvent) {
        super.OnTouch(touchEvent);

        if (!moveFlag && phase==PHASE_WAITING && touchEvent.type==Input.TouchEvent.TOUCH_UP) {
            int cursorX = (touchEvent.x - left + squareWidth/2)/squareWidth;
            int cursorY = (touchEvent.y - top + squareHeight/2)/squareHeight;
            if (cursorX >= 0 && cursorY >= 0 && cursorX <= 8 && cursorY <= 9) {
                this.cursorX = cursorX;
                this.cursorY = cursorY;
                clickSquare();
            }
            m_TouchEvent = null;
        }
    }

    @Override
    public void update(float deltaTime)
    {
        //Chỉ tạo View khi vào màn hình Game
        if(!isAddButton)
        {
            // The overlay is built on the UI thread. isAddButton is set straight away, so it is
            // built once even though the view appears later.
            Game.s_instance.runOnUiThread(new Runnable() {
                public void run() {

                    m_gamemenuView = Game.s_instance.getLayoutInflater().inflate(R.layout.gamemenu_layout, null);
                    Game.s_instance.AddLayout(m_gamemenuView);

                    ImageView imv_Menu = (ImageView) Game.s_instance.findViewById(R.id.imgMenu);
                    imv_Menu.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            v.startAnimation(Utils.GetFlashAnimation());
                            getPauseQuickAction().show(v);
                        }
                    });

                    ImageView imv_Undo = (ImageView) Game.s_instance.findViewById(R.id.imgUndo);
                    imv_Undo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Undo needs more than one move and the WAITING phase. undo.undo
                            // copies the previous snapshot into rsData and calls reset().
                            if(phase==PHASE_WAITING && m_MoveList.size()>1) {
                                v.startAnimation(Utils.GetFlashAnimation());
                                // Undo is allowed only while waiting, after a move of each side. It
                                // goes back one player move and one computer move, so two entries
                                // are removed from the move list.
                                undo.undo(rsData);
                                undo.set_flag();
                                m_MoveList.remove(m_MoveList.size()-1);
                                m_MoveList.remove(m_MoveList.size()-1);
                            }
                        }
                    });
                }
            });

            isAddButton = true;


            Log.i("is Yield",""+is_yield);

            // A resignation made outside this screen counts as a loss and is saved at once. lose
            // and elo are then zeroed, so that later saves do not add them again.
            if(is_yield){
                lose++;
                increaseElo("lose");

                savePlayInfo(false,true);
                is_yield = false;
                elo=0;
                lose=0;
            }
        }

        // Restart requested from the pause menu. A new rsData with 0 at index 0 means the next
        // save or reset sees a new game. The undo history starts again from the start position.
        if(isReset)
        {
            isReset=false;

            m_MoveList = new ArrayList<Integer>();
            rsData = new byte[512];

            responseSound     = -999;
            moveFlag  = false;
            currY     = -1;
            currX     = -1;
            cursorY = 7; cursorX = 7;
            mvLast = 0;
            sqSelected = 0;
            res = true;

            undo.refresh();
            search.pos.fromFen(Position.STARTUP_FEN[0]);

            // The first undo entry of the new game, laid out as in reset().
            byte[] temp = new byte[512];
            for (int i = 0; i < 512; i++)
            {
                if (i < 256)
                    temp[i] = rsData[i];
                else
                    temp[i] = search.pos.squares[i - 256];
            }
            undo.add(temp,0,0);
            // The clock shows 00:00 again, and the next paint runs the STARTING step.
            time1 = 0;
            phase = PHASE_STARTING;
        }


    }

    @Override
    public void pause() {}

    @Override
    public void resume()
    {

    }

    /**
     * Stops the end music, frees this screen's assets, removes the overlay views and resets the
     * render view's Z order.
     */
    @Override
    public void dispose()
    {
        if(m_sndEndGame != null && m_sndEndGame.isPlaying())
            m_sndEndGame.stop();

        Assets.FreeResource(SCREEN.GAME);
        Game.s_instance.RemoveLayout();

        Game.s_renderView.setZOrderOnTop(false);
    }

    @Override
    public void OnKeyDown(int keyCode, KeyEvent event) {
        // The back key asks for confirmation, and OnPopUpEnd handles the answer under the caller
        // name "end".
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_END_GAME_ID],Text.pool[k_iTEXT_QUESTION_ENDGAME_ID],PopUpType.DIALOG, PopUpTitle.DIALOG, "end");
        }
    }

    /**
     * Handles the answers to popups. Confirming "end" or "gomainmenu" saves a game still in
     * progress for resume, saves the statistics and switches to the offline game screen or the
     * main menu. A file name entered under the caller name "inputfilename" is saved as a replay.
     */
    @Override
    public void OnPopUpEnd(PopUpResult res) {
        if(res.getCallerName()=="end"){
            if(res.getChosenIcon()==PopUpIcon.OK) {
                // Only games in progress are saved. A game that has ended is in EXITTING or
                // SHOWRESULT and is not resumed.
                if (phase == PHASE_THINKING || phase == PHASE_WAITING) {
                    saveGame();
                }
                savePlayInfo(false, true);
                Screen_Loading loadingScreen = new Screen_Loading();
                loadingScreen.initLoading(SCREEN.OFFLINE_COTUONG, false);
                Game.s_instance.setScreen(loadingScreen);
                Game.s_instance.displayInterstitial();
            }
        }
        else if(res.getCallerName()=="gomainmenu")
        {
            if (res.getChosenIcon() == PopUpIcon.OK) {
                if (phase == PHASE_THINKING || phase == PHASE_WAITING) {
                    saveGame();
                }
                savePlayInfo(false, true);
                Screen_Loading loadingScreen = new Screen_Loading();
                loadingScreen.initLoading(SCREEN.MAINMENU, false);
                Game.s_instance.setScreen(loadingScreen);
                Game.s_instance.displayInterstitial();
            }
        }
        if(res.getCallerName()=="inputfilename" && res.getChosenIcon()== PopUpIcon.OK)
        {
            SaveReplay(res.getInput());
        }
    }

    /**
     * Writes a replay in the same layout as SaveGame, but with the host and opponent names as its
     * two strings. The file name is used as given, with no extension added.
     */
    public void SaveReplay(String filename)
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File (sdCard.getAbsolutePath() + "/" + "CChess/Replays/CoTuong");
        dir.mkdirs();
        File file = new File(dir, filename);
        boolean ok = true;
        try {
            FileOutputStream f = new FileOutputStream(file);
            f.write("LVClassicReplay".getBytes());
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


            for (int i : m_MoveList)
            {
                f.write(i & 0xff);
                f.write((i >> 8) & 0xff);
            }
            f.close();

            Game.s_instance.runOnUiThread(new Runnable() {
                public void run() {

                    // Assumes the result dialog exists, and hides its Save button after the file
                    // is written.
                    Button btnSave = (Button) m_dlgResult.findViewById(R.id.btnSave);
                    btnSave.setVisibility(View.GONE);

                }
            });
        }
        catch(Exception e) {
            ok = false;
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SD_CARD_ID],Text.pool[k_iTEXT_SD_CARD_NOT_FOUND_ID],PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
            e.printStackTrace();
        }
        if (ok){
            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_SAVE_REPLAY_ID],Text.pool[k_iTEXT_REPLAY_HAS_BEEN_SAVED_TO_SDCARD_ID],PopUpType.SHOW_INFO, PopUpTitle.INFO, null);
        }
    }


    /**
     * Undo log stored as changes. add() records, for each of the 512 bytes that differs from the
     * previous snapshot, the triple (old value, index, turn), then the pair (cursorY, cursorX).
     * turn alternates between 46 and 54, so that undo() can tell which triples belong to the last
     * add.
     */
    class Undo{
        private boolean             flag;
        private int                 count;
        private short               MAX_BUFFSIZE;
        private short[]             buffer;
        private byte                turn;
        private byte[]              rsData;
        private final int           SIZE = 512;
        private int curX, curY;


        /**
         * count is the index of the last used slot, and -1 means empty.
         */
        public Undo(){
            flag = false;
            count=-1;
            MAX_BUFFSIZE =256;
            buffer = new short[MAX_BUFFSIZE];
            turn = 46;
            for (int i = 0; i < MAX_BUFFSIZE; i++) buffer[i] = -1;
        }
        public void set_flag()   { flag = true; }
        public boolean get_flag()   { return flag; }

        public void clear_flag() { flag = false; }

        /**
         * The first call after a refresh only stores the baseline. Each later call logs the bytes
         * that changed since the previous snapshot, then makes data the new snapshot and flips
         * turn. Example: the first logged entry gets turn 46, and turn becomes 54.
         */
        public void add(byte[] data,int cursorX,int cursorY)
        {

            if (rsData != null) {
                for (short i = 0; i < SIZE; i++) {

                    // The buffer grows by 50 before it gets within 5 slots of the end, which
                    // leaves room for a triple and the cursor pair.
                    if (count + 5 > MAX_BUFFSIZE)
                        inc_buff();

                    if (data[i] != rsData[i]) {
                        buffer[++count] = rsData[i];
                        buffer[++count] = i;
                        buffer[++count] = turn;
                    }
                }
                if (count + 5 > MAX_BUFFSIZE)
                    inc_buff();
                buffer[++count] = (byte)cursorY;
                buffer[++count] = (byte)cursorX;
                System.arraycopy(data, 0, rsData, 0, SIZE);
                turn = (byte) (100 - turn);
            }
            else {
                rsData = new byte[SIZE];
                System.arraycopy(data, 0, rsData, 0, SIZE);
                count = -1;
            }
            System.out.println("done");
        }
        /**
         * Copies the buffer into a new array 50 slots larger.
         */
        public void inc_buff()
        {
            short[] new_buffer = new short[MAX_BUFFSIZE + 50];
            System.arraycopy(buffer, 0, new_buffer, 0, MAX_BUFFSIZE);

            MAX_BUFFSIZE+= 50;
            buffer = new_buffer;
        }
        /**
         * Pops the cursor pair, then every triple tagged with the previous turn value, writing the
         * old bytes back, and copies the result into sqr. reset() then rebuilds the board from it.
         * When the restored byte 0 is 0, as in the first entry, reset() starts from the initial
         * position again. Nothing happens when the log is empty.
         */
        public void undo(byte[] sqr)
        {
            if (count > -1)
            {
                curX = buffer[count];
                curY = buffer[count - 1];
                count-=2;
                // Example: after an add tagged 46, turn is 54, so triples tagged 100 - 54 = 46 are
                // restored.
                while (count > -1 && buffer[count] == (100 - turn))
                {
                    rsData[buffer[count - 1]] = (byte)buffer[count - 2];
                    count-=3;
                }

                System.arraycopy(rsData, 0, sqr, 0, SIZE);
                turn = (byte) (100 - turn);
                rsData[0] = 1;
                reset();
                cursorX = curX;
                cursorY = curY;
                cursorX2 = curX;
                cursorY2 = curY;
            }
        }
        /**
         * Empties the log. rsData becomes null, so the next add() stores a new baseline.
         */
        public void refresh()
        {
            flag = false;
            count=-1;
            MAX_BUFFSIZE =256;
            buffer = new short[MAX_BUFFSIZE];
            turn = 46;
            for (int i = 0; i < MAX_BUFFSIZE; i++) buffer[i] = -1;
            rsData = null;
        }
    }


    /**
     * One row of the replay browser: a file or folder name and the drawable id of its icon.
     */
    private class Item
    {
        public String file;
        public int icon;

        public Item(String file,Integer icon)
        {
            this.file = file;
            this.icon = icon;
        }

        public String toString() {
            return file;
        }
    }

    /**
     * Adapter for the replay browser. When there is no list, it shows one row with the
     * Text.pool[k_iTEXT_NO_RANK_ID] message instead.
     */
    public class ChessAdapter extends BaseAdapter {
        Item[] fileList;

        public ChessAdapter(Item[] fileList){
            this.fileList = fileList;
        }
        @Override
        public int getCount() {
            // A missing list still shows one row, with the no-items message.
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
        public View getView(int position, View convertView, ViewGroup parent)
        {

            if(convertView == null)
                convertView = Game.s_instance.getLayoutInflater().inflate(R.layout.rank_layout_item,null);

            TextView txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_rankName);
            TextView txtExp = (TextView) convertView.findViewById(R.id.txt_rankExp);
            ImageView img_level = (ImageView) convertView.findViewById(R.id.img_rankLevel);
            if (fileList != null) {
                txtRank.setVisibility(View.GONE);
                txtName.setVisibility(View.VISIBLE);

                convertView.setBackgroundResource(R.drawable.bg_textbox);

                // Each row's file is looked up in the current path to show its name and
                // modification time. The "Up" row hides the time.
                File file = new File(path + "/" + fileList[position].file);

                txtName.setText(file.getName());
                txtExp.setText(Utils.getTimeFormat(new Date(file.lastModified())));
                if (file.getName().equals("Up"))
                    txtExp.setVisibility(View.INVISIBLE);
                else
                    txtExp.setVisibility(View.VISIBLE);

                img_level.setVisibility(View.GONE);


                txtName.setCompoundDrawablesWithIntrinsicBounds(fileList[position].icon, 0, 0, 0);
                int dp = 5;
                // Converts 5 dp to pixels. Example: density 2.0 gives (int) 10.5 = 10.
                int dpInPx = (int) (dp * Game.s_instance.getResources().getDisplayMetrics().density + 0.5f);
                txtName.setCompoundDrawablePadding(dpInPx);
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
    }
    /**
     * Adjusts the session elo after a result. savePlayInfo runs first so that e, and the level
     * from it, include this session. A loss subtracts the difficulty (1 to 3). A win adds (13 -
     * level) * (difficulty + 1), and a draw adds half of that, rounded down. Example: level 1 at
     * difficulty 3 gives +48 for a win and +24 for a draw. Level 12 at difficulty 1 gives +2 and
     * +1. A level outside 1 to 12 changes nothing.
     */
    private void increaseElo(String result)
    {
        savePlayInfo(false,false);

        int level = Utils.GetLevel(e);
        int difficulty = this.level;

        if(result.equals("lose"))
        {
            if (level == 1)
            {
                elo -= difficulty;
            }
            else if (level == 2)
            {
                elo -= difficulty;
            }
            else if (level == 3)
            {
                elo -= difficulty;
            }
            else if (level == 4)
            {
                elo -= difficulty;
            }
            else if (level == 5)
            {
                elo -= difficulty;
            }
            else if (level == 6)
            {
                elo -= difficulty;
            }
            else if (level == 7)
            {
                elo -= difficulty;
            }
            else if (level == 8)
            {
                elo -= difficulty;
            }
            else if (level == 9)
            {
                elo -= difficulty;
            }
            else if (level == 10)
            {
                elo -= difficulty;
            }
            else if (level == 11)
            {
                elo -= difficulty;
            }
            else if (level == 12)
            {
                elo -= difficulty;
            }
        }
        else if (result.equals("draw"))
        {
            if (level == 1)
            {
                elo += (12 * difficulty + 12) / 2;
            }
            else if (level == 2)
            {
                elo += (11 * difficulty + 11) / 2;
            }
            else if (level == 3)
            {
                elo += (10 * difficulty + 10) / 2;
            }
            else if (level == 4)
            {
                elo += (9 * difficulty + 9) / 2;
            }
            else if (level == 5)
            {
                elo += (8 * difficulty + 8) / 2;
            }
            else if (level == 6)
            {
                elo += (7 * difficulty + 7) / 2;
            }
            else if (level == 7)
            {
                elo += (6 * difficulty + 6) / 2;
            }
            else if (level == 8)
            {
                elo += (5 * difficulty + 5) / 2;
            }
            else if (level == 9)
            {
                elo += (4 * difficulty + 4) / 2;
            }
            else if (level == 10)
            {
                elo += (3 * difficulty + 3) / 2;
            }
            else if (level == 11)
            {
                elo += (2 * difficulty + 2) / 2;
            }
            else if (level == 12)
            {
                elo += (1 * difficulty + 1) / 2;
            }
        }
        else
        {
            if (level == 1)
            {
                elo += 12 * difficulty + 12;
            }
            else if (level == 2)
            {
                elo += 11 * difficulty + 11;
            }
            else if (level == 3)
            {
                elo += 10 * difficulty + 10;
            }
            else if (level == 4)
            {
                elo += 9 * difficulty + 9;
            }
            else if (level == 5)
            {
                elo += 8 * difficulty + 8;
            }
            else if (level == 6)
            {
                elo += 7 * difficulty + 7;
            }
            else if (level == 7)
            {
                elo += 6 * difficulty + 6;
            }
            else if (level == 8)
            {
                elo += 5 * difficulty + 5;
            }
            else if (level == 9)
            {
                elo += 4 * difficulty + 4;
            }
            else if (level == 10)
            {
                elo += 3 * difficulty + 3;
            }
            else if (level == 11)
            {
                elo += 2 * difficulty + 2;
            }
            else if (level == 12)
            {
                elo += 1 * difficulty + 1;
            }
        }
    }
}
