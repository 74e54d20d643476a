/*
 * A DialogFragment that shows a single-choice list of language entries and saves the user's pick.
 * The caller must call setMyData before the fragment is created, because onCreate reads the stored
 * value using the key and default given there, and onCreateDialog shows the entries given there.
 * The starting selection is read from the default shared preferences, while a new pick is written
 * through TinyDB under "SelectLanguage" and then applied through the hosting SettingActivity.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.Setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

public class LanguagePreferenceDialog extends DialogFragment {
    private int mClickedDialogEntryIndex;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private String mValue;
    private boolean mValueSet;
    SharedPreferences prefs;
    String pref_name = "";
    String pref_defaultvalue = "";
    TinyDB tinyDB;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across a rotation, so the entries handed in by setMyData stay.
        setRetainInstance(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Read once when the fragment is created; if nothing is stored under pref_name, the
        // default passed to setMyData is used.
        this.mValue = prefs.getString(this.pref_name, this.pref_defaultvalue);
        this.tinyDB = new TinyDB(getActivity());

    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(null, null);
        // When the stored value matches no entry this is -1, and the dialog then opens with no
        // item checked.
        this.mClickedDialogEntryIndex = getValueIndex();
        builder.setSingleChoiceItems(this.mEntries, mClickedDialogEntryIndex, this.selectItemListener);
        return builder.create();
    }

    private int getValueIndex() {
        return findIndexOfValue(this.mValue);
    }

    /**
     * Scans from the end, so with duplicate values the last one wins: for values {"en","fr","en"}
     * and "en" the result is 2. Returns -1 for a null value, null entry values or no match.
     */
    public int findIndexOfValue(String value) {
        if (value != null && this.mEntryValues != null) {
            for (int i = this.mEntryValues.length - 1; i >= 0; i--) {
                if (this.mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    DialogInterface.OnClickListener selectItemListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Tapping the item that is already checked only closes the dialog, with no write and
            // no locale change.
            if (mClickedDialogEntryIndex != which) {
                mClickedDialogEntryIndex = which;
                mValue = mEntryValues[mClickedDialogEntryIndex].toString();
                tinyDB.putString("SelectLanguage", mValue);
                ((SettingActivity) getActivity()).selectLocal();
            }
            dialog.dismiss();
        }
    };

    /**
     * entries and value are parallel arrays: entries[i] is the label shown and value[i] is the
     * string saved when it is picked.
     */
    public void setMyData(CharSequence[] entries, CharSequence[] value, String defValue, String sharedpreferncefile) {
        this.mEntries = entries;
        this.mEntryValues = value;
        this.pref_name = sharedpreferncefile;
        this.pref_defaultvalue = defValue;
    }
}
