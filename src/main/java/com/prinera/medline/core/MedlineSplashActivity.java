/*
 * Starts the screen chain: it records the springboard as the main class and the bulk list as the
 * next screen, both before base creation runs.
 */
package com.prinera.medline.core;

import android.os.Bundle;

import com.prinera.config.Singleton;
import com.prinera.core.SplashActivity;

public class MedlineSplashActivity extends SplashActivity
{
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        Singleton.getInstance().setMainClass(MedlineSpringBoardActivity.class);
	    super.setNextClass(MedlineBulkListActivity.class);
        super.onCreate(savedInstanceState);
    }
}
