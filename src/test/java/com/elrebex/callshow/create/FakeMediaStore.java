/*
 * Serves image rows backed by real files to code that queries the "media" content authority during
 * the create tests. install() registers the provider and empties the shared row list, add() writes
 * a file into a fresh temporary folder and appends its row, and query() answers from those rows in
 * the order they were added, without applying sortOrder.
 */
package com.elrebex.callshow.create;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrebex.callshow.testing.ReadOnlyProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore for the create tests: image rows (bucket, path, MIME type) of real files
 * in a temporary folder, served under the "media" authority.
 */
public class FakeMediaStore extends ReadOnlyProvider
{
    /**
     * Static, so rows survive across provider instances and tests until install() clears them;
     * each row is {bucket id, bucket name, absolute path, MIME type}, in the column order query()
     * reads.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** Registers the provider with no rows; add() puts images in. */
    static void install()
    {
        ROWS.clear();
        // Registers the provider under MediaStore.AUTHORITY, so resolver queries on media URIs
        // reach query() below.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes an image file of this format ("png", "gif" or "text" for a broken one) and lists it. */
    static String add(long bucketId, String bucketName, String name, String format, String mimeType) throws IOException
    {
        // A new folder for each call keeps two images with the same name, such as "a.png" in two
        // tests, from overwriting each other.
        File dir = Files.createTempDirectory("photos").toFile();
        File file = new File(dir, name);
        if ("text".equals(format))
        {
            // The listed MIME type is stored as given, so a file of plain text can still be listed
            // as "image/png" and reach code that then fails to decode it.
            Files.write(file.toPath(), "not an image".getBytes());
        }
        else
        {
            // A black 300x300 RGB image; ImageIO.write returns false without writing when no
            // writer exists for the format name.
            BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
            ImageIO.write(image, format, file);
        }
        // The bucket id stays a long here; query() compares it as text, so add(1, ...) matches a
        // selection argument of "1".
        ROWS.add(new Object[]{bucketId, bucketName, file.getAbsolutePath(), mimeType});
        return file.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The cursor has exactly the requested columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : ROWS)
        {
            // The selection string itself is never parsed: any non-null selection filters on
            // bucket id against the first selection argument.
            if (selection != null && !String.valueOf(row[0]).equals(selectionArgs[0]))
            {
                continue;
            }
            // Columns outside the four known ones stay null in the row.
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
            {
                switch (projection[i])
                {
                    case MediaStore.Images.Media.BUCKET_ID:
                        values[i] = row[0];
                        break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                        values[i] = row[1];
                        break;
                    case MediaStore.Images.Media.DATA:
                        values[i] = row[2];
                        break;
                    case MediaStore.Images.Media.MIME_TYPE:
                        values[i] = row[3];
                        break;
                    default:
                        break;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
