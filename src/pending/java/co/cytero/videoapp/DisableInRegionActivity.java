package co.cytero.videoapp;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The end of the start when the device is outside the app's regions (or location was refused): it
 * says so and offers nothing else.
 */
public class DisableInRegionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.disabled_in_region);
        setContentView(message);
    }
}
