/*
 * Hosts the embedded barcode scanner view and hands its whole life cycle to a CaptureManager.
 * onCreate inflates the layout and ties the manager to the view. It then loads the scan options
 * from the intent or the saved state and starts decoding. Every later callback is forwarded to the
 * manager, so the scanner follows the activity's resume, pause, save and destroy.
 */
package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import br.com.selnoro.alelocar.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * QR code scanner started by IntentIntegrator.setCaptureActivity. The CaptureManager reads the
 * scan options from the intent (orientation, timeout, prompt) and returns the read content as the
 * activity result.
 */
public class CustomCaptureQRCodeActivity extends Activity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_capture_qrcode);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner_qrcode);
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Decoding starts only after initializeFromIntent has applied the options.
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager asks for the camera permission itself, so the answer is passed back to it.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first. Only keys it does not consume fall through to
        // default handling, such as Back closing the screen.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
