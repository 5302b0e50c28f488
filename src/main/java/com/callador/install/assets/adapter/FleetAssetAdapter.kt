/*
 * Renders fleet assets from assetList.content as list rows and reports taps to the supplied
 * handler. Each bind fills the name, a title built from year, make and model, and a VIN/serial
 * line, each falling back to "--", and tints the icon by position. Colors and markers come from
 * typed arrays read once at construction; the tint and the values passed on click use the same
 * position index, so a row and its selection agree.
 */
package com.callador.install.assets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.databinding.AbstractFleetAssetItemBinding
import com.callador.install.model.fleet.Content
import com.callador.install.model.fleet.FleetAssetInfoModel

/**
 * Gets the tapped fleet asset with a color resource id and a marker drawable id, or 0 and -1 when
 * the matching array is missing.
 */
typealias FleetAssetSelectionHandler = (content: Content, selectedAssetColor: Int, selectedAssetMarker: Int) -> Unit

class FleetAssetAdapter(
    var assetList: FleetAssetInfoModel,
    private val selectionHandler: FleetAssetSelectionHandler,
    private val context: Context)
    : RecyclerView.Adapter<FleetAssetAdapter.FleetViewHolder>() {

    private val accountColors = context.resources?.obtainTypedArray(R.array.account_colors)
    private val assetMarkers = context.resources?.obtainTypedArray(R.array.asset_markers)

    inner class FleetViewHolder(val binding: AbstractFleetAssetItemBinding) : RecyclerView.ViewHolder(binding.root)


    override fun onBindViewHolder(holder: FleetViewHolder, position: Int) {
        // The name may be null here; null, empty and blank all show "--".
        holder.binding.nameText.text = if (assetList.content[position].name?.trim().isNullOrEmpty()) "--" else assetList.content[position].name

        holder.binding.modelText.text = buildVehicleTitle(assetList.content[position])
        holder.binding.statusText.text = formatSerialAndVin(assetList.content[position])

        accountColors?.let {
            // With five colors in the array, position 12 gets index 2; non-resource entries fall
            // back to account_color_1.
            val colorId = it.getResourceId(position % it.length(), R.color.account_color_1)
            holder.binding.icon.backgroundTintList = ContextCompat.getColorStateList(context, colorId)
        }
        holder.binding.container.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectionHandler(
                        assetList.content[position],
                        accountColors?.let { it.getResourceId(position % it.length(), R.color.account_color_1) } ?: 0,
                        assetMarkers?.let { it.getResourceId(position % it.length(), R.drawable.ic_marker_1) } ?: -1
                    )
                }
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FleetViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<AbstractFleetAssetItemBinding>(inflater, R.layout.fleet_asset_list_item, parent, false)
        return FleetViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return assetList.content.size
    }

    /**
     * Joins the non-empty parts with spaces, e.g. year 2019, no make and model F-150 gives "2019
     * F-150"; all three missing gives "--".
     */
    private fun buildVehicleTitle(content: Content): String {
        var title = if(content.year.isNullOrEmpty()) "" else content.year
        if(!content.make.isNullOrEmpty())
            title += " ${content.make}"
        if(!content.model.isNullOrEmpty())
            title += " ${content.model}"

        return if(title.isNotEmpty()) {
            title
        } else {
            "--"
        }
    }

    /**
     * Unlike the plain asset list, VIN comes first and the separator is " | "; either value alone
     * is shown as is, and neither gives "--".
     */
    private fun formatSerialAndVin(content: Content):String?{
        return if (content.deviceSerialNumber.isNullOrEmpty() && content.vin.isNullOrEmpty()) {
            "--"
        } else if (content.deviceSerialNumber.isNullOrEmpty()) {
            content.vin
        } else if (content.vin.isNullOrEmpty()) {
            content.deviceSerialNumber
        } else {
            content.vin + " | " + content.deviceSerialNumber
        }
    }
}
