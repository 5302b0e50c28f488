package com.callador.install.eventviewer.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.callador.atiinstall.R
import com.callador.install.databinding.AbstractFilterBarBinding
import com.callador.install.eventfilter.HorizontalFilterAdapter

/**
 * The bar of selected filter chips above the event list. Deleting a chip hands the changed map to
 * EventListActivity.setFilters, which reloads the list.
 */
class HorizontalFilterFragment : Fragment() {
    lateinit var binding: AbstractFilterBarBinding
    private var filterAdapter: HorizontalFilterAdapter? = null
    private var filters: HashMap<String, ArrayList<String>> = linkedMapOf()

    companion object {
        private const val ARG_SELECTED_FILTERS = "BUNDLE_SELECTED_FILTER_LIST"

        fun newInstance(filters: HashMap<String, ArrayList<String>>): HorizontalFilterFragment {
            return HorizontalFilterFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_SELECTED_FILTERS, filters)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments hold the latest selection: the one given to newInstance or to setFilters.
        filters = arguments?.getSerializable(ARG_SELECTED_FILTERS) as HashMap<String, ArrayList<String>>? ?: filters
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_event_horizontal_filter, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout gives the list its horizontal LinearLayoutManager.
        filterAdapter = HorizontalFilterAdapter(filters, requireContext()) { changedFilters ->
            (activity as? EventListActivity)?.setFilters(changedFilters)
        }
        binding.recyclerView.adapter = filterAdapter
    }

    /**
     * Replaces the chips with the given selection. Before the view exists the map is only kept,
     * and onViewCreated shows it.
     */
    fun setFilters(filters: HashMap<String, ArrayList<String>>) {
        this.filters = filters
        arguments?.putSerializable(ARG_SELECTED_FILTERS, filters)
        filterAdapter?.setFilters(filters)
    }
}
