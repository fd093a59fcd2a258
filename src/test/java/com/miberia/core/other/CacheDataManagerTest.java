/*
 * Exercises the cache helper under Robolectric: it sums the internal and external cache folders
 * into a unit-suffixed text and deletes their files, and its formatter changes unit at each power
 * of 1024.
 */
package com.miberia.core.other;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Cache size as text, and clearing. */
@RunWith(RobolectricTestRunner.class)
public class CacheDataManagerTest {

    private static File write(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        // Parent folders are created so nested names such as img/a.bin can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero-filled bytes; only the length counts.
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void totalCacheSizeCountsBothCacheFoldersAndClearingDeletesTheirFiles() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The external cache is expected to count only while storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File inner = write(context.getCacheDir(), "img/a.bin", 8 * 1024);
        File outer = write(context.getExternalCacheDir(), "b.bin", 4 * 1024);
        // 8 KiB + 4 KiB = 12 288 bytes, formatted as "12.00K".
        assertEquals("12.00K", CacheDataManager.getTotalCacheSize(context));

        CacheDataManager.clearAllCache(context);
        assertFalse(inner.exists());
        assertFalse(outer.exists());
        // Zero bytes give "0K" with no decimals, like any size under 1024.
        assertEquals("0K", CacheDataManager.getTotalCacheSize(context));
    }

    @Test
    public void formatSizeSwitchesUnitAtEachEdge() {
        // Anything under 1024 bytes is "0K"; from 1024 the value is scaled and shown with two
        // decimals.
        assertEquals("0K", CacheDataManager.getFormatSize(1023));
        assertEquals("1.00K", CacheDataManager.getFormatSize(1024));
        assertEquals("1.00M", CacheDataManager.getFormatSize(1024 * 1024));
        // Past megabytes the suffix becomes two letters, GB and TB, so the unit text is not
        // uniform.
        assertEquals("1.00GB", CacheDataManager.getFormatSize(Math.pow(1024, 3)));
        assertEquals("1.00TB", CacheDataManager.getFormatSize(Math.pow(1024, 4)));
    }
}
