package co.cytero.tvapp.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the movie and series details (ItemDetailsFragment), which reads this activity's extras.
 */
public class DetailsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ItemDetailsFragment()).commit();
        }
    }
}
