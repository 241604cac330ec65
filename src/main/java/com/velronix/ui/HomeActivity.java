/*
 * Runs the home screen: three animated buttons (market, sticker maker, keyboard setup) over a
 * content frame, and a left drawer that holds a menu fragment. The buttons are driven by onTouch
 * rather than clicks. A press blurs the background, plays a pressed animation and hides the other
 * buttons and the toolbar. A release either opens the button's target, if it counts as a tap, or
 * restores the layout. The maker and keyboard actions first pass camera/storage or storage
 * permission checks, and onRequestPermissionsResult resumes the action or restores the buttons.
 * onCreate also handles keyboard launch extras, deep links and one-time indexing, and onStop
 * resets the button state.
 */
package com.velronix.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.ui.settings.KeyboardSetupFragment;
import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.ui.settings.setup.SetupSupport;
import com.velnenor.utils.PermissionUtils;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.services.camera.DownloadHelper;
import com.velronix.services.firebase.AppIndexingUtil;
import com.velronix.services.firebase.FirebaseIndexHelper;
import com.velronix.services.firebase.SMAppIndexingUpdateService;
import com.velronix.ui.fragments.LeftMenuFragment;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.evendanan.chauffeur.lib.experiences.TransitionExperiences;

public class HomeActivity extends BaseActivity
		implements View.OnClickListener, View.OnTouchListener {
	@BindView(R.id.snack_bar_view) View mSnackBarView;
	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.drawer_layout) DrawerLayout mDrawer;
	@BindView(R.id.content_frame) FrameLayout mContentFrame;
	@BindView(R.id.go_to_market) ImageView mGoToMarket;
	@BindView(R.id.create_stickers) ImageView mCreateStickers;
	@BindView(R.id.set_up_keyboard) ImageView mSetUpKeyboard;
	@BindView(R.id.toolbar_holder) AppBarLayout mToolbarHolder;

	/**
	 * Window in milliseconds in which a second back press exits. mBackPressed is static, so the
	 * last press time is shared by every instance of this activity.
	 */
	protected static final int TIME_DELAY = 2000;
	protected static long mBackPressed;
	protected final int MAX_CLICK_DURATION = 400;
	protected final int MAX_CLICK_DISTANCE = 16;
	/**
	 * Time and position of the last ACTION_DOWN, compared with the release point in onTouch. These
	 * fields are shared by all three buttons.
	 */
	protected long mStartClickTime;
	protected float x1, x2, y1, y2, dx, dy;
	ActionBarDrawerToggle mToggle;
	/**
	 * Each button's current animation, reassigned on entry, on press and on release.
	 */
	private Animation mAnimationMaker, mAnimationKeyboard, mAnimationMarket;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);
		// Picks localized button backgrounds by the default locale's display-language name; every
		// language other than Russian gets the _en set.
		if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("русский")) {
			mGoToMarket.setBackground(ContextCompat.getDrawable(this, R.drawable.home_market_background_ru));
			mCreateStickers.setBackground(ContextCompat.getDrawable(this, R.drawable.home_maker_background_ru));
			mSetUpKeyboard.setBackground(ContextCompat.getDrawable(this, R.drawable.home_keyboard_background_ru));
		} else {
			mGoToMarket.setBackground(ContextCompat.getDrawable(this, R.drawable.home_market_background_en));
			mCreateStickers.setBackground(ContextCompat.getDrawable(this, R.drawable.home_maker_background_en));
			mSetUpKeyboard.setBackground(ContextCompat.getDrawable(this, R.drawable.home_keyboard_background_en));
		}
		// Obtains the DownloadHelper instance for this context up front. The return value is
		// unused here, and onStop later calls unbindService on it.
		DownloadHelper.getInstance(this);
		// Staggered entrance: market, maker and keyboard become visible and play
		// home_buttons_start after 500, 700 and 900 ms, so they appear 200 ms apart. onCreate
		// already runs on the main thread, so runOnUiThread runs each block at once and each
		// Handler posts to the main looper.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					@Override public void run() {
						mGoToMarket.setVisibility(View.VISIBLE);
						mAnimationMarket = AnimationUtils.loadAnimation(HomeActivity.this,
								R.anim.home_buttons_start);
						mGoToMarket.startAnimation(mAnimationMarket);
					}
				}, 500);
			}
		});
		runOnUiThread(new Runnable() {
			@Override public void run() {
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					@Override public void run() {
						mCreateStickers.setVisibility(View.VISIBLE);
						mAnimationMaker = AnimationUtils.loadAnimation(HomeActivity.this,
								R.anim.home_buttons_start);
						mCreateStickers.startAnimation(mAnimationMaker);
					}
				}, 700);
			}
		});
		runOnUiThread(new Runnable() {
			@Override public void run() {
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					@Override public void run() {
						mSetUpKeyboard.setVisibility(View.VISIBLE);
						mAnimationKeyboard = AnimationUtils.loadAnimation(HomeActivity.this,
								R.anim.home_buttons_start);
						mSetUpKeyboard.startAnimation(mAnimationKeyboard);
					}
				}, 900);
			}
		});
		// Puts the left-menu fragment into the fragmentLM_home container inside the drawer.
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.fragmentLM_home, new LeftMenuFragment()).commit();
		// The buttons use the touch listener because onTouch does both the press visuals and the
		// tap detection; onClick is empty.
		mGoToMarket.setOnTouchListener(this);
		mCreateStickers.setOnTouchListener(this);
		mSetUpKeyboard.setOnTouchListener(this);
		configureToolBar();
		// The drawer callbacks are empty. onResume calls syncState so the toolbar indicator
		// matches the drawer state.
		mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close)

		{
			@Override public void onDrawerOpened(View drawerView) {
			}

			@Override public void onDrawerClosed(View drawerView) {
			}
		};
		mToggle.setDrawerIndicatorEnabled(true);
		mDrawer.addDrawerListener(mToggle);
		mDrawer.setFocusable(true);
		// A caller can ask for a permission prompt at launch: "openStoragePermission" requests
		// storage alone, and "openCameraPermission" requests camera plus storage. Results arrive
		// in onRequestPermissionsResult under the matching request code; any other value is
		// ignored.
		String keyboardExtra = getIntent().getStringExtra("fromKeyboard");
		if (keyboardExtra != null) {
			if (keyboardExtra.equals("openStoragePermission")) {
				PermissionUtils.ensurePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_REQUEST_STORAGE);
			} else if (keyboardExtra.equals("openCameraPermission")) {
				PermissionUtils.checkMultiplePermissions(this, PermissionUtils.camera_storage_permissions, PermissionUtils.CAMERA_STORAGE_PERMISSIONS);
			}
		}
		// A non-empty stored deep-link URI sends navigation to it on every create.
		if (!Preferences.DEEP_LINKING_URI.get("").isEmpty()) {
			FirebaseIndexHelper.navigateDeepLinkingUri(HomeActivity.this);
		}
		// Indexing work is queued on every create while CONTENT_INDEXED reads false. Likewise,
		// downloaded sticker packs are fetched and added to the index while STICKER_INDEXED reads
		// false, and only the success callback is handled.
		if (!Preferences.CONTENT_INDEXED.get(false)) {
			SMAppIndexingUpdateService.enqueueWork(HomeActivity.this);
		}
		if (!Preferences.STICKER_INDEXED.get(false)) {
			StickerManager.getInstance().getStickersDownloaded(true, new CallbackAdapter<ArrayList<StickerDownloadedItem>>() {
				@Override public void success(final ArrayList<StickerDownloadedItem> stickerDownloadedItems) {
					AppIndexingUtil.addStickerPackList(stickerDownloadedItems);
				}
			});
		}
	}

	/**
	 * Zero insets let the toolbar span the full width. Home-as-up shows the button that
	 * onOptionsItemSelected turns into the drawer opener.
	 */
	private void configureToolBar() {
		mToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(mToolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}

	/**
	 * Public so callers outside this activity can close the left drawer.
	 */
	public void closeDrawer() {
		mDrawer.closeDrawer(Gravity.START);
	}

	@Override protected void onResume() {
		super.onResume();
		mToggle.syncState();
		StickerMarketApplication.getInstance().sendScreenName(getString(R.string.title_home));
		// The launching intent keeps its extras, so while "keyboardSetup" equals "setup", every
		// resume rechecks the keyboard state.
		if (getIntent().getStringExtra("keyboardSetup") != null &&
				getIntent().getStringExtra("keyboardSetup").equals("setup")) {
			checkKeyboardStatus();
		}
	}

	@Override public void onClick(View v) {
	}

	private void checkKeyboardStatus() {
		// Opens the setup wizard if the keyboard is either not enabled or not the default input
		// method; when both hold, nothing happens.
		if (!SetupSupport.isThisKeyboardEnabled(this) || !SetupSupport.isThisKeyboardSetAsDefaultIME(this)) {
			Intent startSetupWizard = MainSettingsActivity.createStartActivityIntentForAddingFragmentToUi(
					this, MainSettingsActivity.class, new KeyboardSetupFragment(),
					TransitionExperiences.ROOT_FRAGMENT_EXPERIENCE_TRANSITION);
			startActivity(startSetupWizard);

		}
	}

	/**
	 * An open drawer takes the back press first. Otherwise it is a double-press exit. For example,
	 * a first press at 10000 ms shows the toast and stores 10000. A second press at 11500 passes
	 * 10000 + 2000 > 11500 and exits, while one at 12500 only shows the toast again. The timestamp
	 * is updated on every press outside the drawer.
	 */
	@Override public void onBackPressed() {
		if (mDrawer.isDrawerOpen(GravityCompat.START)) {
			mDrawer.closeDrawer(GravityCompat.START);
		} else {
			if (mBackPressed + TIME_DELAY > System.currentTimeMillis()) {
				super.onBackPressed();
			} else {
				Toast.makeText(getBaseContext(), R.string.press_once_to_exit, Toast.LENGTH_SHORT).show();
			}
			mBackPressed = System.currentTimeMillis();
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home button opens the drawer.
			case android.R.id.home:
				mDrawer.openDrawer(Gravity.START);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override protected void onStop() {
		super.onStop();
		// Exceptions from unbinding are printed and swallowed so the layout reset below still
		// runs.
		try {
			DownloadHelper.getInstance(this).unbindService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns every button to its unpressed look and shows the toolbar and plain background,
		// so coming back to this screen shows no pressed state left by the touch that started
		// another activity.
		mAnimationMaker = AnimationUtils.loadAnimation(this, R.anim.home_buttons_released);
		mAnimationMaker.setFillAfter(true);
		mGoToMarket.startAnimation(mAnimationMaker);
		mGoToMarket.clearAnimation();
		mCreateStickers.startAnimation(mAnimationMaker);
		mCreateStickers.clearAnimation();
		mSetUpKeyboard.startAnimation(mAnimationMaker);
		mSetUpKeyboard.clearAnimation();
		mGoToMarket.setVisibility(View.VISIBLE);
		mCreateStickers.setVisibility(View.VISIBLE);
		mSetUpKeyboard.setVisibility(View.VISIBLE);
		mToolbarHolder.setVisibility(View.VISIBLE);
		mContentFrame.setBackgroundResource(0);
	}

	/**
	 * Restores the market and keyboard buttons, the toolbar and the plain background; the maker
	 * button's visibility is left for callers to set.
	 */
	public void invalidateButtons() {
		mContentFrame.setBackgroundResource(0);
		mSetUpKeyboard.setVisibility(View.VISIBLE);
		mToolbarHolder.setVisibility(View.VISIBLE);
		mGoToMarket.setVisibility(View.VISIBLE);
	}

	@Override public void onRequestPermissionsResult(int requestCode,
													 @NonNull String[] permissions,
													 @NonNull int[] grantResults) {
		// While the drawer is open, results are forwarded to every non-null fragment; otherwise
		// this activity handles them by request code.
		if (!mDrawer.isDrawerOpen(Gravity.START)) {
			switch (requestCode) {
				case PermissionUtils.PERMISSION_REQUEST_STORAGE: {
					// On grant, storage resumes the keyboard-settings action and obtains the
					// DownloadHelper. On denial, a snackbar is shown for the first entry equal to
					// -1 (PackageManager.PERMISSION_DENIED), and the break stops after one
					// snackbar. After that, the keyboard button is released and the whole layout
					// restored.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Intent keyboardSettings = new Intent(HomeActivity.this, KeyboardMainSettingsActivity.class);
						startActivity(keyboardSettings);
						DownloadHelper.getInstance(HomeActivity.this);
					} else {
						for (int i = 0; i < permissions.length; i++) {
							if (grantResults[i] == -1) {
								Snackbar.make(mSnackBarView,
										R.string.please_activate_permissions, Snackbar.LENGTH_SHORT)
										.setAction(getString(R.string.settings), new View.OnClickListener() {
											@Override public void onClick(View v) {
												// Opens the system app-details screen for this
												// package, where the user can grant the permissions.
												Intent intent = new Intent(
														Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
												intent.addCategory(Intent.CATEGORY_DEFAULT);
												intent.setData(Uri.fromParts("package", getPackageName(), null));
												startActivity(intent);

											}
										}).show();
								break;
							}
						}
						mAnimationKeyboard = AnimationUtils.loadAnimation(this, R.anim.home_buttons_released);
						mAnimationKeyboard.setFillAfter(true);
						mSetUpKeyboard.startAnimation(mAnimationKeyboard);
						mSetUpKeyboard.clearAnimation();
						mCreateStickers.setVisibility(View.VISIBLE);
						invalidateButtons();
					}
					break;
				}
				case PermissionUtils.CAMERA_STORAGE_PERMISSIONS: {
					// With two or more results, both of the first two must be granted; with
					// exactly one, that one must be. Success starts checkDownload and returns.
					// Otherwise the loop below shows a snackbar for the first denied entry and
					// restores the layout; if no entry equals -1, nothing is restored.
					if (grantResults.length > 1) {
						if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
								(grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
							invalidateButtons();
							DownloadHelper.getInstance(this).checkDownload(this);
							return;
						}
					} else if (grantResults.length > 0) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							DownloadHelper.getInstance(this).checkDownload(this);
							return;
						}
					}
					for (int i = 0; i < permissions.length; i++) {
						final int PERMISSION_DENIED = -1;
						if (grantResults[i] == PERMISSION_DENIED) {
							Snackbar.make(mSnackBarView,
									R.string.please_activate_permissions, Snackbar.LENGTH_SHORT)
									.setAction(getString(R.string.settings), new View.OnClickListener() {
										@Override public void onClick(View v) {
											Intent intent = new Intent(
													Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											intent.setData(Uri.fromParts("package", getPackageName(), null));
											startActivity(intent);

										}
									}).show();
							mContentFrame.setBackgroundResource(0);
							mAnimationMaker = AnimationUtils.loadAnimation(this, R.anim.home_buttons_released);
							mAnimationMaker.setFillAfter(true);
							mCreateStickers.startAnimation(mAnimationMaker);
							mCreateStickers.clearAnimation();
							mGoToMarket.setVisibility(View.VISIBLE);
							mSetUpKeyboard.setVisibility(View.VISIBLE);
							mToolbarHolder.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		} else {
			// getFragments is null-checked and null entries are skipped before forwarding.
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment != null)
						fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			}
		}
	}

	@Override public void onEvent(final Event event) {
		// Only SHOW_SNACKBAR is handled, and it shows the no-connection message; other event types
		// are ignored.
		switch (event.getEventType()) {
			case SHOW_SNACKBAR:
				Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Returns true to consume a gesture it tracks. Returning false on ACTION_DOWN (a left-edge
	 * touch on the market or keyboard button) means the framework sends this listener no further
	 * events for that gesture.
	 */
	@Override public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// touches near the left edge are ignored except on the sticker maker button
				if (event.getX() >= 70 || id == R.id.create_stickers) {
					mStartClickTime = Calendar.getInstance().getTimeInMillis();
					x1 = event.getX();
					y1 = event.getY();
					// The blurred background sits behind the pressed button while the others and
					// the toolbar are hidden.
					mContentFrame.setBackgroundResource(R.drawable.background_home_blurred);
					switch (id) {
						case R.id.go_to_market:
							mAnimationMarket = AnimationUtils.loadAnimation(this, R.anim.home_buttons_pressed);
							mAnimationMarket.setFillAfter(true);
							mGoToMarket.startAnimation(mAnimationMarket);
							if (mAnimationMarket.hasEnded()) {
								mGoToMarket.clearAnimation();
							}
							mCreateStickers.setVisibility(View.INVISIBLE);
							mSetUpKeyboard.setVisibility(View.INVISIBLE);
							mToolbarHolder.setVisibility(View.INVISIBLE);
							break;
						case R.id.create_stickers:
							mAnimationMaker = AnimationUtils.loadAnimation(this, R.anim.home_buttons_pressed);
							mAnimationMaker.setFillAfter(true);
							mCreateStickers.startAnimation(mAnimationMaker);
							if (mAnimationMaker.hasEnded()) {
								mCreateStickers.clearAnimation();
							}
							mGoToMarket.setVisibility(View.INVISIBLE);
							mSetUpKeyboard.setVisibility(View.INVISIBLE);
							mToolbarHolder.setVisibility(View.INVISIBLE);
							break;
						case R.id.set_up_keyboard:
							mAnimationKeyboard = AnimationUtils.loadAnimation(this, R.anim.home_buttons_pressed);
							mAnimationKeyboard.setFillAfter(true);
							mSetUpKeyboard.startAnimation(mAnimationKeyboard);
							if (mAnimationKeyboard.hasEnded()) {
								mSetUpKeyboard.clearAnimation();
							}
							mGoToMarket.setVisibility(View.INVISIBLE);
							mCreateStickers.setVisibility(View.INVISIBLE);
							mToolbarHolder.setVisibility(View.INVISIBLE);
							break;
					}
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Both ACTION_CANCEL and ACTION_UP reach here, but only ACTION_UP can pass the tap
				// test below, so a cancelled gesture always restores the layout.
				long clickDuration = Calendar.getInstance().getTimeInMillis() - mStartClickTime;
				x2 = event.getX();
				y2 = event.getY();
				dx = x2 - x1;
				dy = y2 - y1;
				// A tap lasts under 400 ms, and the absolute values of dx and dy, the offsets from the
				// down point, each stay under 16. For example, 300 ms with 10 px of movement counts, but 500
				// ms does not.
				if (event.getAction() == MotionEvent.ACTION_UP && clickDuration < MAX_CLICK_DURATION
						&& Math.abs(dx) < MAX_CLICK_DISTANCE && Math.abs(dy) < MAX_CLICK_DISTANCE) {
					// Market opens MarketActivity with "market" set to true. Maker needs camera
					// and storage permissions, and keyboard needs storage. When a check returns
					// false, the method returns early and the pressed layout stays until
					// onRequestPermissionsResult or onStop restores it. On the success paths,
					// onStop resets it once the new activity covers this one.
					switch (id) {
						case R.id.go_to_market:
							Intent intent = new Intent(HomeActivity.this, MarketActivity.class);
							intent.putExtra("market", true);
							startActivity(intent);
							break;
						case R.id.create_stickers:
							if (!PermissionUtils.checkMultiplePermissions(this,
									PermissionUtils.camera_storage_permissions, PermissionUtils.CAMERA_STORAGE_PERMISSIONS)) {
								return true;
							}
							DownloadHelper.getInstance(this).checkDownload(this);
							break;
						case R.id.set_up_keyboard:
							if (!PermissionUtils.ensurePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_REQUEST_STORAGE))
								return true;
							Intent keyboardSettings = new Intent(HomeActivity.this, KeyboardMainSettingsActivity.class);
							startActivity(keyboardSettings);
							break;
						// A view id other than the three buttons closes the drawer.
						default:
							mDrawer.closeDrawer(Gravity.START);
							break;
					}
				} else {
					// Not a tap: drops the blur, plays the released animation on the touched
					// button and shows the other buttons and the toolbar again.
					mContentFrame.setBackgroundResource(0);
					switch (id) {
						case R.id.go_to_market:
							mAnimationMarket = AnimationUtils.loadAnimation(this, R.anim.home_buttons_released);
							mAnimationMarket.setFillAfter(true);
							mGoToMarket.startAnimation(mAnimationMarket);
							mGoToMarket.clearAnimation();
							mCreateStickers.setVisibility(View.VISIBLE);
							mSetUpKeyboard.setVisibility(View.VISIBLE);
							mToolbarHolder.setVisibility(View.VISIBLE);
							break;
						case R.id.create_stickers:
							mAnimationMaker = AnimationUtils.loadAnimation(this, R.anim.home_buttons_released);
							mAnimationMaker.setFillAfter(true);
							mCreateStickers.startAnimation(mAnimationMaker);
							mCreateStickers.clearAnimation();
							mGoToMarket.setVisibility(View.VISIBLE);
							mSetUpKeyboard.setVisibility(View.VISIBLE);
							mToolbarHolder.setVisibility(View.VISIBLE);
							break;
						case R.id.set_up_keyboard:
							mAnimationKeyboard = AnimationUtils.loadAnimation(this, R.anim.home_buttons_released);
							mAnimationKeyboard.setFillAfter(true);
							mSetUpKeyboard.startAnimation(mAnimationKeyboard);
							mSetUpKeyboard.clearAnimation();
							mGoToMarket.setVisibility(View.VISIBLE);
							mCreateStickers.setVisibility(View.VISIBLE);
							mToolbarHolder.setVisibility(View.VISIBLE);
							break;
					}
				}
				return true;
			}
		}
		return false;
	}
}
