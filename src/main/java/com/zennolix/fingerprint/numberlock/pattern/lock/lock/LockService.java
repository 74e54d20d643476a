/*
 * Shows a full-screen overlay window from a Service and collects a code through a PIN pad, knock
 * pad or PatternView. The static showCreate and showCompare start the service with an action and
 * extras. onStartCommand removes any window already showing, works out the mode and type, and
 * showLockView builds a new window. Pad keys fill mEntry until tick is pressed, while a pattern
 * submits on lift. submit either runs the two-step create flow or compares hashes. Every exit goes
 * through finishLock: unlock, a saved code, Back and Forgot. finishLock removes the window and
 * stops the service. The two static flags are shared with other classes.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ajalt.reprint.core.Reprint;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.MainInturderActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.model.MyToast;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.Constant;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.Splash;
import com.zennolix.fingerprint.numberlock.pattern.lock.ui.DialogActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the lock screen in a window of its own over whatever app is in front. Type 1 is a PIN pad,
 * 2 a pattern of 3x3 dots, 4 four knock pads (the code is the order tapped). A create screen asks
 * for a new code twice and stores it for its type; a compare screen covers one package until its
 * code (or a known fingerprint) is given. Codes are stored as Splash.md5 of the entry.
 */
public class LockService extends Service {
    /**
     * True while a compare screen is up, or set aside for DialogActivity ("Forgot").
     */
    public static boolean lockScreenParams;
    /**
     * True while a lock window (create or compare) is on screen, or asked for by showCompare.
     */
    public static boolean lockWindowShown;
    /**
     * Static, so lockScreen can show the screen again after this service has stopped. It is null
     * until showCompare has run in this process.
     */
    private static String sLastPackage;

    private static final String ACTION_CREATE = "com.zennolix.fingerprint.numberlock.pattern.lock.CREATE";
    private static final String ACTION_COMPARE = "com.zennolix.fingerprint.numberlock.pattern.lock.COMPARE";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PACKAGE = "package";
    private static final String EXTRA_PREVIOUS_TYPE = "previous_type";
    /**
     * A pattern that crosses fewer dots is rejected before submit. For example, "012" crosses 3
     * dots and is cleared with an error.
     */
    private static final int MIN_PATTERN_DOTS = 4;

    private WindowManager mWindowManager;
    private View mLockView;
    private TextView mMessage, mEntered;
    private PatternView mPatternView;
    /**
     * True for ACTION_CREATE, false for ACTION_COMPARE. It chooses the submit branch, the prompt,
     * Forgot and fingerprint handling, and what Back does.
     */
    private boolean mCreating;
    private int mType;
    private String mPackage;
    /**
     * Holds the first create entry as plain text until the confirmation arrives. It is null at the
     * "set new" step.
     */
    private String mFirstCode;
    /**
     * The lock type name stored when showCreate was called. onBack writes it back when the create
     * screen is left.
     */
    private String mPreviousType;
    /**
     * Characters added by pad keys. Patterns bypass it and go straight to submit.
     */
    private final StringBuilder mEntry = new StringBuilder();

    public static void showCreate(Context context, int type) {
        // Captures the current type name now, before the create screen can change it, so that Back
        // can restore it.
        context.startService(new Intent(context, LockService.class).setAction(ACTION_CREATE).putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_PREVIOUS_TYPE, new PrefUtils(context).getString(R.string.pref_key_lock_type)));
    }

    public static void showCompare(Context context, String packageName) {
        // Both flags are set before the service even starts, so other code sees a lock as pending
        // before the window exists.
        lockScreenParams = true;
        lockWindowShown = true;
        sLastPackage = packageName;
        context.startService(new Intent(context, LockService.class).setAction(ACTION_COMPARE).putExtra(EXTRA_PACKAGE, packageName));
    }

    /**
     * Shows the last compare screen again, e.g. after a wrong recovery code.
     */
    public static void lockScreen(Context context) {
        showCompare(context, sLastPackage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent shows nothing, because the type and package would be
        // unknown.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Any current window is removed first, so a second request replaces the lock window
        // instead of stacking another. This also cancels a running fingerprint scan.
        removeLockView();
        mCreating = ACTION_CREATE.equals(intent.getAction());
        // Create uses the requested type, falling back to 1 (PIN) if the extra is missing. Compare
        // uses whichever type is currently stored.
        mType = mCreating ? intent.getIntExtra(EXTRA_TYPE, 1) : new PrefUtils(this).getCurrentLockTypeInt();
        mPackage = intent.getStringExtra(EXTRA_PACKAGE);
        mPreviousType = intent.getStringExtra(EXTRA_PREVIOUS_TYPE);
        // Reset on every start, so each create screen begins at "set new".
        mFirstCode = null;
        showLockView();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        removeLockView();
        super.onDestroy();
    }

    private void showLockView() {
        // The root consumes every Back event. It acts only on ACTION_UP, so one press calls onBack
        // once.
        FrameLayout root = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onBack();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        LayoutInflater.from(this).inflate(R.layout.lock_screen, root, true);
        root.setBackground(new BitmapDrawable(getResources(), DesignPrefference.getDesignBackground(this)));
        int color = DesignPrefference.getColor(this);
        mMessage = root.findViewById(R.id.lock_message);
        mEntered = root.findViewById(R.id.lock_entered);
        TextView label = root.findViewById(R.id.lock_app_label);
        TextView forgot = root.findViewById(R.id.lock_forgot);
        mMessage.setTextColor(color);
        mEntered.setTextColor(color);
        label.setTextColor(color);
        forgot.setTextColor(color);

        ImageView cross = root.findViewById(R.id.lock_cross);
        ImageView tick = root.findViewById(R.id.lock_tick);
        cross.setImageBitmap(DesignPrefference.getCross(this));
        tick.setImageBitmap(DesignPrefference.getTick(this));
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEntry();
            }
        });
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tick with nothing entered does nothing.
                if (mEntry.length() > 0) {
                    submit(mEntry.toString());
                }
            }
        });

        ViewGroup input = root.findViewById(R.id.lock_input);
        // Reset on each build, so submit and wrongCode never reach a PatternView left over from an
        // earlier window.
        mPatternView = null;
        if (mType == 2) {
            mPatternView = new PatternView(this, DesignPrefference.getUnpress(this), DesignPrefference.getPatternPress(this),
                    DesignPrefference.getpatternCancel(this), color, new PatternView.OnPatternListener() {
                @Override
                public void onPatternDetected(String code) {
                    if (code.length() < MIN_PATTERN_DOTS) {
                        mPatternView.clear();
                        showMessage(getString(R.string.lock_min_dots, MIN_PATTERN_DOTS), true);
                    } else {
                        submit(code);
                    }
                }
            });
            input.addView(mPatternView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A pattern submits when the finger lifts, so tick and cross are hidden.
            cross.setVisibility(View.GONE);
            tick.setVisibility(View.GONE);
        } else if (mType == 4) {
            // The knock pad is a 2x2 grid whose keys add "0" to "3". Tapping bottom-right,
            // top-left, top-right, bottom-left gives "3012".
            input.addView(buildPad(new String[]{"01", "23"}, false, color));
        } else {
            // Spaces become blank cells with no tag or handler, which centres 0 in the bottom row.
            input.addView(buildPad(new String[]{"123", "456", "789", " 0 "}, true, color));
        }

        ImageView icon = root.findViewById(R.id.lock_app_icon);
        if (mCreating) {
            forgot.setVisibility(View.GONE);
            label.setText(R.string.app_name);
            icon.setImageResource(R.mipmap.ic_launcher);
        } else {
            PackageManager pm = getPackageManager();
            try {
                ApplicationInfo app = pm.getApplicationInfo(mPackage, 0);
                label.setText(pm.getApplicationLabel(app));
                icon.setImageDrawable(pm.getApplicationIcon(app));
            } catch (PackageManager.NameNotFoundException e) {
                // With an unknown package the label falls back to the package name, and the icon
                // keeps whatever the layout sets.
                label.setText(mPackage);
            }
            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onForgot();
                }
            });
            // Fingerprint runs only on compare screens. Create screens need the code typed twice.
            startFingerprint();
        }
        showMessage(prompt(), false);

        // API 26 and later require TYPE_APPLICATION_OVERLAY for overlays from an app, and older
        // releases use TYPE_SYSTEM_ALERT. FLAG_NOT_FOCUSABLE is not set, so the window takes key
        // focus and receives the Back key.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(root, params);
        mLockView = root;
        lockWindowShown = true;
    }

    /**
     * Rows of keys over the keyboard image; each key's tag is the character it adds to the entry.
     * Knock pads show no digit.
     */
    private View buildPad(String[] rows, boolean showDigits, int color) {
        LinearLayout pad = new LinearLayout(this);
        pad.setOrientation(LinearLayout.VERTICAL);
        pad.setBackground(new BitmapDrawable(getResources(), DesignPrefference.getKeyboard(this)));
        // A 4 dp gap converted to pixels. At density 2.0 that is 8 px on each side of a key.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (String row : rows) {
            LinearLayout line = new LinearLayout(this);
            for (final char key : row.toCharArray()) {
                TextView keyView = new TextView(this);
                // Width 0 with weight 1 gives every cell in a row, blanks included, an equal share
                // of the width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(margin, margin, margin, margin);
                if (key != ' ') {
                    keyView.setTag(String.valueOf(key));
                    keyView.setGravity(Gravity.CENTER);
                    keyView.setTextSize(28);
                    keyView.setTextColor(color);
                    if (showDigits) {
                        keyView.setText(String.valueOf(key));
                    } else {
                        // Knock keys show no digit, so a translucent white fill marks where each
                        // pad is.
                        keyView.setBackground(new ColorDrawable(0x40FFFFFF));
                    }
                    keyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEntry.append(key);
                            // Shows one bullet per character entered. Three taps display "•••" and
                            // never reveal the digits.
                            mEntered.setText(new String(new char[mEntry.length()]).replace('\0', '\u2022'));
                        }
                    });
                }
                line.addView(keyView, lp);
            }
            pad.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return pad;
    }

    private String prompt() {
        // Any type other than 2 or 4 gets the PIN wording, matching the pad that showLockView
        // builds.
        String what = getString(mType == 2 ? R.string.lock_name_pattern : mType == 4 ? R.string.lock_name_knock : R.string.lock_pin);
        if (!mCreating) {
            return getString(R.string.lock_enter, what);
        }
        // The first create pass asks for a new code and the second asks for confirmation,
        // depending on whether mFirstCode is set.
        return getString(mFirstCode == null ? R.string.lock_set_new : R.string.lock_confirm, what);
    }

    private void showMessage(String message, boolean error) {
        mMessage.setText(message);
        // Error messages use the error colour, and all other messages use the design colour.
        mMessage.setTextColor(error ? getResources().getColor(R.color.error) : DesignPrefference.getColor(this));
    }

    private void clearEntry() {
        mEntry.setLength(0);
        mEntered.setText("");
    }

    private void submit(String code) {
        // Clears first, so the bullets disappear whatever the outcome.
        clearEntry();
        PrefUtils prefUtils = new PrefUtils(this);
        if (mCreating) {
            if (mFirstCode == null) {
                mFirstCode = code;
                showMessage(prompt(), false);
                if (mPatternView != null) {
                    mPatternView.clear();
                }
            } else if (mFirstCode.equals(code)) {
                String typeName = PrefUtils.getLockTypeName(mType);
                // The hash and the type name go in one editor, so they are applied together. Only
                // the MD5 of the code is stored, never the entry itself.
                prefUtils.put(PrefUtils.getCodeKey(mType), Splash.md5(code))
                        .putString(getString(R.string.pref_key_lock_type), typeName).apply();
                // A compare screen set aside for "Forgot" is replaced by the new code's own check.
                lockScreenParams = false;
                Toast.makeText(this, typeName + " saved", Toast.LENGTH_SHORT).show();
                finishLock();
            } else {
                // On a mismatch the flow goes back to step one. prompt() now returns the "set new"
                // text, which the mismatch message wraps.
                mFirstCode = null;
                if (mPatternView != null) {
                    mPatternView.clear();
                }
                showMessage(getString(R.string.lock_mismatch, prompt()), true);
            }
        } else if (Splash.md5(code).equals(prefUtils.getString(PrefUtils.getCodeKey(mType)))) {
            unlock();
        } else {
            wrongCode();
        }
    }

    private void unlock() {
        // AppLockService is told the package is unlocked before the window closes.
        AppLockService.setUnlocked(mPackage);
        lockScreenParams = false;
        finishLock();
    }

    private void wrongCode() {
        if (mPatternView != null) {
            // The dots keep the cancel look until the next touch clears them.
            mPatternView.setError();
        }
        showMessage(getString(R.string.lock_wrong), true);
        MyToast.RedToast(this, LayoutInflater.from(this), R.mipmap.ic_launcher, getString(R.string.lock_wrong_toast));
        TinyDB tinyDB = new TinyDB(this);
        if (tinyDB.getBoolean(getString(R.string.pref_key_vibrate))) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
        }
        if (tinyDB.getBoolean(Constant.Pref_intruder_selfie)) {
            takeIntruderSelfie();
        }
    }

    private void startFingerprint() {
        // Needs all three: the preference on, a sensor present, and at least one enrolled finger.
        if (new TinyDB(this).getBoolean(getString(R.string.pref_key_fingerprint))
                && Reprint.isHardwarePresent() && Reprint.hasFingerprintRegistered()) {
            Reprint.authenticate(new Reprint.AuthenticationListener() {
                @Override
                public void onSuccess() {
                    unlock();
                }

                @Override
                public void onFailure(CharSequence message, boolean fatal) {
                    // A failed scan only shows the message. The window stays up and code entry
                    // still works.
                    showMessage(String.valueOf(message), true);
                }
            });
        }
    }

    /**
     * A still from the front camera, saved as a JPEG in the folder the intruder list shows.
     */
    private void takeIntruderSelfie() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Uses the first front-facing camera only. With no front camera, nothing is taken.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                continue;
            }
            try {
                final Camera camera = Camera.open(id);
                // Camera requires a started preview before takePicture. A detached SurfaceTexture
                // gives it a target without anything on screen.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera cam) {
                        File folder = MainInturderActivity.getIntruderFolder();
                        folder.mkdirs();
                        // Millisecond timestamps give each capture its own file name.
                        File photo = new File(folder, "intruder_" + System.currentTimeMillis() + ".jpg");
                        try (FileOutputStream out = new FileOutputStream(photo)) {
                            out.write(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The camera is released only after the JPEG has been written, inside the
                        // callback.
                        camera.release();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns after the first front camera, whether or not opening it succeeded.
            return;
        }
    }

    private void onForgot() {
        // lockScreenParams stays true: DialogActivity brings this screen back with lockScreen().
        finishLock();
        // Starting an activity from a Service needs FLAG_ACTIVITY_NEW_TASK.
        startActivity(new Intent(this, DialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void onBack() {
        if (mCreating) {
            // Left without a code: the type stored when showCreate was called stays in force.
            new PrefUtils(this).put(R.string.pref_key_lock_type, mPreviousType).apply();
        } else {
            // Back on a compare screen sends the user to the home screen, leaving the locked app
            // hidden behind it.
            lockScreenParams = false;
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finishLock();
    }

    private void finishLock() {
        removeLockView();
        stopSelf();
    }

    private void removeLockView() {
        // Does nothing when no window is up, so finishLock followed by onDestroy removes the view
        // only once.
        if (mLockView != null) {
            // Cancels the scan before the window goes, so a later fingerprint success cannot call
            // unlock for a closed screen.
            Reprint.cancelAuthentication();
            mWindowManager.removeView(mLockView);
            mLockView = null;
            lockWindowShown = false;
        }
    }
}
