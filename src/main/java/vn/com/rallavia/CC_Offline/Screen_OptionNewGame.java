/*
 * Builds the new-game options screen. On the UI thread it inflates a layout, fills its labels and
 * two spinners from the text pool, and wires the leaderboard, achievements and play buttons. Play
 * starts a game through Screen_Loading with a four-element flag list. If saved-game and replay
 * strings both exist, it first asks through a pop-up, and the answer arrives in OnPopUpEnd.
 * Achievements parses a dash-separated statistics string into four integers and shows them in a
 * bottom dialog listed by AchievementsAdapter. Confirming the reset pop-up writes the starting
 * value back to that same key.
 */
package vn.com.rallavia.CC_Offline;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import vn.com.welvorio.framework.Font;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.PopUpIcon;
import vn.com.welvorio.framework.PopUpResult;
import vn.com.welvorio.framework.PopUpTitle;
import vn.com.welvorio.framework.PopUpType;
import vn.com.welvorio.framework.SaveLoadData;
import vn.com.welvorio.framework.Screen;

public class Screen_OptionNewGame extends Screen implements Cons {

    /**
     * Inflated root view. It is added to the activity with AddLayout and removed again in dispose.
     */
    private View m_OptionNewgameView;
    /**
     * Both spinners are assigned inside the UI-thread runnable, so they stay null until it has
     * run. Their positions are read only when a game is started.
     */
    Spinner s_level, s_playbefore;
    /**
     * Spinner labels in display order. The play flags depend on this order, so reordering the
     * entries changes which option and level get passed.
     */
    private List<String> listPlayer, listLevel;
    /**
     * Third element of the flag list. The direct play path sets it to false, and cancelling the
     * continue-game pop-up sets it to true.
     */
    public boolean is_yield = false;

    @Override
    public void init() {
        Utils.DrawBackground();

        // Level position 0, 1 or 2 becomes flag value 1, 2 or 3 when play starts.
        listLevel = new LinkedList<>();
        listLevel.add(Text.pool[k_iTEXT_EASY_ID]);
        listLevel.add(Text.pool[k_iTEXT_NORMAL_ID]);
        listLevel.add(Text.pool[k_iTEXT_HARD_ID]);

        // Position 1 (the computer-first entry) is the one turned into the boolean first flag.
        listPlayer = new LinkedList<>();
        listPlayer.add(Text.pool[k_iTEXT_PLAYER_ID]);
        listPlayer.add(Text.pool[k_iTEXT_COM_BEFORE_ID]);

        // View inflation, lookups and listener setup must run on the UI thread. The two lists
        // above are built on the calling thread before this is posted.
        Game.s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_OptionNewgameView = Game.s_instance.getLayoutInflater()
                        .inflate(R.layout.option_newgame, null);
                // The layout must be added before the findViewById calls below, because they
                // search the activity and not the inflated view.
                Game.s_instance.AddLayout(m_OptionNewgameView);

                TextView title = (TextView) Game.s_instance.findViewById(R.id.lblTitle);
                title.setText(Text.pool[k_iTEXT_TITLE_OPTION_ID]);

                TextView tv_playbefore = (TextView) Game.s_instance.findViewById(R.id.lblPlaybefore);
                tv_playbefore.setText(Text.pool[k_iTEXT_PLAY_BEFORE_ID] + ":");

                TextView tv_level = (TextView) Game.s_instance.findViewById(R.id.lblLevel);
                tv_level.setText(Text.pool[k_iTEXT_COM_LEVEL_ID] + ":");

                /**
                 * init spinner >=================================
                 */

                s_playbefore = (Spinner) Game.s_instance.findViewById(R.id.spinner_playbefore);
                s_playbefore.setAdapter(new Spinner_Adapter(listPlayer));
                // Selections are not tracked here. The positions are read with
                // getSelectedItemPosition when play is pressed.
                s_playbefore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                s_level = (Spinner) Game.s_instance.findViewById(R.id.spinner_level);
                s_level.setAdapter(new Spinner_Adapter(listLevel));
                s_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                Button btnLeaderboard = (Button) Game.s_instance.findViewById(R.id.btnLeaderboard);
                btnLeaderboard.setText(Text.pool[k_iTEXT_LEADERBOARD_ID]);
                btnLeaderboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the leaderboard with request code 2 only when signed in. Otherwise
                        // a long toast shows the sign-in-failed string.
                        if (Game.s_instance.isSignedIn()) {
                            Game.s_instance.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(Game
                                            .s_instance.getApiClient(),
                                    Game.s_instance.getString(R.string.number_guesses_leaderboard)), 2);
                        } else {
                            Toast.makeText(Game.s_instance, Game.s_instance.getString(R.string.sign_in_failed),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

                Button btnAchievements = (Button) Game.s_instance.findViewById(R.id.btnAchievements);
                btnAchievements.setText(Text.pool[k_iTEXT_ACHIEVEMENTS_ID]);
                btnAchievements.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAchievements();
                    }
                });

                Button btn_play = (Button) Game.s_instance.findViewById(R.id.btnPlay);
                btn_play.setText(Text.pool[k_iTEXT_PLAY_ID]);
                btn_play.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Both keys must hold data for the continue prompt to appear. If either is
                        // null, a new game starts at once.
                        String saveData = Game.s_instance.LoadGame("CCData", null);
                        String replayData = Game.s_instance.LoadGame("CCReplay", null);
                        if (saveData != null && replayData != null) {
                            // Caller name "continue_game" ties this pop-up to its branch in
                            // OnPopUpEnd.
                            Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_CONTINUE_GAME_ID], Text.pool[k_iTEXT_ASK_CONTINUE_GAME_ID], PopUpType.DIALOG,
                                    PopUpTitle.DIALOG, "continue_game");
                        } else {
                            is_yield = false;
                            Screen_Loading loadingScr = new Screen_Loading();
                            ArrayList<Object> flags = new ArrayList<Object>();
                            // Flag list order is boolean computer-first, level 1 to 3, is_yield,
                            // then null. For example, computer first on Hard gives [true, 3,
                            // false, null].
                            flags.add(s_playbefore.getSelectedItemPosition() == 1);
                            flags.add(s_level.getSelectedItemPosition() + 1);
                            flags.add(is_yield);
                            flags.add(null);
                            loadingScr.initLoading(SCREEN.GAME, flags, false, true);
                            Game.s_instance.setScreen(loadingScr);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the stored statistics, works out a percentage, and shows a bottom-aligned dialog with
     * the achievements list plus OK and reset buttons.
     */
    private void showAchievements() {

        int d, l, w, e;

        String str_play_info = SaveLoadData.Load(Game.s_instance, "CChessPlayInfo", null);
        // Missing or empty data gives the same values as a reset: three zero counts and 1600.
        if (str_play_info == null || str_play_info.equals("")) {
            w = 0;
            d = 0;
            l = 0;
            e = 1600;
        } else {
            // The format is four dash-separated integers. For example, "12-3-5-1750" gives i=2,
            // w=12, j=4, d=3, k=6, l=5 and e=1750.
            int i = str_play_info.indexOf("-");

            w = Integer.parseInt(str_play_info.substring(0, i));

            int j = str_play_info.indexOf("-", i + 1);

            d = Integer.parseInt(str_play_info.substring(i + 1, j));

            int k = str_play_info.indexOf("-", j + 1);

            l = Integer.parseInt(str_play_info.substring(j + 1, k));

            e = Integer.parseInt(str_play_info.substring(k + 1));

        }

        float winrate;
        // The zero check avoids dividing by zero when all three counts are 0.
        if (w + d + l == 0) {
            winrate = 0;
        } else {
            // With 12, 3 and 5, this is round(1200/20) = 60, so winrate is 60.0.
            winrate = Math.round((100f * w / (w + d + l)));
        }

        final Dialog m_PopUpDlg = new Dialog(Game.s_instance, R.style.DialogSlideAnim);
        m_PopUpDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_PopUpDlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        m_PopUpDlg.setContentView(R.layout.popup_achievements);

        TextView txtTitle = (TextView) m_PopUpDlg.findViewById(R.id.txtTitle);
        txtTitle.setText(Text.pool[k_iTEXT_ACHIEVEMENTS_ID]);

        Button btnOK = (Button) m_PopUpDlg.findViewById(R.id.btnOK);
        ListView lv_achievements = (ListView) m_PopUpDlg.findViewById(R.id.lv_achievements);
        // The current row is GetLevel(e)-1, zero-based. The stats text fills placeholders in
        // order: level title, w, d, l, the percentage with "%", the rating title, and e. The
        // rating title gets winrate*5/100, so 60 becomes 3.0.
        lv_achievements.setAdapter(
                new AchievementsAdapter(Utils.GetLevel(e) - 1, Font.replaceWithValue(Text.pool[k_iTEXT_FRIEND_INFO_CONTENT_ID],
                        new Object[]{Utils.GetLevelTitle(Utils.GetLevel(e)), w, d, l, winrate + "%",
                                Utils.GetRatingTitle(winrate * 5 / 100), e})));

        // Scrolls the list so the row that shows the stats is in view.
        lv_achievements.setSelection(Utils.GetLevel(e) - 1);

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(Utils.GetFlashAnimation());
                m_PopUpDlg.dismiss();
            }
        });

        Button btn_reset = (Button) m_PopUpDlg.findViewById(R.id.btnReset);
        btn_reset.setText(Text.pool[k_iTEXT_RESET_STATISTICS_ID]);

        btn_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first, and the confirmation pop-up's result is handled under
                // caller name "reset".
                m_PopUpDlg.dismiss();
                Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_RESET_STATISTICS_ID], Text.pool[k_iTEXT_ASK_RESET_STATISTICS_ID], PopUpType.DIALOG, PopUpTitle.DIALOG,
                        "reset");
            }
        });

        m_PopUpDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });

        // Parameters are copied from the dialog window, then changed to full width and content
        // height. They are applied after show, along with bottom gravity.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(m_PopUpDlg.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        m_PopUpDlg.show();
        m_PopUpDlg.getWindow().setAttributes(lp);
        m_PopUpDlg.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void paint(Canvas canvas, float deltaTime) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Removes the layout added in init when the framework disposes this screen.
        Game.s_instance.RemoveLayout();
    }

    @Override
    public void OnKeyDown(int keyCode, KeyEvent event) {
        // Back leads to the offline menu through a loading screen. Other keys are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Screen_Loading loadingScreen = new Screen_Loading();
            loadingScreen.initLoading(SCREEN.OFFLINE_COTUONG, false);
            Game.s_instance.setScreen(loadingScreen);
        }
    }

    @Override
    public void OnPopUpEnd(PopUpResult res) {
        super.OnPopUpEnd(res);

        // Callers are matched by the names passed to ShowPopUp: "reset" from the achievements
        // dialog and "continue_game" from the play button.
        if (res != null && res.getCallerName() == "reset") {
            if (res.getChosenIcon() == PopUpIcon.OK) {
                // This is the same starting value that showAchievements uses when nothing is
                // stored.
                SaveLoadData.Save(Game.s_instance, "CChessPlayInfo", "0-0-0-1600");
            }
        }

        if (res != null && res.getCallerName() == "continue_game") {
            if (res.getChosenIcon() == PopUpIcon.OK) {
                Screen_Loading loadingScr = new Screen_Loading();
                // OK resumes through the overload without a flag list. CANCEL starts a new game
                // instead, with is_yield true.
                loadingScr.initLoading(SCREEN.GAME, false, true);
                Game.s_instance.setScreen(loadingScr);
            } else if (res.getChosenIcon() == PopUpIcon.CANCEL) {
                is_yield = true;
                Screen_Loading loadingScr = new Screen_Loading();
                ArrayList<Object> flags = new ArrayList<Object>();
                flags.add(s_playbefore.getSelectedItemPosition() == 1);
                flags.add(s_level.getSelectedItemPosition() + 1);
                flags.add(is_yield);
                flags.add(null);
                loadingScr.initLoading(SCREEN.GAME, flags, false, true);
                Game.s_instance.setScreen(loadingScr);
            }
        }
    }

    /**
     * Renders one row per level title. Rows before the current index show their Elo on a normal
     * background, the current row shows the stats text with no Elo, and later rows use a gray
     * background.
     */
    public class AchievementsAdapter extends BaseAdapter {

        String[] level_title = new String[]{Text.pool[k_iTEXT_LEVEL_1_ID], Text.pool[k_iTEXT_LEVEL_2_ID], Text.pool[k_iTEXT_LEVEL_3_ID], Text.pool[k_iTEXT_LEVEL_4_ID], Text.pool[k_iTEXT_LEVEL_5_ID],
                Text.pool[k_iTEXT_LEVEL_6_ID], Text.pool[k_iTEXT_LEVEL_7_ID], Text.pool[k_iTEXT_LEVEL_8_ID], Text.pool[k_iTEXT_LEVEL_9_ID], Text.pool[k_iTEXT_LEVEL_10_ID], Text.pool[k_iTEXT_LEVEL_11_ID],
                Text.pool[k_iTEXT_LEVEL_12_ID]};

        /**
         * The three arrays are indexed in parallel by row position, so all three need the same
         * length of 12.
         */
        int[] elos = {1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500, 2600, 2700};

        int[] level_icon = {R.drawable.level_01, R.drawable.level_02, R.drawable.level_03, R.drawable.level_04,
                R.drawable.level_05, R.drawable.level_06, R.drawable.level_07, R.drawable.level_08, R.drawable.level_09,
                R.drawable.level_10, R.drawable.level_11, R.drawable.level_12};

        int level;
        Spanned stats;

        /**
         * level is the zero-based index of the player's current row. stats is the stats text as
         * HTML and is shown in that row.
         */
        public AchievementsAdapter(int level, String stats) {
            this.level = level;
            this.stats = Html.fromHtml(stats);
        }

        @Override
        public int getCount() {
            // The count comes from the titles array, so elos and level_icon must be at least as
            // long.
            return level_title.length;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed. Rows are built from the arrays by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, so every branch below sets the Elo text and the background
            // again.
            if (convertView == null) {
                convertView = Game.s_instance.getLayoutInflater().inflate(R.layout.achievements_item, null);
            }

            TextView txt_level = (TextView) convertView.findViewById(R.id.tv_level);
            TextView txt_elo = (TextView) convertView.findViewById(R.id.tv_elo);
            ImageView imv_level = (ImageView) convertView.findViewById(R.id.imv_level);

            txt_level.setText(level_title[position]);
            imv_level.setImageResource(level_icon[position]);

            if (position < level) {
                txt_elo.setText(elos[position] + " Elo");
                txt_level.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                txt_elo.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                convertView.setBackgroundResource(R.drawable.background_shadow);
            } else if (level == position) {
                txt_level.setText(stats);
                txt_elo.setText("");
                convertView.setBackgroundResource(R.drawable.background_shadow);
            } else {
                txt_elo.setText(elos[position] + " Elo");
                txt_level.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                txt_elo.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                convertView.setBackgroundResource(R.drawable.background_shadow_gray);
            }

            return convertView;
        }
    }
}
