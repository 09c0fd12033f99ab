package com.talrofen.vademecum.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstRunPrefsTest {

    @Test
    public void aNewInstallIsAFirstRunUntilItIsMarkedDone() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(FirstRunPrefs.isFirstRun(context));
        FirstRunPrefs.markFirstRunDone(context);
        assertFalse(FirstRunPrefs.isFirstRun(context));
    }
}
