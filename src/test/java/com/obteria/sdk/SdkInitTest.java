package com.obteria.sdk;

import static org.junit.Assert.assertNotNull;

import com.obteria.SdkTestBase;

import org.junit.Test;

public class SdkInitTest extends SdkTestBase {

    @Test
    public void returningPlayerInitStoresTheInitData() {
        launchAndInit();
        assertNotNull(YSApplication.initData.getAgreement_url());
    }
}
