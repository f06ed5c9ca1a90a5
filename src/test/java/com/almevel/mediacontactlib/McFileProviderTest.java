package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class McFileProviderTest {

    private static Uri uri(String path) {
        return Uri.parse("content://com.almevel.peltalia.McFileProvider" + path);
    }

    @Test
    public void theExternalProviderOpensWorkspaceFilesUnderItsFolderAndRefusesOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File workspace = new File(context.getExternalFilesDir(null), "w.wkp");
        Files.write(workspace.toPath(), "<workspace/>".getBytes(StandardCharsets.UTF_8));
        ContentResolver resolver = context.getContentResolver();
        String external = "content://com.almevel.peltalia.McExternalFileProvider";

        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(Uri.parse(external + "/w.wkp"), "r")) {
            assertEquals(12, fd.getStatSize());
        }

        new File(context.getExternalFilesDir(null).getParentFile(), "x.wkp").createNewFile();
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(Uri.parse(external + "/../x.wkp"), "r"));
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(Uri.parse(external + "/w.txt"), "r"));
    }

    @Test
    public void opensFilesUnderItsFoldersAndRefusesOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File config = new File(context.getApplicationInfo().dataDir, "config");
        config.mkdirs();
        Files.write(new File(config, "a.ini").toPath(), "[S]\nK=1\n".getBytes(StandardCharsets.UTF_8));
        ContentResolver resolver = context.getContentResolver();

        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri("/config/a.ini"), "r")) {
            assertEquals(8, fd.getStatSize());
        }
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri("/config/a.ini"), "wa");
             FileOutputStream out = new FileOutputStream(fd.getFileDescriptor())) {
            out.write("L=2\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("[S]\nK=1\nL=2\n", new String(Files.readAllBytes(new File(config, "a.ini").toPath()), StandardCharsets.UTF_8));

        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(uri("/config/../a.ini"), "r"));
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(uri("/other/a.ini"), "r"));
    }
}
