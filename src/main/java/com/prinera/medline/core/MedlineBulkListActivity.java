/*
 * Sets the springboard as the next screen before the base bulk-list activity runs its own
 * creation.
 */
package com.prinera.medline.core;

import android.os.Bundle;

import com.prinera.core.BulkListActivity;

public class MedlineBulkListActivity extends BulkListActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setNextClass(MedlineSpringBoardActivity.class);
        super.onCreate(savedInstanceState);
    }
}
