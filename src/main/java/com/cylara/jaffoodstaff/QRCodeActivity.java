/*
 * Opens a camera scanner that decodes only QR codes and returns the first code read to the screen
 * that started it. onCreate sets the decoder, the status text and a single decode. onResume and
 * onPause start and stop the camera with the screen.
 */
package com.cylara.jaffoodstaff;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;

/**
 * Scans the site's QR code for a check-in or check-out. The "status" extra names which one; the
 * scanned text goes back in the "code" extra with RESULT_OK. Back cancels.
 */
public class QRCodeActivity extends AppCompatActivity {
    DecoratedBarcodeView barcodeView;

    /**
     * This is package-visible, so CheckInTest calls barcodeResult on it directly instead of using
     * the camera.
     */
    final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            setResult(RESULT_OK, new Intent().putExtra("code", result.getText()));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        barcodeView = findViewById(R.id.barcode_scanner);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        barcodeView.setStatusText(getIntent().getStringExtra("status") + ": scan the site's QR code");
        // decodeSingle delivers one result and then stops decoding, so the callback sets a result
        // and finishes only once.
        barcodeView.decodeSingle(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
