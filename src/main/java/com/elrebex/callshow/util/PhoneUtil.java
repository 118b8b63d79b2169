/*
 * Phone-side helpers: a persistent device id, a User-Agent safe for headers, an installed-app
 * check, setting a ringtone from an audio file, and answering or ending the ringing call through
 * TelecomManager. getDeviceId saves its value with PreferenceHelper on first use, so later calls
 * return the same string even if the system value changes. setPhoneRing first registers the file
 * in MediaStore, by path or by copying, and only then makes it the default. A refused media record
 * or a failed copy is thrown as IOException, while the call methods only log a missing API level
 * or permission.
 */
package com.elrebex.callshow.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.db.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class PhoneUtil
{
    private static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";

    /**
     * 设备id，作为请求头 ua 和游客登录的账号。取 ANDROID_ID，取不到时生成一个并保存，之后不变
     */
    public static String getDeviceId()
    {
        // A saved value always wins, so ANDROID_ID is never read again once something is stored.
        String deviceId = PreferenceHelper.getString(PREF_DEVICE_ID, null);
        if (!TextUtils.isEmpty(deviceId))
        {
            return deviceId;
        }

        Context context = BaseApplication.getDefaultApplication();
        // From 8.0 on, ANDROID_ID is scoped to the app's signing key and the user, so other apps
        // see a different value.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId))
        {
            // The fallback is a random UUID with its dashes removed, which leaves 32 hex
            // characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        PreferenceHelper.putString(PREF_DEVICE_ID, deviceId);
        return deviceId;
    }

    /**
     * 请求头 User-Agent：系统的 http.agent，没有时由系统版本和机型拼出。只留可作请求头的字符
     */
    public static String getUserAgent()
    {
        String userAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(userAgent))
        {
            userAgent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
        }
        // Everything outside printable ASCII, from space to tilde, is removed; for example, a
        // model name with non-ASCII letters keeps only its ASCII part.
        return userAgent.replaceAll("[^\\x20-\\x7e]", "");
    }

    /**
     * 检查应用是否已安装
     */
    public static boolean checkAppInstalled(Context context, String packageName)
    {
        if (context == null || TextUtils.isEmpty(packageName))
        {
            return false;
        }
        try
        {
            // Flag 0 asks for no extra details; all that matters is whether the lookup throws.
            // From 11.0 on, a package hidden by package visibility rules also reads as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * 设置铃声：把音频文件登记到媒体库，再设为 type（RingtoneManager.TYPE_RINGTONE 等）的默认铃声
     */
    public static void setPhoneRing(Context context, int type, String path, String fileName) throws IOException
    {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        // The MIME type is always audio/aac, whatever the file actually holds.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/aac");
        // At most one of these three flags is true, the one matching type; any other type value
        // leaves all three false.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // 10.0 以下登记文件路径；10.0 起不能登记路径，把文件复制到媒体库的铃声目录
        boolean copy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        Uri uri;
        String selection;
        String selectionArg;
        if (copy)
        {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            // The match is by display name, so an existing audio entry with the same fileName is
            // reused, and its content is replaced by the copy below.
            selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
            selectionArg = fileName;
        }
        else
        {
            // The content URI is chosen for the storage volume of the path, and the record points
            // at the file itself, so the file must stay where it is for the ringtone to keep
            // working.
            uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            selection = MediaStore.MediaColumns.DATA + "=?";
            selectionArg = file.getAbsolutePath();
        }

        // 媒体库里已有这个文件就更新它，否则插入
        ContentResolver resolver = context.getContentResolver();
        Uri ringUri = null;
        // An existing row is looked up first so that repeated calls for the same file update one
        // media entry instead of adding duplicates.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns._ID}, selection, new String[]{selectionArg}, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // When several rows match, only the first is used.
                ringUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
                resolver.update(ringUri, values, null, null);
            }
            cursor.close();
        }
        if (ringUri == null)
        {
            ringUri = resolver.insert(uri, values);
        }
        if (ringUri == null)
        {
            // Reaching here means neither a matching row nor the insert produced a URI.
            throw new IOException("media store refused " + path);
        }

        if (copy)
        {
            InputStream in = new FileInputStream(file);
            // Mode "w" truncates, so a reused entry ends up holding only the new bytes.
            OutputStream out = resolver.openOutputStream(ringUri, "w");
            try
            {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            finally
            {
                in.close();
                out.close();
            }
        }
        // This runs last so the default only switches once the media row and its content exist; it
        // needs the write-settings access that PermissionUtil.canWriteSystemSetting checks.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, ringUri);
    }

    /**
     * 接听正在响铃的来电：由 TelecomManager 接听（8.0 及以上，需 ANSWER_PHONE_CALLS 权限）
     */
    public static void answerPhoneCall(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            // Below 8.0 nothing happens except this log line.
            Log.i("PhoneUtil", "answerPhoneCall needs API 26");
            return;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try
        {
            // Without ANSWER_PHONE_CALLS this throws SecurityException, which is logged and
            // dropped.
            telecomManager.acceptRingingCall();
        }
        catch (SecurityException e)
        {
            Log.e("PhoneUtil", "answerPhoneCall", e);
        }
    }

    /**
     * 挂断来电：由 TelecomManager 结束通话（9.0 及以上，需 ANSWER_PHONE_CALLS 权限）
     */
    public static void rejectPhoneCall(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            Log.i("PhoneUtil", "rejectPhoneCall needs API 28");
            return;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try
        {
            // endCall rejects a ringing call, and if nothing is ringing it ends the ongoing call
            // instead.
            telecomManager.endCall();
        }
        catch (SecurityException e)
        {
            Log.e("PhoneUtil", "rejectPhoneCall", e);
        }
    }
}
