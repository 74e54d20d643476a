/*
 * Collects string constants used across the gallery locker. They are compile-time constants, so
 * their values are copied into each class that reads them, and changing one means rebuilding those
 * classes.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker;

public class Constants {

     //for file save and hide
    public static final String PREF_Set_file = "filePath";
    public static final String PREF_Set_file1 = "filePath1";
    public  static  final  String PREF_file_name = "filename";


    //for setting in arrray List
    public static final String PREF_Initail_List = "initalpath";
    public static final String PREF_Final_List = "finalpath";
    /**
     * Holds the same string as PREF_file_name, so both constants name one entry wherever they key
     * the same store.
     */
    public static final String PREF_Filename_List = "filename";
    public static final String PREF_Boolean_List = "filehide";
    public static final String PREF_ArrayList_Model = "ArrayListModel";
    public static final String PREF_AppLock_Bool = "AppLockBool"; //AppLockBool
    public static final String PREF_Security_Pass = "SecurityPass";

    // for app lock
    public static final String PREF_STORE_imagefile = "imagefilehide";
    public static final String PREF_STORE_adapterposition = "adapterposition";
    public static final String PREF_STORE_Enable = "enable";

}
