package alg.com.launcher;

import alg.com.launcher.util.AlertCreator;
import alg.com.launcher.util.ConfigSettings;
import alg.com.launcher.util.PhoneInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HomeActivity extends BaseHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        configSettings = new ConfigSettings(this);
        alert = new AlertCreator(this);
        loader = findViewById(R.id.loader);
        tvLoad = (TextView) findViewById(R.id.tvLoad);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        closeApp = (Button) findViewById(R.id.closeApp);
        fragmentView = findViewById(R.id.fragment);

        closeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (new PhoneInfo(this).isNetworkEnabled()) {
            new AsyncTaskInit().execute("");
            new AsyncVersion().execute("");
        } else {
            emergencyactivation();
        }
    }
}
