/*
 * Static helpers for files on the device: turning a file or content Uri into a filesystem path
 * through the ContentResolver, deleting a file or a whole directory tree, and unpacking a zip
 * archive under a root directory. unzip checks each entry's path with isInsideDir before creating
 * anything for it, and writes file entries to the File that buildEntryFile returns after creating
 * the entry's parent directories. Errors are caught and logged; getFilePath and unzip report
 * failure by returning null or false instead of throwing.
 */
package cn.com.pelrara.publicinspect.lib.file;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import timber.log.Timber;

public class FileUtil {

    /**
     * 根据Uri获取图片绝对路径
     */
    @SuppressLint("NewApi")
    public static String getFilePath(final Context context,
                                     final Uri uri) {
        // A file Uri already carries its path. Any other Uri is queried through the
        // ContentResolver, and any exception in that attempt, such as a null scheme, falls through
        // to a second lookup in the external images table.
        try {
            String path = "";
            if (uri.getScheme().equalsIgnoreCase("file")) {
                return uri.getPath();
            }
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            // The first row's DATA column is taken as the path.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The text after the first %3A is used as the row _id, so a Uri ending in
                // image%3A42 gives 42. A Uri without %3A makes index 1 throw, which is caught and
                // returns null.
                String wholeID = uri.toString().split("%3A")[1];
                String[] projection = {MediaStore.Images.Media.DATA};
                ContentResolver cr = context.getContentResolver();
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[]{wholeID}, null);
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(columnIndex);
                    cursor.close();
                    return path;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }

        // Reached when the first query gave no cursor or no row without throwing, or when the
        // fallback query matched no row.
        return null;
    }

    /**
     * 清除文件/文件夹
     */
    public static void deleteFile(File file) {
        // Deletes depth first: a directory's children go before the directory itself, because
        // File.delete does not remove a non-empty directory. A path that does not exist is skipped
        // without a log line.
        if (file.exists()) {//判断文件是否存在
            try {
                if (file.isFile()) {//判断是否是文件
                    file.delete();//删除文件
                } else if (file.isDirectory()) {//否则如果它是一个目录
                    File files[] = file.listFiles();//声明目录下所有的文件 files[];
                    for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                        deleteFile(files[i]);//把每个文件用这个方法进行迭代
                    }
                    file.delete();//删除文件夹
                }
                Timber.tag("[FileUtil]").d(file.getName() + "文件已清除！");
            } catch (Exception e) {
                // An exception, such as a directory whose listing fails, is logged inside this
                // call and not rethrown, so the parent's loop goes on with its other entries.
                Timber.tag("[FileUtil]").e(e, "deleteFile");
            }
        }
    }

    /**
     * 解压到文件
     */
    public static boolean unzip(String zipFile, String rootDir) {
        // Returns true only when every entry has been written and the archive closed. The first
        // failure returns false and leaves the entries already extracted on disk.
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Enumeration zList = zipfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            if (ze.isDirectory()) {//解析的文件是不是目录
                // The entry name is appended to rootDir as plain text, so rootDir needs a trailing
                // separator. With /data/out/ and entry img/ this gives /data/out/img/. With
                // /data/out it gives /data/outimg/, which the check below rejects.
                String dirstr = rootDir + ze.getName();
                Timber.tag("[FileUtil]").d("dirstr=" + dirstr);
                dirstr.trim();
                File f = new File(dirstr);
                if (!isInsideDir(new File(rootDir), f)) {
                    Timber.tag("[FileUtil]").e("entry outside target dir: " + ze.getName());
                    closeQuietly(zipfile);
                    return false;
                }
                f.mkdir();
                continue;
            } else {//解析的是文件才做写入操作
                OutputStream os = null;
                FileOutputStream fos = null;
                InputStream is = null;
                // Backslashes become slashes, so the path checked here is split the same way by
                // buildEntryFile.
                File entryTarget = new File(rootDir, ze.getName().replace("\\", "/"));
                if (!isInsideDir(new File(rootDir), entryTarget)) {
                    Timber.tag("[FileUtil]").e("entry outside target dir: " + ze.getName());
                    closeQuietly(zipfile);
                    return false;
                }
                // buildEntryFile creates the parent directories, so a file entry can be written
                // even when its directory entry comes later or is missing.
                File realFile = buildEntryFile(rootDir, ze.getName());
                try {
                    fos = new FileOutputStream(realFile);
                } catch (FileNotFoundException e) {
                    Timber.tag("[FileUtil]").e(e.getMessage());
                    closeQuietly(zipfile);
                    return false;
                }
                os = new BufferedOutputStream(fos);
                try {
                    is = new BufferedInputStream(zipfile.getInputStream(ze));
                } catch (IOException e) {
                    Timber.tag("[FileUtil]").e(e.getMessage());
                    closeQuietly(os, zipfile);
                    return false;
                }
                int readLen = 0;
                try {
                    // Copies in chunks of at most 1024 bytes until read returns -1 at the end of
                    // the entry.
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                } catch (IOException e) {
                    Timber.tag("[FileUtil]").e(e.getMessage());
                    closeQuietly(is, os, zipfile);
                    return false;
                }
                // An early return closes what is open by then: the streams and the zip file.
                try {
                    is.close();
                    os.close();
                } catch (IOException e) {
                    Timber.tag("[FileUtil]").e(e.getMessage());
                    closeQuietly(zipfile);
                    return false;
                }
            }
        }
        try {
            zipfile.close();
        } catch (IOException e) {
            Timber.tag("[FileUtil]").e(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Closes each argument in order, logging an IOException and going on to the next, so one
     * failing close does not leave the rest open.
     */
    private static void closeQuietly(java.io.Closeable... closeables) {
        for (java.io.Closeable closeable : closeables) {
            try {
                closeable.close();
            } catch (IOException e) {
                Timber.tag("[FileUtil]").e(e.getMessage());
            }
        }
    }

    private static boolean isInsideDir(File dir, File target) {
        try {
            // Canonical paths resolve . and .. segments and symbolic links, so an entry such as
            // ../x is judged by where it really lands.
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            // Matching base plus a separator keeps siblings out. With base /data/out, /data/out2/a
            // is rejected and /data/out/a is accepted. A target equal to base also passes. If a
            // canonical path cannot be computed, the target counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @param absFileName "app/debug/apk"类型
     */
    public static File buildEntryFile(String root, String absFileName) {
        // Walks every segment of the name except the last as nested directories under root,
        // creates them with mkdirs if missing, and returns the File for the last segment without
        // creating the file. For app/debug/apk this gives root/app/debug/apk. A name with no slash
        // returns root/name with no directories created.
        Timber.tag("[FileUtil]").d("baseDir=" + root + "------absFileName=" + absFileName);
        absFileName = absFileName.replace("\\", "/");
        Timber.tag("[FileUtil]").d("absFileName=" + absFileName);
        String dirs[] = absFileName.split("/");
        Timber.tag("[FileUtil]").d("dirs=" + dirs);
        File absDir = new File(root);
        if (dirs.length > 1) {//文件夹
            for (int i = 0; i < dirs.length - 1; i++) {
                String name = dirs[i];
                absDir = new File(absDir, name);
            }
            //去除最后一个文件名
            if (!absDir.exists()) {
                absDir.mkdirs();
            }

            return new File(absDir, dirs[dirs.length - 1]);//获取最后一个文件
        } else {
            return new File(absDir, absFileName);
        }
    }
}
