/*
 * An activity whose onCreate only runs the base Activity setup and sets no view.
 */
package com.jalvirel.fintv.photo;

import android.app.Activity;
import android.os.Bundle;

public class ActivityBasic extends Activity {


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
