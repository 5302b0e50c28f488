/*
 * Shows the LatLng passed in the arguments on a Google map, with a marker. The view is a
 * FrameLayout built in code with a generated id, and a child SupportMapFragment is placed in it.
 * Once the map is delivered asynchronously, showLocation adds the marker and centres the camera.
 */
package com.callador.install.installations.fleet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Shows one location on a map, with a marker, inside the map prompt of InstallationBottomSheet.
 */
class LocationMapFragment : Fragment() {

    companion object {
        private const val KEY_LOCATION = "location"
        private const val MAP_TAG = "location_map"

        fun newInstance(location: LatLng): LocationMapFragment {
            val fragment = LocationMapFragment()
            val args = Bundle()
            args.putParcelable(KEY_LOCATION, location)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Generated when the fragment is constructed, so it does not clash with ids from layout
     * resources.
     */
    private val containerId = View.generateViewId()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mapContainer = FrameLayout(inflater.context)
        mapContainer.id = containerId
        return mapContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the restored map fragment is reused, and only moved into this view.
        val mapFragment = childFragmentManager.findFragmentByTag(MAP_TAG) as SupportMapFragment?
            ?: SupportMapFragment.newInstance()
        // replace, rather than add, puts the reused map fragment into this container instead of
        // adding it a second time.
        childFragmentManager.beginTransaction()
            .replace(containerId, mapFragment, MAP_TAG)
            .commit()
        // This may run before the transaction is carried out; the callback still comes once the
        // map is ready.
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                showLocation(googleMap)
            }
        })
    }

    private fun showLocation(map: GoogleMap) {
        // Without arguments or a stored location, nothing is drawn and the map keeps its default
        // camera.
        val location: LatLng = arguments?.getParcelable(KEY_LOCATION) ?: return
        map.addMarker(MarkerOptions().position(location))
        // Zoom 15 on the Google Maps scale, where each level doubles the scale of the one before.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f))
    }
}
