package com.baidu.platform.comjni.engine;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the map engine's native start-up (engine boundary): there is no native engine, so
 * starting it always succeeds and the long link and socket process calls do nothing. Starting it
 * puts the engine's nearby search config (AroundSearchKey.dat), search scenes (PoiSearchKey.dat),
 * default hot words (HotWords.dat) and result list filters (PlaceField_V2.dat, in GBK as the app
 * reads it), from the data files in
 * engine/, in the app's output directory, where the app reads them.
 */
public class AppEngine {

    public static boolean InitEngine(Context context, Bundle bundle) {
        for (String name : new String[] {"AroundSearchKey.dat", "PoiSearchKey.dat", "HotWords.dat",
                "PlaceField_V2.dat"}) {
            try (InputStream in = AppEngine.class.getResourceAsStream("/engine/" + name)) {
                Files.copy(in, new File(context.getFilesDir(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    public static void UnInitEngine() {
    }

    public static void StartSocketProc(String dnsCachePath) {
    }

    public static void RestartLongLink() {
    }
}
