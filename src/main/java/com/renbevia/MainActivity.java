/*
 * Hosts the app's fragment screens and drives startup and shutdown. onCreate sets window flags,
 * builds the handler, receiver and activation listener, runs the process-wide manager setup once,
 * calls native init, shows the login fragment and starts the home preload-then-load chain. onStart
 * registers the receiver, resumes image requests, prepares subtitle state and asks for
 * permissions. Once all permissions are held, startInitTasks zips the tag config with the activity
 * init task and then activates the manager or refreshes. The nested helpers keep a back-reference
 * to the activity that execExDestroy clears, while execExStop unregisters the receiver, removes
 * the listener and drops pending messages.
 */
package com.renbevia;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.kimi.tv.s702.R;
import com.linklib.data.Dev;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.MHttpDns;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.models.live.LivePage;
import com.models.playback.PlaybackPage;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.views.MGlideModule;
import com.voiceprj.datas.CmdDatas;

import com.prinolix.utils.VodTagHelper;
import app.config.AppConfig;
import app.dialog.ExitDialog;
import ui.lifecycle.LifecycleFragment;
import app.home2.FavHistoryFragment;
import home.HomeLoadTask;
import app.home2.HomePageEx;
import home.HomePreloadTask;
import app.home2.HomeSimpleFragment;
import app.home2.LoginFragment;
import app.home2.MovieDetailsFragment;
import app.home2.RowRefreshTask;
import app.home2.SearchFragment;
import init.ActivityInitTask;
import loader.SubtitleLoader;
import app.manager.AppManagerBase;
import net.DefaultInterceptor;
import app.vod.task.VoiceHelper;
import app.prefs.SubtitlePrefs;
import voice.HandleSpeechTask;
import voice.UpdateInstallTask;
import voice.VoiceResultCallback;
import app.vod.FragmentObserver;
import app.vod.VodQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
	private static final int PERMISSIONS_CODE = 10086;
	/**
	 * All three must be held before requirePermissions starts the init tasks; onPermissionsGranted
	 * also compares the granted list's size against this array's length.
	 */
	private static final String[] perms = {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.RECORD_AUDIO"
	};

	static {
		// Runs once, when the class is first initialised, and binds the native init() and
		// releaseApp() declared below; if loading fails, the class cannot be used at all.
		System.loadLibrary("cherry");
	}

	private Disposable showUpdateDialogTask;
	private Disposable handleSpeechResultTask;
	private Disposable handleExtraIntentTask;

	private VoiceHelper voiceHelper;

	private LoginFragment loginPage;
	/**
	 * 内容视图
	 */
	private View contentV;

	private OpReceiver baseOpReceiver;
	private ActListener mOnActListener;
	private MessageHandler mHandler;
	/**
	 * Set to false while a permission request is pending, and to true once every permission is
	 * held or a request comes back with an empty permissions array.
	 */
	private AtomicBoolean isPermissionOK;
	/**
	 * Becomes true only after requirePermissions finds every permission granted and starts init;
	 * from then on requirePermissions returns at once for this activity instance.
	 */
	private boolean handlePermissionOver;

	private VodQuery cfg;

	/**
	 * keyStr, comIdStr and confStr are copied into linkConfig during the one-time manager setup in
	 * onCreate.
	 */
	private String keyStr = "YOUR_APP_KEY";
	private String confStr = "conf";
	private String comIdStr = "YOUR_APP_ID";
	private String tKeyStr = "google";
	private String vodKey = "YOUR_VOD_KEY";
	private String vodApiKey = "YOUR_VOD_API_KEY";

	public static final int DEFAULT_FLAG = 0;

	private static final String TAG = "Vod/Main";

	/**
	 * Called once from onCreate, after the manager setup, and its boolean result is not checked.
	 */
	private native boolean init();
	private native void releaseApp();


	/**
	 * Each task field holds at most one observer: an earlier one gets dispose() and is cleared before
	 * the new one is stored.
	 */
	public static void installUpdate(final MainActivity mainAct, final File apk) {
		if ( mainAct.showUpdateDialogTask != null ) {
			mainAct.showUpdateDialogTask.dispose();
			mainAct.showUpdateDialogTask = null;
		}
		// The consumer is an UpdateInstallTask that receives the single TRUE; errors go to
		// ON_ERROR_MISSING, which hands them to RxJavaPlugins' global error handler.
		LambdaObserver updateObserver = new LambdaObserver<>(new UpdateInstallTask(mainAct, apk), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
		// Both scheduling steps use the main thread, so the install task always runs there, even
		// when a listener callback calls this method from another thread.
		Observable.just(Boolean.TRUE)
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(updateObserver);
		// Stored only after subscribe so that the next call can dispose this observer if its work
		// has not run yet.
		mainAct.showUpdateDialogTask = updateObserver;
	}

	/**
	 * 语音结果处理
	 * @param mainAct
	 */
	public static void handleSpeechResult(final MainActivity mainAct, final CmdDatas datas) {
		if ( mainAct.handleSpeechResultTask != null ) {
			mainAct.handleSpeechResultTask.dispose();
			mainAct.handleSpeechResultTask = null;
		}
		// There is no subscribeOn here, so HandleSpeechTask's subscribe runs on the calling
		// thread; only its emissions move to the main thread, and the empty subscribe() sends any
		// error to RxJavaPlugins.
		mainAct.handleSpeechResultTask =
				Observable.create(new HandleSpeechTask(mainAct, datas))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe();
	}
	/**
	 * 退出清理
	 */
	@Override
	public final void execExDestroy() {
		// Nulling these static instances makes the next getInstance() build fresh objects, which
		// onStart then fills again; cancel(true) interrupts a subtitle load that is still running.
		SubtitlePrefs.getInstance().prefs = null;
		SubtitlePrefs.instance = null;
		SubtitleLoader subtitleLoader = SubtitleLoader.getInstance();
		subtitleLoader.listener = null;
		Future loadTask = subtitleLoader.loadTask;
		if ( loadTask != null ) {
			loadTask.cancel(true);
			subtitleLoader.loadTask = null;
		}
		SubtitleLoader.instance = null;
		FragmentObserver fragmentObserver = FragmentObserver.getInstance();
		try {
			// A null list means nothing was recorded or this release already ran, so popping is
			// skipped.
			if ( fragmentObserver.fragments != null ) {
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				// Calls popBackStack() once per recorded count. With count 3 it runs three times and leaves
				// count at -1, because the post-decrement also runs on the failing test.
				while ( fragmentObserver.count-- > 0 ) {
					supportFragmentManager.popBackStack();
				}
				fragmentObserver.fragments.clear();
				fragmentObserver.fragments = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			MLog.e("FragmentObserver", "release err:" + e.getMessage());
		}
		FragmentObserver.instance = null;
		// initMGlideModule sets these four static fields again on the next onCreate.
		MGlideModule.manager = null;
		MGlideModule.appContext = null;
		MGlideModule.instance = null;
		MGlideModule.client = null;
		// With activity nulled, the receiver and the handler, as well as the listener's onUpdate
		// and onToken, return without acting on any callback that is still pending.
		if ( baseOpReceiver != null ) {
			baseOpReceiver.activity = null;
			baseOpReceiver = null;
		}
		if ( mHandler != null ) {
			mHandler.activity = null;
			mHandler = null;
		}
		if ( mOnActListener != null ) {
			mOnActListener.activity = null;
			mOnActListener = null;
		}
		if ( voiceHelper != null ) {
			SpeechRecognizer recognizer = voiceHelper.recognizer;
			if ( recognizer != null ) {
				// The recognizer is destroyed and detached before reset(), so the helper keeps no
				// reference to it.
				recognizer.destroy();
				voiceHelper.recognizer = null;
			}
			voiceHelper.reset();
			voiceHelper = null;
		}
		// When the activity is not being restarted, the process exits 500 ms later through
		// ExitConsumer; delay() emits on RxJava's computation scheduler, not the main thread.
		if ( !isActRestarted() ) { // 释放APP资源
			Observable.just(Boolean.TRUE)
					.delay(500L, TimeUnit.MILLISECONDS)
					.subscribe(new LambdaObserver<>(new ExitConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
		}
	}

	/**
	 * 注销广播消息
	 */
	@Override
	public final void execExStop() {
		try {
			// unregisterReceiver throws if the receiver is not registered at this point; the empty
			// catch lets stop finish removing the listener and messages anyway.
			unregisterReceiver(baseOpReceiver);
		} catch(Exception e) {}
		AppConfig.getInstance().delActListener(mOnActListener);
		// A null token makes removeCallbacksAndMessages clear every pending message and callback
		// on this handler.
		if ( mHandler != null ) mHandler.removeCallbacksAndMessages(null);
	}

	public void handleExtraIntent(final Intent intent) {
		if ( handleExtraIntentTask != null ) {
			handleExtraIntentTask.dispose();
			handleExtraIntentTask = null;
		}
		// EmptySource never emits, so NoOpConsumer is never called; the observer stays live until
		// the next call disposes it.
		LambdaObserver extraObserver = new LambdaObserver<>(new NoOpConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
		Observable.create(new EmptySource())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(extraObserver);
		handleExtraIntentTask = extraObserver;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 添加全屏标志
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.vod_activity_main);

		// APP Entry
		{
			// The handler and receiver are built before onStart needs them, and both hold this
			// activity until execExDestroy clears the reference.
			mHandler = new MessageHandler(this);
			baseOpReceiver = new OpReceiver(this);

			// This must exist before onStart, because requirePermissions and the permission
			// callbacks write to it.
			isPermissionOK = new AtomicBoolean(false);

			// 打开配置查询
			cfg = new VodQuery();
			cfg.reset();
			cfg.method = "1-1-33";
			cfg.loaded = true;
			cfg.uiPage = TAG;
		}

		// AppManager
		AppManagerBase appManager = AppConfig.getInstance();
		// The manager's starting flag is raised under its lock; the init consumer in
		// startInitTasks lowers it under the same lock once the zipped result is true.
		synchronized (appManager) {
			AtomicBoolean starting = appManager.starting;
			if ( starting != null ) {
				starting.set(true);
			}
		}
		Dev.Ins().setHardware(Build.MODEL);
		Context context = AppMain.ctx();
		synchronized (appManager) {
			// The initialized flag is checked and set under the lock, so the application-level
			// setup below runs once per process even when the activity is recreated.
			if ( !appManager.initialized ) {
				Application application = (Application) context.getApplicationContext();
				application.registerActivityLifecycleCallbacks(appManager.lifecycleCallbacks);
				OKHttpUtils.getIns().initNetTools(application);
				appManager.appMonitor.init(application);
				// A system property named vod.innerHost, if set, replaces the default inner host.
				appManager.linkConfig.setInnerHost(System.getProperty("vod.innerHost", "https://vod-api.example/api/app"));
				appManager.linkConfig.setDevType(17177180);
				appManager.linkConfig.setAppID(comIdStr);
				appManager.linkConfig.setAppKey(keyStr);
				appManager.linkConfig.setProvider("com.kimi.tv.s702.fileprovider");
				appManager.linkConfig.setContentTag("SAMPLE_VOD");
				appManager.linkConfig.setShowTips(true);
				appManager.linkConfig.setConfFileName(confStr);
				MLog.init(application);
				appManager.initialized = true;
			}
		}

		{
			init();
		}
		{
			contentV = findViewById(android.R.id.content);
			// Walks from the content view up through its parents and clears each background; the
			// loop ends when getParent() returns null.
			for ( View cView = contentV; cView != null; cView = (View) cView.getParent()) {
				cView.setBackgroundResource(0);
			}
			loginPage = new LoginFragment();

			// The login fragment is the first screen; when it is on top, onBackPressed destroys
			// the activity.
			changeFragment(loginPage);
			// The listener is kept in mOnActListener so that execExStop can remove it and
			// getActListener can reach it.
			AppConfig.getInstance().addActListener(mOnActListener = new ActListener(this));
		}

		// Start afterwards
		{
			initMGlideModule();

			// HomePreloadTask runs first, then its result is mapped to a HomeLoadTask flow; both
			// results only reach consumers that ignore them.
			Observable homeSource = Observable.create(new HomePreloadTask())
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread());
			Observable homeFlow = homeSource.doOnNext(new PreloadResultConsumer())
					.flatMap(new Function() {
						@Override
						public final Object apply(Object aBoolean) {
							// For each preload item, a HomeLoadTask flow is started on its own new
							// thread, and flatMap merges what those flows emit.
							return Observable.create(new HomeLoadTask()).subscribeOn(Schedulers.newThread());
						}
					})
					.observeOn(AndroidSchedulers.mainThread());
			// The subscription is not stored, so this activity never disposes the home chain.
			homeFlow.subscribe(new LambdaObserver<>(new HomeLoadResultConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
		}

		voiceHelper = new VoiceHelper(this, new VoiceResultCallback(this));
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH: // 语音识别
			case 217: {
				VoiceHelper helper = voiceHelper;
				// When recognition is unavailable, a toast is shown and the key is consumed by
				// returning true, so super.onKeyDown is skipped.
				if ( !helper.available ) {
					Toast.makeText(this, "\u8bed\u97f3\u8bc6\u522b\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
					return true;
				}
				// The key toggles listening: pressing it while listening stops the recognizer and
				// resets the helper, and otherwise listening starts; both branches then pass the
				// key on to super.onKeyDown.
				if ( helper.listening ) {
					SpeechRecognizer recognizer = helper.recognizer;
					if ( recognizer != null ) {
						recognizer.stopListening();
					}
					helper.listening = false;
					helper.reset();
				} else {
					helper.start();
				}
				break;
			}
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按键返回
	 */
	@Override
	public void onBackPressed() {
		boolean handled = false;
		LifecycleFragment topFragment = getLastFragment();
		// The observer's top fragment is used only when getLastFragment() returns null.
		if ( topFragment == null ) topFragment = FragmentObserver.getInstance().getTopFragment();
			if ( topFragment instanceof LoginFragment ) {
			// handled stays false on this branch, so super.onBackPressed() still runs after
			// execDestroy().
			execDestroy();
		} else if ( topFragment instanceof MovieDetailsFragment ) {
			handled = true;
			MovieDetailsFragment detailsFragment = (MovieDetailsFragment) topFragment;
			final View settingPanel = detailsFragment.backSettingPanel;
			final View infoPanel = detailsFragment.infoPanel;
			final View controlPanel = detailsFragment.controlPanel;
			// Panels are checked in order info, control, settings; only the first visible one
			// reacts to back.
			if ( infoPanel.getVisibility() == View.VISIBLE ) {
				Utils.sendMsg(detailsFragment.playbackHandler, 0);
			} else if ( controlPanel.getVisibility() == View.VISIBLE ) {
				Utils.removeMsg(detailsFragment.playbackHandler, 5);
				Utils.sendMsg(detailsFragment.playbackHandler, 4);
			} else if ( settingPanel.getVisibility() == View.VISIBLE ) {
				// With options hidden, back restores them and hides the view stored in the panel's
				// tag, clearing that tag.
				if ( detailsFragment.optionLayout.getVisibility() == View.GONE ) {
					View taggedView = (View) settingPanel.getTag();
					settingPanel.setTag(null);
					if ( taggedView != null ) {
						taggedView.setVisibility(View.GONE);
					}
					detailsFragment.optionLayout.setVisibility(View.VISIBLE);
					detailsFragment.backSettingTitle.setText( R.string.setting );
					detailsFragment.optionLayout.post(new RowRefreshTask( detailsFragment , 0));
				} else {
					Utils.sendMsg(detailsFragment.playbackHandler, 10);
				}
			} else {
				// No panel is visible, so back falls through to the default handling in
				// super.onBackPressed().
				handled = false;
			}
			if ( handled ) return;
		} else if ( topFragment instanceof HomePageEx ) {
			// Both home screens show the exit dialog and return early, so back never pops them
			// directly.
			FragmentActivity hostActivity = ((HomePageEx) topFragment).getActivity();
			new ExitDialog(hostActivity).show();
			return;
		} else if ( topFragment instanceof HomeSimpleFragment ) {
			FragmentActivity hostActivity = ((HomeSimpleFragment) topFragment).getActivity();
			new ExitDialog(hostActivity).show();
			return;
		}

		super.onBackPressed();
	}

	/**
	 * 接收外部 事件
	 * @param intent
	 */
	@Override
	public final void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onPermissionsGranted(final int requestCode, final List<String> list) {
		// Only a grant that covers every requested permission changes the flag; for example, 2 of
		// 3 granted returns early and leaves it as it was.
		if ( list == null || list.size() != perms.length ) {
			return;
		}
		isPermissionOK.set( true );
	}

	@Override
	public void onPermissionsDenied(final int requestCode, final List<String> list) {
		// Denial asks again, unless handlePermissionOver is already set or a permission is denied
		// for good (the system would refuse a new request at once, over and over); the next start
		// asks again.
		if ( EasyPermissions.somePermissionPermanentlyDenied(this, list) ) return;
		requirePermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An interrupted request delivers empty arrays; this case still marks permissions as OK
		// and starts init, because startInitTasks itself prevents a second start.
		if ( permissions.length <= 0 ) {
			isPermissionOK.set( true );
			startInitTasks();
		}
		// Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
		// invoke the @AfterPermissionGranted method once every permission is granted.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	/**
	 * 注册广播消息
	 */
	@Override
	public final void onStart() {
		super.onStart();

		IntentFilter filter = new IntentFilter();

		filter.addAction("action.op.search");
		filter.addAction("action.op.live");
		filter.addAction("action.op.playback");
		filter.addAction("action.op.history");
		filter.addAction("action.op.fav");
		filter.addAction("action.op.back");
		filter.addAction("action.op.exit");
		filter.addAction("action.op.handle.speech.result");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
		registerReceiver(baseOpReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

		// The paused flag is cleared and requests resumed under the class lock, so other code that
		// locks MGlideModule.class sees both changes together.
		synchronized (MGlideModule.class) {
			MGlideModule.paused = false;
			MGlideModule.resumeRequests();
		}

		SubtitlePrefs subtitlePrefs = SubtitlePrefs.getInstance();
		Context prefsContext = this.getApplicationContext();
		// Preferences are opened again only when execExDestroy or the first start left the field
		// null; the file name is the package name followed by _subtitles.
		if ( subtitlePrefs.prefs == null ) {
			subtitlePrefs.prefs = prefsContext.getSharedPreferences(prefsContext.getPackageName() + "_subtitles", Context.MODE_PRIVATE);
		}
		SubtitleLoader subtitleLoader = SubtitleLoader.getInstance();
		Context loaderContext = this.getApplicationContext();
		Future loadTask = subtitleLoader.loadTask;
		// Any earlier subtitle load is cancelled with an interrupt before a new one is submitted,
		// so each start leaves at most one load in flight.
		if ( loadTask != null ) {
			loadTask.cancel(true);
			subtitleLoader.loadTask = null;
		}
		subtitleLoader.loadTask = AppConfig.getInstance().submit(new SubtitleLoader.LoadTask(subtitleLoader, loaderContext));
		// This adds back the listener that execExStop removed.
		AppConfig.getInstance().addActListener( mOnActListener );

		// Permissions are asked for on every start until handlePermissionOver is set.
		requirePermissions();
	}

	private void initMGlideModule() {
		//  创建客户端
		Context appCtx = AppMain.ctx();
		AppConfig appConfig = AppConfig.getInstance();
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.dns(new MHttpDns(appCtx));
		builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
		builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
		builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
		// Only HTTP/1.1 is offered and connection retry is off, so a failed connection fails the
		// request at once; each timeout is 10000 ms.
		builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
		builder.retryOnConnectionFailure(false);
		builder.addInterceptor(new DefaultInterceptor());
		MGlideModule.client = new OkHttpClient(builder);
		MGlideModule.manager = appConfig;
		// The application context is stored rather than the context returned by AppMain.ctx().
		MGlideModule.appContext = appCtx == null ? null : appCtx.getApplicationContext();
		AppManagerBase glideManager = MGlideModule.manager;
		if ( glideManager != null ) {
			glideManager.addActListener(new MGlideModule.ActListener(null));
		}
	}

	@AfterPermissionGranted(PERMISSIONS_CODE)
	public void requirePermissions() {
		if ( handlePermissionOver ) {
			return;
		}
		boolean noAllGranted = !EasyPermissions.hasPermissions(this, perms);
		if ( noAllGranted ) {
			isPermissionOK.set( false );
			// All three permissions are requested together, with an empty rationale string.
			EasyPermissions.requestPermissions(this, "", PERMISSIONS_CODE, perms);
			return;
		}
		isPermissionOK.set( true );
		startInitTasks();
		// The flag is set after startInitTasks, so the @AfterPermissionGranted callback cannot
		// start init a second time.
		handlePermissionOver = true;
	}

	private Disposable initTask;
	private Disposable initSpeechTask;


	public final void startInitTasks() {
		Objects.toString(initTask);
		// Once initTask is set, later calls return at once, so the zipped init runs only once per
		// activity instance.
		if ( initTask != null ) {
			return;
		}
		Observable<Boolean> configFlow = VodTagHelper.getInstance().init();
		Objects.requireNonNull(AppConfig.getInstance());
		Observable activityInitFlow = Observable.create( new ActivityInitTask(this) ).subscribeOn( Schedulers.io() );
		// zip pairs the first item of each flow and ANDs them; for example, true from config and
		// false from activity init gives false, and the consumer then does nothing.
		Observable zipFlow = Observable.zip(configFlow, activityInitFlow, new BooleanAndFunction());
		LambdaObserver initObserver = new LambdaObserver<>(new Consumer() {

			@Override
			public final void accept(Object s) {
				if ( (Boolean) s ) {
					AppManagerBase manager = AppConfig.getInstance();
					synchronized (manager) {
						AtomicBoolean starting = manager.starting;
						if ( starting != null ) {
							starting.set(false);
						}
					}
					// A manager that is not yet active is activated; an active one gets
					// onAct(true) called directly, which starts a refresh.
					if ( !manager.isActivated() ) {
						manager.activate(AppMain.ctx(), false);
					} else if ( getActListener(MainActivity.this) != null ) {
						getActListener(MainActivity.this).onAct(true, "");
					}
				}
			}
		}, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
		zipFlow.subscribe(initObserver);
		// The observer is stored after subscribe, so initTask stays set even when the zip finishes
		// at once.
		initTask = initObserver;
	}

	public static VoiceHelper getVoiceHelper(final MainActivity activity) {
		return activity.voiceHelper;
	}

	public static ActListener getActListener(final MainActivity activity) {
		return activity.mOnActListener;
	}

	public static final class MessageHandler extends Handler {
		public MainActivity activity;

		public MessageHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			if ( activity == null ) return;

			switch ( msg.what ) {
				default:break;
			}
		}
	}

	public static final class OpReceiver extends BroadcastReceiver {
		public MainActivity activity;

		public OpReceiver(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if ( activity == null ) return;

			// Each action registered in onStart maps to one branch, and any other action is
			// ignored.
			switch ( intent.getAction() ) {
				case "action.op.exit": {
					activity.execDestroy();
					break;
				}
				case "action.op.back": {
					activity.getSupportFragmentManager().popBackStack();
					break;
				}
				case "action.op.live": {
					// The parcelable list is copied to LivePage only when the broadcast carries
					// one.
					ArrayList paramsList = intent.getParcelableArrayListExtra("extra.action.op.data");
					Intent listIntent = new Intent();
					listIntent.setClass( activity , LivePage.class );
					if ( paramsList != null ) {
						listIntent.putParcelableArrayListExtra("extra.action.op.data", paramsList);
					}
					activity.startActivity( listIntent );
					break;
				}
				case "action.op.fav": {
					activity.changeFragmentAnim(FavHistoryFragment.newCollectInstance());
					break;
				}
				case "action.op.history": {
					activity.changeFragmentAnim(FavHistoryFragment.newHistoryInstance());
					break;
				}
				case "action.op.playback": {
					Intent listIntent = new Intent();
					listIntent.setClass( activity, PlaybackPage.class );
					activity.startActivity(listIntent);
					break;
				}
				case "action.op.handle.speech.result": {
					CmdDatas cmdDatas = intent.getParcelableExtra("extra.action.op.data");
					// Each new speech result disposes any handling still in progress for the
					// previous one.
					MainActivity.handleSpeechResult(activity, cmdDatas);
					break;
				}
				case "action.op.search": {
					SearchFragment searchFragment = new SearchFragment();
					activity.changeFragmentAnim(searchFragment);
					break;
				}
				default:
					break;
			}
		}
	}

	public static final class ActListener extends OnSimpleActListener {
		public MainActivity activity;

		public ActListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onAct(boolean result, String resultMsg) {
			// On success, any refresh already under way is cancelled and its task detached from
			// its owner before a new one is submitted, so only the latest refresh is kept.
			if ( result ) {
				AppConfig appConfig = AppConfig.getInstance();
				Future refreshFuture = appConfig.refreshFuture;
				if ( refreshFuture != null ) {
					refreshFuture.cancel(true);
					appConfig.refreshFuture = null;
				}
				AppConfig.RefreshTask refreshTask = appConfig.refreshTask;
				if ( refreshTask != null ) {
					refreshTask.owner = null;
					appConfig.refreshTask = null;
				}
				appConfig.refreshFuture = appConfig.submit(appConfig.refreshTask = new AppConfig.RefreshTask(appConfig));
			}
		}

		@Override
		public final void onUpdate(File result, String resultMsg) {
			if ( activity != null ) {
				MainActivity.installUpdate( activity , result);
			}
		}

		@Override
		public final void onToken() {
			if ( activity == null ) return;
			List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
			// Only fragments that extend LifecycleFragment get onSetup(); any other added
			// fragments are skipped.
			for ( Fragment fragment : fragmentList ) {
				if ( !(fragment instanceof LifecycleFragment) ) {
					continue;
				}
				LifecycleFragment lifecycleFragment = (LifecycleFragment) fragment;
				lifecycleFragment.onSetup();
			}
		}

	}
}
