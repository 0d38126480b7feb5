package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. Binds the @Bind fields and @OnClick methods of the subclass as soon
 * as its layout is set, and gives every screen a click handler to fill in.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Opens the given screen on top of this one.
     */
    public void navigateTo(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Opens the given screen on top of this one, with the bundle as its extras.
     */
    public void navigateTo(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(extras);
        startActivity(intent);
    }
}
