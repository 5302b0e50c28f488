package com.callador.install.asset.validation

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import java.util.Locale

/**
 * serialNumbers must really be an ArrayList. The overrides cast it, and any other List type throws
 * ClassCastException. It keeps every serial number; the adapter shows a copy that the filter
 * narrows.
 */
class SerialNumberAdapter(context: Context, resource: Int, private val serialNumbers: List<String>) : ArrayAdapter<String>(context, resource, ArrayList(serialNumbers)) {

    override fun addAll(vararg items: String?) {
        (serialNumbers as ArrayList<String>).clear()
        for (item in items) {
            (serialNumbers as ArrayList<String>).add(item ?: "")
        }
        super.addAll(*items)
    }

    override fun clear() {
        (serialNumbers as ArrayList<String>).clear()
        super.clear()
    }

    override fun getFilter(): Filter {
        return object: Filter() {
            // Keeps the serial numbers that contain the typed text, ignoring case
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null constraint returns results with null values, so publishResults leaves the
                // list unchanged.
                if(constraint != null) {
                    val matches = arrayListOf<String>()
                    for (serialNumber in serialNumbers) {
                        // Both sides are lowercased with the default locale, so "ab" matches
                        // "xAB1".
                        if (serialNumber.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))) {
                            matches.add(serialNumber)
                        }
                    }
                    results.values = matches
                    results.count = matches.size
                }
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results?.values != null && results.values is List<*>) {
                    // When nothing matches, the previous list stays on screen.
                    if(results.count > 0) {
                        super@SerialNumberAdapter.clear()
                        for (serialNumber in results.values as List<String>) {
                            add(serialNumber)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

}
