/*
 * Shared file helpers for the framework: reading and writing text files, copying and unzipping
 * bundled assets to storage, choosing an output directory, and creating, listing and recursively
 * deleting files. One instance comes from getInstance, and every method that touches assets, the
 * cache directory or private files needs setContext to have been called first. Many methods catch
 * their exceptions and signal failure through a null, empty or false result.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

public class AndroidFileOperation {
    Context ctx = null;
    /**
     * Created lazily by getInstance, and the context set on it is shared by every caller.
     */
    static AndroidFileOperation instance = null;

    private AndroidFileOperation() {
        if (ctx == null) {
            Log.i("androidFileOperation", "must set context before");
        }
    }

    public static AndroidFileOperation getInstance() {
        if (instance == null) {
            instance = new AndroidFileOperation();
        }
        return instance;
    }

    public void setContext(Context context) {
        ctx = context;
    }

    // 写文件到SDcard
    public void write2Sdcard(String filename, String docs) {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(filename);
            // Writes the text in the platform default charset and replaces any existing file;
            // failures are only printed.
            byte[] bytes = docs.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从SDcard中读文件
    public String readFromSdcard(String filename) {
        String res = null;
        try {
            FileInputStream fin = new FileInputStream(filename);
            // Sizes the buffer from available() and reads once, then decodes the bytes as UTF-8;
            // any failure leaves the result null.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // 从asset中读文件，只用于读
    public String readFileFromAssets(String filename) {
        String result = null;
        // ctx must be set or this throws before the try block. A missing asset gives null, and the
        // bytes are decoded with the platform default charset.
        AssetManager am = ctx.getAssets();
        try {
            InputStream is = am.open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 从asset中读文件，copy到sdcard上
    public void CopyAsset2Sdcard(String path, String filename) {
        String fileName = path;
        // The asset name also serves as the destination name, so asset a.zip with path p gives
        // p/a.zip; failures are printed and leave a partial file or none.
        fileName += (File.separator + filename);
        try {
            InputStream inputStream = ctx.getAssets().open(filename);
            FileOutputStream fos = new FileOutputStream(fileName);
            byte[] buffer = new byte[7168];
            int count = 0;

            while ((count = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 获取用户指定的路径，如果没有SDcard就用内部cache路径
    public String getOutputDir(String projectName) {
        String absPath;
        try {
            // With external storage mounted, the result is a projectName folder on that storage,
            // created if missing. Otherwise, or on any exception, it is the app cache directory.
            // File normalises the doubled slashes, so the returned path has no trailing separator.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File output = new File(Environment.getExternalStorageDirectory() + "//" + projectName
                        + "//");
                if (!output.exists()) {
                    output.mkdirs();
                }
                absPath = output.getAbsolutePath();
            } else {
                absPath = ctx.getCacheDir().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            absPath = ctx.getCacheDir().getAbsolutePath();
        }
        return absPath;
    }

    // isFromSdCard自己决定是否要从sdcard中获取路径
    public String getWritablePath(boolean isFromSdCard) {
        String absPath;
        try {
            // Gives the external storage root only when it is requested and mounted, an empty
            // string if the storage check throws, and the cache directory otherwise.
            if (isFromSdCard && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                absPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                return absPath;
            }
        } catch (Exception e) {
            absPath = "";
            e.printStackTrace();
            return absPath;
        }
        absPath = ctx.getCacheDir().getAbsolutePath();
        return absPath;
    }

    // 获取手机SDcard或内部存储的可用容量
    public double getAvailableCapacity(boolean bSdcard) {
        StatFs stat;
        if (bSdcard) {
            stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        } else {
            stat = new StatFs(ctx.getCacheDir().getPath());
        }
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space in MiB: 1000 free blocks of 4096 bytes give 4096000 / 1048576, about 3.9.
        return ((double) availableBlocks * blockSize) / (1024 * 1024);
    }

    // 检查文件或文件夹是否存在
    public boolean checkFileExist(String pathName) {
        File wholePathFile = new File(pathName);
        return wholePathFile.exists();
    }

    // 创建一个路径
    public boolean createDir(String wholePath) {
        boolean bRet = false;
        File wholePathFile = new File(wholePath);
        // Returns true only when this call created the directory, so an existing directory gives
        // false.
        if (!wholePathFile.exists()) {
            bRet = wholePathFile.mkdirs();
        }
        return bRet;
    }

    // 创建一个文件
    public boolean createFile(String wholePath) {
        boolean bRet = true;
        File testFile = new File(wholePath);
        try {
            // createNewFile returns false for an existing file, so the result is true only when
            // the file is newly made and is a regular file.
            bRet = testFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet && testFile.isFile();
    }

    // 列出一个文件夹下全部文件
    public String[] listSubFiles(String path) {
        File wholePathFile = new File(path);
        // Gives null when the path is not a directory or cannot be read.
        return wholePathFile.list();
    }

    // 删除私有文件
    public void deletePrivateFile(String name) {
        ctx.deleteFile(name);
    }

    // 删除指定路径下的文件或文件夹，用这个前先检查一下是否存在
    public boolean deleteAFile(String path) {
        File wholePathFile = new File(path);
        // Recursive; returns false if any file or directory inside it could not be deleted, and
        // also for a path that does not exist.
        return deleteAllFile(wholePathFile);
    }

    private boolean deleteAllFile(File wholePathFile) // 递归删除一个路径下的所有文件,并最终删除这个路径
    {
        boolean bSuccess = true;
        // A regular file, a path that is not a listable directory, or an empty directory is
        // deleted at once. Otherwise every child is deleted first so that the directory is empty
        // when it is removed, and &= carries on past a failed child so that as much as possible
        // goes.
        if (wholePathFile.isFile() || wholePathFile.list() == null
                || wholePathFile.list().length == 0) {
            bSuccess = wholePathFile.delete();
        } else {
            File[] files = wholePathFile.listFiles();
            for (File file : files) {
                bSuccess &= deleteAllFile(file);
            }
            bSuccess &= wholePathFile.delete();
        }
        return bSuccess;
    }

    // 读私有文件
    public String readPrivateFile(String fileName) {
        String res = "";
        try {
            // Reads from the app's private storage; a missing or unreadable file gives an empty
            // string, not null.
            FileInputStream fin = ctx.openFileInput(fileName);
            int length;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(); // decoded once, whole
            while ((length = fin.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
            res = bytes.toString();
            fin.close();
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "File not found.");
        } catch (IOException e) {
            Log.d("TestFile", "File write error.");
        }
        return res;
    }

    // 给定项目名和文件名，返回一个完整的路径
    public String getWholePath(String projName, String fileName) {
        // Makes sure the output directory exists, then joins the file name with a slash, so
        // test.amr becomes outputDir/test.amr; an empty directory path returns the name alone.
        String wholePath = getOutputDir(projName);
        createDir(wholePath);
        if (wholePath != null && !wholePath.equals("")) {
            wholePath = wholePath + "/" + fileName;
        } else {
            wholePath = fileName;
        }
        return wholePath;
    }

    // 解压Asset文件到用户指定路径
    public boolean unzipAsset2Sdcard(String fileName, String unzipPath) {
        boolean bSuccess = true;
        // The zip is first copied from assets into unzipPath under its own name and then read back
        // from there, and the copy stays in place. If the copy failed, opening it throws and the
        // method returns false.
        CopyAsset2Sdcard(unzipPath, fileName);

        if (!unzipPath.endsWith(File.separator)) {
            unzipPath += File.separator;
        }
        ZipEntry zipEntry = null;

        ZipInputStream inZip = null;
        // A 1 MiB buffer shared by every entry.
        byte[] buf1 = new byte[0x100000];
        try {
            inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(
                    unzipPath + fileName)));
            while ((zipEntry = inZip.getNextEntry()) != null) {
                // Entry names are joined to unzipPath as they stand, and parent folders are made
                // for files whose directory entry comes later or not at all.
                File unzipFile = new File(unzipPath + zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    unzipFile.mkdirs();
                } else {
                    File parent = unzipFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(unzipFile);
                    int length = 0;
                    while ((length = inZip.read(buf1)) > 0) {
                        out.write(buf1, 0, length);
                    }
                    out.close();
                }
                inZip.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            bSuccess = false;
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bSuccess;
    }
}
