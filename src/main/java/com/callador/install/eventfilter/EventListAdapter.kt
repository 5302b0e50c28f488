/*
 * Binds each event of an EventsCollection to a data-bound list row. Description, time, date and
 * icon come from EventFormatter and DateFormatter, and a display model's primary info, secondary
 * info and address are packed into up to three text lines. setEvents can swap the collection; the
 * count and rows are read from whatever it holds when the list asks.
 */
package com.callador.install.eventfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.font.DateFormatter
import com.callador.install.databinding.AbstractEventItemBinding
import com.callador.install.event.display.EventFormatter
import com.callador.install.installations.ati.model.EventsCollection

class EventListAdapter(
    eventList: EventsCollection
) : RecyclerView.Adapter<EventListAdapter.EventViewHolder>() {
    private var events = eventList

    /**
     * Only swaps the reference; the row count and bound rows come from the new collection the next
     * time the list queries them.
     */
    fun setEvents(eventList: EventsCollection) {
        events = eventList
    }

    fun getEvents(): EventsCollection {
        return events
    }

    override fun getItemCount(): Int {
        return events.content.size
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events.content[position]

        holder.getBinding().eventName.text =  EventFormatter.getEventDescription(
            event,
            holder.getBinding().root.context
        )
        holder.getBinding().eventTime.text = DateFormatter.formatHourMinute(
            event.date,
            holder.getBinding().root.context
        )
        holder.getBinding().eventDate.text = DateFormatter.formatMonthDay(
            event.date,
            holder.getBinding().root.context
        )
        val displayModel = EventFormatter.buildDisplayModel(
            event,
            holder.getBinding().root.context
        )
        // Both lines are made visible first, because a recycled row may have had them hidden while
        // showing an earlier event.
        holder.getBinding().eventSecondaryInfo.visibility = View.VISIBLE
        holder.getBinding().eventAddress.visibility = View.VISIBLE
        // Non-empty values fill the lines from the top in the order primary, secondary, address,
        // and unused lines are hidden. For example, an empty primary with a secondary set gives
        // eventInfo = secondary, eventSecondaryInfo = address, and eventAddress hidden.
        if (displayModel.primaryInfoToDisplay.isNullOrEmpty()) {
            if (displayModel.secondaryInfoToDisplay.isNullOrEmpty()) {
                // With neither info value, the address alone goes in the top line.
                holder.getBinding().eventInfo.text = displayModel.address
                holder.getBinding().eventSecondaryInfo.visibility = View.GONE
                holder.getBinding().eventAddress.visibility = View.GONE
            } else {
                holder.getBinding().eventInfo.text = displayModel.secondaryInfoToDisplay
                holder.getBinding().eventSecondaryInfo.text = displayModel.address
                holder.getBinding().eventAddress.visibility = View.GONE
            }
        } else {
            holder.getBinding().eventInfo.text = displayModel.primaryInfoToDisplay
            if (displayModel.secondaryInfoToDisplay.isNullOrEmpty()) {
                holder.getBinding().eventSecondaryInfo.text = displayModel.address
                holder.getBinding().eventAddress.visibility = View.GONE
            } else {
                holder.getBinding().eventSecondaryInfo.text = displayModel.secondaryInfoToDisplay
                // With both info values set, all three lines are shown.
                holder.getBinding().eventAddress.text = displayModel.address
            }
        }
        val image = EventFormatter.getEventIcon(event, holder.getBinding().root.context)
        holder.getBinding().eventIcon.setImageResource(image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        // Inflated without attaching, since RecyclerView attaches the row itself.
        val binding = DataBindingUtil.inflate<AbstractEventItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.event_list_item,
            parent,
            false
        )

        return EventViewHolder(binding)
    }

    class EventViewHolder(
        private val binding: AbstractEventItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): AbstractEventItemBinding {
            return binding
        }
    }
}
