/*
 * Screen that obtains the device location and opens MapsActivity with that location and the
 * consultation id from its intent. onCreate builds the presenter, which registers itself through
 * setPresenter. onStart then calls initLocation. The outcome arrives as navigateToMap or as one of
 * the show* calls. The permission result for request 100 goes back into the presenter, and
 * activity results 201–203 go to the shared location manager. The location repository is released
 * both on exit and in onDestroy.
 */
package com.quadevel.doctor.location.presentation

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.quadevel.androidcommons.location.QuadeVelLocationManager
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.doctor.Injection
import com.quadevel.doctor.apotiklite.LocationErrorView
import com.quadevel.doctor.apotiklite.presentation.MapsActivity
import com.quadevel.doctor.databinding.ActivityApotikLiteHomeBinding
import com.quadevel.doctor.location.domain.usecase.UCGetLocation
import com.quadevel.doctor.location.domain.usecase.UCInitLocation

class LocationClientActivity : AppCompatActivity(), LocationContract.View,
    LocationErrorView.ILocationErrorCallBack {

    private lateinit var binding: ActivityApotikLiteHomeBinding
    /**
     * Set by LocationPresenter's init during initPresenter in onCreate; onStart depends on that
     * having happened first.
     */
    private lateinit var mPresenter: LocationContract.Presenter
    /**
     * Read from the "consultation_id" extra. It may be null and is passed on to MapsActivity as
     * is.
     */
    private var mConsultationId: String? = null

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun setPresenter(presenter: LocationContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * All three show* methods only make locationErrorView visible, so the error kinds look the
     * same on screen.
     */
    override fun showLocationPermissionDenied() {
        binding.locationErrorView.visibility = View.VISIBLE
    }

    override fun showLocationServiceDisabled() {
        binding.locationErrorView.visibility = View.VISIBLE
    }

    override fun showLocationUnavailable() {
        binding.locationErrorView.visibility = View.VISIBLE
    }

    /**
     * finish() removes this screen, so going back from the map skips it;
     * overridePendingTransition(0, 0) turns off the switch animation.
     */
    override fun navigateToMap(location: Location) {
        startActivity(MapsActivity.createIntent(this, mConsultationId, location, "confirm"))
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Each result is read by index, with -1 when it is missing. For example, [DENIED,
            // GRANTED] means coarse is granted and location starts, while an empty array counts as
            // denied for both.
            100 -> {
                val fineLocationPermissionGranted =
                    (if (grantResults.isNotEmpty()) grantResults[0] else -1) == PackageManager.PERMISSION_GRANTED
                val coarseLocationPermissionGranted =
                    (if (1 < grantResults.size) grantResults[1] else -1) == PackageManager.PERMISSION_GRANTED

                if (fineLocationPermissionGranted || coarseLocationPermissionGranted) {
                    mPresenter.initLocation()
                    return
                }

                // When a rationale should be shown the denial is not permanent, yet it is shown
                // through showLocationServiceDisabled; any other denial goes to
                // showLocationPermissionDenied.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    showLocationServiceDisabled()
                } else {
                    try {
                        showLocationPermissionDenied()
                    } catch (exception: ActivityNotFoundException) {
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {

            // These codes are handed to the shared manager from getInstance(this) rather than to
            // super.
            201 -> {
                QuadeVelLocationManager.getInstance(this)
                    .onActivityResult(requestCode, resultCode, intent)
            }
            202 -> {
                QuadeVelLocationManager.getInstance(this)
                    .onActivityResult(requestCode, resultCode, intent)
                // In addition to forwarding, a cancelled 202 result shows the error view.
                if (resultCode == Activity.RESULT_CANCELED) {
                    showLocationServiceDisabled()
                }
            }
            203 -> {
                QuadeVelLocationManager.getInstance(this)
                    .onActivityResult(requestCode, resultCode, intent)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the screen becomes visible, so returning from another activity tries
        // location again.
        mPresenter.initLocation()
    }

    private fun readIntentExtras() {
        mConsultationId = intent?.getStringExtra("consultation_id")
    }

    private fun initPresenter() {
        // The presenter hands itself to this view through setPresenter.
        LocationPresenter(
            Injection.provideCommonsUseCaseHandler(),
            this,
            UCInitLocation(Injection.provideLocationRepository(this)),
            UCGetLocation(Injection.provideLocationRepository(this))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityApotikLiteHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Back press and the toolbar Up button (via onBackPressedDispatcher) both end in
        // exitScreen, which releases the repository before finishing.
        addBackPressCallback { exitScreen() }
        setupToolbar()
        readIntentExtras()
        binding.locationErrorView.setErrorLocationListener(this)
        initPresenter()
    }

    override fun onDestroy() {
        // Also covers finishes that bypass exitScreen, such as navigateToMap and
        // onLocationConfirmed.
        Injection.provideLocationRepository(this).release()
        super.onDestroy()
    }

    fun exitScreen(){
        Injection.provideLocationRepository(this).release()
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the map without a location when the user confirms from the error view.
     */
    override fun onLocationConfirmed() {
        startActivity(MapsActivity.createIntent(this, mConsultationId, null, "confirm"
        ))
        overridePendingTransition(0, 0)
        finish()
    }


    /**
     * Retry goes through UCGetLocation, which requests permissions rather than calling start().
     */
    override fun onRetry() {
        mPresenter.fetchLocation()
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context, consultationId: String?): Intent {
            return Intent(context, LocationClientActivity::class.java)
                .apply {
                    putExtra("consultation_id", consultationId)
                }
        }
    }
}
