/*
 * Stores a downloaded card art bitmap in a private app directory and loads it back, falling back
 * to bundled drawables when no usable file exists. saveBitmap writes a PNG and sets the
 * "vco_dynamic_card_art" preference to true, and deleting any matching file sets it to false. The
 * directory name and the file prefixes come from decodeString, which builds them from a static
 * byte table. The table is filled in the static initializer, so class initialization must finish
 * before any method can resolve a path. loadCardArt records in cardArtLoaded whether the cached
 * image was used.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.pelvinex.checkout.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CardArtCache {
    /**
     * Set only by loadCardArt: true when the cached image was returned and false on every fallback
     * path. It stays false until loadCardArt first runs.
     */
    private static boolean cardArtLoaded;
    /**
     * Source bytes for decodeString. They are assigned by initTable from the static block, so
     * every path and prefix lookup depends on that block having run.
     */
    private static byte[] table;
    private static int seed;
    private static int sequence;
    private static int sequenceAlt;

    /**
     * Writes the bitmap as a quality-100 PNG named fileName into the same directory that
     * getCardArtFiles lists, then sets the dynamic art preference to true. Any exception,
     * including a null bitmap or an unwritable file, is swallowed before the preference write, so
     * a failed save leaves the flag unchanged.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
        ContextWrapper wrapper = new ContextWrapper(context);
        // getDir creates the directory if it is absent. Mode 0 makes it private to the app.
        File dir = wrapper.getDir(decodeString(table[19], 32, table[4]).intern(), 0);
        File file = new File(dir, fileName);

        try {
            FileOutputStream stream = new FileOutputStream(file);
            new StringBuilder("Saving dynamic checkout button image to:").append(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            PrefsStore.getInstance().putBoolean2("vco_dynamic_card_art", true);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the cached art only if the first file with the card art prefix decodes to a bitmap
     * whose height does not exceed its width. Otherwise it returns the default for style. A
     * 100-wide, 200-tall image is rejected, and every file with that prefix is then deleted, which
     * also sets the preference to false. Only FileNotFoundException and IOException are caught
     * here; any other exception propagates without touching cardArtLoaded.
     */
    public static Drawable loadCardArt(Context context, String style) {
        Drawable drawable;
        try {
            drawable = loadBitmapDrawable(context, decodeString((short)0, table[34], 9).intern());
            if (drawable != null) {
                int step = sequence + 75;
                sequenceAlt = step % 128;
                // Images taller than wide are discarded and removed from the cache
                if (drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth()) {
                    if (step % 2 == 0) {
                        int next = sequenceAlt + 23;
                        sequence = next % 128;
                    }
                    drawable = null;
                    deleteFilesWithPrefix(context, decodeString((short)0, table[34], 9).intern());
                }
            }

            // Null here means one of three things: no file matched, BitmapFactory could not decode
            // the match, or the image was portrait.
            if (drawable != null) {
                cardArtLoaded = true;
                return drawable;
            }
        } catch (FileNotFoundException e) {
            cardArtLoaded = false;
            return getDefaultDrawable(context, style);
        } catch (IOException e) {
            cardArtLoaded = false;
            return getDefaultDrawable(context, style);
        }

        int step = sequence + 93;
        sequenceAlt = step % 128;
        cardArtLoaded = false;
        return getDefaultDrawable(context, style);
    }

    public static boolean isCardArtLoaded() {
        return cardArtLoaded;
    }

    /**
     * Only the exact string "NEUTRAL" selects the neutral background, and any other value,
     * including a different case, selects the standard one. A null style throws
     * NullPointerException.
     */
    private static Drawable getDefaultDrawable(Context context, String style) {
        Resources resources = context.getResources();
        return style.equals("NEUTRAL") ? ResourcesCompat.getDrawable(resources, R.drawable.com_pelvinex_checkout_button_backround_left_neutral, null) : ResourcesCompat.getDrawable(resources, R.drawable.com_pelvinex_checkout_button_backround_left, null);
    }

    /**
     * Works like loadCardArt, but it has no orientation check, leaves cardArtLoaded alone, and
     * falls back to a single card-art default whatever the style. The error paths load that
     * default through Resources.getDrawable and the no-file path through ResourcesCompat, but all
     * three return the same resource.
     */
    public static Drawable getCardArtDrawable(Context context) {
        try {
            String name = decodeString((short)0, table[34], 9);
            BitmapDrawable drawable = loadBitmapDrawable(context, name.intern());
            boolean found;
            if ((drawable != null ? 1 : 0) == 1) {
                found = true;
            } else {
                found = false;
            }

            if (found) {
                return drawable;
            }
        } catch (FileNotFoundException e) {
            return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_card_art_default);
        } catch (IOException e) {
            return context.getResources().getDrawable(R.drawable.com_pelvinex_checkout_card_art_default);
        }

        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.com_pelvinex_checkout_card_art_default, null);
    }

    /**
     * Stops at the first listed file whose name starts with prefix. It returns that file's
     * drawable, or null if BitmapFactory could not decode it, and later matches are never tried.
     * File.listFiles promises no order, so with several matching files the one chosen is not
     * fixed. Returns null when the directory cannot be listed or nothing matches.
     */
    private static BitmapDrawable loadBitmapDrawable(Context context, String prefix) throws FileNotFoundException, IOException {
        File[] files = getCardArtFiles(context);
        BitmapDrawable drawable = null;
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    FileInputStream stream;
                    Bitmap bitmap;
                    try {
                        stream = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeStream(stream);
                    } catch (FileNotFoundException e) {
                        // The rethrown exception names only the prefix, and the original exception
                        // is not attached as its cause.
                        throw new FileNotFoundException(prefix + " not found");
                    }

                    if (bitmap != null) {
                        drawable = new BitmapDrawable(context.getResources(), bitmap);
                    }

                    try {
                        stream.close();
                        return drawable;
                    } catch (IOException e) {
                        throw new IOException("IOException load image");
                    }
                }
            }
        }

        return null;
    }

    /**
     * Deletes files under a prefix decoded from different table entries than the one clearCardArt
     * uses. Like every deletion here, it sets the dynamic art preference to false.
     */
    public static void clearLegacyCardArt(Context context) {
        deleteFilesWithPrefix(context, decodeString(table[19], -1, table[10]).intern());
    }

    public static void clearCardArt(Context context) {
        deleteFilesWithPrefix(context, decodeString((short)0, table[34], 9).intern());
    }

    /**
     * Deletes each matching file and ignores the result of delete, so a file that cannot be
     * removed stays without any error. The preference is written false once per match; with no
     * matches it is left as it was.
     */
    private static void deleteFilesWithPrefix(Context context, String prefix) {
        File[] files = getCardArtFiles(context);
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    file.delete();
                    PrefsStore.getInstance().putBoolean2("vco_dynamic_card_art", false);
                }
            }
        }

    }

    /**
     * Returns null when listFiles fails, and every caller treats null as an empty directory.
     */
    private static File[] getCardArtFiles(Context context) {
        ContextWrapper wrapper = new ContextWrapper(context);
        return wrapper.getDir(decodeString(table[19], 32, table[4]).intern(), 0).listFiles();
    }

    /**
     * Appends a second decoded part to the card art prefix. Its length argument is 0, and
     * decodeString always adds four, so that part is four characters long.
     */
    public static String getCardArtName() {
        return new StringBuilder(decodeString((short)0, table[34], 9).intern()).append(decodeString((byte)(seed & 0x1ea), table[27] - 1, 0).intern()).toString();
    }

    private static void initTable() {
        table = new byte[]{61, 91, -31, 16, 4, 24, 21, 27, 24, 36, 18, 17, 25, 24, 14, 18, 16, 23, 43, 19, 3, 23, 22, 27, 23, 35, 12, 40, 24, 18, 24, 5, 36, 27, 20, 5, 20, 17, 25, 24, 14, 18, 16, 23, -44, 24, 29};
        seed = 92;
    }

    // Rebuilds an encoded string from the table, one byte per step
    private static String decodeString(short base, int offset, int length) {
        // The result holds length + 4 bytes. The first byte is 118 - base, and each later byte
        // subtracts the table byte at the advancing position and adds 22. Reading starts at offset
        // + 5 and ends at offset + length + 7, so that index must lie inside the table or an
        // ArrayIndexOutOfBoundsException is thrown.
        byte[] source = table;
        byte[] result = new byte[length + 4];
        int index = 0;
        int position = offset + 4;
        int value = 118 - base;

        while(true) {
            ++index;
            result[index - 1] = (byte)value;
            if (index == result.length) {
                // The hibyte constructor turns each byte into one char from 0 to 255 with no
                // charset decoding, so negative bytes become chars from 128 to 255.
                return new String(result, 0);
            }

            int step = sequenceAlt + 125;
            sequence = step % 128;
            int parity = step % 2;
            byte delta = source[++position];
            value -= delta;
            value += 22;

            step = sequence + 87;
            sequenceAlt = step % 128;
            parity = step % 2;
        }
    }

    static {
        // Fills the table before any static method can run, because every directory and prefix
        // lookup reads it.
        initTable();
        sequence = 1;
    }
}
