/*
 * Runs a side-scrolling flying game: onCreate inflates the menus, game UI, trailer sets, sounds,
 * map layers and sprites, and onLogicFrame moves, recycles and hit-tests the obstacles each frame.
 * update shows record and unlock trailers and runs each plane's timed ability. Button clicks and
 * the back key go through onCommand, which switches panels, queues trailers through playTrailer
 * and onTrailerEnd, and starts or restarts a run through initgamescene. Scores, per-difficulty
 * bests, unlock flags and settings all live in one SharedPreferences file, written through the
 * shared editor and through loadConfig and saveConfig. Fields such as scene, sprite_array,
 * current_sprite, focusedView and bGameOver are shared by the frame callbacks and the command
 * handlers.
 */
package com.jalrarel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.InputManager;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.game2d.DynamicLayer;
import com.doodlemobile.basket.game2d.Map;
import com.doodlemobile.basket.game2d.MapInflater;
import com.doodlemobile.basket.game2d.StaticImageSprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.TextView;
import com.doodlemobile.basket.ui.UIInflater;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.ui.trailer.TrailerInflater;
import com.doodlemobile.basket.ui.trailer.TrailerSet;
import com.doodlemobile.basket.util.IntegerCharSequence;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Random;

//主Activity
public class MydemoActivity extends GameActivity implements
		InputManager.IKeydownHandler, Button.IButtonClickHandler, UIInflater.Factory {

	/**
	 * Message codes for handler: onKeyEvent sends DIALOG_EXIT_GAME, onLogicFrame sends GAME_OVER
	 * on every frame while bGameOver is set, and onCreate schedules SHOW_ADVERTISEMENT 2000 ms
	 * after start.
	 */
	private static final int DIALOG_EXIT_GAME = 1;
	private static final int SHOW_ADVERTISEMENT = 3;
	private static final int GAME_OVER = 2;
	/**
	 * The single preferences file used by sp, loadConfig and saveConfig; its keys include
	 * totalscore, score_easy, score_middle, score_hard, bubble_count, the unlock_* flags, Music,
	 * Sound, the difficulty flags and the plane flags.
	 */
	static final String PREFS_NAME = "Setting";

	// 创建场景
	JalraRelScene scene = new JalraRelScene(context);

	// 背景声明
	StaticImageSprite sprite_item_bg1;
	/**
	 * The two background halves start 949 apart, scroll at half speed and leapfrog each other in
	 * onLogicFrame.
	 */
	StaticImageSprite sprite_item_bg2;

	// 干扰物声明
	StaticImageSprite sprite_item_desk1; // 桌子
	/**
	 * Desks start at 200 and 1150 and each jumps 1900 to the right once it scrolls past -400, so
	 * the pair alternates.
	 */
	StaticImageSprite sprite_item_desk2; // 桌子
	/**
	 * Obstacles are also reached by index through sprite_array, in the order initItems adds them:
	 * flower1=0, flower2=1, book4=2, book6=3, cactus=4, book12=5, book8=6, book10=7, light=8,
	 * mug=9, ink=10, flower3=11. Code that mixes names and indexes depends on this order.
	 */
	StaticImageSprite sprite_item_book4; // 书向右
	/**
	 * Index 3; update may swap its texture and Y when count reaches 0, so the image it shows can
	 * differ from its name.
	 */
	StaticImageSprite sprite_item_book6;
	StaticImageSprite sprite_item_book8;
	StaticImageSprite sprite_item_book10;
	/**
	 * Index 5; initgamescene parks it at x 90000, and onLogicFrame has no recycle step for it.
	 */
	StaticImageSprite sprite_item_book12;
	StaticImageSprite sprite_item_flower1; // 花向上
	StaticImageSprite sprite_item_flower2; // 花向下
	/**
	 * Index 11; it is respawned by its own rule in onLogicFrame and pushed right while it overlaps
	 * other obstacles.
	 */
	StaticImageSprite sprite_item_flower3; // 活动花
	StaticImageSprite sprite_item_cactus; // 仙人掌
	StaticImageSprite sprite_item_light; // 台灯向上
	/**
	 * Index 9; it is respawned 200 past book10 and then becomes current_sprite, which anchors the
	 * recycle chain.
	 */
	StaticImageSprite sprite_item_mug; // 茶杯
	/**
	 * Index 10; it starts at (-50, 185) and scrolls with the rest, but it has no collision
	 * rectangle and no recycle step.
	 */
	StaticImageSprite sprite_item_ink; // 墨水瓶

	// 加分物声明
	StaticImageSprite sprite_item_bubble; // 气泡

	/**
	 * The obstacle placed most recently; each recycled obstacle goes position_x beyond its X and
	 * then takes its place, which chains the spacing. initgamescene sets it to index 7.
	 */
	StaticImageSprite current_sprite; // 用于辅助系统确定当前精灵是哪个
	/**
	 * Starts at (-320, 110) in initgamescene and scrolls at full speed with no recycling, so it is
	 * seen only at the start of a run.
	 */
	StaticImageSprite sprite_item_start; // 桌面起点

	// 记录精灵的数组
	ArrayList<StaticImageSprite> sprite_array = new ArrayList<StaticImageSprite>(
			20);

	/**
	 * The map is inflated once; its layers are handed to each new scene, so every run draws into
	 * the same dynamic_layer.
	 */
	Map map;
	/**
	 * Holds every sprite of a run; onCommand clears it before initgamescene adds the new run's
	 * sprites.
	 */
	DynamicLayer dynamic_layer;

	/**
	 * Best displayed score for each difficulty; gameover reloads these from prefs, and update
	 * compares them with scene.score * game_para.
	 */
	int bestscore_easy;
	int bestscore_middle;
	int bestscore_hard;

	/**
	 * Set only by gameover and cleared by initgamescene and the return-to-menu command; it gates
	 * update's logic and starts the falling sequence in onLogicFrame.
	 */
	boolean bGameOver = false;
	/**
	 * While true, onLogicFrame skips every obstacle collision check; the green ability sets it,
	 * and it is cleared when effect_time reaches 0.
	 */
	boolean bGreen_invincible = false;
	/**
	 * Picks the small climbing animation for the white plane while its ability timer runs.
	 */
	boolean bWhite_isSmall = false;
	/**
	 * Makes the new-record trailer play at most once per run.
	 */
	boolean bNewRecord = false;
	/**
	 * True when the run ended by leaving the vertical bounds rather than hitting an obstacle; it
	 * selects the rush animation and the sliding landing.
	 */
	boolean bBound = false;
	// 检测是否解锁三架飞机，初始化为false
	boolean bUnlock_blue = false;
	/**
	 * Loaded from prefs in onCreate, set during a run once the thresholds are passed, and written
	 * back by SubmitScore.
	 */
	boolean bUnlock_green = false;
	boolean bUnlock_pink = false;
	// 检测是否为气泡的第一次出现，初始化为false
	boolean bFirst = false;

	// 游戏主要参数
	float plane_offset = -270; // 飞机主轴偏移值
	float item_offset = 50f; // 回车物偏移值
	/**
	 * Distance per logic frame that desks, obstacles and the bubble move left while the screen is
	 * touched; backgrounds move half as far. initgamescene sets it to 7, 9 or 11 by difficulty.
	 */
	float move_speed = 7f;
	/**
	 * Score multiplier of 1, 2 or 3 by difficulty; the shown score is scene.score * game_para, and
	 * the obstacle spacing tightens once the raw scene.score reaches game_para * 200.
	 */
	int game_para = 0; // 游戏增量参数
	/**
	 * Scales the random obstacle gap: 1, 1.1 or 1.3 by difficulty.
	 */
	float game_distance = 1f; // 游戏间隔增量参数
	/**
	 * Recomputed every logic frame as the random gap times game_distance; the recycle steps read
	 * it.
	 */
	float position_x = 0;
	/**
	 * Sum of all submitted run scores; it drives the pink unlock (15000) and green unlock (30000)
	 * checks.
	 */
	int totalscore = 0;
	/**
	 * Reset to 0 in initgamescene. SubmitScore adds only the shown score minus this, so submitting
	 * twice in one run adds nothing extra: a run ending at 800 adds 800 at gameover, and a retry
	 * then adds 0.
	 */
	int submittedscore = 0; // the part of this run's score already in totalscore

	// 创建用于随机干扰物和气泡的Random对象
	Random ran_x = new Random();
	/**
	 * ran_x draws the horizontal gap and the bubble position, and ran_y draws obstacle heights and
	 * the flower3 height.
	 */
	Random ran_y = new Random();

	// 记录UI
	UIView ui_mainmenu;
	/**
	 * mView is compared with ui_mainmenu and ui_game to tell which screen is active.
	 */
	UIView ui_game;

	// 主要结构性面板
	UIViewGroup focusedView; // 指向当前的Panel

	// 菜单项声明
	Button sound;
	/**
	 * Buttons keep state in their current action: game_difficulty holds easy, middle or hard,
	 * plane_choose holds the plane with its locked or unlocked state, and plane_text holds the
	 * matching caption.
	 */
	Button music;
	Button game_difficulty;
	Button plane_choose;
	Button plane_text;
	Button game_play;

	// 游戏内按钮
	Button bubble_one;
	/**
	 * The three bubble buttons form a meter whose slots EatFeed switches between bubble and feed.
	 */
	Button bubble_two;
	Button bubble_three;
	Button button_gameui_multiply;
	Button game_pause_button;

	// UILAYER
	UIView pausemenu;
	/**
	 * Shown through the GAME_OVER message and hidden again when a run starts.
	 */
	UIView crashmenu;

	// 记分项声明
	TextView scoreView; // GameUI的分数显示
	TextView finalscoreView; // CrashMenu的分数显示
	TextView personalbestscoreView; // CrashMenu的最高分显示
	TextView need_scoreView; // MainMenu的Need_score显示
	/**
	 * Shows plane_numberValue, the number of stored ability charges.
	 */
	TextView plane_numberView; // 飞机技能次数显示

	// 主要Trailer
	TrailerSet ts_mainmenu;
	TrailerSet ts_game;
	/**
	 * Trailer set that playTrailer and onTrailerEnd look ids up in; it must match the visible UI
	 * before that UI's trailers are played.
	 */
	TrailerSet current_ts;

	// 存储
	SharedPreferences sp;
	/**
	 * Shared editor: gameover, SubmitScore and several commands put values into it, and nothing is
	 * stored until a later commit.
	 */
	SharedPreferences.Editor editor;

	// 声音管理类声明
	static SoundManager soundmanager = null;

	// 设置得分框数值变量
	IntegerCharSequence scoreValue = new IntegerCharSequence("", 7, false);
	/**
	 * These sequences are reused as view text, so each change is setValue followed by setText
	 * again on the view.
	 */
	IntegerCharSequence bestValue = new IntegerCharSequence("", 7, false);
	IntegerCharSequence needed_Green_scoreValue = new IntegerCharSequence("",
			6, false);
	IntegerCharSequence needed_Pink_scoreValue = new IntegerCharSequence("",
			6, false);
	/**
	 * Ability charges; saved as bubble_count when leaving or retrying a run and restored in
	 * onCreate.
	 */
	IntegerCharSequence plane_numberValue = new IntegerCharSequence("", 3,
			false);

	// 用于储存飞机、挡板等的smallRect，每次碰撞检测都会更新其位置
	RectF rect_plane; // 飞机Rect
	/**
	 * The bubble's own hit box; picking it up needs an overlap with rect_plane.
	 */
	RectF rect_item_bubble; // 气泡Rect
	/**
	 * A wider 240 by 200 zone around the bubble, used only to push the bubble away from obstacles.
	 */
	RectF rect_item_bubble_easy; // easy气泡Rect

	RectF rect_item_flower1; // 花Rect
	RectF rect_item_flower2; // 花Rect
	RectF rect_item_flower3; // 活动花Rect
	RectF rect_item_cactus; // 仙人掌Rect
	RectF rect_item_desk1; // 桌子Rect
	RectF rect_item_book4; // 书Rect
	RectF rect_item_book6; // 书Rect
	RectF rect_item_book8; // 书Rect
	RectF rect_item_book10; // 书Rect
	RectF rect_item_book12; // 书Rect
	RectF rect_item_light; // 台灯Rect
	RectF rect_item_mug; // 茶杯Rect
	/**
	 * Doubled-size zone around sprite_array index 3, used only to push flower3 off it.
	 */
	RectF rect_item_book12_for_flower3;

	/**
	 * Set when the logic thread is ready; update clears it once loading has finished.
	 */
	private boolean bLoadingCompleted = false;

	long x = 120;
	int i = 0;
	int delaytime = 100;
	/**
	 * Counts down each time index 3 is recycled; at 0, update swaps its texture. A run starts at
	 * 10 and each swap resets it to 5.
	 */
	int count = 5;

	/**
	 * FIFO of trailer ids waiting for the current trailer to end; it holds up to ten ids.
	 */
	int[] pendingTrailer = new int[10];
	int pendingTrailerCount = 0;

	// 当前Activity的结构初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the buttons are looked up before loadConfig calls changeAction on
		// them, the trailer sets are prepared before the first playTrailer, and the plane sprite
		// is created so rectItems and onStop find a sprite before any run.
		super.onCreate(savedInstanceState);

		// report the app has been created
		DoodleMobileSettings.getInstance(this);
		DoodleMobileAnaylise.onCreate(this);

		// Sends key events to onKeyEvent.
		input_manager.setKeyHandler(this);
		// 设置主要UI
		UIInflater inflater = new UIInflater(context, this);
		TrailerInflater tsinflater = new TrailerInflater(context);

		// Keeps the loading screen up for at least 3000 ms.
		HWResourceManager.setMinumLoadingTime(3000);
		// load layout from resources
		setLoading(new Loading(inflater.inflate(context
				.getXmlResource(R.xml.ui_loading))));

		Log.w("Glider", "the current time is " + System.currentTimeMillis());

		// 2秒后显示推广画面
		handler.sendEmptyMessageDelayed(SHOW_ADVERTISEMENT, 2000L);

		// load layout from resources
		ui_mainmenu = inflater.inflate(context
				.getXmlResource(R.xml.ui_mainmenu));
		ui_game = inflater.inflate(context.getXmlResource(R.xml.ui_game));

		// 设置初始focuedView
		focusedView = (UIViewGroup) ui_mainmenu.findViewById(R.id.mainmenu_panel);

		// mainmenu精灵
		ts_mainmenu = tsinflater.inflate(context
				.getXmlResource(R.xml.uit_mainmenu));
		// Binds the main menu trailers to the views of ui_mainmenu so they can animate them.
		ts_mainmenu.prepare(ui_mainmenu);

		// 开始按钮（关联控件）
		sound = (Button) ui_mainmenu.findViewById(R.id.button_sound);
		music = (Button) ui_mainmenu.findViewById(R.id.button_music);
		game_difficulty = (Button) ui_mainmenu.findViewById(R.id.button_difficuty);
		plane_choose = (Button) ui_mainmenu.findViewById(R.id.button_plane_choose);
		plane_text = (Button) ui_mainmenu.findViewById(R.id.button_info);
		game_play = (Button) ui_mainmenu.findViewById(R.id.button_play_stage);

		bubble_one = (Button) ui_game.findViewById(R.id.gameui_bubble_one);
		bubble_two = (Button) ui_game.findViewById(R.id.gameui_bubble_two);
		bubble_three = (Button) ui_game.findViewById(R.id.gameui_bubble_three);
		button_gameui_multiply = (Button) ui_game.findViewById(R.id.gameui_multiply);
		game_pause_button = (Button) ui_game.findViewById(R.id.gameui_pause);

		pausemenu = ui_game.findViewById(R.id.gameui_pausemenu);
		crashmenu = ui_game.findViewById(R.id.gameui_crashmenu);

		// gameui精灵
		ts_game = tsinflater.inflate(context.getXmlResource(R.xml.uit_game));
		// The game trailers are bound to ui_game in the same way; current_ts picks which set
		// playTrailer uses.
		ts_game.prepare(ui_game);

		// 获得得分TextView句柄
		scoreView = (TextView) ui_game.findViewById(R.id.gameui_score);
		finalscoreView = (TextView) ui_game.findViewById(R.id.final_score);
		personalbestscoreView = (TextView) ui_game.findViewById(R.id.personalbest_score);
		need_scoreView = (TextView) ui_mainmenu.findViewById(R.id.greenplane_needed_score);
		plane_numberView = (TextView) ui_game.findViewById(R.id.gameui_plane_number);

		// 将得分设置为0并显示出来
		scoreValue.setValue(0);
		scoreView.setText(scoreValue);

		// Stored totals and bests are read before editor is created; missing keys fall back to 0.
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		totalscore = sp.getInt("totalscore", 0);
		bestscore_easy = sp.getInt("score_easy", 0);
		bestscore_middle = sp.getInt("score_middle", 0);
		bestscore_hard = sp.getInt("score_hard", 0);
		// Restores the ability charges saved at the end of the last run.
		plane_numberValue.setValue(sp.getInt("bubble_count", 0));
		plane_numberView.setText(plane_numberValue);

		bUnlock_blue = sp.getBoolean("unlock_blue", false);
		bUnlock_green = sp.getBoolean("unlock_green", false);

		// 初始化editor
		editor = sp.edit();

		// 判断bUnlock_pink是否被解锁
		if (totalscore > 15000) {
			// Pink unlocks from the lifetime total alone, so a total above 15000 sets and saves
			// the flag at startup; below it the stored flag is kept.
			bUnlock_pink = true;
			editor.putBoolean("unlock_pink", true);
			editor.commit();
		} else {
			bUnlock_pink = sp.getBoolean("unlock_pink", false);
		}

		// The main menu is made current before current_ts is set, so the start trailer resolves in
		// ts_mainmenu.
		switchCurrentUI(ui_mainmenu, null);
		current_ts = ts_mainmenu;
		playTrailer(R.id.trailer_mainmenu_start);

		// 声音管理器
		soundmanager = new SoundManager();
		// Runs after the sound manager and the buttons exist, because it sets both from the saved
		// settings.
		loadConfig();
		soundmanager.setBgMusic(this, R.raw.background, true);
		soundmanager.setMusicVolume(0.65f);
		soundmanager.loadSound(this, R.raw.collision);
		soundmanager.loadSound(this, R.raw.new_record);
		soundmanager.loadSound(this, R.raw.select_change);
		soundmanager.loadSound(this, R.raw.sound_button3);
		soundmanager.loadSound(this, R.raw.special_effect_disappear);
		soundmanager.loadSound(this, R.raw.special_effect_invincible);
		soundmanager.loadSound(this, R.raw.special_effect_lineup);
		soundmanager.loadSound(this, R.raw.special_effect_small);
		soundmanager.loadSound(this, R.raw.star);
		soundmanager.loadSound(this, R.raw.takeoff);

		// set layer
		map = new MapInflater(context).inflate(context.getXmlResource(R.xml.map));
		// Activates the map's resources once; later scenes reuse its layers.
		map.activeResources();
		dynamic_layer = (DynamicLayer) map.findLayerById(R.id.dynamic_layer);

		// 初始化
		scene.setCamera(new Camera(context));
		scene.getCamera();
		// Gives the scene the map's layers, which later scenes get as well.
		scene.setLayers(map.getLayers());

		// 初始化各items为StaticImageSprite
		initItems();

		// 初始化a_crashed_white动画，并激活资源
		Animation animation = Animation.loadResource(context,R.drawable.a_crashed_white);
		// The white plane animation is made active before use, so a sprite exists before the first
		// run builds its own.
		animation.activeResources();

		// 初始化成员变量a_sprite（为AnimationSprite类型）并将其加入layer里
		scene.a_sprite = new AnimationSprite(context, animation);
		scene.a_sprite.changeAction(R.id.white_plane_ready);
		// This menu-time sprite is in dynamic_layer until a run clears the layer and adds the
		// run's sprite.
		dynamic_layer.addSprite(scene.a_sprite);

		// create GLSurfaceView
		createGLSurfaceView(true);

	}

	@Override
	protected void onLogicThreadReady() {
		// Runs on the logic thread; update reads the flag on the next frame.
		bLoadingCompleted = true;
	}

	// 每帧处理工作
	@Override
	protected void update(long elapsed) {

		// 游戏主体逻辑
		if (bLoadingCompleted && !HWResourceManager.isLoading()) {
			// Runs once after loading ends, because the flag is cleared on the same pass.
			FeatureScreen.setInactiveThisTime();
			bLoadingCompleted = false;
		}
		super.update(elapsed);
		// All gameplay logic below runs only while a run is live on the game screen.
		if (!bGameOver && (mView == ui_game)) {
			// Record check per difficulty: a best of 0 means no earlier run, so no trailer.
			// Example on easy with best 1200: the trailer and sound fire on the frame the shown
			// score reaches 1201, and bNewRecord stops repeats.
			switch (game_difficulty.getAction()) {
			case R.id.easy:
				if (mView == ui_game && bNewRecord == false
						&& scene.score * game_para > bestscore_easy
						&& bestscore_easy != 0) {
					playTrailer(R.id.trailer_show_gamerecord);
					soundmanager.playSound(R.raw.new_record);
					bNewRecord = true;
				}
				break;
			case R.id.hard:
				if (mView == ui_game && bNewRecord == false
						&& scene.score * game_para > bestscore_hard
						&& bestscore_hard != 0) {
					playTrailer(R.id.trailer_show_gamerecord);
					soundmanager.playSound(R.raw.new_record);
					bNewRecord = true;
				}
				break;
			case R.id.middle:
				if (mView == ui_game && bNewRecord == false
						&& scene.score * game_para > bestscore_middle
						&& bestscore_middle != 0) {
					playTrailer(R.id.trailer_show_gamerecord);
					soundmanager.playSound(R.raw.new_record);
					bNewRecord = true;
				}
				break;

			}

			// 解锁判定
			if (scene.score * game_para > 500 && bUnlock_blue == false) {
				// Blue unlocks when one run's shown score passes 500, for example the 501st point
				// on easy or raw score 167 on hard (167 * 3 = 501).
				playTrailer(R.id.trailer_show_blueunlock);
				soundmanager.playSound(R.raw.new_record);
				bUnlock_blue = true;
			}

			// Green counts the stored total plus this run: total 29500 and a run at 501 gives
			// 30001, which passes 30000.
			if (!bGameOver
					&& (totalscore + scene.score * game_para) > 30000
					&& bUnlock_green == false) {
				playTrailer(R.id.trailer_show_greenunlock);
				soundmanager.playSound(R.raw.new_record);
				bUnlock_green = true;
			}

			// Pink uses the same sum with a 15000 threshold; the flags reach prefs only at the
			// next SubmitScore and commit.
			if (!bGameOver
					&& (totalscore + scene.score * game_para) > 15000
					&& bUnlock_pink == false) {
				playTrailer(R.id.trailer_show_pinkunlock);
				soundmanager.playSound(R.raw.new_record);
				bUnlock_pink = true;
			}

			// sprite_array[3]出界时count减1，减到0时更换其纹理
			if (count == 0 && mView == ui_game) {
				// When count hits 0, easy turns index 3 into book10 at y 120 and middle turns it
				// into book12 at y 100; count restarts at 5.
				switch (game_difficulty.getAction()) {
				case R.id.easy:
					{
						Texture texture = Texture.loadResource(context,
								R.drawable.obs_book10);
						sprite_array.get(3).setTexture(texture);
						sprite_array.get(3).setY(120);
						count = 5;
						break;
					}
				case R.id.middle:
					{

						Texture texture = Texture.loadResource(context,
								R.drawable.obs_book12);
						sprite_array.get(3).setTexture(texture);
						sprite_array.get(3).setY(100);
						count = 5;
						break;
					}
				}
			}
			// Ability handling runs only while the scene is not paused.
			if (!bGameOver && !scene.paused && (mView == ui_game)) {
				// 飞机技能次数大于0时，触发特殊效果
				if (plane_numberValue.getValue() > 0) {
					// bFirst is set each run, so the ability hint trailer plays the first time the
					// meter fills, once per run.
					if (bFirst == true) {
						if (bubble_three.getAction() == R.id.feed) {
							playTrailer(R.id.trailer_show_ability);
							bFirst = false;
						}
					}
					// Triggers when scene.current_x drops below 0 while scene.beffect is armed;
					// current_x is set to 0 and beffect cleared so the trigger fires once until it
					// is re-armed below.
					if (scene.current_x < 0 && scene.beffect == true) {
						// 320 ticks: blue and pink take 8 per frame (40 frames), white 2 (160
						// frames) and green 1 (320 frames); each step divides 320 evenly, so the
						// exact checks for 120, 60 and 0 are hit.
						scene.effect_time = 320; // 设置特殊效果的计时器
						scene.current_x = 0;
						scene.beffect = false;

						// A charge is used only if scene.bEatFeed is set; when the last charge
						// goes, a full meter is emptied back to bubbles.
						if (plane_numberValue.getValue() > 0) {
							if (scene.bEatFeed == true) {
								plane_numberValue
										.setValue(plane_numberValue.getValue() - 1);

								plane_numberView.setText(plane_numberValue);
								scene.bEatFeed = false;

								if (plane_numberValue.getValue() == 0) {
									if (bubble_three.getAction() == R.id.feed) {
										bubble_one.changeAction(R.id.bubble);
										bubble_two.changeAction(R.id.bubble);
										bubble_three.changeAction(R.id.bubble);
									}
								}
							}
						}

						// Green goes half transparent with collisions off; the fade-back steps are
						// in the timer branch below.
						if (plane_choose.getAction() == R.id.green_unlocked) {
							// 绿色飞机变为无敌状态
							for (int i = 0; i < 12; ++i) {
								sprite_array.get(i).alpha = 0.5f; // 设置透明度
							}
							bGreen_invincible = true; // 设置不可碰撞
							soundmanager.playSound(R.raw.special_effect_invincible);

							scene.a_sprite.changeAction(R.id.super_plane_up);
						}

						if (plane_choose.getAction() == R.id.white_unlocked) {
							bWhite_isSmall = true; // 设置为当前形态为small
							// 通过changeAction()动画的变形状态
							soundmanager.playSound(R.raw.special_effect_small);
							scene.a_sprite.changeAction(R.id.small_plane_up);
						}

						// Pink shows the wind sprite that initgamescene created; every other plane
						// plays the same sound only.
						if (plane_choose.getAction() == R.id.pink_unlocked) {
							soundmanager.playSound(R.raw.special_effect_lineup);
							scene.a_wind_sprite.setVisible(true);
							scene.a_wind_sprite.changeAction(R.id.wind);
						} else {
							soundmanager.playSound(R.raw.special_effect_lineup);
						}
					}
				}

				if (scene.effect_time > 0) {
					// 蓝色飞机的主动技能
					if (plane_choose.getAction() == R.id.blue_unlocked) {
						// Blue lowers the Y of indexes 0, 1, 4, 8 and 11 (flowers, cactus, lamp)
						// by half move_speed per frame, for example 3.5 per frame for 40 frames on
						// easy.
						sprite_array.get(0).setY(
								sprite_array.get(0).getY() - move_speed / 2);
						sprite_array.get(1).setY(
								sprite_array.get(1).getY() - move_speed / 2);
						sprite_array.get(4).setY(
								sprite_array.get(4).getY() - move_speed / 2);
						sprite_array.get(8).setY(
								sprite_array.get(8).getY() - move_speed / 2);
						sprite_array.get(11).setY(
								sprite_array.get(11).getY() - move_speed / 2);
						scene.effect_time -= 8;
					}

					// 粉色飞机的主动技能
					else if (plane_choose.getAction() == R.id.pink_unlocked) {
						// Pink pushes every obstacle ahead of the plane, and the bubble, right by
						// twice move_speed; with the normal leftward step of move_speed they move
						// away at move_speed per frame.
						for (int i = 0; i < 12; ++i) {
							if (sprite_array.get(i).getX() > scene.a_sprite.getX())
								sprite_array.get(i).setX(
										sprite_array.get(i).getX() + move_speed * 2);
						}
						sprite_item_bubble.setX(sprite_item_bubble.getX() + move_speed * 2);
						scene.effect_time -= 8;
					}
					// 白色飞机的被动技能
					else if (plane_choose.getAction() == R.id.white_unlocked) {
						// White counts down by 2; the sound plays at 120, which is 100 frames in,
						// and the small form ends at 0.
						scene.effect_time -= 2;

						if (scene.effect_time == 120) {
							soundmanager.playSound(R.raw.special_effect_disappear);
						}
						if (scene.effect_time == 0) {
							bWhite_isSmall = false; // 恢复为非small状态
						}
					}

					// 绿色飞机的被动技能
					else if (plane_choose.getAction() == R.id.green_unlocked) {
						// Green counts down by 1 and steps the obstacles back to 0.65 alpha at
						// 120, 0.8 at 60 and 1.0 at 0, where collisions come back.
						scene.effect_time--;
						switch (scene.effect_time) {
						case 120:
							for (int i = 0; i < 12; ++i) {
								sprite_array.get(i).alpha = 0.65f; // 设置透明度
							}
							soundmanager.playSound(R.raw.special_effect_disappear);
							break;
						case 60:
							for (int i = 0; i < 12; ++i) {
								sprite_array.get(i).alpha = 0.8f; // 设置透明度
							}
							break;
						case 0:
							for (int i = 0; i < 12; ++i) {
								sprite_array.get(i).alpha = 1.0f;
							}
							bGreen_invincible = false; // 设置为可碰状态
							break;
						}
					}
				}

				// At 0 both flags are re-armed, so the next current_x trigger can start another
				// ability.
				if (scene.effect_time == 0) {
					scene.bEatFeed = true;
					scene.beffect = true;
				}
			}
		}
	}

	@Override
	public void onSurfaceChanged(GLCommon gl, int width, int height) {
		// The game always renders at a logical 800x480; the real surface is letterboxed to 5:3 and
		// touch input is shifted and scaled to match.
		super.onSurfaceChanged(gl, 800, 480);
		float fac = 1f;

		MotionHelper.globalMotionAdjustY = 0;
		MotionHelper.globalMotionAdjustX = 0;

		// Wider than 5:3, so bars go left and right. Example 1280x720: needw = 1200, dw = 80, the
		// viewport starts at 40, fac = 480/720 ≈ 0.667 and the touch X shift is -40 * 0.667 ≈
		// -26.7.
		if (width * 3 > height * 5) {
			// width / height > 800 / 480
			int needw = height * 5 / 3;
			int dw = width - needw;
			if (height != 480)
				fac = 480f / height;
			MotionHelper.globalMotionAdjustX = -(dw / 2) * fac;
			gl.glViewport(dw / 2, 0, needw, height);
		} else if (width * 3 < height * 5) {
			// width / height < 800 / 480
			int needh = width * 3 / 5;
			int dh = height - needh;
			if (width != 800)
				fac = 800f / width;
			MotionHelper.globalMotionAdjustY = -(dh / 2) * fac;
			gl.glViewport(0, dh / 2, width, needh);
		} else {
			if (height != 480)
				fac = 480f / height;
			gl.glViewport(0, 0, width, height);
		}

		// The same factor is used for both axes, since the viewport keeps the 5:3 shape.
		if (fac != 1f) {
			MotionHelper.globalMotionFactoryY = fac;
			MotionHelper.globalMotionFactoryX = fac;
		} else {
			MotionHelper.globalMotionFactoryY = 1f;
			MotionHelper.globalMotionFactoryX = 1f;
		}

		// GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER / GL_TEXTURE_MAG_FILTER, GL_LINEAR
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_MIN_FILTER, GLCommon.GL_LINEAR);
        gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_MAG_FILTER, GLCommon.GL_LINEAR);
	}

	/**
	 * Empties the queue and drops the running trailer; onCommand calls it before switching screens
	 * so old trailers do not resume.
	 */
	void clearTrailer() {
		pendingTrailerCount = 0;
		if (currentTrailer != null) {
			currentTrailer.reset();
			currentTrailer = null;
		}
	}

	/**
	 * Plays at once if nothing is running, otherwise queues. An id missing from current_ts is
	 * ignored, and a queued id is looked up only when its turn comes, in whatever set is current
	 * then.
	 */
	void playTrailer(int trailer_id) {
		if (currentTrailer != null) {
			pendingTrailer[pendingTrailerCount++] = trailer_id;
		} else {
			currentTrailer = current_ts.getTrailer(trailer_id);
			if (currentTrailer != null)
				currentTrailer.start();
		}
	}

	/**
	 * Starts the oldest queued id and shifts the rest down. Example: queue [A, B] starts A and
	 * leaves [B]. With an empty queue, touches reach focusedView's children again.
	 */
	protected void onTrailerEnd(Trailer trailer) {
		if (pendingTrailerCount == 0) {
			focusedView.interceptAllTouchEvent = false;
		} else {
			int trailer_id = pendingTrailer[0];
			pendingTrailerCount--;
			for (int i = 0; i < pendingTrailerCount; i++)
				pendingTrailer[i] = pendingTrailer[i + 1];
			currentTrailer = current_ts.getTrailer(trailer_id);
			if (currentTrailer != null)
				currentTrailer.start();
		}
	}

	// IOnClick的响应子程序
	public void onButtonClick(Button b) {
		// The button's view id doubles as the command id.
		onCommand(b.getId());
	}

	// 按键响应
	public void onKeyEvent(KeyEvent ke) {
		// Only ACTION_DOWN is handled, and the feature screen may consume the key first.
		int keycode = ke.getKeyCode();
		int action = ke.getAction();

		if (FeatureScreen.onKeyDown(keycode, ke)) {
			return;
		}

		if (action == KeyEvent.ACTION_DOWN) {

			// On the menu, BACK maps to the close command of whichever panel has focus; on the
			// main panel it asks to quit.
			if (mView == ui_mainmenu) {
				switch (focusedView.getId()) {
				case R.id.mainmenu_panel:
					switch (keycode) {
					// 退出选项
					case KeyEvent.KEYCODE_BACK:
						// Goes through handler so the dialog is built in handleMessage.
						handler.sendEmptyMessage(DIALOG_EXIT_GAME);
					}
					return;
				case R.id.option_panel:
					if (keycode == KeyEvent.KEYCODE_BACK) {
						onCommand(R.id.option_back);
					}
					return;
				case R.id.map_panel:
					if (keycode == KeyEvent.KEYCODE_BACK) {
						onCommand(R.id.button_back);
					}
					return;
				case R.id.tutorial_panel:
					if (keycode == KeyEvent.KEYCODE_BACK) {
						onCommand(R.id.tutorial_finish);
					}
					return;
				default:
					return;
				}
			}

			else if (mView == ui_game) {
				switch (keycode) {
				// In game, BACK pauses only while a run is live, the pause menu is hidden and no
				// trailer is blocking touches.
				case KeyEvent.KEYCODE_BACK:
					// 暂停菜单未显示且focusedView未拦截触摸时暂停
					if (!bGameOver && !pausemenu.isVisible()
							&& !focusedView.interceptAllTouchEvent) {
						onCommand(R.id.gameui_pause);
					}
					return;
				}
				return;
			}
		}
	}

	@Override
	public UIView onCreateView(String name, IContext context, AttributeSet attrs) {
		// Factory hook for UIInflater: each inflated Button gets this activity as its click
		// handler, which is how clicks reach onButtonClick.
		UIView ret = UIInflater.createView(context, name, attrs);
		// 按钮的点击回调交给本Activity处理
		if (name.equals("Button")) {
			Button b = (Button) ret;
			b.handler = this;
		}
		return ret;
	}

	//按钮响应
	public void onCommand(int id) {
		// One switch for all menu and game commands; several cases set focusedView and current_ts,
		// which later key handling and trailers rely on.
		switch (id) {
		// 主Menu命令对应-进入游戏部分
		case R.id.button_option:
			soundmanager.playSound(R.raw.sound_button3);
			playTrailer(R.id.trailer_mainmenu_to_option);
			focusedView = (UIViewGroup) mView.findViewById(R.id.option_panel);
			break;
		case R.id.button_tutorial:
			soundmanager.playSound(R.raw.sound_button3);
			playTrailer(R.id.trailer_mainmenu_to_tutorial);
			focusedView = (UIViewGroup) mView
					.findViewById(R.id.tutorial_panel);
			break;

		case R.id.button_leaderboard:

			// Bests are re-read from prefs and the highest of the three is sent to the
			// leaderboard.
			bestscore_easy = sp.getInt("score_easy", 0);
			bestscore_middle = sp.getInt("score_middle", 0);
			bestscore_hard = sp.getInt("score_hard", 0);
			int tmp_score = Math.max(bestscore_easy, bestscore_middle);
			int submit_bestScore = Math.max(tmp_score, bestscore_hard);

			// 使用DoodleHelper提供的方法提交最高积分并打开排行榜
			DoodleHelper.submitScoreAndOpenLeaderBoards(submit_bestScore);

			break;

		// 音效控制部分，改变图片并且修改flag
		case R.id.music_left:
		case R.id.music_right: {
			// Toggles the music and updates the button image; the value is saved by saveConfig.
			boolean bMusicOn = (!soundmanager.isMusicOn());
			soundmanager.setMusicOn(bMusicOn);
			music.changeAction((bMusicOn) ? R.id.music_on : R.id.music_off);
		}
			break;

		case R.id.sound_left:
		case R.id.sound_right: {
			boolean bSoundOn = (!soundmanager.isSoundOn());
			soundmanager.setSoundOn(bSoundOn);
			sound.changeAction((bSoundOn) ? R.id.sound_on : R.id.sound_off);
		}
			break;

		// 返回选项
		case R.id.option_back:
			soundmanager.playSound(R.raw.sound_button3);
			playTrailer(R.id.trailer_option_to_mainmenu);
			focusedView = (UIViewGroup) mView
					.findViewById(R.id.mainmenu_panel);
			break;

		// 暂停菜单继续游戏选项
		case R.id.pausemenu_resume:
			// Hides the pause menu, re-enables the pause button and unpauses the scene.
			playTrailer(R.id.trailer_pausemenu_back);
			pausemenu.setVisible(false);
			game_pause_button.setEnabled(true);
			scene.resume();
			break;

		// 暂停菜单回到主菜单选项
		case R.id.pausemenu_menu:
		case R.id.game_main:
			// Return to menu: finish and clear trailers, submit the run score, save the charges,
			// commit, then switch to the menu UI and trailer set before playing the menu start
			// trailer.
			bGameOver = false;
			if (currentTrailer != null)
				currentTrailer.playToEnd();
			clearTrailer();

			// 提交每局积分
			SubmitScore();

			DoodleHelper.hideFeatureGame();

			editor.putInt("bubble_count", plane_numberValue.getValue());
			editor.commit();

			soundmanager.playSound(R.raw.sound_button3);
			pausemenu.setVisible(false);
			switchCurrentUI(ui_mainmenu, null);
			current_ts = ts_mainmenu;
			focusedView = (UIViewGroup) mView.findViewById(R.id.mainmenu_panel);
			playTrailer(R.id.trailer_mainmenu_start);

			break;

		// 重新开始选项
		case R.id.game_retry:

			// 提交每局积分
			SubmitScore();
			// Retry submits first so the finished run counts, then builds a new scene; current_ts
			// is already ts_game.
			if (currentTrailer != null)
				currentTrailer.playToEnd();
			clearTrailer();

			DoodleHelper.hideFeatureGame();

			editor.putInt("bubble_count", plane_numberValue.getValue());
			editor.commit();

			// A new scene object replaces the old; the layer is cleared first because
			// initgamescene only adds sprites.
			scene = new JalraRelScene(context);
			dynamic_layer.clearAll();
			initgamescene(scene, game_difficulty.getAction());
			switchCurrentUI(ui_game, scene);

			// The second trailer waits in the queue until the first ends.
			playTrailer(R.id.trailer_pausemenu_back);
			// 文字说明
			playTrailer(R.id.trailer_show_text);

			break;

		// 暂停菜单选项
		case R.id.gameui_pause:
			// The running trailer is finished and dropped so the pause trailer starts at once
			// rather than waiting in the queue.
			if (currentTrailer != null) {
				currentTrailer.playToEnd();
				currentTrailer.reset();
				currentTrailer = null;
			}
			pausemenu.setVisible(true);
			playTrailer(R.id.trailer_pausemenu);
			game_pause_button.setEnabled(false);
			scene.pause();
			break;

		case R.id.button_play:
			// Opening the map panel hides the needed-score text and, for a locked green plane,
			// shows its needed-score trailer.
			soundmanager.playSound(R.raw.sound_button3);
			playTrailer(R.id.trailer_mainmenu_to_mymap);
			focusedView = (UIViewGroup) mView.findViewById(R.id.map_panel);
			need_scoreView.setVisible(false);

			if (plane_text.getAction() == R.id.text_lock_green) {
				playTrailer(R.id.trailer_show_green_neededscore);
			}

			break;

		case R.id.tutorial_next:
			soundmanager.playSound(R.raw.sound_button3);
			playTrailer(R.id.trailer_page1_to_page2);

			break;

		case R.id.tutorial_finish:
			soundmanager.playSound(R.raw.sound_button3);
			playTrailer(R.id.trailer_tutorial_to_mainmenu);
			focusedView = (UIViewGroup) mView.findViewById(R.id.mainmenu_panel);
			break;

		// 飞机和精灵选择综合处理
		case R.id.plane_choose_left: {
			// Left cycles white → green → pink → blue → white. The current plane is white, blue or
			// green by action, otherwise pink. The branches cover the eight unlock combinations
			// and pick locked or unlocked art and caption; white is always unlocked.
			soundmanager.playSound(R.raw.select_change);
			need_scoreView.setVisible(false);
			boolean bWhite_plane = (plane_choose.getAction()) == R.id.white_unlocked;
			boolean bBlue_plane = (plane_choose.getAction()) == R.id.blue_unlocked || (plane_choose.getAction()) == R.id.blue_locked;
			boolean bGreen_plane = (plane_choose.getAction()) == R.id.green_unlocked || (plane_choose.getAction()) == R.id.green_locked;

			// The total is reloaded so the needed-score text below uses the saved value.
			totalscore = sp.getInt("totalscore", 0);
			if (bUnlock_blue == true && bUnlock_green == true
					&& bUnlock_pink == true) {
				plane_choose.changeAction((bWhite_plane) ? R.id.green_unlocked
						: bBlue_plane ? R.id.white_unlocked
								: bGreen_plane ? R.id.pink_unlocked
										: R.id.blue_unlocked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_green_ability
								: bBlue_plane ? R.id.text_white_ability
										: bGreen_plane ? R.id.text_pink_ability
												: R.id.text_blue_ability);
			}

			// 粉色飞机被lock
			else if ((bUnlock_blue == true && bUnlock_green == true && bUnlock_pink == false)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.green_unlocked
						: bBlue_plane ? R.id.white_unlocked
								: bGreen_plane ? R.id.pink_locked
										: R.id.blue_unlocked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_green_ability
								: bBlue_plane ? R.id.text_white_ability
										: bGreen_plane ? R.id.text_lock_pink
												: R.id.text_blue_ability);
			}
			// 绿色飞机被lock
			else if ((bUnlock_blue == true && bUnlock_green == false && bUnlock_pink == true)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.green_locked
						: bBlue_plane ? R.id.white_unlocked
								: bGreen_plane ? R.id.pink_unlocked
										: R.id.blue_unlocked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_lock_green
								: bBlue_plane ? R.id.text_white_ability
										: bGreen_plane ? R.id.text_pink_ability
												: R.id.text_blue_ability);
			}
			// 蓝色飞机被lock
			else if ((bUnlock_blue == false && bUnlock_green == true && bUnlock_pink == true)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.green_unlocked
						: bBlue_plane ? R.id.white_unlocked
								: bGreen_plane ? R.id.pink_unlocked
										: R.id.blue_locked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_green_ability
								: bBlue_plane ? R.id.text_white_ability
										: bGreen_plane ? R.id.text_pink_ability
												: R.id.text_lock_blue);
			}
			// 只有蓝色飞机
			else if ((bUnlock_blue == true && bUnlock_green == false && bUnlock_pink == false)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.green_locked
						: bBlue_plane ? R.id.white_unlocked
								: bGreen_plane ? R.id.pink_locked
										: R.id.blue_unlocked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_lock_green
								: bBlue_plane ? R.id.text_white_ability
										: bGreen_plane ? R.id.text_lock_pink
												: R.id.text_blue_ability);
			}
			// 只有绿色飞机
			else if ((bUnlock_blue == false && bUnlock_green == true && bUnlock_pink == false)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.green_unlocked
						: bBlue_plane ? R.id.white_unlocked
								: bGreen_plane ? R.id.pink_locked
										: R.id.blue_locked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_green_ability
								: bBlue_plane ? R.id.text_white_ability
										: bGreen_plane ? R.id.text_lock_pink
												: R.id.text_lock_blue);
			}
			// 只有粉色飞机
			else if ((bUnlock_blue == false && bUnlock_green == false && bUnlock_pink == true)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.green_locked
						: bBlue_plane ? R.id.white_unlocked
								: bGreen_plane ? R.id.pink_unlocked
										: R.id.blue_locked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_lock_green
								: bBlue_plane ? R.id.text_white_ability
										: bGreen_plane ? R.id.text_pink_ability
												: R.id.text_lock_blue);
			}
			// 全部未解锁
			else {
				plane_choose.changeAction((bWhite_plane) ? R.id.green_locked
						: bBlue_plane ? R.id.white_unlocked
								: bGreen_plane ? R.id.pink_locked
										: R.id.blue_locked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_lock_green
								: bBlue_plane ? R.id.text_white_ability
										: bGreen_plane ? R.id.text_lock_pink
												: R.id.text_lock_blue);
			}

			// A locked plane dims and disables Play and shows the score still needed. Example: a
			// saved total of 12000 on locked pink shows 15000 - 12000 = 3000.
			if (plane_text.getAction() == R.id.text_lock_green
					|| plane_text.getAction() == R.id.text_lock_blue
					|| plane_text.getAction() == R.id.text_lock_pink) {
				game_play.setAlpha(0.5f);
				game_play.setEnabled(false);

				if (plane_text.getAction() == R.id.text_lock_pink) {
					need_scoreView.setVisible(true);
					needed_Pink_scoreValue
							.setValue(15000 - totalscore);
					need_scoreView.setText(needed_Pink_scoreValue);
				}
				if (plane_text.getAction() == R.id.text_lock_green) {
					need_scoreView.setVisible(true);
					needed_Green_scoreValue
							.setValue(30000 - totalscore);
					need_scoreView.setText(needed_Green_scoreValue);
				}

			} else {
				game_play.setAlpha(1f);
				game_play.setEnabled(true);

			}
			break;
		}

		// Right cycles the other way: white → blue → pink → green → white, using the same eight
		// unlock combinations.
		case R.id.plane_choose_right: {
			soundmanager.playSound(R.raw.select_change);
			need_scoreView.setVisible(false);
			boolean bWhite_plane = (plane_choose.getAction()) == R.id.white_unlocked;
			boolean bBlue_plane = (plane_choose.getAction()) == R.id.blue_unlocked || (plane_choose.getAction()) == R.id.blue_locked;
			boolean bGreen_plane = (plane_choose.getAction()) == R.id.green_unlocked || (plane_choose.getAction()) == R.id.green_locked;

			totalscore = sp.getInt("totalscore", 0);
			if (bUnlock_blue == true && bUnlock_green == true
					&& bUnlock_pink == true) {
				plane_choose.changeAction((bWhite_plane) ? R.id.blue_unlocked
						: bBlue_plane ? R.id.pink_unlocked
								: bGreen_plane ? R.id.white_unlocked
										: R.id.green_unlocked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_blue_ability
								: bBlue_plane ? R.id.text_pink_ability
										: bGreen_plane ? R.id.text_white_ability
												: R.id.text_green_ability);
			}

			// 粉色飞机被lock
			else if ((bUnlock_blue == true && bUnlock_green == true && bUnlock_pink == false)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.blue_unlocked
						: bBlue_plane ? R.id.pink_locked
								: bGreen_plane ? R.id.white_unlocked
										: R.id.green_unlocked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_blue_ability
								: bBlue_plane ? R.id.text_lock_pink
										: bGreen_plane ? R.id.text_white_ability
												: R.id.text_green_ability);
			}
			// 绿色飞机被lock
			else if ((bUnlock_blue == true && bUnlock_green == false && bUnlock_pink == true)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.blue_unlocked
						: bBlue_plane ? R.id.pink_unlocked
								: bGreen_plane ? R.id.white_unlocked
										: R.id.green_locked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_blue_ability
								: bBlue_plane ? R.id.text_pink_ability
										: bGreen_plane ? R.id.text_white_ability
												: R.id.text_lock_green);
			}
			// 蓝色飞机被lock
			else if ((bUnlock_blue == false && bUnlock_green == true && bUnlock_pink == true)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.blue_locked
						: bBlue_plane ? R.id.pink_unlocked
								: bGreen_plane ? R.id.white_unlocked
										: R.id.green_unlocked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_lock_blue
								: bBlue_plane ? R.id.text_pink_ability
										: bGreen_plane ? R.id.text_white_ability
												: R.id.text_green_ability);
			}
			// 只有蓝色飞机
			else if ((bUnlock_blue == true && bUnlock_green == false && bUnlock_pink == false)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.blue_unlocked
						: bBlue_plane ? R.id.pink_locked
								: bGreen_plane ? R.id.white_unlocked
										: R.id.green_locked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_blue_ability
								: bBlue_plane ? R.id.text_lock_pink
										: bGreen_plane ? R.id.text_white_ability
												: R.id.text_lock_green);
			}
			// 只有绿色飞机
			else if ((bUnlock_blue == false && bUnlock_green == true && bUnlock_pink == false)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.blue_locked
						: bBlue_plane ? R.id.pink_locked
								: bGreen_plane ? R.id.white_unlocked
										: R.id.green_unlocked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_lock_blue
								: bBlue_plane ? R.id.text_lock_pink
										: bGreen_plane ? R.id.text_white_ability
												: R.id.text_green_ability);
			}
			// 只有粉色飞机
			else if ((bUnlock_blue == false && bUnlock_green == false && bUnlock_pink == true)) {
				plane_choose.changeAction((bWhite_plane) ? R.id.blue_locked
						: bBlue_plane ? R.id.pink_unlocked
								: bGreen_plane ? R.id.white_unlocked
										: R.id.green_locked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_lock_blue
								: bBlue_plane ? R.id.text_pink_ability
										: bGreen_plane ? R.id.text_white_ability
												: R.id.text_lock_green);

			}
			// 全部未解锁
			else {
				plane_choose.changeAction((bWhite_plane) ? R.id.blue_locked
						: bBlue_plane ? R.id.pink_locked
								: bGreen_plane ? R.id.white_unlocked
										: R.id.green_locked);
				plane_text
						.changeAction((bWhite_plane) ? R.id.text_lock_blue
								: bBlue_plane ? R.id.text_lock_pink
										: bGreen_plane ? R.id.text_white_ability
												: R.id.text_lock_green);
			}

			// Same lock handling as the left arrow: Play is disabled and the needed score shown
			// for pink (15000) or green (30000).
			if (plane_text.getAction() == R.id.text_lock_green
					|| plane_text.getAction() == R.id.text_lock_blue
					|| plane_text.getAction() == R.id.text_lock_pink) {
				game_play.setAlpha(0.5f);
				game_play.setEnabled(false);

				if (plane_text.getAction() == R.id.text_lock_pink) {
					need_scoreView.setVisible(true);
					needed_Pink_scoreValue
							.setValue(15000 - totalscore);
					need_scoreView.setText(needed_Pink_scoreValue);
				}
				if (plane_text.getAction() == R.id.text_lock_green) {
					need_scoreView.setVisible(true);
					needed_Green_scoreValue
							.setValue(30000 - totalscore);
					need_scoreView.setText(needed_Green_scoreValue);
				}

			} else {
				game_play.setAlpha(1f);
				game_play.setEnabled(true);
			}

			break;
		}

		// 难度设置
		case R.id.difficuty_left: {
			// Left cycles easy → hard → middle → easy.
			soundmanager.playSound(R.raw.select_change);
			boolean bEasy = (game_difficulty.getAction()) == R.id.easy;
			boolean bMiddle = (game_difficulty.getAction()) == R.id.middle;
			game_difficulty.changeAction((bEasy) ? R.id.hard : (bMiddle) ? R.id.easy : R.id.middle);
			break;
		}

		case R.id.difficuty_right: {
			soundmanager.playSound(R.raw.select_change);
			boolean bEasy = (game_difficulty.getAction()) == R.id.easy;
			boolean bMiddle = (game_difficulty.getAction()) == R.id.middle;
			// Right cycles easy → middle → hard → easy.
			game_difficulty.changeAction((bEasy) ? R.id.middle : (bMiddle) ? R.id.hard : R.id.easy);
			break;
		}

		// 选关系统
		case R.id.button_back:
			// Returns from the map panel to the main panel.
			soundmanager.playSound(R.raw.sound_button3);
			playTrailer(R.id.trailer_map_to_mainmenu);
			focusedView = (UIViewGroup) mView.findViewById(R.id.mainmenu_panel);
			break;

		case R.id.button_play_stage:
			// Starts a run: the map-to-menu trailer is requested while current_ts is still
			// ts_mainmenu, then current_ts switches to ts_game so the text trailer resolves there.
			pausemenu.setVisible(false);
			crashmenu.setVisible(false);
			playTrailer(R.id.trailer_map_to_mainmenu);
			scene = new JalraRelScene(context);
			dynamic_layer.clearAll();
			current_ts = ts_game;
			initgamescene(scene, game_difficulty.getAction());
			switchCurrentUI(ui_game, scene);

			playTrailer(R.id.trailer_show_text);
			break;
		}
	}

	// 内置Handler
	Handler handler = new Handler() {
		// Created in a field initializer of the activity, so it uses the main looper; messages
		// sent from the logic thread run their UI work there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIALOG_EXIT_GAME: {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						MydemoActivity.this);
				alert.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Yes finishes the activity and No just closes the dialog.
								finish();
							}
						});
				alert.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
				alert.setMessage("Are you sure to exit?");
				alert.show();
				break;
			}

			case GAME_OVER: {
				// Sent on every frame after game over, so the crash menu and feature game are
				// shown again and again while the run stays over.
				crashmenu.setVisible(true);
				DoodleHelper.showFeatureGame();
				break;
			}

			case SHOW_ADVERTISEMENT:
				// Scheduled from onCreate, two seconds after start.
				FeatureScreen.SetOnFeatureScreen(MydemoActivity.this, 10);
				break;
			}
		}
	};

	// 用于游戏线程关闭时保存位置等数据
	@Override
	protected void onStop() {
		// Settings are saved and a live run is paused before the session-end calls.
		super.onStop();
		saveConfig(); // 保存设置

		// 停止音乐
		soundmanager.onPause();
		// A live run is paused so that returning shows the pause menu.
		if (mView == ui_game && !bGameOver)
			onCommand(R.id.gameui_pause);

		// 重置sprite_array[6]位置为(1630, 150)
		sprite_array.get(6).setPosition(1630, 150);

		FlurryAgent.onEndSession(this);
		DoodleMobile.onEndSession(this);

		DoodleMobileAnaylise.onStop(this);

		DoodleHelper.onStop();
	}

	@Override
	public void onPause() {
		// 停止音乐
		soundmanager.onPause();
		// Pausing here too means a running game stops even when onStop does not follow.
		if (mView == ui_game && !bGameOver)
			onCommand(R.id.gameui_pause);
		super.onPause();
	}

	@Override
	public void onResume() {
		// 恢复播放背景音乐
		soundmanager.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics sessions start here and end in onStop.
		DoodleMobile.onStartSession(this, "YOUR_DOODLEMOBILE_APP_ID");
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		DoodleHelper.init(this);
	}

	// 加载
	public void loadConfig() {
		// Defaults are music and sound on and easy difficulty. The difficulty is the first true of
		// bEasy and bMiddle, else hard; the plane is the first true of blue, green and pink, else
		// white.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean bMusic = settings.getBoolean("Music", true);
		soundmanager.setMusicOn(bMusic);
		boolean bSound = settings.getBoolean("Sound", true);
		soundmanager.setSoundOn(bSound);

		// 根据存储可能要检查当前开启哪种button
		music.changeAction((bMusic) ? R.id.music_on : R.id.music_off);
		sound.changeAction((bSound) ? R.id.sound_on : R.id.sound_off);

		boolean bEasy = settings.getBoolean("bEasy", true);
		boolean bMiddle = settings.getBoolean("bMiddle", false);
		boolean bHard = settings.getBoolean("bHard", false);
		game_difficulty.changeAction((bEasy) ? R.id.easy : (bMiddle) ? R.id.middle : R.id.hard);

		boolean bWhite_unlock = settings.getBoolean("bWhite", true);
		boolean bBlue_unlock = settings.getBoolean("bBlue_unlock", false);
		boolean bGreen_unlock = settings.getBoolean("bGreen_unlock", false);
		boolean bPink_unlock = false;

		// The pink default matters only when the key is missing; saveConfig normally writes it.
		if (totalscore > 15000) {
			bPink_unlock = settings.getBoolean("bPink_unlock", true);
		} else {
			bPink_unlock = settings.getBoolean("bPink_unlock", false);
		}

		// 根据存储可能要检查当前开启哪种button
		plane_choose.changeAction((bBlue_unlock) ? R.id.blue_unlocked
				: bGreen_unlock ? R.id.green_unlocked
						: bPink_unlock ? R.id.pink_unlocked
								: R.id.white_unlocked);
	}

	// 保存
	public void saveConfig() {
		// Uses its own local editor and commits itself. Only the currently shown plane is saved as
		// true, so a plane left on a locked action comes back as white.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("Sound", soundmanager.isSoundOn());
		editor.putBoolean("Music", soundmanager.isMusicOn());
		editor.putBoolean("bEasy", game_difficulty.getAction() == R.id.easy);
		editor.putBoolean("bMiddle",game_difficulty.getAction() == R.id.middle);
		editor.putBoolean("bHard", game_difficulty.getAction() == R.id.hard);
		// 存储飞机名字
		editor.putBoolean("bWhite", plane_choose.getAction() == R.id.white_unlocked);
		editor.putBoolean("bBlue_unlock", plane_choose.getAction() == R.id.blue_unlocked);
		editor.putBoolean("bGreen_unlock", plane_choose.getAction() == R.id.green_unlocked);
		editor.putBoolean("bPink_unlock", plane_choose.getAction() == R.id.pink_unlocked);

		// 打包调用commit()提交保存
		editor.commit();
	}

	// 初始化各Items的属性
	public void initItems() {

		// 背景设置
		Texture texture = Texture.loadResource(context, R.drawable.background_left);
		// Each call builds new sprites and appends twelve to sprite_array, so the list must be
		// empty first; onCreate calls it once and initgamescene clears the list before calling it.
		// Both desks share one texture.
		texture.active();
		sprite_item_bg1 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.background_right);
		sprite_item_bg2 = new StaticImageSprite(context, texture);

		// 加分物设置
		texture = Texture.loadResource(context, R.drawable.feed);
		sprite_item_bubble = new StaticImageSprite(context, texture);

		// 初始起点设置
		texture = Texture.loadResource(context, R.drawable.start_table);
		sprite_item_start = new StaticImageSprite(context, texture);

		// 干扰物设置
		texture = Texture.loadResource(context, R.drawable.obs_longdesk);
		sprite_item_desk1 = new StaticImageSprite(context, texture);
		sprite_item_desk2 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_book4);
		sprite_item_book4 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_book6);
		sprite_item_book6 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_book8);
		sprite_item_book8 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_book10);
		sprite_item_book10 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_book12);
		sprite_item_book12 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_flower1);
		sprite_item_flower1 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_flower2);
		sprite_item_flower2 = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_cactus);
		sprite_item_cactus = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_light);
		sprite_item_light = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_mug);
		sprite_item_mug = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_ink);
		sprite_item_ink = new StaticImageSprite(context, texture);

		texture = Texture.loadResource(context, R.drawable.obs_flower3);
		sprite_item_flower3 = new StaticImageSprite(context, texture);

		// 将对应的干扰项装入数组
		sprite_array.add(sprite_item_flower1);
		// Insertion order fixes every index used elsewhere: light, mug, ink and flower3 end at 8
		// to 11.
		sprite_array.add(sprite_item_flower2);
		sprite_array.add(sprite_item_book4);
		sprite_array.add(sprite_item_book6);
		sprite_array.add(sprite_item_cactus);
		sprite_array.add(sprite_item_book12);
		sprite_array.add(sprite_item_book8);
		sprite_array.add(sprite_item_book10);
		sprite_array.add(sprite_item_light);
		sprite_array.add(sprite_item_mug);
		sprite_array.add(sprite_item_ink);
		sprite_array.add(sprite_item_flower3);
	}

	@Override
	protected void onLogicFrame() {
		// Hit boxes are rebuilt first from positions left by the previous frame, so collisions
		// below test where sprites were before this frame's movement.
		super.onLogicFrame();

		// 更新碰撞检测用的Rect
		rectItems();

		int item_position_x; // 干扰物相隔间距(x轴)
		int item_position_y; // 干扰物的生成范围(y轴)
		// 分数达到game_para * 200后缩小间距
		if (scene.score < game_para * 200) {
			// Early in a run the gap is 350–649 and the height 120–319; once raw scene.score
			// reaches game_para * 200 it tightens to 300–499 and 60–259. On hard this happens at
			// raw 600, which shows as 1800.
			item_position_x = ran_x.nextInt(300) + 350;
			item_position_y = ran_y.nextInt(200) + 120;
		} else {
			item_position_x = ran_x.nextInt(200) + 300;
			item_position_y = ran_y.nextInt(200) + 60;
		}

		// Example on middle: a gap of 500 becomes 550.
		position_x = item_position_x * game_distance;

		// Gameplay movement runs only when the scene is live and the game trailer set is current.
		if (!scene.paused && current_ts == ts_game) {
			// 分数更新
			// 加入难度显示
			scoreValue.setValue(scene.score * game_para);
			// The shown score is recomputed each frame from the raw score, so gameover reads an
			// up-to-date value.
			scoreView.setText(scoreValue);

			// 推进背景
			if (sprite_item_desk1.getX() + sprite_item_desk1.sx / 2 < -400)
				sprite_item_desk1.setX(sprite_item_desk1.getX() + (950 + 949 + 1));
			// A sprite is respawned once its right edge, X + sx/2, passes -400. Desks jump 1900,
			// twice their 950 spacing; each background jumps to 949 past the other half.
			if (sprite_item_desk2.getX() + sprite_item_desk2.sx / 2 < -400)
				sprite_item_desk2.setX(sprite_item_desk2.getX() + (950 + 949 + 1));
			if (sprite_item_bg1.getX() + sprite_item_bg1.sx / 2 < -400)
				sprite_item_bg1.setX(sprite_item_bg2.getX() + (949));
			if (sprite_item_bg2.getX() + sprite_item_bg2.sx / 2 < -400)
				sprite_item_bg2.setX(sprite_item_bg1.getX() + (949));

			// 气泡的反复设置
			// 如果当前气泡位于背景的屏幕外(设定好位置)
			if (sprite_item_bubble.getX() < -400) {
				// 先把气泡设置可见
				sprite_item_bubble.setVisible(true);

				// A bubble that scrolled past -400 is shown again and moved ahead: easy uses x
				// 700–799 and y -100 to 99; other difficulties end at x 900–999 and y -100 to 199.
				switch (game_difficulty.getAction()) {

				case R.id.easy:
					sprite_item_bubble.setPosition(700 + ran_x.nextInt(100),
							ran_x.nextInt(200) - 100);

					break;
				case R.id.middle:
					sprite_item_bubble.setPosition(800 + ran_x.nextInt(100),
							ran_x.nextInt(200) - 100);
					sprite_item_bubble.setPosition(900 + ran_x.nextInt(100),
							ran_x.nextInt(300) - 100);
					break;

				default:
					sprite_item_bubble.setPosition(900 + ran_x.nextInt(100),
							ran_x.nextInt(300) - 100);
					break;
				}
			}
			// Flower3 jumps 1000 right to a new height between -210 and -309.
			if (sprite_item_flower3.getX() + sprite_item_flower3.sx / 2 < -400) {
				sprite_item_flower3.setPosition(sprite_item_flower3.getX()
						+ (1100 - 100), -(ran_y.nextInt(100) + 210));
			}
			// 如果当前位于背景的屏幕外
			if (sprite_item_mug.getX() + sprite_item_mug.sx / 2 < -400) {
				// 设置位于的位置
				sprite_item_mug.setX(sprite_item_book10.getX() + 200);
				// 设定current_spite 是该位置的图片，用来作为下一个干扰物的参考
				current_sprite = sprite_item_mug;
			}
			// Recycle chain: the obstacle goes position_x past current_sprite and becomes the new
			// current_sprite, so several recycles in one frame stack. Example: current_sprite at
			// 300 and position_x 500 puts index 0 at 800 with Y -item_position_y.
			if (sprite_array.get(0).getX() < -400) {
				sprite_array.get(0).setPosition(
						current_sprite.getX() + position_x,
						-item_position_y);
				current_sprite = sprite_array.get(0);
			}
			if (sprite_array.get(1).getX() < -400) {
				sprite_array.get(1).setPosition(
						current_sprite.getX() + position_x,
						-item_position_y);
				current_sprite = sprite_array.get(1);
			}

			// Index 2 follows index 3 at half a gap and keeps its Y; it does not join the chain.
			if (sprite_array.get(2).getX() < -400) {
				sprite_array.get(2).setX(
						sprite_array.get(3).getX() + position_x / 2);
			}
			// Each index 3 recycle counts down toward the texture swap in update.
			if (sprite_array.get(3).getX() < -400) {
				sprite_array.get(3).setX(
						current_sprite.getX() + position_x);
				--count;
				current_sprite = sprite_array.get(3);
			}
			// The cactus gets one and a half gaps.
			if (sprite_array.get(4).getX() < -400) {
				sprite_array.get(4).setPosition(
						current_sprite.getX() + position_x * 1.5f,
						-item_position_y);
				current_sprite = sprite_array.get(4);
			}
			// Indexes 6 and 7 keep their heights and move only along X.
			if (sprite_array.get(6).getX() < -400) {
				sprite_array.get(6).setX(current_sprite.getX() + position_x);
				current_sprite = sprite_array.get(6);
			}
			if (sprite_array.get(7).getX() < -400) {
				sprite_array.get(7).setX(current_sprite.getX() + position_x);
				current_sprite = sprite_array.get(7);
			}
			// The lamp gets a new height like the flowers.
			if (sprite_array.get(8).getX() < -400) {
				sprite_array.get(8).setPosition(
						current_sprite.getX() + position_x,
						-item_position_y);
				current_sprite = sprite_array.get(8);
			}

			// 气泡与气泡其他物品重合检测
			// 气泡周围区域与各个干扰物检测，若重合便把气泡右移
			if (rect_item_bubble_easy.intersect(rect_item_flower1)
					|| rect_item_bubble_easy.intersect(rect_item_flower2)
					|| rect_item_bubble_easy.intersect(rect_item_book4)
					|| rect_item_bubble_easy.intersect(rect_item_book6)
					|| rect_item_bubble_easy.intersect(rect_item_book8)
					|| rect_item_bubble_easy.intersect(rect_item_cactus)
					|| rect_item_bubble_easy.intersect(rect_item_book10)
					|| rect_item_bubble_easy.intersect(rect_item_book12)
					|| rect_item_bubble_easy.intersect(rect_item_mug)
					|| rect_item_bubble_easy.intersect(rect_item_light)
					|| rect_item_bubble_easy.intersect(rect_item_flower3)) {
				// 气泡右移
				sprite_item_bubble.setX(sprite_item_bubble.getX() + 80);
			}
			// The bubble test above uses the instance intersect, which shrinks
			// rect_item_bubble_easy when it returns true; rectItems rebuilds it next frame. The
			// bubble moves 80 per frame while it overlaps, and flower3 moves 160 per frame using
			// the static RectF.intersects, which changes nothing.
			if (RectF.intersects(rect_item_flower3, rect_item_flower1)
					|| RectF.intersects(rect_item_flower3, rect_item_flower2)
					|| RectF.intersects(rect_item_flower3, rect_item_light)
					|| RectF.intersects(rect_item_flower3, rect_item_book8)
					|| RectF.intersects(rect_item_flower3, rect_item_cactus)
					|| RectF.intersects(rect_item_flower3, rect_item_book10)
					|| RectF.intersects(rect_item_flower3, rect_item_book12_for_flower3)) {
				// 活动花右移
				sprite_item_flower3.setX(sprite_item_flower3.getX() + 160);
			}

			// 若屏幕被按
			if (scene.bTouched == true) {
				// Everything below moves only while the screen is touched; untouched, the world
				// holds still.
				scene.setStep(scene.step);

				// 飞机上下移动
				if (scene.fly_up == true
						&& scene.current_x > 0) {
					// Climbing raises the plane by 2 + acceleration per frame; otherwise it sinks
					// by acceleration / 2.
					scene.a_sprite.setY(scene.a_sprite.getY() - 2 - scene.acceleration);
					
					// 飞机上升时的精灵变化动画
					switch (plane_choose.getAction()) {
					// The climb animation follows the chosen plane and its ability state.
					case R.id.white_unlocked:
						if (bWhite_isSmall == true) {
							scene.a_sprite.changeAction(R.id.small_plane_up);

						} else {
							scene.a_sprite.changeAction(R.id.white_plane_up);
						}

						break;

					case R.id.blue_unlocked:
						scene.a_sprite.changeAction(R.id.blue_plane_up);
						break;

					case R.id.green_unlocked:
						if (bGreen_invincible == true) {
							scene.a_sprite.changeAction(R.id.super_plane_up);
						} else {
							scene.a_sprite.changeAction(R.id.green_plane_up);
						}

						break;

					case R.id.pink_unlocked:
						scene.a_sprite.changeAction(R.id.pink_plane_up);

						break;
					}
				} else {
					scene.a_sprite
							.setY(scene.a_sprite.getY() + scene.acceleration / 2);
				}
				// With plane_offset -270 the camera looks 270 units to the right of the plane.
				scene.getCamera().lookAt(
						scene.a_sprite.getX() - plane_offset, 0);

				// 背景更新
				sprite_item_bg1.setX(sprite_item_bg1.getX() - move_speed / 2);
				// Backgrounds move at half speed for parallax, and everything else at full
				// move_speed.
				sprite_item_bg2.setX(sprite_item_bg2.getX() - move_speed / 2);

				// 关卡起点
				sprite_item_start.setX(sprite_item_start.getX() - move_speed);

				// 桌子的左右移动
				sprite_item_desk1.setX(sprite_item_desk1.getX() - move_speed);
				sprite_item_desk2.setX(sprite_item_desk2.getX() - move_speed);

				// 气泡的左右移动
				sprite_item_bubble.setX(sprite_item_bubble.getX() - move_speed);

				// 各种干扰物的左右移动
				for (int i = 0; i < 12; ++i) {
					// All twelve obstacles move, including the ones with no recycle step.
					sprite_array.get(i).setX(
							sprite_array.get(i).getX() - move_speed);
				}
			}

			// Only a visible bubble can be picked up; it stays hidden until it respawns after
			// passing -400.
			if (RectF.intersects(rect_plane, rect_item_bubble)
					&& sprite_item_bubble.isVisible()) {
				EatFeed();
				soundmanager.playSound(R.raw.star);
				sprite_item_bubble.setVisible(false);
			}

			if (((RectF.intersects(rect_plane, rect_item_flower1))
					|| (RectF.intersects(rect_plane, rect_item_light))
					|| (RectF.intersects(rect_plane, rect_item_flower2))
					|| (RectF.intersects(rect_plane, rect_item_cactus))
					|| (RectF.intersects(rect_plane, rect_item_flower3)))
					&& !bGreen_invincible) {
				// Flower, lamp and cactus hits end the run unless green invincibility is on;
				// gameover returns at once on later calls, so several hits in one frame end the
				// run once.
				gameover();
			}

			// 飞机碰撞到干扰物
			// 绿色飞机无敌时和干扰物不可碰撞
			if (((RectF.intersects(rect_plane, rect_item_book4))
					|| (RectF.intersects(rect_plane, rect_item_book6))
					|| (RectF.intersects(rect_plane, rect_item_book12))
					|| (RectF.intersects(rect_plane, rect_item_book10))
					|| (RectF.intersects(rect_plane, rect_item_book8)) || (RectF.intersects(rect_plane,
						rect_item_mug))) && !bGreen_invincible) {
				// Books and the mug end the run in the same way.
				gameover();
			}
			// 飞机飞出上下边界则结束游戏
			if (scene.a_sprite.getY() > sprite_item_desk1.getY()
					- sprite_item_desk1.sy / 2 - 5.0
					|| scene.a_sprite.getY() < -240) {
				// Below the top of desk1 less 5, or above -240, counts as out of bounds, which
				// selects the rush animation.
				bBound = true;
				gameover();
			}
		}

		// Crash sequence, run every frame after game over even though gameover paused the scene:
		// the plane falls 3.5 per frame to the desk top, then, if it left the bounds, slides at y
		// 200.
		if (bGameOver) {
			handler.sendEmptyMessage(GAME_OVER);

			if (scene.a_sprite.getY() < sprite_item_desk1.getY()
					- sprite_item_desk1.sy / 2 - 5.0)
				scene.a_sprite.setY(scene.a_sprite.getY() + 3.5f);
			else {
				// The slide moves acceleration / 3 per frame and drops acceleration by 0.2;
				// starting at 3 it lasts roughly fifteen frames. Landing on a book or the mug
				// stops it.
				if (bBound == true && scene.acceleration >= 0) {

					scene.a_sprite.setPosition(
							scene.a_sprite.getX() + scene.acceleration / 3, 200);
					scene.acceleration -= 0.2f;

					// 落在书或茶杯上时停止滑行
					if (((rect_plane.intersect(rect_item_book4))
							|| (rect_plane.intersect(rect_item_book6))
							|| (rect_plane.intersect(rect_item_book12))
							|| (rect_plane.intersect(rect_item_book10))
							|| (rect_plane.intersect(rect_item_book8)) || (rect_plane
								.intersect(rect_item_mug)))) {
						// Sets acceleration to 0 so the slide stops on the next frame.
						scene.a_sprite.setPosition(scene.a_sprite.getX(), 200);
						scene.acceleration = 0;
					}

				} else
					scene.a_sprite.setY(scene.a_sprite.getY());
				// 飞机撞击地面时的精灵变化动画

				switch (plane_choose.getAction()) {
				// Planes other than blue, green and pink use the white crash art.
				default:
					if (bBound == true)
						scene.a_sprite.changeAction(R.id.white_plane_rush);
					else
						scene.a_sprite.changeAction(R.id.white_plane_crash);

					break;

				case R.id.blue_unlocked:
					if (bBound == true)
						scene.a_sprite.changeAction(R.id.blue_plane_rush);
					else
						scene.a_sprite.changeAction(R.id.blue_plane_crash);

					break;

				case R.id.green_unlocked:
					if (bBound == true)
						scene.a_sprite.changeAction(R.id.green_plane_rush);
					else

						scene.a_sprite.changeAction(R.id.green_plane_crash);

					break;

				case R.id.pink_unlocked:
					if (bBound == true)
						scene.a_sprite.changeAction(R.id.pink_plane_rush);
					else
						scene.a_sprite.changeAction(R.id.pink_plane_crash);

					break;
				}
			}
		}
	}

	// 碰撞检测所需之Rect值设置
	public void rectItems() {

		// 每次都更新
		float rectPlane_left = scene.a_sprite.getX() - 40;
		// Sprites are positioned by their centre, so boxes are centre ± half size. The plane uses
		// a fixed 60 by 26 box from X-40 to X+20 and Y-10 to Y+16.
		float rectPlane_top = scene.a_sprite.getY() - 10;
		float rectPlane_right = scene.a_sprite.getX() + 20;
		float rectPlane_bottom = scene.a_sprite.getY() + 16;
		// New rectangles are made every frame, so anything that changed a rectangle last frame is
		// discarded.
		rect_plane = new RectF(rectPlane_left, rectPlane_top, rectPlane_right,
				rectPlane_bottom);

		float rect_item_bubble_left = sprite_item_bubble.getX()
				- sprite_item_bubble.sx / 2;
		float rect_item_bubble_top = sprite_item_bubble.getY()
				- sprite_item_bubble.sy / 2;
		float rect_item_bubble_right = sprite_item_bubble.getX()
				+ sprite_item_bubble.sx / 2;
		float rect_item_bubble_bottom = sprite_item_bubble.getY()
				+ sprite_item_bubble.sy / 2;
		rect_item_bubble = new RectF(rect_item_bubble_left, rect_item_bubble_top,
				rect_item_bubble_right, rect_item_bubble_bottom);

		// Wide fixed zone, ±120 by ±100, around the bubble centre.
		float rect_item_bubble_left_easy = sprite_item_bubble.getX() - 120;
		float rect_item_bubble_top_easy = sprite_item_bubble.getY() - 100;
		float rect_item_bubble_right_easy = sprite_item_bubble.getX() + 120;
		float rect_item_bubble_bottom_easy = sprite_item_bubble.getY() + 100;
		rect_item_bubble_easy = new RectF(rect_item_bubble_left_easy,
				rect_item_bubble_top_easy, rect_item_bubble_right_easy,
				rect_item_bubble_bottom_easy);

		// 干扰物
		float flower1_rect_left = sprite_item_flower1.getX()
				- sprite_item_flower1.sx / 2;
		// Factors below 1 trim edges: the right side uses 0.9 and the bottom 0.95 of the half
		// size. Example: at x 500 with sx 100, left is 450 and right is 545.
		float flower1_rect_top = sprite_item_flower1.getY()
				- sprite_item_flower1.sy / 2;
		float flower1_rect_right = sprite_item_flower1.getX()
				+ sprite_item_flower1.sx * (float) 0.9 / 2.0f;
		float flower1_rect_bottom = sprite_item_flower1.getY()
				+ sprite_item_flower1.sy * (float) 0.95 / 2.0f;
		rect_item_flower1 = new RectF(flower1_rect_left, flower1_rect_top,
				flower1_rect_right, flower1_rect_bottom);

		float flower2_rect_left = sprite_item_flower2.getX()
				- sprite_item_flower2.sx * (float) 0.8 / 2.0f;
		float flower2_rect_top = sprite_item_flower2.getY()
				- sprite_item_flower2.sy / 2.0f;
		float flower2_rect_right = sprite_item_flower2.getX()
				+ sprite_item_flower2.sx * (float) 0.9 / 2.0f;
		float flower2_rect_bottom = sprite_item_flower2.getY()
				+ sprite_item_flower2.sy * (float) 0.95 / 2.0f;
		rect_item_flower2 = new RectF(flower2_rect_left, flower2_rect_top,
				flower2_rect_right, flower2_rect_bottom);

		float cactus_rect_left = sprite_item_cactus.getX()
				- sprite_item_cactus.sx * (float) 0.8 / 2.0f;
		float cactus_rect_top = sprite_item_cactus.getY()
				- sprite_item_cactus.sy / 2.0f;
		float cactus_rect_right = sprite_item_cactus.getX()
				+ sprite_item_cactus.sx * (float) 0.9 / 2.0f;
		float cactus_rect_bottom = sprite_item_cactus.getY()
				+ sprite_item_cactus.sy * (float) 0.95 / 2.0f;
		rect_item_cactus = new RectF(cactus_rect_left, cactus_rect_top,
				cactus_rect_right, cactus_rect_bottom);

		float desk1_rect_left = sprite_item_desk1.getX()
				- sprite_item_desk1.sx / 2;
		float desk1_rect_top = sprite_item_desk1.getY()
				- sprite_item_desk1.sy / 2;
		float desk1_rect_right = sprite_item_desk1.getX()
				+ sprite_item_desk1.sx * (float) 0.9 / 2;
		float desk1_rect_bottom = sprite_item_desk1.getY()
				+ sprite_item_desk1.sy / 2;
		rect_item_desk1 = new RectF(desk1_rect_left, desk1_rect_top,
				desk1_rect_right, desk1_rect_bottom);

		// book
		float book4_rect_left = sprite_item_book4.getX()
				- sprite_item_book4.sx / 2;
		// Book boxes trim the top and right, with factors from 0.7 to 0.9 per book.
		float book4_rect_top = (float) (sprite_item_book4.getY()
				- 0.75 * sprite_item_book4.sy / 2);
		float book4_rect_right = (float) (sprite_item_book4.getX()
				+ 0.8 * sprite_item_book4.sx / 2);
		float book4_rect_bottom = sprite_item_book4.getY()
				+ sprite_item_book4.sy / 2;
		rect_item_book4 = new RectF(book4_rect_left, book4_rect_top,
				book4_rect_right, book4_rect_bottom);

		float book6_rect_left = sprite_item_book6.getX()
				- sprite_item_book6.sx / 2;
		float book6_rect_top = (float) (sprite_item_book6.getY()
				- 0.9 * sprite_item_book6.sy / 2);
		float book6_rect_right = sprite_item_book6.getX()
				+ 0.7f * sprite_item_book6.sx / 2;
		float book6_rect_bottom = sprite_item_book6.getY()
				+ sprite_item_book6.sy / 2;
		rect_item_book6 = new RectF(book6_rect_left, book6_rect_top,
				book6_rect_right, book6_rect_bottom);

		float book12_rect_left = sprite_item_book12.getX()
				- sprite_item_book12.sx / 2;
		float book12_rect_top = sprite_item_book12.getY()
				- sprite_item_book12.sy * 0.8f / 2;
		float book12_rect_right = sprite_item_book12.getX()
				+ 0.75f * sprite_item_book12.sx / 2;
		float book12_rect_bottom = sprite_item_book12.getY()
				+ sprite_item_book12.sy / 2;
		rect_item_book12 = new RectF(book12_rect_left, book12_rect_top,
				book12_rect_right, book12_rect_bottom);

		float book8_rect_left = sprite_item_book8.getX()
				- sprite_item_book8.sx / 2;
		float book8_rect_top = sprite_item_book8.getY()
				- 0.85f * sprite_item_book8.sy / 2;
		float book8_rect_right = sprite_item_book8.getX()
				+ sprite_item_book8.sx * 0.8f / 2;
		float book8_rect_bottom = sprite_item_book8.getY()
				+ sprite_item_book8.sy / 2;
		rect_item_book8 = new RectF(book8_rect_left, book8_rect_top,
				book8_rect_right, book8_rect_bottom);

		float book10_rect_left = sprite_item_book10.getX()
				- sprite_item_book10.sx / 2;
		float book10_rect_top = sprite_item_book10.getY()
				- sprite_item_book10.sy * 0.9f / 2;
		float book10_rect_right = sprite_item_book10.getX()
				+ sprite_item_book10.sx * 0.8f / 2;
		float book10_rect_bottom = sprite_item_book10.getY()
				+ sprite_item_book10.sy / 2;
		rect_item_book10 = new RectF(book10_rect_left, book10_rect_top,
				book10_rect_right, book10_rect_bottom);

		float light_rect_left = sprite_item_light.getX()
				- sprite_item_light.sx / 2;
		float light_rect_top = sprite_item_light.getY()
				- sprite_item_light.sy / 2;
		float light_rect_right = sprite_item_light.getX()
				+ sprite_item_light.sx / 2;
		// The lamp's bottom edge is trimmed to 0.95.
		float light_rect_bottom = sprite_item_light.getY()
				+ sprite_item_light.sy * (float) 0.95 / 2;
		rect_item_light = new RectF(light_rect_left, light_rect_top,
				light_rect_right, light_rect_bottom);

		float mug_rect_left = sprite_item_mug.getX()
				- sprite_item_mug.sx / 2;
		float mug_rect_top = sprite_item_mug.getY()
				- sprite_item_mug.sy / 2;
		float mug_rect_right = sprite_item_mug.getX()
				+ sprite_item_mug.sx * (float) 0.85 / 2;
		float mug_rect_bottom = sprite_item_mug.getY()
				+ sprite_item_mug.sy / 2;
		rect_item_mug= new RectF(mug_rect_left, mug_rect_top,
				mug_rect_right, mug_rect_bottom);

		// 碰撞检测：活动花
		float flower3_rect_left = sprite_item_flower3.getX()
				- sprite_item_flower3.sx * (float) 0.9 / 2;
		float flower3_rect_top = sprite_item_flower3.getY()
				- sprite_item_flower3.sy / 2;
		float flower3_rect_right = sprite_item_flower3.getX()
				+ sprite_item_flower3.sx * (float) 0.9 / 2;
		float flower3_rect_bottom = sprite_item_flower3.getY()
				+ sprite_item_flower3.sy * (float) 0.95 / 2;
		rect_item_flower3 = new RectF(flower3_rect_left, flower3_rect_top,
				flower3_rect_right, flower3_rect_bottom);

		// 活动花与sprite_array[3]的重合检测区域
		float book12_rect_for_flwower3_left = sprite_array.get(3).getX()
				- sprite_array.get(3).sx;
		// Uses the full size instead of half on left, right and top, so the zone around index 3 is
		// twice its width. Example: sx 60 at x 400 spans 340 to 460.
		float book12_rect_for_flwower3_top = sprite_array.get(3).getY()
				- sprite_array.get(3).sy;
		float book12_rect_for_flwower3_right = sprite_array.get(3).getX()
				+ sprite_array.get(3).sx;
		float book12_rect_for_flwower3_bottom = sprite_array.get(3).getY()
				+ sprite_array.get(3).sy / 2;
		rect_item_book12_for_flower3 = new RectF(book12_rect_for_flwower3_left,
				book12_rect_for_flwower3_top, book12_rect_for_flwower3_right,
				book12_rect_for_flwower3_bottom);
	}

	// 游戏结束
	public void gameover() {
		// Returns early so a run ends once; bests and the total are reloaded from prefs before
		// comparing.
		if (bGameOver)
			return;

		soundmanager.playSound(R.raw.collision);

		game_pause_button.setEnabled(false);

		totalscore = sp.getInt("totalscore", 0);
		bestscore_easy = sp.getInt("score_easy", 0);
		bestscore_middle = sp.getInt("score_middle", 0);
		bestscore_hard = sp.getInt("score_hard", 0);

		// The drop animation follows the chosen plane, with white as the fallback.
		switch (plane_choose.getAction()) {
		default:
			scene.a_sprite.changeAction(R.id.white_plane_drop);
			break;

		case R.id.blue_unlocked:

			scene.a_sprite.changeAction(R.id.blue_plane_drop);
			break;

		case R.id.green_unlocked:
			scene.a_sprite.changeAction(R.id.green_plane_drop);
			break;

		case R.id.pink_unlocked:
			scene.a_sprite.changeAction(R.id.pink_plane_drop);
			break;

		}

		// Set before the best-score steps so the frame loops stop treating the run as live.
		bGameOver = true;

		finalscoreView.setText(scoreValue);

		switch (game_difficulty.getAction()) {
		case R.id.easy:
			// A new best moves focus to the crash menu, plays the new-record trailer and stores
			// the shown score; the best is written back in every case.
			if (bestscore_easy < scoreValue.getValue()) {
				focusedView = (UIViewGroup) mView.findViewById(R.id.gameui_crashmenu);
				playTrailer(R.id.trailer_show_newrecord);

				// 成绩为int，需注意
				bestscore_easy = scoreValue.getValue();
			}
			bestValue.setValue(bestscore_easy);
			personalbestscoreView.setText(bestValue);
			editor.putInt("score_easy", bestscore_easy);
			break;

		case R.id.hard:
			if (bestscore_hard < scoreValue.getValue()) {
				focusedView = (UIViewGroup) mView.findViewById(R.id.gameui_crashmenu);
				playTrailer(R.id.trailer_show_newrecord);

				// 成绩为int，需注意
				bestscore_hard = scoreValue.getValue();
			}
			bestValue.setValue(bestscore_hard);
			personalbestscoreView.setText(bestValue);
			editor.putInt("score_hard", bestscore_hard);
			break;

		case R.id.middle:
			if (bestscore_middle < scoreValue.getValue()) {
				focusedView = (UIViewGroup) mView.findViewById(R.id.gameui_crashmenu);
				playTrailer(R.id.trailer_show_newrecord);

				// 成绩为int，需注意
				bestscore_middle = scoreValue.getValue();
			}
			bestValue.setValue(bestscore_middle);
			personalbestscoreView.setText(bestValue);
			editor.putInt("score_middle", bestscore_middle);
			break;

		}

		// 提交每次积分
		SubmitScore();
		// SubmitScore only puts values, so this commit writes bests, total and unlock flags
		// together.
		editor.commit();

		scoreView.setVisible(false);

		// The pause stops gameplay movement, but onLogicFrame's crash block still runs.
		scene.pause();
	}

	// 记录生命魂数目以及飞机吃泡泡生命魂的更新
	public void EatFeed() {
		// Three-slot meter: a full meter is emptied first, then the next empty slot fills. Filling
		// the third slot grants a charge and sets scene.bEatFeed. Trace: empty → 1, → 2, → 3 and a
		// charge, then → reset and 1.
		if (bubble_three.getAction() == R.id.feed) {
			bubble_one.changeAction(R.id.bubble);
			bubble_two.changeAction(R.id.bubble);
			bubble_three.changeAction(R.id.bubble);
		}
		if (bubble_two.getAction() == R.id.feed
				&& bubble_three.getAction() == R.id.bubble) {
			bubble_three.changeAction(R.id.feed);
			scene.bEatFeed = true;

			plane_numberValue.setValue(plane_numberValue.getValue() + 1);
			plane_numberView.setText(plane_numberValue);
		} else if (bubble_one.getAction() == R.id.feed) {
			bubble_two.changeAction(R.id.feed);

		} else {
			bubble_one.changeAction(R.id.feed);
		}
	}

	// 累计总分并记录解锁状态
	public void SubmitScore() {
		// Adds only the unsubmitted part of the shown score to the saved total. Example: saved
		// 10000, shown 800, submitted 0 gives 10800. Nothing is committed here.
		totalscore = sp.getInt("totalscore", 0);
		totalscore += scoreValue.getValue() - submittedscore;
		submittedscore = scoreValue.getValue();

		editor.putBoolean("unlock_blue", bUnlock_blue);
		editor.putBoolean("unlock_green", bUnlock_green);
		editor.putBoolean("unlock_pink", bUnlock_pink);

		editor.putInt("totalscore", totalscore);
	}

	// 初始化游戏场景
	public void initgamescene(JalraRelScene scene, int current_difficulty) {

		// Sets up a run on the given scene: camera and layers, UI reset, flags, fresh sprites,
		// starting positions, difficulty values, then the plane sprite; move_speed is set last.
		DoodleHelper.hideFeatureGame();

		// 初始化
		scene.setCamera(new Camera(context));
		scene.getCamera();
		scene.setLayers(map.getLayers());

		pausemenu.setVisible(false);
		crashmenu.setVisible(false);
		scoreView.setVisible(true);

		bubble_one.changeAction(R.id.bubble);
		bubble_two.changeAction(R.id.bubble);
		bubble_three.changeAction(R.id.bubble);

		game_pause_button.setEnabled(true);

		// 初始化一些flag和参数
		bGameOver = false;
		// Clearing this makes the whole new run's score count toward the total.
		submittedscore = 0;
		bGreen_invincible = false;
		bWhite_isSmall = false;
		bNewRecord = false;
		bBound = false;
		// Arms the one-time ability hint for this run.
		bFirst = true;

		// The first texture swap comes after ten recycles of index 3; later ones come every five.
		count = 10;

		// 重新创建各Items
		sprite_array.clear();
		// The list is cleared first because initItems appends; the new sprites are not in any
		// layer until added below.
		initItems();

		// 布置干扰物
		sprite_item_bg1.setX(0);
		dynamic_layer.addSprite(sprite_item_bg1);

		sprite_item_bg2.setX(949);
		dynamic_layer.addSprite(sprite_item_bg2);

		// 起点桌子设置
		sprite_item_start.setPosition(-320, 110);
		dynamic_layer.addSprite(sprite_item_start);

		sprite_item_desk1.setPosition(200, 220);
		dynamic_layer.addSprite(sprite_item_desk1);

		sprite_item_desk2.setPosition(1150, 220);
		dynamic_layer.addSprite(sprite_item_desk2);

		sprite_item_bubble.setPosition(1000, 0);

		dynamic_layer.addSprite(sprite_item_bubble);

		sprite_array.get(0).setPosition(150, -250);
		sprite_array.get(1).setPosition(1350, -200);

		sprite_array.get(2).setPosition(650, 180);
		sprite_array.get(3).setPosition(400, 162);

		// 设置初始值
		sprite_array.get(4).setPosition(940, -180);
		// Index 5 starts far to the right at x 90000.
		sprite_array.get(5).setPosition(90000, 100);
		sprite_array.get(6).setPosition(1630, 150);
		// Index 7 is placed per difficulty below.
		sprite_array.get(8).setPosition(1980, -220);

		sprite_array.get(9).setPosition(100, 185);
		sprite_array.get(10).setPosition(-50, 185);
		sprite_array.get(11).setPosition(550, -250);

		// 根据难度设置sprite_array[7]及游戏参数
		switch (current_difficulty) {

		// Easy gives index 7 the book4 image, multiplier 1 and normal spacing.
		case R.id.easy: {
			Texture texture = Texture.loadResource(context,
					R.drawable.obs_book4);
			sprite_array.get(7).setTexture(texture);
			sprite_array.get(7).setPosition(2300, 180);
			game_para = 1;
			game_distance = 1;
			break;
		}
		// Middle gives index 7 the book8 image, multiplier 2 and 1.1 spacing.
		case R.id.middle: {
			Texture texture = Texture.loadResource(context,
					R.drawable.obs_book8);
			sprite_array.get(7).setTexture(texture);
			sprite_array.get(7).setPosition(2300, 150);
			game_para = 2;
			game_distance = (float) 1.1;
			break;
		}
		// Hard keeps index 7's book10 image, with multiplier 3 and 1.3 spacing.
		case R.id.hard:
			sprite_array.get(7).setPosition(2300, 120);
			game_para = 3;
			game_distance = (float) 1.3;
			break;
		}

		// 将对应的干扰项加入动态图层
		dynamic_layer.addSprite(sprite_array.get(0));
		dynamic_layer.addSprite(sprite_array.get(1));
		dynamic_layer.addSprite(sprite_array.get(2));
		dynamic_layer.addSprite(sprite_array.get(3));
		dynamic_layer.addSprite(sprite_array.get(4));
		dynamic_layer.addSprite(sprite_array.get(5));
		dynamic_layer.addSprite(sprite_array.get(6));
		dynamic_layer.addSprite(sprite_array.get(7));
		dynamic_layer.addSprite(sprite_array.get(8));

		dynamic_layer.addSprite(sprite_array.get(9));
		dynamic_layer.addSprite(sprite_array.get(10));
		dynamic_layer.addSprite(sprite_array.get(11));

		// The chain starts from index 7 at 2300, the rightmost starting obstacle apart from index
		// 5.
		current_sprite = sprite_array.get(7);

		// 根据飞机动画状态来初始化场景
		if (plane_choose.getAction() == R.id.white_unlocked) {
			// 初始化a_crashed_white动画（给scene的成员变量a_plane用）
			scene.a_plane = Animation.loadResource(context,
					R.drawable.a_crashed_white);

			// 初始化成员变量a_sprite（为AnimationSprite类型）
			scene.a_sprite = new AnimationSprite(context, scene.a_plane);
			// White keeps the default background; blue and pink switch to the background_1
			// textures, and anything else uses background_2 with the green plane.
			scene.a_sprite.changeAction(R.id.white_plane_ready); // 给a_sprite上层动画

		} else if (plane_choose.getAction() == R.id.blue_unlocked) {
			// 修改背景色
			Texture texture = Texture.loadResource(context,
					R.drawable.background_1_left);
			sprite_item_bg1.setTexture(texture);
			texture = Texture.loadResource(context,
					R.drawable.background_1_right);
			sprite_item_bg2.setTexture(texture);

			scene.a_plane = Animation.loadResource(context,
					R.drawable.a_crashed_blue);

			// 初始化成员变量a_sprite（为AnimationSprite类型）
			scene.a_sprite = new AnimationSprite(context, scene.a_plane);
			// The blue plane starts in its ready animation.
			scene.a_sprite.changeAction(R.id.blue_plane_ready); // 给a_sprite上层动画

		} else if (plane_choose.getAction() == R.id.pink_unlocked) {
			Texture texture = Texture.loadResource(context,
					R.drawable.background_1_left);
			sprite_item_bg1.setTexture(texture);
			texture = Texture.loadResource(context,
					R.drawable.background_1_right);
			sprite_item_bg2.setTexture(texture);

			// 初始化a_crashed_pink动画（给scene的成员变量a_plane用）
			scene.a_plane = Animation.loadResource(context,
					R.drawable.a_crashed_pink);

			// 初始化成员变量a_sprite（为AnimationSprite类型）
			scene.a_sprite = new AnimationSprite(context, scene.a_plane);
			scene.a_sprite.changeAction(R.id.pink_plane_ready);

			// 初始化风的滑动动画
			scene.a_wind = Animation.loadResource(context, R.drawable.a_wind);
			// The pink wind sprite stays hidden until the ability shows it.
			scene.a_wind_sprite = new AnimationSprite(context, scene.a_wind);
			scene.a_wind_sprite.changeAction(R.id.wind);

			scene.a_wind_sprite.setVisible(false);
			// Placed at plane_offset / 2, which is -135.
			scene.a_wind_sprite.setX(plane_offset / 2);

			// 将风的动画加入layer里
			dynamic_layer.addSprite(scene.a_wind_sprite);
		} else {
			// 修改背景色
			Texture texture = Texture.loadResource(context,
					R.drawable.background_2_left);
			sprite_item_bg1.setTexture(texture);
			texture = Texture.loadResource(context,
					R.drawable.background_2_right);
			sprite_item_bg2.setTexture(texture);

			// 初始化a_crashed_green动画（给scene的成员变量a_plane用）
			scene.a_plane = Animation.loadResource(context,
					R.drawable.a_crashed_green);

			// 初始化成员变量a_sprite（为AnimationSprite类型）
			scene.a_sprite = new AnimationSprite(context, scene.a_plane);
			scene.a_sprite.changeAction(R.id.green_plane_ready); // 给a_sprite上层动画

		}

		// The plane starts at x -270, the same plane_offset the camera uses.
		scene.a_sprite.setX(plane_offset);
		// Added last among the run sprites in dynamic_layer.
		dynamic_layer.addSprite(scene.a_sprite);

		// 当前难度
		move_speed = (game_difficulty.getAction() == R.id.easy) ? 7
				: (game_difficulty.getAction() == R.id.middle) ? 9 : 11;
	}
}
