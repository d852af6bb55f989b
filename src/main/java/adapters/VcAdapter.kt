/*
 * Holds CenterInfo entries plus one chosen date, and renders each centre with a summary of its
 * sessions on that date. update copies the centres, resets any filter and stores the date. slots
 * then reads each centre's sessionsList as a JSON object keyed by date and turns the matching
 * sessions into one line each. The filter works on the copy in all and swaps its result into
 * shown.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.rennetia.mobile.R
import models.CenterInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * The vaccination centres of the screen: name, address, fee, vaccine and age limit, and the free
 * places by dose of their sessions on the chosen date. The filter keeps the centres whose name,
 * address or pincode contains the query.
 */
class VcAdapter(private val context: Context) : RecyclerView.Adapter<VcAdapter.Holder>(), Filterable {

    private var all: List<CenterInfo> = ArrayList()
    private var shown: List<CenterInfo> = ArrayList()
    private var date = ""

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The !! makes a missing view id fail when the holder is created rather than at bind.
         */
        val name: TextView = v.findViewById<TextView>(R.id.vc_name)!!
        val address: TextView = v.findViewById<TextView>(R.id.vc_address)!!
        val fee: TextView = v.findViewById<TextView>(R.id.vc_fee)!!
        val vaccine: TextView = v.findViewById<TextView>(R.id.vc_vaccine)!!
        val slots: TextView = v.findViewById<TextView>(R.id.vc_slots)!!
    }

    /** Shows these centres with their sessions on date (dd-MM-yyyy). */
    fun update(centers: List<CenterInfo>, date: String) {
        // The list is copied, so later changes to the caller's list do not reach the rows. shown
        // is reset too, which drops any active query.
        all = ArrayList(centers)
        shown = all
        this.date = date
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.row_vaccine_center, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val c = shown[position]
        holder.name.text = c.name
        holder.address.text = "${c.address}, ${c.districtName} - ${c.pincode}"
        holder.fee.text = if (c.vaccineFees.isEmpty()) c.feeType else "${c.feeType} (${c.vaccineFees})"
        holder.vaccine.text = "${c.vaccineName}  ${c.minAgeLimit}+"
        holder.slots.text = slots(c)
    }

    /** "Dose 1: n  Dose 2: m" for each session of the chosen date, or "no session" text. */
    private fun slots(c: CenterInfo): String {
        val sessions = try {
            // The date's value may be a JSON array or a string holding one. A missing key, bad
            // JSON or any other exception gives the no-session text.
            JSONArray(JSONObject(c.sessionsList).getString(date))
        } catch (e: Exception) {
            return context.getString(R.string.vc_nosession)
        }
        val lines = ArrayList<String>()
        for (i in 0 until sessions.length()) {
            // Entries that are not JSON objects are skipped, and if none remain the no-session
            // text is returned.
            val s = sessions.optJSONObject(i) ?: continue
            // A missing available_capacity reads as 0, so that session shows as booked.
            val free = s.optInt("available_capacity")
            // A session with min_age_limit 18, available_capacity 5, dose1 3 and dose2 2 gives
            // "18+  <dose1>: 3  <dose2>: 2".
            lines.add(
                if (free > 0) "${s.optString("min_age_limit")}+  ${context.getString(R.string.dose1)}: ${s.optInt("available_capacity_dose1")}  ${context.getString(R.string.dose2)}: ${s.optInt("available_capacity_dose2")}"
                else "${s.optString("min_age_limit")}+  ${context.getString(R.string.vc_booked)}"
            )
        }
        return if (lines.isEmpty()) context.getString(R.string.vc_nosession) else lines.joinToString("\n")
    }

    override fun getItemCount(): Int = shown.size

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(query: CharSequence?): FilterResults {
            val q = query?.toString()?.trim()?.lowercase() ?: ""
            val out = if (q.isEmpty()) all else all.filter {
                // The pincode is matched without lower-casing. An empty query returns all itself
                // rather than a copy.
                it.name.lowercase().contains(q) || it.address.lowercase().contains(q) || it.pincode.contains(q)
            }
            return FilterResults().apply { values = out; count = out.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(query: CharSequence?, results: FilterResults) {
            shown = results.values as List<CenterInfo>
            notifyDataSetChanged()
        }
    }
}
