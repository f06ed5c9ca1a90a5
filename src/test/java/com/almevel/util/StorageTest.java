package com.almevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @BeforeClass
    public static void loadCore() {
        // As McClientApplication's static block does, from java.library.path.
        System.loadLibrary("peltalia-shared-files");
    }

    private static String iniFile(String name) {
        File config = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "config");
        config.mkdirs();
        return new File(config, name).getPath();
    }

    @Test
    public void aSettingWrittenIsReadBack() {
        String registry = iniFile("registry.ini");
        assertEquals(1, Storage.MyWritePrivateProfileString("Registry", "JavaLog", "1", registry));
        assertEquals(1, Storage.MyWritePrivateProfileString("Connection", "IPAddress", "localhost", registry));
        assertEquals(1, Storage.MyWritePrivateProfileString("Registry", "JavaLog", "0", registry));

        assertEquals("0", Storage.MyGetPrivateProfileString("Registry", "JavaLog", "", registry));
        assertEquals("localhost", Storage.MyGetPrivateProfileString("Connection", "IPAddress", "", registry));
    }

    @Test
    public void aMissingKeyGivesTheDefault() {
        String registry = iniFile("defaults.ini");
        Storage.MyWritePrivateProfileString("Registry", "CompanyIdentifier", "C1", registry);

        assertNull(Storage.MyGetPrivateProfileString("Registry", "UserIdentifier", null, registry));
        assertEquals("TCP", Storage.MyGetPrivateProfileString("Connection", "ConnectionType", "TCP", registry));
        assertEquals("80", Storage.MyGetPrivateProfileString("WebServices", "HttpPort", "80", iniFile("none.ini")));
    }
}
