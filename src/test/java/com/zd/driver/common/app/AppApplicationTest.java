/*
 * Checks that Robolectric boots the app as AppApplication and that start-up applies the manifest.
 * The login and attachment URLs in AppConstants must be the meta-data server roots plus fixed
 * paths, and a DynamicRegisterBR must be registered for screen-on broadcasts.
 */
package com.zd.driver.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zd.driver.common.br.DynamicRegisterBR;
import com.zd.zdsdk.config.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startsWithTheManifestSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);

        // Reads the roots from the manifest's meta-data, so the expected URLs follow any change of
        // those values.
        Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        assertEquals(metaData.getString("DRIVER_SERVER_ROOT_URL")
                + "logistics/mvc/outercall/api/applogin/login.json", AppConstants.UrlConfig.loginUrl);
        assertEquals(metaData.getString("DRIVER_IMAGE_SERVER_ROOT_URL")
                + "hylm/mvc/phone/api/file/insertAttachment.json", AppConstants.UrlConfig.insertAttachmentUrl);

        boolean screenOnReceiver = false;
        // Passes if any registered receiver is a DynamicRegisterBR whose filter has
        // ACTION_SCREEN_ON; other receivers do not matter.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            screenOnReceiver |= wrapper.broadcastReceiver instanceof DynamicRegisterBR
                    && wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_ON);
        }
        assertTrue(screenOnReceiver);
    }
}
