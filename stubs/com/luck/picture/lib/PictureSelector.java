/*
 * A small working replacement for PictureSelector (com.luck.picture.lib), written for this app from
 * its callers, for support-library fragments. It starts the platform's gallery or camera for a
 * result on the fragment, and turns the answer into LocalMedia: each picked picture is copied to a
 * file in the app's cache, and cropped there when the pick asked for it.
 */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Largest side a picture is decoded at for cropping. */
    private static final int MAX_CROP_SIDE = 2048;

    /** The pick last started; its answer is the next one read. */
    static PictureSelectionModel pending;

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /** The media kind is always pictures here (PictureMimeType.ofImage()). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(fragment, true);
    }

    /**
     * The pictures of a gallery or camera answer, in the order they were picked; a picture that
     * could not be read has a null path.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel pick = pending;
        if (pick == null) {
            return result;
        }
        File dir = new File(pick.context.getCacheDir(), "picture");
        dir.mkdirs();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data != null ? data.getClipData() : null;
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (pick.cameraOutput != null) {
            uris.add(pick.cameraOutput);
        }
        if (pick.selectionMode == PictureConfig.SINGLE && uris.size() > 1) {
            uris = uris.subList(0, 1);
        }
        for (Uri uri : uris) {
            result.add(toMedia(pick, dir, copy(pick.context, uri, dir)));
        }
        if (uris.isEmpty() && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            // A camera without a place to write to answers with a small picture.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            result.add(toMedia(pick, dir, write((Bitmap) data.getExtras().get("data"), file, 90)));
        }
        return result;
    }

    private static LocalMedia toMedia(PictureSelectionModel pick, File dir, String path) {
        LocalMedia media = new LocalMedia(path);
        if (path != null && pick.enableCrop) {
            String cutPath = crop(path, pick.aspectRatioX, pick.aspectRatioY, dir);
            media.setCut(cutPath != null);
            media.setCutPath(cutPath);
        }
        return media;
    }

    private static String copy(Context context, Uri uri, File dir) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    /**
     * The largest centred part of the upright picture with the given aspect ratio, as a JPEG in
     * dir; null when the file is not a readable picture.
     */
    private static String crop(String path, int ratioX, int ratioY, File dir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_CROP_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(exifDegrees(path));
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int width = upright.getWidth();
        int height = upright.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                width = Math.max(1, height * ratioX / ratioY);
            } else {
                height = Math.max(1, width * ratioY / ratioX);
            }
        }
        Bitmap cut = Bitmap.createBitmap(upright, (upright.getWidth() - width) / 2,
                (upright.getHeight() - height) / 2, width, height);
        return write(cut, new File(dir, "CUT_" + System.currentTimeMillis() + ".jpg"), 90);
    }

    /** Read through a stream of its own, as BitmapFactory.decodeFile would. */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static String write(Bitmap bitmap, File file, int quality) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static int exifDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
