/*
 * File helpers for the app. Storage roots go to external storage when it is mounted writable and
 * to the internal files directory otherwise, and the image, thumbnail, cache and backup folders
 * are created on demand under those roots. The remaining helpers download, copy, move, delete and
 * unzip files, split file names apart, and find the device's screenshot folder. Every directory
 * getter creates its folder before returning the path, so callers can write into it at once.
 */
package com.peldatia.android.screenshot.util;

import android.net.Uri;
import android.os.Environment;

import com.peldatia.android.screenshot.ScreenshotApplication;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 파일에 대한 몇 가지 Utility함수를 제공한다.
 */
public class FileUtil {
    /**
     * mkdir creates only the last path level, which here sits directly under the external storage
     * root.
     */
    public static String getRootDir() {
        String root;
        if (isAvailableExternalMemory()) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "dodolScreenShot";
            File folder = new File(root);
            if (folder.exists() == false) {
                folder.mkdir();
            }
        } else {
            root = ScreenshotApplication.getContext().getFilesDir().getAbsolutePath();
        }
        return root;
    }

    /**
     * Uses the app's package-named folder under Android/data on external storage, or the internal
     * files directory when external storage is unavailable. mkdir needs the Android/data parent to
     * exist already.
     */
    public static String getExternalRootDir() {
        String root;
        if (isAvailableExternalMemory()) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + ScreenshotApplication.getContext().getPackageName();
            File file = new File(root);

            if (!file.exists()) {
                file.mkdir();
            }
        } else {
            root = ScreenshotApplication.getContext().getFilesDir().getAbsolutePath();
        }
        return root;
    }

    /**
     * Returns true only for the mounted state. A NullPointerException while reading the state is
     * swallowed and reported as false.
     */
    public static boolean isAvailableExternalMemory() {
        boolean isAvaliable = false;

        try {
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                isAvaliable = true;
            } else {
                // something wrong with external storage
                isAvaliable = false;
            }
        } catch (NullPointerException e) {
        }

        return isAvaliable;
    }

    public static String getImageDir() {
        // 이미지 폴더 생성.
        String tempDir = getExternalRootDir() + "/images";
        File file = new File(tempDir);
        if (file.exists() == false) {
            file.mkdirs();
        }

        return tempDir;
    }

    public static String getThumbnailDir() {
        // 썸네일 폴더 생성.
        String tempDir = getExternalRootDir() + "/thumbnails";
        File file = new File(tempDir);
        if (file.exists() == false) {
            file.mkdirs();
        }
        return tempDir;
    }

    // caches dir file return
    public static File getImageCacheDir() {
        // If a plain file named caches is in the way, it is deleted and replaced by a directory,
        // so the returned File is a directory whenever mkdirs succeeds.
        String tempDir = getExternalRootDir() + "/caches";
        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            //if file is not a directory
            if (!file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }
        }

        return file;
    }

    // 파일 패스 얻기
    public static String getExternalImageFilePath(String filename) {
        return getImageDir() + "/" + filename;
    }

    /**
     * Produces a file-scheme Uri for a file inside the image folder; the file does not need to
     * exist yet.
     */
    public static Uri getExternalImageFileUri(String filename) {
        File file = new File(getExternalImageFilePath(filename));
        return Uri.fromFile(file);
    }


    public static String getBackupRootDir() {
        // 백업 폴더 생성.
        String backupRootDir = getRootDir() + "/backup";

        File file = new File(backupRootDir);
        if (file.exists() == false) {
            file.mkdirs();
        }

        return backupRootDir;
    }

    /**
     * 지정한 url로 부터 받은 데이터를 지정한 경로 (포함된 파일명)이 파일로 저장한다.
     * 웹상의 url로부터 파일을 다운로드 하는 목적으로 사용한다.
     *
     * @throws Exception
     */
    public static void downLoad(String url, String path) throws Exception {
        // Opens the URL and streams the response into path in 1 KB chunks, and the finally block
        // closes both streams and disconnects.
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();

            File file = new File(path);
            // Any existing file is removed before the response stream is opened. If the connection
            // then fails, no file is left at path.
            if (file.exists()) {
                file.delete();
            }

            int len = 0;
            byte[] buff = new byte[1024];
            is = conn.getInputStream();
            fos = new FileOutputStream(file);

            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }

        } finally {
            if (is != null)
                is.close();
            if (fos != null)
                fos.close();
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * 지정한 fromPath의 파일을 지정한 toPath로 복사한다.
     * toPath에 대한 디렉토리가 미리 생성되지 않은 경우 파일 복사가 안되니 주의 바람.
     */
    public static void copyFile(String fromPath, String toPath) throws Exception {
        copyFile(new File(fromPath), new File(toPath));
    }

    /**
     * 지정한 fromFile의 파일을 지정한 toFile로 복사한다.
     * toFile에 대한 디렉토리가 미리 생성되지 않은 경우 파일 복사가 안되니 주의 바람.
     */
    public static void copyFile(File fromFile, File toFile) throws Exception {
        InputStream inStream = null;
        OutputStream outStream = null;

        // The destination is deleted first, so the copy always starts from an empty file.
        delete(toFile);

        try {
            inStream = new FileInputStream(fromFile);
            outStream = new FileOutputStream(toFile);

            final int buffSize = 1024;
            byte[] buff = new byte[buffSize];
            int length;
            while ((length = inStream.read(buff)) > 0) {
                outStream.write(buff, 0, length);
            }
        } finally {
            if (inStream != null) {
                inStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * 지정한 파일을 지정한 경로로 move한다.
     */
    public static void moveFile(String fromFilePath, String toFilePath) {
        File fromFile = new File(fromFilePath);
        File toFile = new File(toFilePath);

        moveFile(fromFile, toFile);
    }

    /**
     * 지정한 파일을 지정한 경로로 move한다.
     */
    public static void moveFile(File fromFile, File toFile) {

        // A rename is tried first. If it fails, for example because the two paths are on different
        // storage volumes, the file is copied and the source deleted. An exception during the copy
        // is printed and not rethrown, and in that case the source file remains.
        boolean result = fromFile.renameTo(toFile);
        // rename 실패시에 copy시도
        if (!result) {
            try {
                FileUtil.copyFile(fromFile, toFile);
                FileUtil.delete(fromFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 지정한 path로 표시된 file을 삭제한다.
     */
    public static void delete(String filePath) {
        delete(new File(filePath));
    }

    /**
     * 지정한 File을 삭제한다.
     */
    public static void delete(File file) {
        // The result of delete is ignored, so callers cannot tell whether the file was removed.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 지정한 directory에 존재하는 file들을 삭제한다.
     */
    public static void cleanDirectory(File directory) {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        File[] files = directory.listFiles();
        if (files == null) { // null if security restricted
            throw new IllegalArgumentException("Failed to list contents of " + directory);
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            delete(file);
        }
    }

    /**
     * 경로를 제외한 파일명만 얻어온다.
     */
    public static String getName(String filename) {

        if (filename == null) {
            return null;
        }

        // If there is no slash, lastIndexOf returns -1 and the whole string comes back. For
        // example, "a/b/c.png" gives "c.png".
        int index = filename.lastIndexOf("/");
        return filename.substring(index + 1);
    }

    /**
     * 경로와 파일 extension을 제외한 파일명만 얻어온다.
     */
    public static String getBaseName(String filename) {
        // Strips the path first and then only the last extension, so "a/b/c.tar.gz" gives "c.tar".
        return removeExtension(getName(filename));
    }

    /**
     * 지정된 파일명에서 file extension을 얻어온다.
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        // "photo.png" gives "png", and a name with no dot gives an empty string.
        int index = filename.lastIndexOf(".");
        if (index == -1) {
            return "";
        } else {
            return filename.substring(index + 1);
        }
    }

    /**
     * 지정된 파일명에서 확장자를 제외한 파일명 경로부분만을 얻어온다.
     */
    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = filename.lastIndexOf(".");
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }

    /**
     * zip파일의 압축을 푼다.
     *
     * @param zipFile         압축을 풀 zip 파일
     * @param destinationPath 압축을 풀 대상 directory
     */
    public static void unzip(String zipFile, String destinationPath) {
        // This public form always deletes the zip file after it is extracted.
        unzip(zipFile, destinationPath, true);
    }

    /**
     * zip파일의 압축을 푼다.
     *
     * @param zipFile         압축을 풀 zip 파일
     * @param destinationPath 압축을 풀 대상 directory
     * @param afterRemove     True 일 때 압축파일 삭제
     */
    private static void unzip(String zipFile, String destinationPath, boolean afterRemove) {
        try {
            FileInputStream fileInput = new FileInputStream(zipFile);
            ZipInputStream zipInput = new ZipInputStream(fileInput);

            File destinationDir = new File(destinationPath);

            ZipEntry entry = null;
            while ((entry = zipInput.getNextEntry()) != null) {

                // The entry path is built by plain string concatenation, so destinationPath needs
                // a trailing separator: "/out/" plus "a/b.txt" gives "/out/a/b.txt". Entries that
                // resolve outside the destination, for example through "..", are skipped.
                File entryFile = new File(destinationPath + entry.getName());
                if (!isInsideDirectory(destinationDir, entryFile)) {
                    continue;
                }

                // for Directory
                if (entry.isDirectory()) {
                    if (!entryFile.isDirectory()) {
                        entryFile.mkdirs();
                    }
                } else {
                    // The parent folder of a file entry must already exist. That holds when the
                    // archive lists directory entries before the files inside them.
                    FileOutputStream fileOutput = new FileOutputStream(entryFile);

                    byte[] buf = new byte[8192];
                    int r;

                    while ((r = zipInput.read(buf)) != -1) {
                        fileOutput.write(buf, 0, r);
                    }

                    zipInput.closeEntry();

                    fileOutput.close();
                }
            }

            // Any exception above is swallowed by the catch below, and the zip is deleted only
            // when every entry was read without one.
            zipInput.close();

            // Zip파일 삭제
            if (afterRemove) {
                File file = new File(zipFile);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }

    }

    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        // Canonical paths resolve "." and ".." segments and symbolic links before the paths are
        // compared.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that a sibling name is not accepted by its prefix: "/out"
        // must not match "/outside/x", while "/out/" correctly matches "/out/x".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
    }

    /**
     * 이미지 폴더 아래에 prefix 폴더를 만들고, 그 안의 fileName 경로를 return.
     */
    public static String getFilePathWithPrefix(String prefix, String fileName) {
        String mainImageDirPath;
        // With prefix "thumb" and fileName "a.jpg", the result is the image folder followed by
        // "/thumb/a.jpg", and the thumb folder is created if it is missing.
        if (isAvailableExternalMemory()) {
            mainImageDirPath = FileUtil.getExternalImageDir();
        } else {
            mainImageDirPath = ScreenshotApplication.getContext().getFilesDir().getAbsolutePath();
        }

        String newfileName = "/" + prefix + "/" + fileName;
        File prefixDir = new File(mainImageDirPath + "/" + prefix);
        if (!prefixDir.exists()) {
            prefixDir.mkdirs();
        }

        return mainImageDirPath + newfileName;

    }

    public static String getExternalImageDir() {
        // 이미지 폴더 생성.
        String tempDir = getExternalRootDir() + "/images";
        File file = new File(tempDir);
        if (file.exists() == false) {
            file.mkdirs();
        }

        return tempDir;
    }

    private static final File prefix = ScreenshotApplication.getExternalStorageDirectory();
    /**
     * Candidate screenshot folders, checked in this order. The list is built once, when the class
     * loads, from the app's external storage directory.
     */
    private static final File[] ScreenCaptureFolderList = {new File(prefix, "/" + Environment.DIRECTORY_PICTURES + "/Screenshots"), new File(prefix, "ScreenCapture"), new File(prefix, "screenshot"), new File(prefix, "CapturedImages")};

    public static File getScreenCaptureFolderFilePath(){
        // Returns the first candidate folder that exists, or null when none of them does.
        for(File screenshotfolder : ScreenCaptureFolderList){
            if(screenshotfolder.exists() == true){
                    return screenshotfolder;
            }
        }
        return null;
    }
    public static String getScreenCaptureFolderName(){
        // Uses the same order as the path lookup but returns only the folder name, such as
        // "Screenshots", or null when no candidate exists.
        for(File screenshotfolder : ScreenCaptureFolderList){
            if(screenshotfolder.exists() == true){
                    NLog.debug(LogTag.TEST, "screenshotFolder.getName():" + screenshotfolder.getName());
                    return screenshotfolder.getName();
            }
        }
        return null;
    }

    public static boolean isExistsFile(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }
}
