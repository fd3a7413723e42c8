/*
 * Turns a content, document or file Uri into a file-system path. getPatch_SDK4_4 is the entry
 * point. On KitKat and above it reads document ids through reflection on DocumentsContract and
 * branches on the Uri authority (external storage, downloads or media). Other content Uris go
 * straight to getDataColumn, which reads the _data column from the content resolver. File Uris
 * return their path. Any case not matched returns null.
 */
package com.dorrera.hzlibrary.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.lang.reflect.Method;

public class CompatibleHeigherSDKUtil
{
    // 将获得全路径的方法加入此类

    public static final String EXTERNALSTORAGE_DOCUMENT = "com.android.externalstorage.documents";
    public static final String DOWNLOADS_DOCUMENT = "com.android.providers.downloads.documents";
    public static final String MEDIA_DOCUMENT = "com.android.providers.media.documents";

    public static boolean isHeigherThanKITKAT()
    {
        boolean bj = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        return bj;
    }

    /**
     * Calls DocumentsContract.getDocumentId through reflection. Any exception, including the class
     * or method not being found, is printed and gives null, which each caller checks before
     * splitting the id.
     */
    public static String getDocumentID_SDK4_4(Uri uri)
    {
        try
        {
            Class<?> clas = Class.forName("android.provider.DocumentsContract");
            Method method = clas.getMethod("getDocumentId", Uri.class);
            Object object = method.invoke(null, uri);
            String retString = object.toString();
            return retString;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reflective DocumentsContract.isDocumentUri. The result is read back by parsing its string
     * form. Any exception gives false, so the caller then falls through to the plain content and
     * file scheme checks.
     */
    public static boolean isDocumentUri_SDK4_4(Context context, Uri uri)
    {
        try
        {
            Class<?> clas = Class.forName("android.provider.DocumentsContract");
            Method method = clas.getMethod("isDocumentUri", Context.class,
                    Uri.class);
            Object object = method.invoke(null, context, uri);
            String str = object.toString();
            boolean b = Boolean.parseBoolean(str);
            return b;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Document Uris are only handled when both the SDK check and isDocumentUri pass. Otherwise the
     * scheme decides: "content" is queried directly, "file" returns its path, and anything else
     * returns null.
     */
    public static String getPatch_SDK4_4(Context context, Uri uri)
    {

        boolean bj = isHeigherThanKITKAT();
        if (bj && isDocumentUri_SDK4_4(context, uri))
        {

            if (compaleType(EXTERNALSTORAGE_DOCUMENT, uri))
            {
                // 适配4.4以上版本
                String documentId = getDocumentID_SDK4_4(uri);
                if(documentId == null) return null;
                String[] split = documentId.split(":");
                // An id such as "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                // giving the external storage directory plus "/DCIM/a.jpg". Ids for other volumes
                // return nothing here and end at the final null.
                if ("primary".equalsIgnoreCase(split[0]))
                {
                    return Environment.getExternalStorageDirectory() + "/"
                            + split[1];
                }
            }

            else if (compaleType(DOWNLOADS_DOCUMENT, uri))
            {
                String documentId = getDocumentID_SDK4_4(uri);
                if(documentId == null) return null;
                // Download document IDs are parsed as numeric row ids. An id that is not a number
                // gives null.
                long id;
                try
                {
                    id = Long.valueOf(documentId);
                }
                catch (NumberFormatException e)
                {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        id);

                return getDataColumn(context, contentUri, null, null);
            }

            else if (compaleType(MEDIA_DOCUMENT, uri))
            {
                String documentId = getDocumentID_SDK4_4(uri);
                if(documentId == null) return null;

                String[] split = documentId.split(":");
                String type = split[0];

                Uri contentUri = null;
                // The image, video and audio media types are mapped to a content URI here.
                if ("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("video".equals(type))
                {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("audio".equals(type))
                {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // For an id such as "image:17", the images table is queried with _id=? bound to
                // "17".
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }

        else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            return getDataColumn(context, uri, null, null);
        }
        else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries only the _data column and returns it from the first row. It returns null when the
     * query gives no cursor or no rows. getColumnIndexOrThrow throws if the column is absent. The
     * finally block closes the cursor on every path, including when that throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try
        {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Compares against the Uri authority with symbol on the left, so a Uri with a null authority
     * gives false instead of throwing.
     */
    public static boolean compaleType(String symbol, Uri uri)
    {
        return symbol.equals(uri.getAuthority());
    }
}
