package co.cytero.videoapp;

import android.os.Bundle;

import co.cytero.core.BaseActivity;

/**
 * The region-blocked screen: SplashActivity opens it, in an empty stack, when the consumer's
 * geofencing refuses the device's location (or location is not allowed). It only tells the user
 * so; nothing leads on from it.
 */
public class DisableInRegionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_in_region);
    }
}
