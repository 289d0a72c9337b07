/*
 * Pairs a file path, relative to a module folder, with the md5 string expected for it;
 * ManifestParser builds these and ModuleCacheManager.isModuleReady checks them. Equality and
 * hashing use both the file and the md5, while ordering compares only the path strings.
 */
package com.baidu.platform.comapi.update;

import java.io.File;

/**
 * 包含文件信息和md5码
 */
class FileMd5 implements Comparable {
    private File file;
    private String md5;

    @Override
    public int compareTo(Object another) {
        // Raw Comparable, so an argument that is not a FileMd5 throws ClassCastException. Paths
        // compare as plain strings, so "a/b.js" sorts before "b.js".
        return compareByPath((FileMd5) another);
    }

    public FileMd5(File file, String fileMD5) {
        this.file = file;
        this.md5 = fileMD5;
    }

    public File getFile() {
        return file;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FileMd5 fileMD5 = (FileMd5) o;

        return (file.equals(fileMD5.file)) && (md5.equals(fileMD5.md5));
    }

    @Override
    public int hashCode() {
        int result = file.hashCode();
        result = 31 * result + md5.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FileMD5{file=" + file + ", md5='" + md5 + '\'' + '}';
    }

    public int compareByPath(FileMd5 other) {
        return file.getPath().compareTo(other.file.getPath());
    }
}
