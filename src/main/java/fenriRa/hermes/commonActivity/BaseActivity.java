/*
 * A common activity base. onCreate records the activity as context, one non-cancelable progress
 * dialog holding a ProgressBar is built on first use, and onDestroy dismisses it so a showing
 * dialog is not left on a finished screen. setupToolbar needs a content view with an R.id.toolbar
 * view set before it is called.
 */
package fenriRa.hermes.commonActivity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import com.o2osys.baro_store.mcs.R;

/**
 * Base of every screen: log tag, context, a progress dialog and the toolbar helper.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set per subclass from its simple name, so a GoodsDetailActivity instance gets
     * "GoodsDetailActivity".
     */
    protected String TAG = getClass().getSimpleName();
    protected Context context;
    private AppCompatDialog progress;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Makes the layout's toolbar the support action bar, titled, with a back arrow.
     */
    protected void setupToolbar(int titleRes) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setTitle(titleRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void showProgress() {
        if (progress == null) {
            // Built once and reused by later calls.
            progress = new AppCompatDialog(this);
            progress.setContentView(new ProgressBar(this));
            progress.setCancelable(false);
        }
        // Skipped while the activity is finishing, so no dialog is shown on a closing screen.
        if (!isFinishing()) progress.show();
    }

    public void hideProgress() {
        // Does nothing when the dialog was never built or is already dismissed.
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    @Override protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
