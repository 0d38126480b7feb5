/*
 * Shows the vehicle request layout and has no other behaviour.
 */
package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.os.Bundle;

import br.com.selnoro.alelocar.R;

public class RequestVehicleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_vehicle);
    }
}
