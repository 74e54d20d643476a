/*
 * Stores the user's theme choices in the app's default SharedPreferences and turns them back into
 * bitmaps and colors for the lock screen. Each setter writes one string or int key, and the
 * matching getter reads that key to pick an image. For background, pattern press, pattern cancel,
 * keyboard and unpress, the value "online" makes the getter decode a PNG from a dot-prefixed
 * folder under external storage; any other value gives a bundled drawable. Those five getters also
 * keep their last on-disk decode in a static Bitmap field shared by all callers. Cross, tick,
 * color and design-name getters only map stored values to fixed resources or constants.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

import java.io.File;
import java.io.IOException;

public class DesignPrefference {
    private SharedPreferences preferences;
    /**
     * Holds the last result of decoding keyboard.png in getKeyboard; it is overwritten on every
     * "online" call, including with null when the file is missing.
     */
    public static Bitmap bitmapImgKeyBoard;
    /**
     * Holds the last decode of cancle.png from getpatternCancel, with the same overwrite rules as
     * the keyboard field.
     */
    public static Bitmap bitmapImgError;
    /**
     * Holds the last decode of bg.png from getDesignBackground.
     */
    public static Bitmap bitmapImgBack;
    public  static Bitmap bitmap;
    /**
     * Holds the last decode of select.png from getPatternPress.
     */
    public  static Bitmap bitmapImgSelect;
    /**
     * bitmapImgUnSelect holds the last decode of unselect.png from getUnpress.
     */
    public  static Bitmap bitmapImgUnSelect;  public static Bitmap imgError,imgPress,imgUnpress,imageOnline,imageOnlineKeyBoard;
    /**
     * All keys in this class share the one default preferences file for the context's package, so
     * key names must not clash with other settings stored there.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }




    //Method for backgroung
    public static void setDesignBackground(Context context, String theme) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("background", theme);
        // commit() writes to disk before returning, so a getter called right after sees the new
        // value; its boolean success result is not checked.
        editor.commit();
    }

    public static Bitmap getDesignBackground(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // A key that was never set reads as "", which fails the "online" test and yields
        // default_bg.
        String theme = prefs.getString("background","");
        if(theme.equalsIgnoreCase("online"))
        {

            File f;
            f=new File(Environment.getExternalStorageDirectory() + File.separator + "." + context.getResources().getString(R.string.folder_theme_name_1));
            if (!f.exists()) {
                // A folder created here holds no bg.png yet, so this branch normally ends in the
                // default drawable; the mkdirs() result is not checked.
                f.mkdirs();
                File img=new File(f, "bg.png");
                try {
                    // Decoding runs before the existence check, so for a missing file decodeFile
                    // returns null and the shared field is set to null before the fallback
                    // drawable is returned.
                    bitmapImgBack= BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_bg);
                    }
                } catch (IOException e) {
                    // getCanonicalPath can throw IOException; the trace is printed and control
                    // falls to the return below, which hands back whatever bitmapImgBack held,
                    // possibly a bitmap from an earlier call or null.
                    e.printStackTrace();
                }


            }

            else{
                // Same steps as the branch above, without creating the folder.
                File img=new File(f, "bg.png");
                try {
                    bitmapImgBack= BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_bg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
            // Reached when bg.png exists; the result is null if the file is present but is not a
            // decodable image.
            return bitmapImgBack;


        }
        else
        {
            // For example, a stored "flower" lands here and gets default_bg.
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_bg);

        }
    }





    //Method for pattern press
    public static void setPatternPress(Context context, String theme) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("pattern_press", theme);
        editor.commit();
    }

    /**
     * For "online" a missing select.png falls back to pattern_press, while any other stored value
     * gives green_btn, so the two fallbacks show different images.
     */
    public static Bitmap getPatternPress(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);


        String theme = prefs.getString("pattern_press","");
        if(theme.equalsIgnoreCase("online"))
        {

            File f;
            f=new File(Environment.getExternalStorageDirectory() + File.separator + "." + context.getResources().getString(R.string.folder_theme_name_1));
            if (!f.exists()) {
                f.mkdirs();
                File img=new File(f, "select.png");
                try {
                    bitmapImgSelect= BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_press);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

            else{
                File img=new File(f, "select.png");
                try {
                    bitmapImgSelect= BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_press);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
            return bitmapImgSelect;


        }
        else
        {
            // Covers "" (never set) as well as every theme name other than "online".
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.green_btn);

        }
    }


    //Method for pattern canncel
    public static void setpatternCancel(Context context, String theme) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("pattern_cancel", theme);
        editor.commit();
    }

    /**
     * Unlike the pressed image, both the missing-file case and the non-online case return
     * pattern_cancel.
     */
    public static Bitmap getpatternCancel(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        String theme = prefs.getString("pattern_cancel","");
        if(theme.equalsIgnoreCase("online"))
        {

            File f;
            f=new File(Environment.getExternalStorageDirectory() + File.separator + "." + context.getResources().getString(R.string.folder_theme_name_1));
            if (!f.exists()) {
                f.mkdirs();
                // The name "cancle.png" is matched exactly against the file in the theme folder.
                File img=new File(f, "cancle.png");

                try {
                    bitmapImgError= BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_cancel);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

            else{
                File img=new File(f, "cancle.png");
                try {
                    bitmapImgError= BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_cancel);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }



            }
            return bitmapImgError;


        }
        else
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.pattern_cancel);

        }
    }



    //Method for key board
    public static void setKeyboaerd(Context context, String theme) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("keyboard", theme);
        editor.commit();
    }

    /**
     * Both the missing keyboard.png case and the non-online case fall back to the keyboard
     * drawable.
     */
    public static Bitmap getKeyboard(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);

        String theme = prefs.getString("keyboard","");
        if(theme.equalsIgnoreCase("online"))
        {

            File f;
            f=new File(Environment.getExternalStorageDirectory() + File.separator + "." + context.getResources().getString(R.string.folder_theme_name_1));
            if (!f.exists()) {
                f.mkdirs();
                File img=new File(f, "keyboard.png");
                try {
                    bitmapImgKeyBoard= BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.keyboard);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

            else{
                File img=new File(f, "keyboard.png");
                try {
                    bitmapImgKeyBoard = BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.keyboard);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }



            }
            return bitmapImgKeyBoard;


        }
        else
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.keyboard);

        }
    }






    //Method for pattern unpress
    public static void setUnpress(Context context, String theme) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("unpress", theme);
        editor.commit();
    }

    /**
     * Every fallback here uses pattern_press, the same drawable getPatternPress uses when
     * select.png is missing.
     */
    public static Bitmap getUnpress(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        String theme = prefs.getString("unpress","");
        if(theme.equalsIgnoreCase("online"))
        {

            File f;
            f=new File(Environment.getExternalStorageDirectory() + File.separator + "." + context.getResources().getString(R.string.folder_theme_name_1));

            if (!f.exists()) {
                f.mkdirs();
                File img=new File(f, "unselect.png");

                try {
                    // If this decode succeeds, the caller receives the same Bitmap object that
                    // stays in the static field, so later calls may replace it.
                    bitmapImgUnSelect= BitmapFactory.decodeFile(img.getCanonicalPath());
                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_press);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

            else{
                File img=new File(f, "unselect.png");
                try {
                    bitmapImgUnSelect= BitmapFactory.decodeFile(img.getCanonicalPath());

                    if(!img.exists()) {
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_press);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }



            }
            return bitmapImgUnSelect;


        }
        else
        {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_press);

        }
    }



    //Method for cross and tick

        public static void setCross(Context context, String theme) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cross", theme);
        editor.commit();
    }

    /**
     * Maps the stored theme name, compared case-insensitively, to a cancel icon without reading
     * any file, even for "online". "lamp" and "fire" give ic_action_cancel, "pumpkin" gives
     * black_cancel, "santa" and "baloon" give white_ic_action_cancel, and every other value,
     * including "" when unset, gives flower_ic_action_cancel.
     */
    public static Bitmap getCross(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        String theme = prefs.getString("cross","");
        if(theme.equalsIgnoreCase("flower"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_cancel);
        }
        else if(theme.equalsIgnoreCase("car"))
        {

            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_cancel);
        }
        else if(theme.equalsIgnoreCase("lamp"))
        {

            return BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_action_cancel);
        }
        else if(theme.equalsIgnoreCase("firefly"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_cancel);
        }
        else if(theme.equalsIgnoreCase("ghost"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_cancel);
        }


        else if(theme.equalsIgnoreCase("fire"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_action_cancel);
        }


        else if(theme.equalsIgnoreCase("pumpkin"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.black_cancel);
        } else if(theme.equalsIgnoreCase("online"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_cancel);
        }else if(theme.equalsIgnoreCase("santa"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.white_ic_action_cancel);
        }
        else if(theme.equalsIgnoreCase("baloon"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.white_ic_action_cancel);
        }



        else
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_cancel);
        }
    }






    //Method for cross and tick

    public static void setTick(Context context, String theme) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("tick", theme);
        editor.commit();
    }

    /**
     * Only "lamp" (ic_action_accept) and "pumpkin" (black_accept) differ here; every other value,
     * including unset and unknown names, returns flower_ic_action_accept.
     */
    public static Bitmap getTick(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);

        String theme = prefs.getString("tick","");
        if(theme.equalsIgnoreCase("flower"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        }
        else if(theme.equalsIgnoreCase("car"))
        {

            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        }
         else if(theme.equalsIgnoreCase("ghost"))
        {

            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        }

        else if(theme.equalsIgnoreCase("lamp"))
        {

            return BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_action_accept);
        }
        else if(theme.equalsIgnoreCase("firefly"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        } else if(theme.equalsIgnoreCase("online"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        }
        else if(theme.equalsIgnoreCase("fire"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        }
        else if(theme.equalsIgnoreCase("pumpkin"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.black_accept);
        } else if(theme.equalsIgnoreCase("santa"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        }

        else if(theme.equalsIgnoreCase("baloon"))
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        }


        else
        {
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.flower_ic_action_accept);
        }
    }


    /**
     * The key is "Color" with a capital C, and it must match the key used in getColor.
     */
    public static void setColor(Context context, int color) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("Color", color);
        editor.commit();
    }

    /**
     * The stored int is not returned as is but mapped: when unset, the default Color.BLACK maps to
     * white; white stays white; Color.BLUE maps to #462151; any other stored value also gives
     * white, so only blue produces a non-white result.
     */
    public static int getColor(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        int color = prefs.getInt("Color", Color.BLACK);
        if (color == Color.BLACK) {
            return Color.WHITE;
        } else if (color == Color.WHITE) {
            return  Color.WHITE;
        } else if (color == Color.BLUE) {
            // parseColor gives an opaque ARGB int for this six-digit hex string.
            return Color.parseColor("#462151");
        }

        return Color.WHITE;
    }



    public static void setDesignName(Context context, String theme) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("Design_Name", theme);
        editor.commit();
    }

    /**
     * Returns the stored name, or "default" when none was saved; the equals check returns the same
     * string it was given, so it does not change the result.
     */
    public static String getDesignName(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        String theme = prefs.getString("Design_Name", "default");
        if (theme.equals("default")) {
            return "default";
        }
        return theme;

    }

}
