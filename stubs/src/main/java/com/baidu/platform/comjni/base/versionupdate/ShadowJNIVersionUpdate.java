// Stand-in for the native side of JNIVersionUpdate (engine boundary): the version updater answers
// from versionupdate/data.json, the newest version with its package sizes and notes. A check
// compares it with the app's version ("sv" of SetVerUpdateParam) and answers as the engine's
// message 2006 (arg1 501) with the new package's size, 0 when the app's version is not older. The
// network response gives the notes and sizes of a newer version; its download writes the package
// to the file SetVerUpdateParam names, telling the progress in percent (message 2004, arg1 502)
// and, at its end, 255. The other natives keep Robolectric's default.
package com.baidu.platform.comjni.base.versionupdate;

import android.os.Bundle;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@Implements(value = JNIVersionUpdate.class, isInAndroidSdk = false)
public class ShadowJNIVersionUpdate {

    private String file;
    private String appVersion = "";

    @Implementation
    protected int Create() {
        return 1;
    }

    @Implementation
    protected void SetVerUpdateParam(int id, String strdir, Bundle prefs) {
        file = strdir;
        appVersion = prefs.getString("sv", "");
    }

    @Implementation
    protected boolean NewVersionCheck(int id) {
        JSONObject newest = newer();
        MessageProxy.dispatchMessage(2006, 501, newest == null ? 0 : newest.optInt("apk_size"), 0);
        return true;
    }

    @Implementation
    protected void GetNetWorkResponse(int id, Bundle prefs) {
        JSONObject newest = newer();
        if (newest != null) {
            prefs.putString("description", newest.optString("description"));
            prefs.putInt("apk_size", newest.optInt("apk_size"));
            prefs.putInt("patch_size", newest.optInt("patch_size"));
        }
    }

    /**
     * Writes the newer version's package in ten parts, each told as its percent, then the end (255).
     */
    @Implementation
    protected boolean DownloadUpFile(int id) {
        JSONObject newest = newer();
        if (newest == null || file == null) {
            return false;
        }
        int size = newest.optInt("apk_size");
        new File(file).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int part = 1; part <= 10; part++) {
                out.write(new byte[size * part / 10 - size * (part - 1) / 10]);
                MessageProxy.dispatchMessage(2004, 502, part * 10, 0);
            }
        } catch (IOException e) {
            MessageProxy.dispatchMessage(2000, 502, 4, 0);
            return false;
        }
        MessageProxy.dispatchMessage(2004, 502, 255, 0);
        return true;
    }

    /** The data file's version when it is newer than the app's, else null. */
    private JSONObject newer() {
        try (InputStream in = ShadowJNIVersionUpdate.class.getResourceAsStream("/versionupdate/data.json")) {
            JSONObject newest = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return compare(newest.getString("version"), appVersion) > 0 ? newest : null;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
