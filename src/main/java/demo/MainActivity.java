package demo;

import android.app.Activity;
import android.os.Bundle;

import demo.topon.SyAdManager;

/** The launcher: sets the ads going and opens the splash ad screen. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyAdManager.init(this);
        SyAdManager.showSplashAd();
    }
}
