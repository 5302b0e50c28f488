/*
 * Renders each entry of assetList.content as a list row and reports taps to the supplied handler.
 * Each bind fills the row with the name, a serial/VIN line and an icon tint chosen by position.
 * Both typed arrays are read once at construction and shared by every bind and click, so a row's
 * tint and the color passed on tap come from the same index.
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
import com.callador.install.databinding.AssetItemBinding
import com.callador.install.model.AssetContent
import com.callador.install.model.AssetInfoModel

/**
 * Gets the tapped asset, a color resource id and a marker drawable id; 0 and -1 are passed instead
 * when the matching array is missing.
 */
typealias AssetSelectionHandler = (content: AssetContent, selectedAssetColor: Int, selectedAssetMarker: Int) -> Unit

class AssetListAdapter(
    var assetList: AssetInfoModel,
    private val selectionHandler: AssetSelectionHandler,
    private val context: Context
) : RecyclerView.Adapter<AssetListAdapter.AssetViewHolder>() {
    private val accountColors = context.resources?.obtainTypedArray(R.array.account_colors)
    private val assetMarkers = context.resources?.obtainTypedArray(R.array.asset_markers)


    /**
     * Shows serial and VIN joined by " / " with serial first, either one alone when the other is
     * empty, and "--" when both are empty.
     */
    private fun formatSerialAndVin(content: AssetContent):String{
        return if (content.device.serialNumber.isEmpty() && content.vin.isEmpty()) {
            "--"
        } else if (content.device.serialNumber.isEmpty()) {
            content.vin
        } else if (content.vin.isEmpty()) {
            content.device.serialNumber
        } else {
            content.device.serialNumber + " / " + content.vin
        }
    }

    inner class AssetViewHolder(val binding: AssetItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {

        /**
         * A blank or whitespace-only name shows "--", but a name that passes the check is shown
         * untrimmed.
         */
        holder.binding.assetName.text = if (assetList.content[position].name.trim().isNullOrEmpty()) "--" else assetList.content[position].name
        holder.binding.itemStatus.text = formatSerialAndVin(assetList.content[position])

        accountColors?.let {
            // Colors repeat: with five colors, position 7 takes index 2; a non-resource entry
            // falls back to account_color_1.
            val colorId = it.getResourceId(position % it.length(), R.color.account_color_1)
            holder.binding.assetIcon.backgroundTintList = ContextCompat.getColorStateList(context, colorId)
        }
        holder.binding.rootLayout.setOnClickListener(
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<AssetItemBinding>(inflater, R.layout.asset_list_item, parent, false)
        return AssetViewHolder(binding)
    }

    override fun getItemCount(): Int {
       return assetList.content.size
    }
}
