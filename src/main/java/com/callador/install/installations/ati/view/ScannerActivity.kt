package com.callador.install.installations.ati.view

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.callador.atiinstall.R
import com.callador.install.base.BaseActivity
import com.callador.install.databinding.BarcodeScannerBinding
import com.journeyapps.barcodescanner.BarcodeCallback

/**
 * Scans one barcode with the camera and returns its text under "KEY_SCANNER_RESULT" with
 * RESULT_OK to the screen that started it for result (request code 111). The callers ask for the
 * camera permission before they start it. The first button closes without a result.
 */
class ScannerActivity : BaseActivity() {

    private lateinit var binding: BarcodeScannerBinding

    /**
     * decodeSingle delivers one result and then stops decoding, so the screen closes on the first
     * barcode read.
     */
    private val scanCallback = BarcodeCallback { result ->
        val data = Intent()
        data.putExtra("KEY_SCANNER_RESULT", result.text)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scanner)
        binding.setClickListener { view ->
            if (view == binding.closeButton) {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
        binding.barcodeView.decodeSingle(scanCallback)
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeView.pause()
    }
}
