/*
 * Collects the visual settings of an on-screen keyboard from a styled attribute array and keeps
 * them in one process-wide helper. Callers get the helper from getInstance and then call
 * setValueFromTheme once per attribute, passing an attribute id this code knows and the position
 * of that attribute in a TypedArray. Each known id is read with the TypedArray getter that fits
 * its kind, and the value is stored in the language dialog, candidate view, key or preview popup
 * theme objects, or in a field of the helper itself. Several ids are stored only when the user's
 * key border setting, the current theme type or the screen orientation matches, so different
 * attributes feed the same target in different modes. Views then read the stored values through
 * the getters, and the preview popup theme is static, so it is shared by every helper.
 */
package com.velnenor.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.velronix.R;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Util;

import in.pelvenor.customtype.CustomType;

/**
 * The constructor is private and only getInstance calls it, and getInstance creates the static
 * preview popup theme right after creating an instance. So once any instance exists, that static
 * object is non-null, and no code here ever sets it back to null.
 */
public class ThemeHelper {

	/**
	 * The shared helper. getInstance creates it only while it is null, and setInstance can
	 * overwrite it at any time, including with null.
	 */
	private static ThemeHelper sInstance;
	/**
	 * Static, unlike the other sub-themes. It is created by the first getInstance call and kept
	 * when setInstance swaps the helper. Values written through one helper are therefore seen
	 * through every helper, and a value skipped by a mode check keeps whatever an earlier
	 * application wrote.
	 */
	private static PreviewPopupTheme sPreviewPopupTheme;
	/**
	 * Context from the getInstance call that built this instance; later calls do not replace it.
	 * It is used to load typefaces and to check the orientation.
	 */
	private Context mContext;
	private LanguageDialogTheme mLanguageDialogTheme;
	private CandidateViewTheme mCandidateViewTheme;
	private KeyTheme mKeyTheme;
	/**
	 * Declared as floats but only ever filled from getDimensionPixelOffset, so they hold whole
	 * pixel counts. Each is 0 until its attribute has been applied.
	 */
	private float mKeyboardNameTextSize, mLabelModeChangeTextSize, mLabelAltTextSize;
	/**
	 * The first holds a pixel size. The other two hold resource ids from getResourceId, not
	 * resolved colors or drawables, and are 0 when never applied.
	 */
	private int mPopupBorderedKeySize, mSamsungSwipePopupBackground, mSamsungSwipePopupTextColor;
	private ColorStateList mKeyboardNameTextColor;
	/**
	 * The popup background is written only in unbordered mode, so it stays null on a helper that
	 * has only ever seen bordered mode.
	 */
	private Drawable mKeyboardBackground, mKeyboardBorderBackground, mPopupBackground;


	/**
	 * Creates empty per-instance sub-themes. The static preview popup theme is left to
	 * getInstance, which creates it after this returns.
	 */
	private ThemeHelper(Context context) {
		mLanguageDialogTheme = new LanguageDialogTheme();
		mCandidateViewTheme = new CandidateViewTheme();
		mKeyTheme = new KeyTheme();
		mContext = context;
	}

	/**
	 * The context argument matters only on the call that creates the instance; every later call
	 * returns the existing helper and ignores it.
	 */
	public static ThemeHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ThemeHelper(context);
		}
		// Checked apart from sInstance, so that setInstance(null) followed by getInstance gives a
		// fresh helper that still shares the existing preview popup theme.
		if (sPreviewPopupTheme == null) {
			sPreviewPopupTheme = new PreviewPopupTheme();
		}

		return sInstance;
	}

	/**
	 * Overwrites the shared helper without copying anything. After a null is passed, the next
	 * getInstance builds a helper with empty key, candidate and dialog themes, using the context
	 * given to that call.
	 */
	public static void setInstance(ThemeHelper previousThemeHelper) {
		sInstance = previousThemeHelper;
	}

	/**
	 * localTypedArrayKey selects the case, and remoteTypedArrayIndex is the position read from
	 * remoteTypedArray, so the caller must pass a matching pair. The method returns true when the
	 * value was stored, when a mode check skipped storing it, and for any id that is not listed.
	 * It returns false only when a read or a setter throws, after printing the stack trace.
	 * Earlier stored values are never cleared here, so applying a theme that lacks an attribute
	 * leaves the previous value in place.
	 */
	public boolean setValueFromTheme(TypedArray remoteTypedArray, int localTypedArrayKey, int remoteTypedArrayIndex) {
		// Never set to true. Every success path returns directly, so the final return is reached
		// only after a case has caught an exception.
		boolean result = false;
		switch (localTypedArrayKey) {
			// The platform background attribute becomes the keyboard background drawable returned
			// by getKeyboardBackground.
			case android.R.attr.background:
				try {
					mKeyboardBackground = remoteTypedArray.getDrawable(remoteTypedArrayIndex);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.languageDialogTextColor:
				try {
					// The literal is the fallback color returned when the attribute has no value.
					// The same fallback is used for the divider and candidate word colors, while
					// the phone label and shadow colors fall back to 0.
					mLanguageDialogTheme.setLanguageDialogTextColor(remoteTypedArray
							.getColor(remoteTypedArrayIndex, 0x00000FFF));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.languageDialogBackground:
				try {
					mLanguageDialogTheme.setBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.languageDialogDividerColor:
				try {
					mLanguageDialogTheme.setLanguageDialogDividerColor(remoteTypedArray
							.getColor(remoteTypedArrayIndex, 0x00000FFF));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.languageDialogGlobeIcon:
				try {
					mLanguageDialogTheme.setLanguageDialogGlobeIcon(
							remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.languageDialogSettingsIcon:
				try {
					mLanguageDialogTheme.setLanguageDialogSettingsIcon(
							remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;

				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.languageDialogSelector:
				try {
					mLanguageDialogTheme.setLanguageDialogSelector(
							remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.phoneLabelTextColor:
				try {
					mKeyTheme.setPhoneKeyLabelTextColor(
							remoteTypedArray.getColor(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.phoneLabelTextColorSimple:
				try {
					mKeyTheme.setPhoneKeyLabelTextColorSimple(
							remoteTypedArray.getColor(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.phoneLabelTextSize:
				try {
					// getDimensionPixelOffset truncates to whole pixels, so 10.6px becomes 10.
					// getDimensionPixelSize, used by other cases, rounds the same value to 11 and
					// turns any non-zero value below one pixel into 1.
					mKeyTheme.setPhoneKeyLabelTextSize(
							remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.phoneLabelTextSizeSimple:
				try {
					mKeyTheme.setPhoneKeyLabelTextSizeSimple(
							remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.phoneNumericLabelTextSize:
				try {
					mKeyTheme.setPhoneKeyNumericLabelTextSize(
							remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateBackground:
				try {
					// Stores the resource id, not the resolved drawable, with 0 when the attribute
					// holds no resource. The container color and divider cases below store ids the
					// same way.
					mCandidateViewTheme.setCandidateBackground(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateContainerColor:
				try {
					mCandidateViewTheme.setContainerColor(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateDividerIcon:
				try {
					mCandidateViewTheme.setDivider(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateFontRobotoMedium:
				try {
					// The attribute is read as a string and handed to CustomType along with the
					// context stored at creation. Any exception from that lookup makes the method
					// return false and leaves the previous font in place.
					mCandidateViewTheme.setFontMedium(CustomType.getTypeface(mContext, remoteTypedArray.getString(remoteTypedArrayIndex)));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateFontRobotoRegular:
				try {
					mCandidateViewTheme.setFontRegular(CustomType.getTypeface(mContext, remoteTypedArray.getString(remoteTypedArrayIndex)));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateHeight:
				try {
					mCandidateViewTheme.setCandidateHeight(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateMaxTextSize:
				try {
					// Read as a plain integer rather than a dimension, so no density scaling
					// applies. The value is 0 when the attribute is absent, and the vibration case
					// works the same way.
					mCandidateViewTheme.setCandidateMaxTextSize(remoteTypedArray.getInt(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateMicrophoneIcon:
				try {
					mCandidateViewTheme.setMicrophone(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidatePaddingHighLighted:
				try {
					mCandidateViewTheme.setCandidatePaddingHighLighted(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidatePaddingNormal:
				try {
					mCandidateViewTheme.setCandidatePaddingNormal(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateVibration:
				try {
					mCandidateViewTheme.setCandidateVibration(remoteTypedArray.getInt(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateWordHighLighted:
				try {
					mCandidateViewTheme.setCandidateWordHighLighted(remoteTypedArray.getColor(remoteTypedArrayIndex, 0x00000FFF));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.candidateWordNormal:
				try {
					mCandidateViewTheme.setCandidateWordNormal(remoteTypedArray.getColor(remoteTypedArrayIndex, 0x00000FFF));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.keyboardNameTextSize:
				try {
					mKeyboardNameTextSize = remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.keyboardNameTextColor:
				try {
					// One attribute fills two fields: its color state list and its resource id. If
					// the second read throws, the color state list has already been stored, yet
					// the call still returns false.
					mKeyboardNameTextColor = remoteTypedArray.getColorStateList(remoteTypedArrayIndex);
					mSamsungSwipePopupTextColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.labelTextSize:
				try {
					mKeyTheme.setKeyLabelTextSize(remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.labelAltTextSize:
				try {
					mLabelAltTextSize = remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.popupKeyTextColor:
				try {
					mKeyTheme.setPopupKeyTextColor(remoteTypedArray.getColorStateList(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.miniKeyboardMarginBottom:
				try {
					// Stored only when key borders are off. In bordered mode the attribute is
					// accepted and ignored, and the shared preview theme keeps any earlier margin.
					if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setMiniKeyboardMarginBottom(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.keyTextSize:
				try {
					mKeyTheme.setKeyTextSize(remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.keyBackground:
				// The same index is read twice with getDrawable, once for the current key
				// background and once for the default key background, so each setter gets the
				// result of its own call.
				try {
					mKeyTheme.setKeyBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					mKeyTheme.setDefaultKeyBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.funcKeyBackground:
				try {
					mKeyTheme.setFuncKeyBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.enterKeyBackground:
				try {
					mKeyTheme.setEnterKeyBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.keyboardBorderBackground:
				try {
					mKeyboardBorderBackground = remoteTypedArray.getDrawable(remoteTypedArrayIndex);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.keyBorder:
				try {
					mKeyTheme.setKeyBorder(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.borderedKeySelectedBackground:
				try {
					// Applied only when key borders are on. In unbordered mode this attribute
					// changes nothing, and the call still returns true.
					if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						mKeyTheme.setSelectedKeyBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.popupBackground:
				try {
					// This attribute goes to the key theme's bordered preview background. The
					// helper's own popup background is filled by the keyPreviewBackground case
					// instead.
					mKeyTheme.setPreviewBorderKeyBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.labelModeChangeTextSize:
				try {
					mLabelModeChangeTextSize = remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.iconKeyBackspace:
				try {
					mKeyTheme.setDeleteIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.iconKeyBorderBackspace:
				try {
					mKeyTheme.setDeleteBorderIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.shiftKeySet:
				try {
					mKeyTheme.setShiftKeySet(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.shiftKeyBorderSet:
				try {
					mKeyTheme.setShiftKeyBorderSet(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.iconGlobe:
				try {
					mKeyTheme.setGlobeIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.iconGlobeBorder:
				try {
					mKeyTheme.setGlobeBorderIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.iconSpaceSmall:
				try {
					mKeyTheme.setSmallSpaceIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.keyboardModeChangeIcon:
				try {
					mKeyTheme.setKeyboardModeChangeIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.symbolShiftIcon:
				try {
					mKeyTheme.setSymbolShiftIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.symbolSecondShiftIcon:
				try {
					mKeyTheme.setSecondSymbolShiftIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;
			case R.attr.symbolKeyboardIcon:
				try {
					mKeyTheme.setSymbolKeyboardIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.symbolShiftBorderIcon:
				try {
					mKeyTheme.setSymbolShiftBorderIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.symbolSecondShiftBorderIcon:
				try {
					mKeyTheme.setSecondSymbolShiftBorderIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.stickerMarketIcon:
				try {
					mKeyTheme.setStickerMarketIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			case R.attr.stickerMarketBorderIcon:
				try {
					mKeyTheme.setStickerMarketBorderIcon(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				break;

			// From here to the end, the catch blocks leave result untouched. It is still false, so
			// an exception in these cases also returns false.
			case R.attr.keyPreviewOffset:
				try {
					sPreviewPopupTheme.setVerticalOffset(remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyBorderedPreviewBackground:
				try {
					// This case and the next split one target by border mode. Bordered mode takes
					// this attribute and unbordered mode takes keyPreviewBackground, so only one
					// of the two writes the preview key background for a given setting.
					if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setPreviewKeyBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyPreviewBackground:
				try {
					if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setPreviewKeyBackground(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
						// A second getDrawable call on the same index fills the helper's popup
						// background. It happens only in unbordered mode.
						mPopupBackground = remoteTypedArray.getDrawable(remoteTypedArrayIndex);
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyPreviewLabelTextSize:
				try {
					sPreviewPopupTheme.setPreviewLabelTextSize(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyPreviewTextColor:
				try {
					sPreviewPopupTheme.setPreviewKeyTextColor(remoteTypedArray.getColorStateList(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyPreviewTextSize:
				try {
					// Three attributes compete for the preview key text size. With borders off,
					// only this one writes. With borders on, the next case writes under the theme
					// type it tests and the case after it writes under any other theme. For
					// example, bordered mode with another theme ignores this case and the next
					// one, and takes the third.
					if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						// Read with getInt rather than a dimension getter, so the size is stored
						// as an unscaled number, with 0 when absent.
						sPreviewPopupTheme.setPreviewKeyTextSize(remoteTypedArray.getInt(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keySamsungPreviewTextSize:
				try {
					// The theme type and the border setting are fetched from UserManager on each
					// call. Which cases write therefore depends on the settings at the moment the
					// attributes are applied, and changing a setting later does not rewrite values
					// stored earlier.
					if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme()) &&
							UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setPreviewKeyTextSize(remoteTypedArray.getInt(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyBorderedPreviewTextSize:
				try {
					if (!ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme()) &&
							UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setPreviewKeyTextSize(remoteTypedArray.getInt(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.popupWindowHeight:
				try {
					// The popup window height also has three sources. This attribute is used when
					// borders are off. The bordered height below is used when borders are on with
					// any theme other than the tested type, and the height further down is used
					// when borders are on with the tested type.
					if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setPopupWindowHeight(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.popupWindowBorderedHeight:
				try {
					if (!ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme()) &&
							UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setPopupWindowHeight(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.popup_anim_down:
				try {
					// Stores an animator resource id, 0 when absent. The show-up animator case
					// that follows works the same way.
					sPreviewPopupTheme.setDismissAnimatorResId(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.popup_anim_up:
				try {
					sPreviewPopupTheme.setShowUpAnimatorResId(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.samsungPopupWindowHeight:
				try {
					if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme()) &&
							UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setPopupWindowHeight(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.samsungPopupKeyTextSize:
				try {
					mKeyTheme.setSamsungPopupKeyTextSize(remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.samsungPopupKeySmallWidth:
				try {
					// Gated on the theme type alone, unlike the height and text size cases, so it
					// applies in both border modes.
					if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
						mKeyTheme.setSamsungSmallKeyWidth(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.samsungPopupKeyBigWidth:
				try {
					if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
						// Writes the shared preview width as well as the key theme's big width.
						// popupBorderedKeyWidth and setPopupPreviewBorderedWidth also write that
						// preview width, so whichever runs last decides it.
						sPreviewPopupTheme.setWidth(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
						mKeyTheme.setSamsungBigKeyWidth(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.samsungSwipePopupBackground:
				try {
					// Only the resource id is kept, 0 when absent. It is resolved wherever the
					// getter's result is used.
					mSamsungSwipePopupBackground = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyTextColor:
				try {
					mKeyTheme.setKeyTextColor(remoteTypedArray.getColorStateList(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintPaddingTop:
				try {
					mKeyTheme.setHintPaddingTop(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintPaddingRight:
				try {
					mKeyTheme.setHintPaddingRight(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintTextColor:
				try {
					mKeyTheme.setHintTextColor(remoteTypedArray.getColorStateList(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintTextSize:
				try {
					mKeyTheme.setHintTextSize(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintOverflowLabel:
				try {
					// Stores the raw string; a missing attribute gives a null string.
					mKeyTheme.setHintOverflowLabel(remoteTypedArray.getString(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintLabelVAlign:
				try {
					// The literal is the value used when the attribute is absent, and it is passed
					// unchanged to the key theme. The horizontal alignment case below does the
					// same with its own literal.
					mKeyTheme.setHintLabelVAlign(remoteTypedArray.getInt(remoteTypedArrayIndex, 80));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintLabelAlign:
				try {
					mKeyTheme.setHintLabelAlign(remoteTypedArray.getInt(remoteTypedArrayIndex, 8388613));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintNumTextSize:
				try {
					mKeyTheme.setHintNumTextSize(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyFont:
				try {
					// Each of the four font cases turns the attribute string into a typeface
					// through CustomType, using the context from the helper's creation.
					mKeyTheme.setKeyTypeFace(CustomType.getTypeface(mContext, remoteTypedArray.getString(remoteTypedArrayIndex)));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyNumericFont:
				try {
					mKeyTheme.setKeyNumericTypeFace(CustomType.getTypeface(mContext, remoteTypedArray.getString(remoteTypedArrayIndex)));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintNumericKeyFont:
				try {
					mKeyTheme.setNumericHintTypeFace(CustomType.getTypeface(mContext, remoteTypedArray.getString(remoteTypedArrayIndex)));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintKeyFont:
				try {
					mKeyTheme.setHintTypeFace(CustomType.getTypeface(mContext, remoteTypedArray.getString(remoteTypedArrayIndex)));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.hintNumericTextSize:
				try {
					mKeyTheme.setNumericHintTextSize(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.popupBorderedKeySize:
				try {
					// Kept on the helper rather than in a sub-theme, as a truncated pixel count
					// that getPopupBorderedKeySize returns.
					mPopupBorderedKeySize = remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.shadowColor:
				try {
					mKeyTheme.setShadowColor(remoteTypedArray.getColor(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.shadowRadius:
				try {
					mKeyTheme.setShadowRadius(remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.shadowOffsetX:
				try {
					mKeyTheme.setShadowOffsetX(remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.shadowOffsetY:
				try {
					mKeyTheme.setShadowOffsetY(remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.popupNormalKeyWidth:
				try {
					// The popup normal width goes to the key theme and the preview normal width to
					// the shared preview theme, each only when borders are off.
					if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						mKeyTheme.setNormalWidth(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.previewNormalKeyWidth:
				try {
					if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setNormalWidth(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyHysteresisDistance:
				try {
					mKeyTheme.setKeyHysteresisDistance(remoteTypedArray.getDimensionPixelOffset(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.keyPaddingTop:
				try {
					// The keyPaddingTop attribute is stored as the key theme's upper-case key
					// padding.
					mKeyTheme.setUpperCaseKeyPadding(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.backgroundDimAmount:
				try {
					// Read as a raw float with 0 as the fallback; no dimension conversion is
					// applied.
					mKeyTheme.setBackgroundDimAmount(remoteTypedArray.getFloat(remoteTypedArrayIndex, 0));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.popupBorderedKeyWidth:
				try {
					// Needs both portrait orientation, checked through Util with the stored
					// context, and bordered mode. In landscape or unbordered mode the attribute is
					// ignored and true is still returned.
					if (Util.isPortrait(mContext) && UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
						sPreviewPopupTheme.setWidth(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
						mKeyTheme.setWidth(remoteTypedArray.getDimensionPixelSize(remoteTypedArrayIndex, 0));
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.attr.popupMoreIcon:
				try {
					sPreviewPopupTheme.setPopupMore(remoteTypedArray.getDrawable(remoteTypedArrayIndex));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Unknown ids report success, so a caller cannot tell an ignored attribute from an
			// applied one by the return value.
			default:
				return true;
		}
		// Reached only through a break, and each case reaches its break only after catching an
		// exception, so this always returns false.
		return result;
	}

	public LanguageDialogTheme getLanguageDialogTheme() {
		return mLanguageDialogTheme;
	}

	public CandidateViewTheme getCandidateViewTheme() {
		return mCandidateViewTheme;
	}

	public KeyTheme getKeyTheme() {
		return mKeyTheme;
	}

	/**
	 * Returns the static instance shared by all helpers, so helpers swapped through setInstance
	 * all return the same object.
	 */
	public PreviewPopupTheme getPreviewPopupTheme() {
		return sPreviewPopupTheme;
	}

	/**
	 * This and the other field getters below return 0 or null until their attribute has been
	 * applied on this instance.
	 */
	public float getKeyboardNameTextSize() {
		return mKeyboardNameTextSize;
	}

	public int getPopupBorderedKeySize() {
		return mPopupBorderedKeySize;
	}

	public ColorStateList getKeyboardNameTextColor() {
		return mKeyboardNameTextColor;
	}

	public Drawable getKeyboardBackground() {
		return mKeyboardBackground;
	}

	public Drawable getKeyboardBorderBackground() {
		return mKeyboardBorderBackground;
	}

	public float getLabelModeChangeTextSize() {
		return mLabelModeChangeTextSize;
	}

	public float getLabelAltTextSize() {
		return mLabelAltTextSize;
	}

	/**
	 * Non-null only after keyPreviewBackground was applied while borders were off.
	 */
	public Drawable getPopupBackground() {
		return mPopupBackground;
	}

	/**
	 * Writes one width to three places: the shared preview popup width, the key theme width and
	 * the phone keyboard popup width. The width cases in setValueFromTheme write at most the first
	 * two and never the third.
	 */
	public void setPopupPreviewBorderedWidth(int width) {
		sPreviewPopupTheme.setWidth(width);
		mKeyTheme.setWidth(width);
		mKeyTheme.setPhoneKeyboardPopupWidth(width);
	}

	/**
	 * Changes only the phone keyboard popup width, leaving the preview and key widths as they are.
	 */
	public void setPhoneKeyboardPopupWidth(int width) {
		mKeyTheme.setPhoneKeyboardPopupWidth(width);
	}

	/**
	 * A resource id from getResourceId, 0 if the attribute was absent or never applied.
	 */
	public int getSamsungSwipePopupBackground() {
		return mSamsungSwipePopupBackground;
	}

	/**
	 * Holds the resource id read from the keyboard name text color attribute, not a packed color
	 * value.
	 */
	public int getSamsungSwipePopupTextColor() {
		return mSamsungSwipePopupTextColor;
	}
}
