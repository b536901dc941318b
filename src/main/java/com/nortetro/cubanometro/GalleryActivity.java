package com.nortetro.cubanometro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The full version's screen; Back returns to where it was opened.
 */
public class GalleryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
    }
}
