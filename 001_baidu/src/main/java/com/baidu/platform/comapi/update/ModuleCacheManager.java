/*
 * Stores downloadable module packages in two cache slots, OUA and OUB, under the output cache.
 * Shared preferences record, per module, whether a slot or the assets built into the APK is live.
 * installModule copies the live slot into the other slot, unpacks the new zip over that copy, and
 * only then switches the preference, so readers keep using the old files until the switch.
 * getModuleUrl, readModuleVersion and isModuleReady each resolve the live location through
 * getPathType first. The stream helpers close every stream handed to them.
 */
package com.baidu.platform.comapi.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责模板包存储缓存、安装及验证，不负责网络更新.
 * <p>
 * A -> B, B -> A -> B...
 */
@SuppressWarnings("WeakerAccess,unused")
public class ModuleCacheManager {
    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization guarantees a single construction.
     */
    private static class InstanceHolder {
        private static final ModuleCacheManager INSTANCE = new ModuleCacheManager();
    }

    /**
     * Maps each module label to a PathType name. getPathType and setPathType synchronize on this
     * object.
     */
    private volatile SharedPreferences prefs;
    private AssetManager assets;
    /**
     * Path of the installed APK, opened as a zip by extractModuleFromApk.
     */
    private String apkPath;

    public static ModuleCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads the context at first use, so MapSdk must already hold the application context when
     * getInstance is first called.
     */
    private ModuleCacheManager() {
        Context context = MapSdk.getContext();
        apkPath = context.getPackageCodePath();
        prefs = context.getSharedPreferences("template_update", Context.MODE_PRIVATE);
        assets = context.getAssets();
    }

    /**
     * 指定模块文件路径.
     *
     * @param path   模块内部文件的路径
     * @param module 模块名
     * @return 文件地址, 格式可能为file://或file:///android_asset/
     */
    public String getModuleUrl(String path, ModuleType module) {
        final String ret;
        // Adds a leading slash so the concatenation below has exactly one separator. Both
        // "index.html" and "/index.html" become "/index.html".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        PathType pathType = getPathType(module);
        if (pathType == PathType.ASSETS) {
            ret = "file:///android_asset/" + module.getLabel() + path;
        } else {
            File file = new File(getCacheDir(pathType), "assets/" + module.getLabel() + path);
            ret = Uri.fromFile(file).toString();
        }
        return ret;
    }

    /**
     * 安装下载的模块包, 将覆盖已存在的包
     *
     * @param type 模块类型
     * @param zip  要安装的zip包
     * @throws IOException IO异常
     */
    public void installModule(ModuleType type, ZipFile zip) throws IOException {
        final File targetDir;
        final PathType newPathType;
        // Installs only when a cache slot is already live. With ASSETS the default branch returns
        // without extracting or switching anything.
        final PathType curPathType = getPathType(type);
        switch (curPathType) {
            case PATHA:
                newPathType = PathType.PATHB;
                targetDir = new File(getCacheDir(newPathType), "assets/" + type.getLabel());
                // The target is emptied first so files from an older install there cannot survive.
                // Then the live slot is copied in, so files the zip leaves out are still present
                // after extraction.
                deleteRecursively(targetDir);
                copyRecursively(new File(new File(getCacheDir(PathType.PATHA), "assets"), type.getLabel()), targetDir);
                break;
            case PATHB:
                newPathType = PathType.PATHA;
                targetDir = new File(getCacheDir(newPathType), "assets/" + type.getLabel());
                deleteRecursively(targetDir);
                copyRecursively(new File(new File(getCacheDir(PathType.PATHB), "assets"), type.getLabel()), targetDir);
                break;
            default:
                return;
        }
        final Enumeration<? extends ZipEntry> entryEnumeration;
        if ((entryEnumeration = zip.entries()) != null) {
            while (entryEnumeration.hasMoreElements()) {
                final ZipEntry entry = entryEnumeration.nextElement();
                // Entries are unpacked relative to <slot>/assets, so names are expected to start
                // with the module label. For example, "place/a.js" lands in OUB/assets/place/a.js.
                extractEntry(zip, entry, targetDir.getParentFile());
            }
            // The switch happens only after every entry is extracted. An IOException part way
            // through propagates and leaves the previous slot live.
            setPathType(type, newPathType);
        }
    }

    /**
     * 判断模块是否存在（是否内置以及完整性验证）.
     *
     * @param module 模块ID
     * @throws IOException IO异常
     */
    public boolean isModuleReady(ModuleType module) throws IOException {
        if (module == null) {
            throw new NullPointerException();
        }
        PathType pathType = getPathType(module);
        // Built-in assets count as ready with no file or md5 check.
        if (PathType.ASSETS == pathType) {
            return true;
        }
        File assetsDir = new File(new File(getCacheDir(pathType), "assets"), module.getLabel());
        // 检查配置文件
        File configFile = new File(assetsDir, "config.txt");
        if (!configFile.isFile()) {
            return false;
        }
        // 检查配置文件内容
        JSONObject json;
        try {
            // Unparseable JSON means not ready, but an IOException while reading the file still
            // propagates to the caller.
            json = new JSONObject(readFile(configFile));
        } catch (JSONException ignored) {
            return false;
        }
        List<FileMd5> fileMd5s = ManifestParser.parse(json);
        for (FileMd5 fileMD5 : fileMd5s) {
            // Manifest paths are resolved against the module folder in the live slot, and any
            // missing file makes the module not ready.
            final File file = new File(assetsDir, fileMD5.getFile().getPath());
            // 文件存在性检验
            if (!file.isFile()) {
                return false;
            }
            // 配置文件md5比对
            final String name = file.getName();
            // Images and config.txt are checked only for existence. Other files must match their
            // md5, unless the manifest gives an empty md5 for them.
            if (!isImageFile(name) && !name.equals("config.txt")) {
                String md5 = Md5Util.getFileMd5(file);
                String targetMd5 = fileMD5.getMd5();
                if (!TextUtils.isEmpty(targetMd5) && !fileMD5.getMd5().equals(md5)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 比较版本大小.
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 0 表示版本1版本2相同，正数表示版本1大于版本2，负数表示版本1小于版本2
     */
    public int compareVersions(String version1, String version2) {
        // Both versions must be non-empty, otherwise IllegalArgumentException is thrown.
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            throw new IllegalArgumentException();
        } else {
            final int[] v1 = parseVersion(version1);
            final int[] v2 = parseVersion(version2);
            int i;
            final int length = Math.min(v1.length, v2.length);
            for (i = 0; i < length; i++) {
                if (v1[i] != v2[i]) {
                    // The first differing component decides, and the raw difference is returned,
                    // not just its sign. "1.2.10" against "1.2.9" returns 10 - 9 = 1.
                    return v1[i] - v2[i];
                }
            }
            // When one version is a prefix of the other, the longer one is greater. "1.2" against
            // "1.2.0" ends the loop at i = 2 with v2 longer, so the result is -1.
            return v1.length > i ? 1 : v2.length > i ? -1 : 0;
        }
    }

    /**
     * Lower-cases the name first, so "A.PNG" also counts as an image.
     */
    private static boolean isImageFile(String name) {
        name = name.toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif")
                || name.endsWith(".bmp");
    }

    private int[] parseVersion(String version) {
        // Splits on literal dots. A non-numeric part counts as 0, so "2.x" parses to [2, 0].
        String[] s = version.split("\\.");
        int[] result = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            try {
                result[i] = Integer.parseInt(s[i]);
            } catch (NumberFormatException ignored) {
                result[i] = 0;
            }
        }
        return result;
    }

    /**
     * 读取缓存中的模板版本号.
     *
     * @param module 模块
     * @return 版本号
     * @throws IOException IO异常
     */
    public String readModuleVersion(ModuleType module) throws IOException {
        if (module == null) {
            throw new NullPointerException();
        }
        PathType pathType = getPathType(module);
        return readVersionFile(module, pathType);
    }

    /**
     * PATHA and PATHB read <slot>/assets/<label>/version.txt from disk, which throws
     * FileNotFoundException if the file is absent. ASSETS opens <label>/version.txt from the APK
     * assets.
     */
    public String readVersionFile(ModuleType module, PathType pathType) throws IOException {
        InputStream reader = null;
        String path;
        switch (pathType) {
            case PATHA:
            case PATHB:
                File versionFile = new File(getCacheDir(pathType).getAbsolutePath() + "/assets/"
                        + module.getLabel() + "/version.txt");
                path = versionFile.getAbsolutePath();
                reader = new FileInputStream(versionFile);
                break;
            case ASSETS:
                reader = assets.open(module.getLabel() + "/version.txt");
                path = "file:///assets_files/" + module.getLabel() + "/version.txt";
                break;
            default:
                break;
        }
        // readStream closes the stream, so no close is needed here.
        return readStream(reader);
    }

    private String readStream(InputStream inputStream) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copyStream(inputStream, bytes);
        // Decoded as UTF-8 and trimmed, so a trailing newline in version.txt does not affect
        // compareVersions.
        String ret = bytes.toString("UTF-8");
        return (ret == null) ? "" : ret.trim();
    }

    /**
     * Only the two slots map to folders on disk. ASSETS throws IllegalArgumentException, which is
     * why callers handle ASSETS before calling this.
     */
    public File getCacheDir(PathType pathType) {
        if (pathType == null) {
            throw new NullPointerException();
        }
        File dir;
        switch (pathType) {
            case PATHA:
                dir = new File(SysOSAPIv2.getInstance().getOutputCache(), "OUA");
                break;
            case PATHB:
                dir = new File(SysOSAPIv2.getInstance().getOutputCache(), "OUB");
                break;
            default:
                throw new IllegalArgumentException("不合理的参数 -> " + pathType);
        }
        return dir;
    }

    public PathType getPathType(ModuleType type) {
        if (prefs != null) {
            synchronized (prefs) {
                try {
                    // A module with no stored value, or with a stored string that is not a
                    // PathType name, resolves to ASSETS.
                    return PathType.valueOf(prefs.getString(type.getLabel(), PathType.ASSETS.name()));
                } catch (IllegalArgumentException e) {
                    return PathType.ASSETS;
                }
            }
        }
        return PathType.ASSETS;
    }

    public boolean setPathType(ModuleType type, PathType pathType) {
        if (prefs != null) {
            synchronized (prefs) {
                // commit writes synchronously and returns whether the write succeeded, so
                // installModule's switch is on disk once that call returns.
                return prefs.edit().putString(type.getLabel(), pathType.name()).commit();
            }
        }
        return false;
    }

    public void clearModuleDir(ModuleType type, File outputDir) {
        // Deletes only outputDir/assets/<label> and leaves other modules under the same output
        // folder alone.
        File targetDir = new File(outputDir.getAbsolutePath() + "/assets/" + type.getLabel());
        deleteRecursively(targetDir);
    }

    /**
     * 从 apk 中提取指定的模板到目标目录. <p>
     * 此过程不会删除原有的模板所在的目录，即项目的 assets 文件夹是不会被修改的.
     *
     * @throws IOException 如果目标目录不存在且不能创建，或者因为空间不足导致复制失败时，抛出
     *                     此异常
     */
    public void extractModuleFromApk(ModuleType type, File outputDir) throws IOException {
        if (outputDir == null || type == null) {
            throw new NullPointerException();
        }
        // 检查路径是否存在
        if (!outputDir.exists() || !outputDir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            outputDir.mkdirs();
        }
        // Checks again after mkdirs, because mkdirs can fail without throwing.
        if (!outputDir.exists() || !outputDir.isDirectory()) {
            throw new IOException(outputDir.getAbsolutePath() + " does not exist or is not a directory!");
        }
        // The trailing slash keeps "assets/place/" from matching entries of a sibling folder such
        // as "assets/placeholder/".
        String copyPath = "assets/" + type.getLabel() + "/";
        // 打开 Apk 文件
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            // 迭代 Apk 包内文件，拷贝所有指定路径下的文件
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry != null && entry.getName().startsWith(copyPath)) {
                    // Each entry keeps its full name, so files land under
                    // outputDir/assets/<label>/…, the same layout getCacheDir slots use.
                    extractEntry(zip, entry, outputDir);
                }
            }
        } finally {
            // Closes the APK zip even when an extraction throws.
            if (zip != null) {
                zip.close();
            }
        }
    }

    /**
     * Deletes without recursion. Files are deleted as they are found. A folder is pushed onto dels
     * before its children are visited, so deeper folders end up nearer the front. For root R with
     * subfolder C, dels becomes [C, R], and C is removed before R.
     */
    private static void deleteRecursively(File root) {
        LinkedList<File> dirs = new LinkedList<File>();
        dirs.addFirst(root);
        LinkedList<File> dels = new LinkedList<File>();
        do {
            File curFile = dirs.removeFirst();
            //noinspection ResultOfMethodCallIgnored
            if (curFile.isFile()) {
                curFile.delete();
            } else if (curFile.isDirectory()) {
                File[] children = curFile.listFiles();
                if (children != null) {
                    dels.addFirst(curFile);
                    for (File child : children) {
                        dirs.addFirst(child);
                    }
                }
            }
        } while (dirs.size() != 0);
        // By now the files are gone, so each folder is empty by the time its turn comes, as long
        // as its children were deleted.
        while (dels.size() != 0) {
            File dir = dels.removeFirst();
            //noinspection ResultOfMethodCallIgnored
            dir.delete();
        }
    }

    // 只解压单个条目
    private static void extractEntry(ZipFile zip, ZipEntry entry, File outputDir) throws IOException {
        // Null arguments make this a silent no-op rather than an error.
        if (zip == null || entry == null || outputDir == null) {
            return;
        }
        String path = entry.getName();
        // 跳过指向输出目录之外的条目
        String outputRoot = outputDir.getCanonicalPath() + File.separator;
        // Skips an entry whose canonical path falls outside outputDir, such as "../x". The
        // separator is appended so that a sibling like "/out2" does not pass as being inside
        // "/out".
        if (!new File(outputDir, path).getCanonicalPath().startsWith(outputRoot)) {
            return;
        }
        // 处理各级子目录
        boolean isDir = entry.isDirectory();
        if (isDir) {
            //noinspection ResultOfMethodCallIgnored
            new File(outputDir.getAbsolutePath() + '/' + path).mkdirs();
        } else {
            int sepIndex = path.lastIndexOf('/');
            InputStream inputStream = zip.getInputStream(entry);
            File file;
            // A top-level entry needs no parent folder created. A nested one gets its parent
            // folders made first.
            if (sepIndex == -1) {
                file = new File(outputDir, path);
            } else {
                file = new File(outputDir.getAbsoluteFile() + "/" + path);
                file.getParentFile().mkdirs();
            }
            // copyToFile takes over the entry stream and closes it.
            copyToFile(inputStream, file);
        }
    }

    private static String readFile(File file) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // copyStream closes the input, so this method opens the file and never closes it itself.
        InputStream input = new FileInputStream(file);
        copyStream(input, output);
        return output.toString("UTF-8");
    }

    /**
     * Copies in 512-byte chunks and always closes both streams, so callers give up ownership of
     * both. Closing a ByteArrayOutputStream has no effect, which lets readFile and readStream read
     * the bytes afterwards.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        try {
            if (!(input instanceof BufferedInputStream)) {
                input = new BufferedInputStream(input);
            }
            if (!(output instanceof BufferedOutputStream)) {
                output = new BufferedOutputStream(output);
            }
            byte[] buffer = new byte[512];
            int readed;
            // - 1 means EOF
            while ((readed = input.read(buffer)) != -1) {
                output.write(buffer, 0, readed);
            }
            // Flushes explicitly so that a write error is thrown here. The close that follows in
            // finally swallows its own IOException.
            output.flush();
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * Takes over input: it is closed even when the file cannot be opened.
     */
    private static void copyToFile(InputStream input, File file) throws IOException {
        OutputStream output;
        try {
            output = new FileOutputStream(file);
        } catch (IOException e) {
            closeQuietly(input);
            throw e;
        }
        copyStream(input, output);
    }

    private static void closeQuietly(Closeable resource) {
        try {
            if (resource != null) {
                resource.close();
            }
        } catch (IOException ignored) {}
    }

    private void copyRecursively(File from, File to) throws IOException {
        // 此方法不会验证目标文件拷贝的完整性
        if (from == null || to == null) {
            return;
        }
        // A source that is neither a file nor a folder, for example one that does not exist,
        // copies nothing.
        if (from.isFile()) {
            // 拷贝文件
            ensureParentDir(to);
            // The parent folder is created first, and copyToFile closes both streams.
            copyToFile(new FileInputStream(from), to);
        } else if (from.isDirectory()) {

            if (!to.isDirectory()) {
                //noinspection ResultOfMethodCallIgnored
                to.mkdirs();
            }
            File[] children = from.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                // Recurses child by child. Directory listings that come back null are skipped
                // above.
                if (child != null && (child.isFile() || child.isDirectory())) {
                    copyRecursively(child, new File(to, child.getName()));
                }
            }
        }
    }

    /**
     * Creates missing parent folders. A failed mkdirs is not reported here and shows up later as a
     * FileNotFoundException.
     */
    private void ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
    }
}
